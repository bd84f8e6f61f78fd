package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏界面接口
 * <p>继承自Loadable接口</p>
 *
 */
public interface GameScreen  extends Loadable
{
    /**
     * 更新界面
     */
    public void update();

    /**
     * 进入界面
     */
    public void onEnter();

    /**
     * 渲染界面
     * @param g 图形上下文
     */
    public void render(Graphics g);

    /**
     * 退出界面
     */
    public void onExit();
}
