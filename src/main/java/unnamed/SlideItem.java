/*
 * Holds the state of one item tied to a Monster, starting 20 pixels from the base point. Direction
 * 0 adds 20 to y, 1 subtracts 20 from y, 2 subtracts 20 from x and 3 adds 20 to x. Any other value
 * leaves x and y at 0. originX and originY keep that start point, and release frees the effect.
 */
package unnamed;

public final class SlideItem {
	int x, y;
	int originX, originY;
	int id;
	boolean finished = false;
	int speed = 0;
	int direction;
	AnimationPlayer effect;
	int offsetX;
	int offsetY;
	Monster owner;

	public SlideItem(Unit unit, int id, int direction, int baseX, int baseY, int offsetX, int offsetY) {
		this.owner = (Monster) unit;
		this.id = id;
		this.direction = direction;
		switch (direction) {
		case 0:
			this.x = baseX;
			this.y = baseY + 20;
			break;
		case 1:
			this.x = baseX;
			this.y = baseY - 20;
			break;
		case 2:
			this.x = baseX - 20;
			this.y = baseY;
			break;
		case 3:
			this.x = baseX + 20;
			this.y = baseY;
			break;
		default:
			break;
		}
		this.originX = x;
		this.originY = y;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.finished = false;
	}

	public final void release() {
		if (effect != null) {
			effect.release();
			effect = null;
		}
	}
}
