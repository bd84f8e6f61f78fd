package unnamed;

final class ConfirmMessageDeleteDialog extends ConfirmDialog {
    private ListCache owner;

    ConfirmMessageDeleteDialog(ListCache owner) {
        this.owner = owner;
    }

    public final void onResult() {
        if (this.selection == 1) {
            ListCache.deleteSelected(this.owner);
        }
    }
}
