package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Combines a text block with an image.
 */
public final class ImageTextItem extends EditableText {

	/** The image. */
	public Image image;
	/** The text block. */
	public TextPanel textBlock;
	/** The image x. */
	public int imageX = 9;
	/** The image gap. */
	public int imageGap = 9;
	/** The text gap. */
	public int textGap = 4;
	/** The padding. */
	public int padding = 3;
	/** The highlighted. */
	public boolean highlighted;

	/**
	 * Instantiates a new <code>ImageTextItem</code> instance.
	 */
	public ImageTextItem() {
	}

	/**
	 * Instantiates a new <code>ImageTextItem</code> instance.
	 *
	 * @param tgtPosY
	 *            the tgt pos y
	 * @param w
	 *            the w
	 */
	public ImageTextItem(int tgtPosY, int w) {
		posY = tgtPosY;
		itemWidth = w;
	}

	/**
	 * Sets the image and updates the height.
	 *
	 * @param image
	 *            the image
	 */
	public final void setImage(Image image) {
		this.image = image;
		updateHeight();
	}

	/**
	 * Add the TextPanel instance.
	 *
	 * @param textlayout
	 *            the TextPanel instance
	 */
	public final void layoutText(TextPanel textlayout) {
		textBlock = textlayout;
		updateHeight();
		// Needs setImage first, since the image width is read here. With imageX 9, a 40-px image
		// and imageGap 9, the text starts at x = 58.
		int x = imageX + image.getWidth() + imageGap;
		textlayout.setHeight(itemHeight);
		// Subtraction binds tighter than the shift, so this is half the spare height. With
		// itemHeight 46 and text height 30, the text sits 8 px below posY.
		textlayout.setBounds(x, posY
				+ (itemHeight - textlayout.height >> 1),
				itemWidth - x - textGap, itemHeight);
	}

	/**
	 * Update item height base on content.
	 */
	private void updateHeight() {
		int textHeight = 0;
		if (textBlock != null) {
			textHeight = textBlock.contentHeight;
		}
		int imageHeight = 0;
		if (image != null) {
			imageHeight = image.getHeight();
		}
		if (textHeight > imageHeight) {
			// Height is the taller of text and image plus padding on both sides. A 40-px image,
			// 30-px text and padding 3 give 46.
			itemHeight = textHeight + padding + padding;
		} else {
			itemHeight = imageHeight + padding + padding;
		}
	}

	public final void drawContent(Graphics g) {
		if (highlighted) {
			Utils.drawHighlight(g, 0x989898,
					imageX - 2, posY
							+ (itemHeight - image.getHeight() >> 1) - 2,
					image.getWidth() + 4, image.getHeight() + 4);
		}
		super.drawContent(g);
		g.drawImage(image, imageX, posY
				+ (itemHeight - image.getHeight() >> 1),
				0);
		// The text y is worked out again on every paint, so a changed posY keeps the text centred.
		textBlock.y = posY
				+ (itemHeight - textBlock.height >> 1);
		textBlock.updateAndPaint(g);
	}

	public final void onPointerPressed() {
		textBlock.onPointerPressed();
	}

	public final void onPointerReleased() {
		if (textBlock != null) {
			textBlock.onPointerReleased();
		}
	}
}
