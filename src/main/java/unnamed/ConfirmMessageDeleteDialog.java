package unnamed;

final class ConfirmMessageDeleteDialog extends ConfirmDialog {
    private MessageListScreen owner;

    ConfirmMessageDeleteDialog(MessageListScreen owner) {
        this.owner = owner;
    }

    public final void onResult() {
        if (this.selection == 1) {
            MessageListScreen.deleteSelected(this.owner);
        }
    }
}
