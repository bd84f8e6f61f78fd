/*
 * A single line of text drawn at posX, posY that also works as a pressable item: its itemWidth by
 * itemHeight box is tested against the pointer position GameLoop keeps, and a press inside it
 * sends event code 1 to the listener. paint applies color unless it holds the 130817 marker, in
 * which case it keeps the colour already set on the Graphics; paintText always draws in white.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class EditableText extends BaseComponent {

    public String text;
    public int posX;
    public int posY;
    public int itemWidth;
    public int itemHeight;
    public int color = 130817;
    public ScrollList list;
    public byte kind = 0;


    /**
     * posX starts at 5, text stays null so nothing is drawn until it is set, and the box size is
     * zero.
     */
    public EditableText() {
        super();
        this.posX = 5;
    }

    public EditableText(String text) {
        super();
        this.text = text;
    }

    /**
     * The box is measured once from the font here, and later changes to text or font do not resize
     * it.
     */
    public EditableText(int color, String text, Font font) {
        super();
        this.color = color;
        super.font = font;
        this.text = text;
        this.itemWidth = font.stringWidth(this.text);
        this.itemHeight = font.getHeight();
    }

    public void paintText(Graphics g) {
        this.paintWhiteText(g);
    }

    public void paintWithColor(Graphics g) {
        // 130817 marks "no custom color"
        if (this.color != 130817) {
            g.setColor(this.color);
        }

        this.drawContent(g);
    }

    public void drawContent(Graphics g) {
        if (super.font != null) {
            g.setFont(super.font);
        }

        if (this.text != null) {
            // MIDP treats anchor 0 as TOP|LEFT, so posX, posY is the text's top-left corner.
            g.drawString(this.text, this.posX, this.posY, 0);
        }

    }

    public final void paintWhiteText(Graphics g) {
        g.setColor(16777215);
        this.drawContent(g);
    }


    public void paint(Graphics g) {
        this.paintWithColor(g);
    }

    public void fill(Graphics g, int fillColor) {
        g.setColor(fillColor);
        g.fillRect(this.posX, this.posY, this.itemWidth, this.itemHeight);
    }

    public final boolean contains(int x, int y) {
        return RandomUtil.isPointInRect(x, y, this.posX, this.posY, this.itemWidth, this.itemHeight);
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isAtTop() {
        return true;
    }

    public boolean isAtBottom() {
        return true;
    }

    public boolean isFocusable() {
        return true;
    }

    public void onPointerPressed() {
        // Takes the pointer from GameLoop's static fields rather than from parameters.
        if (RandomUtil.isPointInRect(GameLoop.pointerX, GameLoop.pointerY, this.posX, this.posY, this.itemWidth, this.itemHeight)) {
            Utils.log("**********baseItem has pressed*********************");
            if (super.listener != null) {
                super.listener.onEvent(this, 1);
            }
        }

    }

    public void onPointerReleased() {
    }

    public final boolean isPointerInside() {
        return RandomUtil.isPointInRect(GameLoop.pointerX, GameLoop.pointerY, this.posX, this.posY, this.itemWidth, this.itemHeight);
    }
}
