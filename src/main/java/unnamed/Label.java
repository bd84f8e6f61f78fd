package unnamed;

/**
 * 標題物件
 * 
 */
public final class Label {

	/**
	 * 標題
	 */
	public String key;

	public String value;

	public String text;

	/**
	 * 標題物件
	 */
	public Label(int base) {
	}

	/**
	 * 回傳標題
	 */
	public final String toString() {
		return key;
	}
}
