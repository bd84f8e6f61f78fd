/*
 * Builds a picture from parts drawn from a SpriteBank's shape list, each part with its own offset
 * and transform flag, plus typed collision boxes. load fills the arrays from a stream. draw paints
 * either a ready image or every part relative to a point. getBounds reports the rectangle that
 * encloses all the parts.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CompositeSprite {

	private ShapeElement[] parts;
	public Image image;
	public CollisionBox[] hitBoxes;
	private short[] partX;
	private short[] partY;
	private byte[] partFlags;

	static {
		byte[] mirrorTable = new byte[]{2, 3, 0, 1, 5, 4, 7, 6};
	}

	/**
	 * Stream layout: a part count, then for each part a shape index, x, y and a flag byte; then a
	 * box count byte and five shorts per box. Any exception is dropped, leaving the arrays filled
	 * only up to the failure.
	 */
	protected final void load(int index, DataInputStream stream, SpriteBank bank) {
		try {
			short partCount = stream.readShort();
			this.partX = new short[partCount];
			this.partY = new short[partCount];
			this.partFlags = new byte[partCount];
			this.parts = new ShapeElement[partCount];

			for(int i = 0; i < partCount; ++i) {
				short shapeIndex = stream.readShort();
				ShapeElement part = bank.shapes[shapeIndex];
				this.partX[i] = stream.readShort();
				this.partY[i] = stream.readShort();
				this.partFlags[i] = stream.readByte();
				this.parts[i] = part;
			}

			byte hitCount = stream.readByte();
			this.hitBoxes = new CollisionBox[hitCount];

			for(int i = 0; i < hitCount; ++i) {
				CollisionBox box = new CollisionBox();
				box.type = stream.readShort();
				box.x = stream.readShort();
				box.y = stream.readShort();
				box.width = stream.readShort();
				box.height = stream.readShort();
				this.hitBoxes[i] = box;
			}

			return;
		} catch (Exception e) {
		}
	}

	public final void draw(Graphics graphics, int x, int y) {
		if(this.image != null) {
			// Anchor 20 is top-left, so the image's corner sits at the given point.
			graphics.drawImage(this.image, x + 0, y + 0, 20);
		} else {
			for(int i = 0; i < this.parts.length; ++i) {
				this.parts[i].paint(graphics, x + this.partX[i], y + this.partY[i], this.partFlags[i]);
			}
		}

		// In debug mode each box is outlined in its type's color and the overall bounds in white.
		if(DebugFlags.debugOutput) {
			for(int i = 0; i < this.hitBoxes.length; ++i) {
				CollisionBox box = this.hitBoxes[i];
				graphics.setColor(CollisionBox.colors[box.type]);
				graphics.drawRect(x + box.x, y + box.y, box.width, box.height);
			}

			Rect bounds = this.getBounds();
			graphics.setColor(16777215);
			graphics.drawRect(x + bounds.x, y + bounds.y, bounds.width, bounds.height);
		}

	}

	public final Rect getBounds() {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;

		for(int i = 0; i < this.parts.length; ++i) {
			ShapeElement part = this.parts[i];
			byte flags = this.partFlags[i];
			minX = Math.min(this.partX[i], minX);
			minY = Math.min(this.partY[i], minY);
			// transforms 4 and above swap width and height
			maxX = Math.max(this.partX[i] + (flags < 4?part.width:part.height), maxX);
			maxY = Math.max(this.partY[i] + (flags < 4?part.height:part.width), maxY);
		}

		return new Rect(minX, minY, maxX - minX, maxY - minY);
	}

	public final CollisionBox[] getHitBoxes() {
		return this.hitBoxes;
	}
}
