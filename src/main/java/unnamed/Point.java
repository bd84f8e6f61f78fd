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

    public final void translate(final int n, final int n2) {
        this.x += n;
        this.y += n2;
    }

    public final String toString() {
        return new StringBuffer().append("pt ").append(this.x).append(" ").append(this.y).toString();
    }
}
