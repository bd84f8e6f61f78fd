/*
 * Shows wrapped text in a box inset 2 px on each side, handing layout, painting, scrolling and
 * edge checks to a TextPanel built by setText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBoxItem extends EditableText {

	private TextPanel layout;

	public TextBoxItem(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}

	/**
	 * Null clears the panel but keeps the earlier text. The bounds use the position at call time,
	 * so set the position first. Example: a width of 100 wraps at 91 px inside an area 96 px wide.
	 */
	public final void setText(String text) {
		if(text == null) {
			this.layout = null;
		} else {
			super.text = text;
			this.layout = TextPanel.createWrapped(text, this.itemWidth - 5 - 2 - 2, this.font);
			this.layout.setBounds(this.posX + 2, this.posY + 2, this.itemWidth - 2 - 2, this.itemHeight - 2 - 2);
		}
	}

	public final void drawContent(Graphics graphics) {
		if(this.layout != null) {
			graphics.setColor(0);
			this.layout.paint(graphics);
		}

	}

	public final void paintWithColor(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(this.posX + 2, this.posY + 2, this.itemWidth - 2 - 2, this.itemHeight - 2 - 2);
		graphics.setColor(13158600);
		graphics.drawRect(this.posX + 2, this.posY + 2, this.itemWidth - 2 - 2 - 1, this.itemHeight - 2 - 2 - 1);
		this.drawContent(graphics);
	}

	public final void paintText(Graphics graphics) {
		// Paints the frame image first, then a white fill with a two-pixel border on top.
		Utils.drawFrameImage(graphics, OnlineGameService.panelImage, this.posX + 2, this.posY + 2, this.itemWidth - 2 - 2, this.itemHeight - 2 - 2);
		graphics.setColor(16777215);
		graphics.fillRect(this.posX + 2, this.posY + 2, this.itemWidth - 2 - 2, this.itemHeight - 2 - 2);
		graphics.setColor(5876190);
		graphics.drawRect(this.posX + 2, this.posY + 2, this.itemWidth - 2 - 2 - 1, this.itemHeight - 2 - 2 - 1);
		graphics.drawRect(this.posX + 2 + 1, this.posY + 2 + 1, this.itemWidth - 2 - 2 - 3, this.itemHeight - 2 - 2 - 3);
		this.drawContent(graphics);
	}

	public final void update() {
		if(this.layout != null) {
			this.layout.update();
		}
	}

	/**
	 * With no panel, or a hidden one, both edge checks report true.
	 */
	public final boolean isAtBottom() {
		if(this.layout != null && this.layout.visible) {
			return this.layout.isAtBottom();
		} else {
			return true;
		}
	}

	public final boolean isAtTop() {
		if(this.layout != null && this.layout.visible) {
			return this.layout.isAtTop();
		} else {
			return true;
		}
	}
}
