/*
 * Plain mutable rectangle record with no behaviour; the colors array has one entry per box type.
 */
package unnamed;

/* 碰撞框：type 0 身体（受击框），type 1 攻击框；位置相对于脚底点 */
public final class CollisionBox {
	public static int[] colors = {0x00ff00, 0xff0000}; //除错时的框颜色

	public int type;
	public int x;
	public int y;
	public int width;
	public int height;
}
