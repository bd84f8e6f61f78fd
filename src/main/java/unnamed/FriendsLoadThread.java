/*
 * Background reload of the friend page. It loads the friends, removes both menus from the screen's
 * children, and rebuilds and re-adds the friend menu with its selection shown and scrolled to the
 * top. It then clears the loading flag.
 */
package unnamed;

/**
 * 重新取一页好友（翻页、删除之后），换掉好友列表，选中仍在列表上
 */
final class FriendsLoadThread extends Thread {
    private FriendScreen screen;

    FriendsLoadThread(FriendScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        FriendScreen.loadFriendsStatic(this.screen);
        this.screen.children.removeElement(this.screen.requestMenu);
        this.screen.children.removeElement(this.screen.friendMenu);
        this.screen.buildFriendMenu();
        this.screen.children.addElement(this.screen.friendMenu);
        this.screen.friendMenu.showSelection = true;
        this.screen.friendMenu.scrollToTop();
        // Loading is cleared only after the new menu is in place, so the spinner covers the whole
        // swap.
        OnlineGameService.clearLoading();
    }
}
