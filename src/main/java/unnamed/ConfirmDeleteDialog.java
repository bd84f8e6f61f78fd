/*
 * Confirmation dialog whose onResult deletes FriendScreen's currently selected friend, but only
 * when the selection equals 1.
 */
package unnamed;

/**
 * 删除好友前的确认
 */
final class ConfirmDeleteDialog extends ConfirmDialog {
    private FriendScreen owner;

    ConfirmDeleteDialog(FriendScreen owner) {
        this.owner = owner;
    }

    public final void onResult() {
        if (this.selection == 1) {
            FriendScreen.deleteFriend(this.owner, FriendScreen.selectedFriend);
        }
    }
}
