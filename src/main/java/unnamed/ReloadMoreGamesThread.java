package unnamed;

final class ReloadMoreGamesThread extends Thread {
	private MoreGamesPage page;

	ReloadMoreGamesThread(MoreGamesPage page) {
		this.page = page;
	}

	public final void run() {
		page.games = null;
		MoreGamesPage.reloadGames(page);
		page.children.removeElement(page.gameList);
		MoreGamesPage.rebuildGameList(page);
		page.addWidget(page.gameList);
		page.gameList.showSelection = true;
		page.gameList.scrollToTop();
		OnlineGameService.clearLoading();
	}
}
