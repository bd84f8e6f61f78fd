/*
 * Holds a position, created with the object, plus animation and frame numbers.
 */
package unnamed;

public final class PlayerData {
    public Point position;
    public int animation;
    public int frame;

    public PlayerData() {
        position = new Point();
    }
}
