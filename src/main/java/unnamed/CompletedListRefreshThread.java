/*
 * Counterpart of ActiveListRefreshThread for completed challenges. It refetches the current
 * completed page and swaps both lists in the screen's children for a newly built completed list.
 * It then focuses that list at the top, unfocuses any active list and clears the overlay that
 * reloadCompletedList raised.
 */
package unnamed;

final class CompletedListRefreshThread  extends Thread
{
    /** 父屏幕 */
    private ChallengeListScreen screen;

    CompletedListRefreshThread(ChallengeListScreen challengeListScreen)
    {
        this.screen = challengeListScreen;
    }

    public final void run()
    {
        // 重新加载当前页数据
        this.screen.loadCompletedPage(screen);

        // 移除旧列表
        screen.children.removeElement(screen.activeList);
        screen.children.removeElement(screen.completedList);

        // 重建已完成列表视图
        screen.buildCompletedList();

        // 添加到界面
        screen.addWidget(screen.completedList);

        // 设置选择状态
        screen.completedList.showSelection = true;
        if (screen.activeList != null)
        {
            screen.activeList.showSelection = false;
        }

        // 滚动到顶部
        screen.completedList.scrollToTop();

        // 隐藏等待界面
        OnlineGameService.clearLoading();
    }
}
