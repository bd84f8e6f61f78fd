package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 高亮文本菜单项
 * <p>继承自EditableText，添加高亮显示功能</p>
 * <p>支持选中状态的视觉反馈</p>
 *
 */
final class HighlightedTextItem extends EditableText
{
    /** 父面板 */
    private MenuPanel screen;

    /**
     * 构造函数
     * @param panel 父面板
     * @param text 显示文本
     * @param font 使用字体
     */
    HighlightedTextItem(MenuPanel panel, String text, Font font)
    {
        super(0, text, font);
        this.screen = panel;
    }

    /**
     * 绘制文本 - 重写父类方法，添加高亮效果
     * @param g 图形上下文
     */
    public final void drawContent(Graphics g)
    {
        // 检查是否为当前选中项且列表显示选中状态
        if (list.getSelectedItem() == this)
        {
            if (list.showSelection)
            {
                // 绘制天蓝色高亮背景
                g.setColor(0x3296D4);
                g.fillRect(screen.width / 50 + 2, this.posY + 1, this.itemWidth, itemHeight - 1);
                // 设置文本颜色为白色
                g.setColor(0xFFFFFF);
                // 绘制居中文本
                g.drawString(text, screen.width / 50 + 2 + (screen.width / 2 - screen.width / 50 - 2) / 2, posY + ((itemHeight - g.getFont().getHeight()) >> 1), Graphics.TOP | Graphics.HCENTER);//居中显示
                return;
            }
            // 非焦点状态：绘制白色背景
            g.setColor(0xFFFFFF);
            g.fillRect(screen.width / 50 + 2, this.posY + 1, this.itemWidth, itemHeight - 1);
        }

        // 设置文本颜色为黑色
        g.setColor(0);
        // 绘制居中文本
        g.drawString(text, screen.width / 50 + 2 + (screen.width / 2 - screen.width / 50 - 2) / 2, posY + ((itemHeight - g.getFont().getHeight()) >> 1), Graphics.TOP | Graphics.HCENTER);//居中显示
    }

    /**
     * 填充背景 - 此处不绘制任何内容
     * @param g 图形上下文
     * @param color 参数值
     */
    public final void fill(Graphics g, int color)
    {
    }
}
