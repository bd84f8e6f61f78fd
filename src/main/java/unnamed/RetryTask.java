package unnamed;

final class RetryTask extends ConfirmDialog {
    private MessageScreen owner;

    RetryTask(MessageScreen owner) {
        this.owner = owner;
    }

    public final void onResult() {
        if (this.selection == 1) {
            MessageScreen.deleteSelected(this.owner);
        }
    }
}
