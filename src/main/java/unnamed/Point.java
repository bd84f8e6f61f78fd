/*
 * Mutable integer point; translate shifts it in place and toString prints it as "pt x y", e.g. "pt
 * 3 4".
 */
package unnamed;

public final class Point
{
    public int x;
    public int y;

    public Point() {
    }

    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final void translate(final int dx, final int dy) {
        this.x += dx;
        this.y += dy;
    }

    public final String toString() {
        return new StringBuffer().append("pt ").append(this.x).append(" ").append(this.y).toString();
    }
}
