/*
 * A single-line field with an optional label on the left and a value box on the right; the value
 * text is clipped to the box and centered in it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextItem extends EditableText {

	public int valueOffset;
	private int valueWidth;
	private int labelX;
	private byte labelGap = 4;
	public String label;

	/**
	 * Both branches give the same result: the box starts at offset and ends 5 px before the item's
	 * right edge.
	 */
	public final void setTextOffset(int offset) {
		if(this.label != null) {
			this.valueWidth = this.itemWidth - 5 - offset;
			this.valueOffset = offset;
		} else {
			this.valueWidth = this.itemWidth - offset - 5;
			this.valueOffset = offset;
		}

	}

	/**
	 * Resizes the item so it ends exactly at the value box, with no right margin.
	 */
	public final void setContentWidth(int contentWidth) {
		this.valueWidth = contentWidth;
		this.itemWidth = this.valueOffset + this.valueWidth;
	}

	/**
	 * Example: a width of 120 with a label 30 px wide gives valueOffset 39 and valueWidth 76,
	 * ending 5 px before the right edge. With no label, the box runs from 5 to the width minus 5.
	 */
	public TextItem(String label, Font font, int width) {
		this.posX = 0;
		this.label = label;
		this.itemWidth = width;
		super.font = font;
		if(label != null) {
			int labelWidth = font.stringWidth(label);
			this.valueWidth = width - labelWidth - this.labelGap - 10;
			this.labelX = 5;
			this.valueOffset = this.labelX + labelWidth + this.labelGap;
		} else {
			this.valueWidth = width - 10;
			this.valueOffset = 5;
		}

		this.itemHeight = font.getHeight() + 4;
	}

	public final void drawContent(Graphics graphics) {
		if(super.font != null) {
			graphics.setFont(super.font);
		}

		if(this.label != null) {
			graphics.setColor(0);
			graphics.drawString(this.label, this.posX + this.labelX, this.posY + 3, 0);
		}

		// The clip is saved and restored around the value, so text past the box is cut off.
		Utils.saveClip(graphics);
		graphics.setClip(this.posX + this.valueOffset, this.posY, this.valueWidth, this.itemHeight);
		graphics.setColor(Utils.panelColors[0]);
		if(super.text != null) {
			// value text is centered in its box
			graphics.drawString(super.text, this.posX + this.valueOffset + (this.valueWidth >> 1), this.posY + 2, Graphics.TOP | Graphics.HCENTER);
		}

		Utils.restoreClip(graphics);
	}

	public final void fill(Graphics graphics, int value) {
	}

	public final void paintWithColor(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(this.posX + this.valueOffset, this.posY, this.valueWidth, this.itemHeight);
		graphics.setColor(13158600);
		graphics.drawRect(this.posX + this.valueOffset, this.posY, this.valueWidth - 1, this.itemHeight - 1);
		this.drawContent(graphics);
	}

	/**
	 * Same as paintWithColor but with a two-pixel border; both fill only the value box, not the
	 * label.
	 */
	public final void paintText(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(this.posX + this.valueOffset, this.posY, this.valueWidth, this.itemHeight);
		graphics.setColor(5876190);
		graphics.drawRect(this.posX + this.valueOffset, this.posY, this.valueWidth - 1, this.itemHeight - 1);
		graphics.drawRect(this.posX + this.valueOffset + 1, this.posY + 1, this.valueWidth - 3, this.itemHeight - 3);
		this.drawContent(graphics);
	}
}
