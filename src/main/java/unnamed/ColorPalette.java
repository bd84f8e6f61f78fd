/*
 * Building a palette stores it in the static instance field, so the latest one built becomes the
 * shared palette.
 */
package unnamed;

public final class ColorPalette {

	public static ColorPalette instance;

	ColorPalette() {
		int[] grays = new int[]{3355443, 6710886, 8421504, 13421772, 16777215};
		int[] browns = new int[]{0, 1772800, 3545856, 5384192, 7157248};
		int[] yellows = new int[]{16768512, 15187712, 13606912, 12091648, 10510848};
		instance = this;
	}
}
