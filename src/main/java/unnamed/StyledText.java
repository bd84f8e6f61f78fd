/*
 * Image item for text rows; its size comes from the image at construction, so the image must be
 * non-null. It draws top-left at posX, posY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 文字行里的一个小图（成就的勾选框、未读消息的标记），大小就是图的大小
 */
public final class StyledText extends EditableText {
    private Image image;

    public StyledText(Image image) {
        this.image = image;
        this.itemWidth = image.getWidth();
        this.itemHeight = image.getHeight();
    }

    public final void drawContent(Graphics g) {
        g.drawImage(this.image, this.posX, this.posY, Graphics.TOP | Graphics.LEFT);
    }
}
