/*
 * Parallel arrays pairing single-character color codes with color ints; indexOfColorCode gives a
 * code's index into colors.
 */
package unnamed;

public abstract class ColorTable
{
    public static final int[] colors;
    public static final char[] colorCodes;

    /**
     * Linear, case-sensitive search; an unknown character returns -1, so callers must check before
     * indexing colors.
     */
    public static int indexOfColorCode(final char c) {
        for (int i = 0; i < ColorTable.colorCodes.length; ++i) {
            if (ColorTable.colorCodes[i] == c) {
                return i;
            }
        }
        return -1;
    }

    static {
        colors = new int[] { 16777215, 0, 16777215, 16711680, 65280, 16776960 };
        colorCodes = new char[] { 'D', 'B', 'W', 'R', 'G', 'Y' };
    }
}
