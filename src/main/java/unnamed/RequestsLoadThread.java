package unnamed;

/**
 * 重新取一页好友请求（切到请求页、翻页、添加或拒绝之后），换掉请求列表
 */
final class RequestsLoadThread extends Thread {
    private FriendScreen screen;

    RequestsLoadThread(FriendScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        FriendScreen.loadRequestsStatic(this.screen);
        this.screen.children.removeElement(this.screen.friendMenu);
        this.screen.children.removeElement(this.screen.requestMenu);
        this.screen.buildRequestMenu();
        this.screen.children.addElement(this.screen.requestMenu);
        this.screen.friendMenu.showSelection = false;
        OnlineGameService.clearLoading();
    }
}
