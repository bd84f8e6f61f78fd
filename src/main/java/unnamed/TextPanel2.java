package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel2 extends Panel2 {

	private TextLayout layout;

	public TextPanel2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setText(String text) {
		if(text == null) {
			this.layout = null;
		} else {
			super.text = text;
			TextLayout wrapped = TextLayout.createWrapped(text, this.width - 5 - 2 - 2, this.textStyle.flags);
			this.layout = wrapped;
			this.layout.setBounds(this.posX + 2, this.posY + 2, this.width - 2 - 2, this.height - 2 - 2);
		}
	}

	public final void paintContent(Graphics graphics) {
		if(this.layout != null) {
			graphics.setColor(0);
			this.layout.paint(graphics);
		}

	}

	public final void paintFramed(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(this.posX + 2, this.posY + 2, this.width - 2 - 2, this.height - 2 - 2);
		graphics.setColor(13158600);
		graphics.drawRect(this.posX + 2, this.posY + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
		this.paintContent(graphics);
	}

	public final void paintShadowed(Graphics graphics) {
		Utils.drawFrameImage(graphics, OnlineGameService.panelImage, this.posX + 2, this.posY + 2, this.width - 2 - 2, this.height - 2 - 2);
		graphics.setColor(16777215);
		graphics.fillRect(this.posX + 2, this.posY + 2, this.width - 2 - 2, this.height - 2 - 2);
		graphics.setColor(5876190);
		graphics.drawRect(this.posX + 2, this.posY + 2, this.width - 2 - 2 - 1, this.height - 2 - 2 - 1);
		graphics.drawRect(this.posX + 2 + 1, this.posY + 2 + 1, this.width - 2 - 2 - 3, this.height - 2 - 2 - 3);
		this.paintContent(graphics);
	}

	public final void reset() {
		if(this.layout != null) {
			this.layout.update();
		}
	}

	public final boolean canScrollDown() {
		if(this.layout != null && this.layout.visible) {
			return this.layout.canScrollDown();
		} else {
			return true;
		}
	}

	public final boolean canScrollUp() {
		if(this.layout != null && this.layout.visible) {
			return this.layout.canScrollUp();
		} else {
			return true;
		}
	}
}
