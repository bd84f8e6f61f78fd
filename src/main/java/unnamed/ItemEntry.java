package unnamed;

public final class ItemEntry {

	public String name;
	public int level;
	public int health;
	public int attack;
	public int defense;
	public int speed;
	public int price;
}
