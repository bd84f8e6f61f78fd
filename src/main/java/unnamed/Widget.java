package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for UI elements
 */
public abstract class Widget {
	public int index = -1;
	public int posX, posY;
	public int width, height;

	// Margin added below the Widget's height
	public int paddingBottom;

	public boolean visible = true;

	/**
	 * Get the bottom edge including padding
	 */
	public int getTotalHeight() {
		// For example, posY 10, height 30 and paddingBottom 4 give 44.
		return posY + height + paddingBottom;
	}

	/**
	 * get x
	 * @return posX;
	 */
	public int getX() {
		return posX;

	}
	/**
	 * set x and y
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public abstract void paint(Graphics g, int x, int y);

	public abstract void update();

	public abstract void onFocus();

	/**
	 * True when this widget's rectangle overlaps the given area. Edges are inclusive, so
	 * rectangles that merely touch count as overlapping.
	 */
	public boolean containsPoint(int left, int top, int areaWidth, int areaHeight) {
		boolean flag = false;
		if (posX + width >= left && posX <= left + areaWidth && posY + height >= top
				&& posY <= top + areaHeight) {
			flag = true;
		}
		return flag;
	}
}
