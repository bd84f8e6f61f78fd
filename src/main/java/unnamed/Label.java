/*
 * Holds three public strings filled in elsewhere; toString returns spriteFile, null until
 * assigned.
 */
package unnamed;

/**
 * 標題物件
 * 
 */
public final class Label {

	/**
	 * 標題
	 */
	public String spriteFile;

	public String scriptFile;

	public String name;

	/**
	 * 標題物件
	 */
	public Label(int base) {
	}

	/**
	 * 回傳標題
	 */
	public final String toString() {
		return spriteFile;
	}
}
