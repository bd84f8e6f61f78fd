/*
 * A confirmation dialog whose result deletes through the owning MessageDetailScreen, but only when
 * selection is 1.
 */
package unnamed;

final class ReturnCheckTask extends ConfirmDialog{
	private MessageDetailScreen owner;

	ReturnCheckTask(MessageDetailScreen owner) {
		this.owner = owner;
	}

	public final void onResult() {
		if (selection == 1) {
			MessageDetailScreen.confirmDelete(owner);
		}
	}
}
