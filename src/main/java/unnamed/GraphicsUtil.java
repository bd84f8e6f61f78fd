package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {

    /**
     * 绘制文字
     *
     * @param g      图形环境
     * @param text   文字内容
     * @param x      横坐标
     * @param y      纵坐标
     * @param anchor 锚点
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    /**
     * 绘制彩色文字
     *
     * @param g      图形环境
     * @param text   文字内容
     * @param x      横坐标
     * @param y      纵坐标
     * @param anchor 锚点
     * @param color  颜色
     */
    public static void drawColorText(Graphics g, String text, int x, int y, int anchor, int color) {
        // g stays set to this color for later drawing.
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * 绘制面板
     *
     * @param g      图形环境
     * @param x      横坐标
     * @param y      纵坐标
     * @param width  宽度
     * @param height 高度
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height) {
        UiDrawer.drawNinePatch(g, 1, 3, 7, x, y, width, height);
    }

    /**
     * 绘制面板
     *
     * @param g           图形环境
     * @param x           横坐标
     * @param y           纵坐标
     * @param width       宽度
     * @param height      高度
     * @param outerColor  边框色
     * @param innerColor  内部色
     */
    public static void drawBorderRect(Graphics g, int x, int y, int width, int height, int outerColor, int innerColor) {
        // The inner rect is inset by 2 on each side, so the border is 2 px wide. For example,
        // width 20 gives an inner width of 16.
        g.setColor(outerColor);
        g.fillRoundRect(x, y, width, height, 5, 5);
        g.setColor(innerColor);
        g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
    }

    /**
     * 绘制图片
     *
     * @param g     图形环境
     * @param img   图片
     * @param x     横坐标
     * @param y     纵坐标
     * @param srcX  源区域横坐标
     * @param srcY  源区域纵坐标
     * @param w     宽度
     * @param h     高度
     * @param trans 变换
     */
    public static void drawImageRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int trans) {
        // Any exception from drawRegion, such as a region outside the image, is dropped and
        // nothing is drawn.
        try {
            g.drawRegion(img, srcX, srcY, w, h, trans, x, y, Graphics.TOP | Graphics.LEFT);
        } catch (Exception _ex) {

        }
    }

    /**
     * 绘制图片左上角的矩形区域
     *
     * @param g     图形环境
     * @param img   图片
     * @param x     横坐标
     * @param y     纵坐标
     * @param srcX  未使用
     * @param srcY  未使用
     * @param w     宽度
     * @param h     高度
     * @param trans 变换
     */
    public static void drawImageRegionSafe(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int trans) {
        try {
            // Always reads from the image's top-left corner; srcX and srcY have no effect. Errors
            // are printed only in debug mode.
            g.drawRegion(img, 0, 0, w, h, trans, x, y, Graphics.TOP | Graphics.LEFT);
        } catch (Exception _ex) {
            if (DebugFlags.debugMode)
                System.out.println("模块有错误！");
        }
    }
}
