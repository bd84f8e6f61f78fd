package unnamed;

final class ConfirmDetailDeleteDialog extends ConfirmDialog{
	private MessageDetailScreen owner;

	ConfirmDetailDeleteDialog(MessageDetailScreen owner) {
		this.owner = owner;
	}

	public final void onResult() {
		if (selection == 1) {
			MessageDetailScreen.confirmDelete(owner);
		}
	}
}
