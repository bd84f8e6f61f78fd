/*
 * A widget that draws one whole image at its position, shifted by the view offset and using its
 * transform byte.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteObject extends Widget {
    public byte transform;
    public String imageName;
    public Image image;

    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        if (visible) {
            GraphicsUtil.drawImageRegionSafe(graphics, image, posX - offsetX, posY - offsetY, 0, 0, image.getWidth(), image.getHeight(), this.transform);
        }
    }

    public final void update() {
        // Only drops the image; onFocus restores nothing, so image must be set again before a
        // visible paint.
        this.image = null;
    }

    public final void onFocus() {
    }
}
