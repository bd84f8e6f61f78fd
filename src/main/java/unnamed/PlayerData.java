package unnamed;

public final class PlayerData {
    public Point attributes;
    public int gold;
    public int level;

    public PlayerData() {
        attributes = new Point();
    }
}
