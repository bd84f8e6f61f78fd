/*
 * Reloads an ActivityScreen's dynamics off the UI thread. It nulls the cached data, refetches
 * through loadDynamics, removes both list widgets from children, and rebuilds and adds
 * dynamicList. It then gives dynamicList focus over any playerDynamicList, scrolls it to the top
 * and clears the loading overlay.
 */
package unnamed;

/**
 * 刷新好友动态工作线程
 * <p>用于在后台线程中重新加载动态列表数据</p>
 */
final class RefreshGridThread  extends Thread
{
    /** 父界面 */
    private ActivityScreen screen;

    RefreshGridThread(ActivityScreen owner)
    {
        this.screen = owner;
    }

    public final void run()
    {
        // 清空动态数据
        screen.dynamics = null;

        // 重新加载动态数据
        screen.loadDynamics(screen);

        // 移除旧的列表组件
        screen.children.removeElement(screen.playerDynamicList);
        screen.children.removeElement(screen.dynamicList);

        // 重新构建动态列表
        screen.rebuildDynamicList(screen);

        // 添加到界面
        screen.addWidget(screen.dynamicList);

        // 设置焦点状态
        if (screen.playerDynamicList != null)
        {
            screen.playerDynamicList.showSelection = false;
        }

        screen.dynamicList.showSelection = true;

        // 滚动到顶部
        screen.dynamicList.scrollToTop();

        // 隐藏等待提示
        OnlineGameService.clearLoading();
    }
}
