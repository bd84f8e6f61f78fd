package unnamed;

final class ReloadMoreGamesThread extends Thread {
	private MoreGamesPage page;

	ReloadMoreGamesThread(MoreGamesPage page) {
		this.page = page;
	}

	public final void run() {
		page.friendData = null;
		MoreGamesPage.reloadFriendData(page);
		page.children.removeElement(page.friendList);
		MoreGamesPage.rebuildFriendList(page);
		page.addWidget(page.friendList);
		page.friendList.showSelection = true;
		page.friendList.scrollToTop();
		OnlineGameService.clearLoading();
	}
}
