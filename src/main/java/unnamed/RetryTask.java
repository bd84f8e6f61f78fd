package unnamed;

final class RetryTask extends ConfirmDialog {
    private ListCache owner;

    RetryTask(ListCache owner) {
        this.owner = owner;
    }

    /**
     * Selection 1 deletes the owner's selected entry. Any other answer does nothing.
     */
    public final void onResult() {
        if (this.selection == 1) {
            ListCache.deleteSelected(this.owner);
        }
    }
}
