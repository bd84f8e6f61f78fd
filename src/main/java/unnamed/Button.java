/*
 * Draws a text button sized from its label and font, and reports a tap inside it to its listener.
 * The two paint methods give different looks chosen by style and focused. When fullRowSelect is
 * off, ScrollList.paintItem calls paintText for its focused item and paintWithColor for the
 * others, so the pair serves as the selected and unselected looks. Tap handling compares the
 * shared pointer position in GameLoop with the button rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button extends EditableText {
    /**
     * Picks the text color in both paint methods; every constructor leaves it true.
     */
    public boolean focused;
    /**
     * Selects the look in both paint methods: 0, 1 and 2 are handled, and any other value draws
     * nothing.
     */
    public byte style;

    public Button(String label, Font font) {
        focused = true;
        style = 0;
        this.text = label;
        this.font = font;

        int txtw = font.stringWidth(label);
        
         // The height is 4 pixels over the font height, and the width leaves 24 pixels beside the
         // label, so a 40-pixel label gives a 64-pixel-wide button.
         this.itemHeight = this.font.getHeight() + 4;
         this.itemWidth = txtw + 10 + 10 + 4;
    }

    /**
     * Replaces the constructor's width with one only 8 pixels wider than the label, so a 40-pixel
     * label gives 48 instead of 64; the height is unchanged.
     */
    public static Button create(String text, Font font) {
        int txtw = font.stringWidth(text);
        Button button;
        (button = new Button(text, font)).itemWidth = 2 + txtw + 2 + 4;

        return button;
    }

    /**
     * Keeps the height computed from the font, but the given width replaces the one computed from
     * the label.
     */
    public Button(String text, Font font, int itemWidth) {
        this(text, font);
        this.itemWidth = itemWidth;
    }

    public final void drawContent(Graphics graphics) {
    }

    public final void paintWithColor(Graphics graphics) {
        if (this.font != null) {
            graphics.setFont(this.font);
        }

        // Styles 0 and 2 fill the button rectangle before drawing the text; style 1 draws only the
        // text.
        switch (this.style) {
            case 0 :
            case 2 :
                graphics.setColor(12703200);
                graphics.fillRect(this.posX, this.posY, this.itemWidth,
                        this.itemHeight);
                if (this.focused) {
                    graphics.setColor(0);
                } else {
                    graphics.setColor(6323083);
                }

                // The text is centred on the rectangle's midpoint; the shift halves the size and
                // rounds odd sizes down.
                Utils.drawCentered(graphics, this.text, this.posX
                        + (this.itemWidth >> 1), this.posY
                        + (this.itemHeight >> 1));
                return;
            case 1 :
                if (this.focused) {
                    graphics.setColor(16748288);
                } else {
                    graphics.setColor(6323083);
                }

                Utils.drawCentered(graphics, this.text, this.posX
                        + (this.itemWidth >> 1), this.posY
                        + (this.itemHeight >> 1));
                return;
        }
    }

    public final void paintText(Graphics graphics) {
        if (this.font != null) {
            graphics.setFont(this.font);
        }
        // Here styles 0 and 1 share one look, and style 2 differs only in the focused text color.
        switch (this.style) {
            case 0 :
            case 1 :
                if (this.focused) {
                    graphics.setColor(3315412);
                } else {
                    graphics.setColor(9868950);
                }

                graphics.fillRect(this.posX, this.posY, this.itemWidth,
                        this.itemHeight);
                if (this.focused) {
                    graphics.setColor(0);
                } else {
                    graphics.setColor(6323083);
                }

                Utils.drawCentered(graphics, this.text, this.posX
                        + (this.itemWidth >> 1), this.posY
                        + (this.itemHeight >> 1));
                return;
            case 2 :
                if (this.focused) {
                    graphics.setColor(3315412);
                } else {
                    graphics.setColor(9868950);
                }

                graphics.fillRect(this.posX, this.posY, this.itemWidth,
                        this.itemHeight);
                if (this.focused) {
                    graphics.setColor(16777215);
                } else {
                    graphics.setColor(6323083);
                }

                Utils.drawCentered(graphics, this.text, this.posX
                        + (this.itemWidth >> 1), this.posY
                        + (this.itemHeight >> 1));
                return;
        }
    }

    public final void fill(Graphics graphics, int color) {
    }

    /**
     * Fires event code 1 only when the pointer lies inside the rectangle at posX, posY, so posX
     * and posY must be in the same coordinate space as GameLoop.pointerX and pointerY.
     */
    public final void onPointerReleased() {

        if (RandomUtil.isPointInRect(GameLoop.pointerX,
                GameLoop.pointerY, this.posX,
                this.posY, this.itemWidth,
                this.itemHeight)) {
        	Utils.log("**********button has pressed*********************");
            if (this.listener != null) {
            	this.listener.onEvent(this, 1);
            }
        }
    }
}
