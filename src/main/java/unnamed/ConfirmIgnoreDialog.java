package unnamed;

/**
 * 拒绝（忽略）好友请求前的确认
 */
final class ConfirmIgnoreDialog extends ConfirmDialog {
    private FriendScreen owner;

    ConfirmIgnoreDialog(FriendScreen owner) {
        this.owner = owner;
    }

    public final void onResult() {
        // Only selection 1 ignores the friend and reloads the request list. Any other selection
        // does nothing here.
        if (this.selection == 1) {
            OnlineGameService.ignoreFriend(FriendScreen.selectedFriend.uid);
            this.owner.refreshRequests();
        }
    }
}
