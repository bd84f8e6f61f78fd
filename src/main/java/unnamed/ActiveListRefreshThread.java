/*
 * Refetches the current active-challenge page off the UI thread. It then swaps both lists out of
 * the screen's children for a freshly built active list, focuses it at the top, and clears the
 * loading overlay that reloadActiveList raised.
 */
package unnamed;

/**
 * 活动挑战刷新工作线程
 */
final class ActiveListRefreshThread  extends Thread
{
    private ChallengeListScreen screen;

    ActiveListRefreshThread(ChallengeListScreen panel)
    {
        this.screen = panel;
    }

    public final void run()
    {
        // 重新加载当前页数据
        this.screen.reloadPage(screen);

        // 移除旧列表
        screen.children.removeElement(screen.activeList);
        screen.children.removeElement(screen.completedList);

        // 重建活动列表视图
        screen.buildActiveList();

        // 添加到界面
        screen.addWidget(screen.activeList);

        // 设置选择状态
        screen.activeList.showSelection = true;
        if (screen.completedList != null)
        {
            screen.completedList.showSelection = false;
        }

        // 滚动到顶部
        screen.activeList.scrollToTop();

        // 隐藏等待界面
        OnlineGameService.clearLoading();
    }
}
