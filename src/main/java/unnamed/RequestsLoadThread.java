/*
 * Background reload of the request page. It loads the requests, takes both menus out of the
 * screen's children, and builds and adds the request menu. It then hides the friend menu's
 * selection and clears loading.
 */
package unnamed;

/**
 * 重新取一页好友请求（切到请求页、翻页、添加或拒绝之后），换掉请求列表；翻页、添加、拒绝之后选中仍在列表上
 */
final class RequestsLoadThread extends Thread {
    private FriendScreen screen;

    RequestsLoadThread(FriendScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Checked before the reload: selection is shown and scrolled only if a request menu
        // already existed, so first entry to the page shows no selection.
        boolean inList = this.screen.requestMenu != null;
        FriendScreen.loadRequestsStatic(this.screen);
        this.screen.children.removeElement(this.screen.friendMenu);
        this.screen.children.removeElement(this.screen.requestMenu);
        this.screen.buildRequestMenu();
        this.screen.children.addElement(this.screen.requestMenu);
        this.screen.friendMenu.showSelection = false;
        if (inList) {
            this.screen.requestMenu.showSelection = true;
            this.screen.requestMenu.scrollToTop();
        }
        OnlineGameService.clearLoading();
    }
}
