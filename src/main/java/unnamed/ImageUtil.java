package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片处理工具类
 */
public final class ImageUtil {

    /**
     * 创建带颜色键的图片
     *
     * <p>先以品红色(0xFF00FF)填充背景再绘制源图片，
     * 仍为品红色的像素设为完全透明，其余像素的 alpha 设为 0xAA。</p>
     *
     * @param img 源图片
     * @param ktm 未使用
     * @return 处理后的图片，源图片为 null 时返回 null
     */
    public static final Image makeColorKeyed(Image img, int ktm) {
        // 空值检查
        if (img == null) return null;

        // 获取源图片尺寸
        int width = img.getWidth();
        int height = img.getHeight();
        // 创建像素缓冲区
        int[] rgb = new int[width * height];

        // 创建目标图片
        Image modified = Image.createImage(width, height);

        // 设置品红色作为键色
        int magenta = 0xFFFF00FF;//ARGB

        // 绘制背景为品红色
        Graphics g = modified.getGraphics();

        // setColor uses only the low 24 bits, so the fill is opaque magenta and reads back as
        // 0xFFFF00FF.
        g.setColor(magenta);
        g.fillRect(0, 0, width, height);
        // 绘制源图片
        g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);

        // 获取像素数据
        modified.getRGB(rgb, 0, width, 0, 0, width, height);

        // Keeps RGB and caps alpha. Example: an opaque 0xFF123456 becomes 0xAA123456.
        int alphaMask = 0xAA << 24 | 0xFFFFFF;
        // 处理像素数据
        for (int i = 0; i < rgb.length; i++) {
            // Source pixels that are exactly magenta also become transparent, because they cannot
            // be told apart from the fill.
            if (rgb[i] == magenta) {
                // 品红色区域设置为完全透明
                rgb[i] = (0x00 << 24);
            } else {
                // 其他像素的 alpha 设为 0xAA
                rgb[i] &= alphaMask;
            }
        }
        // 创建带透明度的图片
        img = Image.createRGBImage(rgb, width, height, true);
        return img;
    }
}
