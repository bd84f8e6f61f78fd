package unnamed;

/**
 * 控制器：游戏一侧的画面控制，Updater.flush 时刷新画面（LevelTask、ReportTask、DelayedTask 带着它）
 */
public interface Controller {
    /**
     * Redraws the game side. Tasks holding a controller call this on flush.
     */
    void refresh();
}
