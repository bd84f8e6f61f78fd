/*
 * Refreshes a FriendListPage off the UI thread. It clears the games so loadGames refetches, swaps
 * in a rebuilt list with focus, then clears loading.
 */
package unnamed;

final class RefreshFriendThread extends Thread {
	private FriendListPage page;

	RefreshFriendThread(FriendListPage page) {
		this.page = page;
	}

	public final void run() {
		page.games = null;
		FriendListPage.reloadGames(page);
		page.children.removeElement(page.gameList);
		FriendListPage.rebuildGameList(page);
		page.addWidget(page.gameList);
		page.gameList.showSelection = true;
		page.gameList.scrollToTop();
		OnlineGameService.clearLoading();
	}
}
