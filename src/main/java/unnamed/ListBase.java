/*
 * A container that calls its paintSelf hook and then paints every child in order inside a clip of
 * its outer rectangle. setLayout sizes that rectangle from the screen and derives an inner area
 * used for pointer hit tests.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ListBase extends BaseComponent {
    public Vector children = new Vector();
    public int width;
    public int height;
    public int x;
    public int y;
    public int innerX;
    public int innerY;
    public int innerWidth;
    public int innerHeight;
    private String name;

    public void paintSelf(Graphics g) {
    }

    public void paint(Graphics g) {
        this.paintSelf(g);
        // The clip stays set after paint returns, and each child must be a BaseComponent or the
        // cast throws.
        g.setClip(this.x, this.y, this.width, this.height);

        for (int index = 0; index < this.children.size(); ++index) {
            ((BaseComponent) this.children.elementAt(index)).paint(g);
        }

    }

    public ListBase() {
        this.setLayout((byte) 0);
    }

    public final boolean isPointerInside() {
        return RandomUtil.isPointInRect(GameLoop.pointerX, GameLoop.pointerY, this.innerX, this.innerY, this.innerWidth, this.innerHeight);
    }

    /**
     * Layouts 0, 1, 4, 5 and 6 set the outer rectangle; any other value keeps the current one but
     * still recomputes the inner area. Example, layout 4 on a 240 by 320 screen gives width 213,
     * height 192, x 13 and y 42.
     */
    public final void setLayout(byte layout) {
        short screenW = GameLoop.screenWidth;
        short screenH = GameLoop.screenHeight;
        if (layout == 0) {
            this.y = 0;
            this.x = 0;
            this.width = screenW;
            this.height = screenH;
        } else if (layout == 1) {
            this.width = screenW > 220 ? (screenW << 1) / 3 : (this.width << 2) / 5;
            this.height = screenH > 300 ? screenH / 3 : screenH / 2;
            this.x = screenW - this.width >> 1;
            this.y = screenH - this.height >> 1;
        } else if (layout == 4) {
            this.width = (screenW << 3) / 9;
            this.height = screenH * 3 / 5;
            this.x = screenW - this.width >> 1;
            this.y = (screenH - this.height) / 3;
        } else if (layout == 5) {
            this.width = screenW;
            this.height = screenH - 50;
            this.x = 0;
            this.y = 25;
        } else if (layout == 6) {
            this.width = screenW;
            this.height = 150;
            this.x = screenW - this.width >> 1;
            this.y = (screenH - this.height) / 3;
        }

        this.name = null;
        // The inner area is inset one pixel on each side and by a further Utils.margin at the top
        // and bottom.
        this.innerX = this.x + 1;
        this.innerWidth = this.width - 2;
        this.innerY = this.y + 1 + Utils.margin;
        this.innerHeight = this.height - 1 - 1 - Utils.margin - Utils.margin;
    }
}
