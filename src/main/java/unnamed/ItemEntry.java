/*
 * Holds a map name, a rectangle and a destination tile position.
 */
package unnamed;

public final class ItemEntry {

	public String mapName;
	public int x;
	public int y;
	public int width;
	public int height;
	public int destTileX;
	public int destTileY;
}
