package unnamed;

/**
 * Worker thread: refetches the current top page and swaps in a rebuilt top list. Unlike the friend
 * loader, it focuses the list and scrolls it to the top.
 */
final class TopListLoader extends Thread {
    private RankingScreen screen;

    TopListLoader(RankingScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        RankingScreen.topRanks = null;
        RankingScreen.reloadTopRanks();

        this.screen.children.removeElement(this.screen.friendListView);
        this.screen.children.removeElement(this.screen.topListView);
        RankingScreen.rebuildTopList(this.screen);
        this.screen.addWidget(this.screen.topListView);

        if (this.screen.friendListView != null) {
            this.screen.friendListView.showSelection = false;
        }
        this.screen.topListView.showSelection = true;
        this.screen.topListView.scrollToTop();

        OnlineGameService.clearLoading();
    }
}
