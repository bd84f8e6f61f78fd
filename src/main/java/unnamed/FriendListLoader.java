package unnamed;

/**
 * Worker thread: refetches the current friend page, swaps in a freshly built friend list with
 * selection off, then clears the loading indicator.
 */
final class FriendListLoader extends Thread {
    private RankingScreen screen;

    FriendListLoader(RankingScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.friends = null;
        RankingScreen.fetchFriendRanks(this.screen);

        this.screen.children.removeElement(this.screen.topListView);
        this.screen.children.removeElement(this.screen.friendListView);
        RankingScreen.rebuildFriendList(this.screen);
        this.screen.addWidget(this.screen.friendListView);

        if (this.screen.topListView != null) {
            this.screen.topListView.showSelection = false;
        }
        this.screen.friendListView.showSelection = false;

        OnlineGameService.clearLoading();
    }
}
