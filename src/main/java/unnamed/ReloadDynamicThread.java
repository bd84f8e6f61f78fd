/*
 * Refetches a FriendProfilePage's activity page off the UI thread. It then removes both lists,
 * adds the rebuilt activity list with the game list unselected, and clears loading.
 */
package unnamed;

final class ReloadDynamicThread extends Thread {
	private FriendProfilePage page;

	ReloadDynamicThread(FriendProfilePage page) {
		this.page = page;
	}

	public final void run() {
		FriendProfilePage.runLoadDynamic(page);
		page.children.removeElement(page.dynamicList);
		page.children.removeElement(page.gameList);
		page.buildDynamicList();
		page.addWidget(page.dynamicList);
		if (page.gameList != null) {
			page.gameList.showSelection = false;
		}
		OnlineGameService.clearLoading();
	}
}
