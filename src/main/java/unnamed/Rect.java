package unnamed;

/**
 * 矩型物件
 * 
 */
public final class Rect {

	/**
	 * X 坐標
	 */
	public int x;

	/**
	 * Y 坐標
	 */
	public int y;

	/**
	 * 寬度
	 */
	public int width;

	/**
	 * 高度
	 */
	public int height;

	public Rect() {
	}

	/**
	 * 建立矩型
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * 點是否在矩型內
	 * 
	 * @param tx
	 * @param ty
	 * @return true 在矩型內
	 */
	public final boolean contains(int tx, int ty) {
		final int width = this.width;
		final int height = this.height;
		// OR-ing the two sizes sets the sign bit when either one is negative.
		if ((width | height) < 0) {
			// At least one of the dimensions is negative...
			return false;
		}
		// Note: if either dimension is zero, tests below must return false...
		final int x = this.x;
		final int y = this.y;
		// The left and top edges are inclusive.
		if (tx < x || ty < y) {
			return false;
		}
		final int throughX0 = x + width;
		final int throughY0 = y + height;
		// The right and bottom edges are exclusive. With x=0 and width=10, tx=9 is inside and
		// tx=10 is not. The ">= x" test skips an edge whose sum has wrapped past
		// Integer.MAX_VALUE.
		if ((throughX0 >= x && throughX0 <= tx) || (throughY0 >= y && throughY0 <= ty)) {
			return false;
		}
		return true;
	}
}
