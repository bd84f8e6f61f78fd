package unnamed;

/**
 * Background task that reloads and rebuilds the game list of a page.
 */
final class RemoveThread extends Thread {

	/** Owner. */
	private FriendProfilePage owner;

	/**
	 * The Constructor.
	 *
	 * @param owner
	 *            the owning page
	 */
	RemoveThread(FriendProfilePage owner) {
		this.owner = owner;
	}

	/**
	 * Loads the data, swaps in the new game list and hides the loading
	 * indicator.
	 */
	public final void run() {
		// The load runs on this thread first. Both lists are then swapped out, and the loading
		// state is cleared only after the new list is added.
		FriendProfilePage.runLoadGame(this.owner);
		// remove elems
		this.owner.children.
				removeElement(this.owner.dynamicList);
		if (this.owner.gameList != null) {
			this.owner.children.
					removeElement(this.owner.gameList);
		}
		this.owner.buildGameList();
		this.owner.
				addWidget(this.owner.gameList);
		this.owner.gameList.showSelection = true;
		if (this.owner.dynamicList != null) {
			this.owner.dynamicList.showSelection = false;
		}
		this.owner.gameList.scrollToTop();
		OnlineGameService.clearLoading();
	}
}
