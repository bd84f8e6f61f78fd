/*
 * Stores and paints one drawing primitive: an image region, line, rectangle, triangle, arc,
 * rounded rectangle or text. load reads a type byte and then only the fields that type uses,
 * taking any image from the SpriteBank. paint switches on the same type, using the stored color,
 * width and height, and the extra pair x2 and y2.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShapeElement {

	private int shapeType;
	private int color = -1;
	private int x2;
	private int y2;
	private String text;
	private int textCode;
	private int index;
	private short imageX;
	private short imageY;
	protected short width;
	protected short height;
	private byte imageIndex;
	private Image image;

	protected final void paint(Graphics graphics, int x, int y, byte transform) {
		graphics.setColor(this.color);
		switch(this.shapeType) {
		case 0:
			// Only image regions use the transform passed in; every other type ignores it.
			GraphicsUtil.drawImageRegion(graphics, this.image, x, y, this.imageX, this.imageY, this.width, this.height, transform);
			return;
		case 1:
			// For lines, width and height are the absolute end point, not a size added to x and y.
			graphics.drawLine(x, y, this.width, this.height);
			return;
		case 2:
			graphics.drawRect(x, y, this.width, this.height);
			return;
		case 3:
			graphics.fillRect(x, y, this.width, this.height);
			return;
		case 4:
			graphics.drawLine(x, y, this.width, this.height);
			// Type 4 outlines the triangle joining (x, y), (width, height) and (x2, y2).
			graphics.drawLine(this.x2, this.y2, this.width, this.height);
			graphics.drawLine(this.x2, this.y2, x, y);
			return;
		case 5:
			graphics.fillTriangle(x, y, this.width, this.height, this.x2, this.y2);
			return;
		case 6:
			// For arcs, x2 and y2 are the start angle and the arc angle in degrees; for rounded
			// rectangles (types 8 and 9) they are the corner arc width and height.
			graphics.drawArc(x, y, this.width, this.height, this.x2, this.y2);
			return;
		case 7:
			graphics.fillArc(x, y, this.width, this.height, this.x2, this.y2);
			return;
		case 8:
			graphics.drawRoundRect(x, y, this.width, this.height, this.x2, this.y2);
			return;
		case 9:
			graphics.fillRoundRect(x, y, this.width, this.height, this.x2, this.y2);
			return;
		case 10:
			GraphicsUtil.drawText(graphics, this.text, x, y, this.textCode);
		default:
		}
	}

	/**
	 * The index is stored first; any exception, including an image index outside the bank's array,
	 * is dropped and keeps the fields read so far.
	 */
	protected final void load(int index, DataInputStream stream, SpriteBank bank) {
		try {
			this.index = index;
			this.shapeType = stream.readByte();
			switch(this.shapeType) {
			case 0:
				// Image regions are the only type that reads no color, so theirs stays -1.
				this.imageX = stream.readShort();
				this.imageY = stream.readShort();
				this.width = stream.readShort();
				this.height = stream.readShort();
				this.imageIndex = stream.readByte();
				this.image = bank.images[this.imageIndex];
				break;
			case 1:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				break;
			case 2:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				break;
			case 3:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				break;
			case 4:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				this.x2 = stream.readShort();
				this.y2 = stream.readShort();
				break;
			case 5:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				this.x2 = stream.readShort();
				this.y2 = stream.readShort();
				break;
			case 6:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				this.x2 = stream.readShort();
				this.y2 = stream.readShort();
				break;
			case 7:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				this.x2 = stream.readShort();
				this.y2 = stream.readShort();
				break;
			case 8:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				this.x2 = stream.readShort();
				this.y2 = stream.readShort();
				break;
			case 9:
				this.color = stream.readInt();
				this.width = stream.readShort();
				this.height = stream.readShort();
				this.x2 = stream.readShort();
				this.y2 = stream.readShort();
				break;
			case 10:
				this.color = stream.readInt();
				this.text = stream.readUTF();
				this.textCode = stream.readInt();
			}
		} catch (Exception e) {
		}

	}
}
