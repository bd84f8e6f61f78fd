/*
 * Static helpers that share one Random: non-negative and ranged numbers, string splitting and
 * width-based wrapping, image and resource loading switched by DebugFlags, rectangle tests, and an
 * integer square root used for distances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class RandomUtil
{
    public static Random random = new Random();

    public static int nextPositiveInt() {
        // The unsigned shift drops the sign bit, giving a value from 0 to 2^31-1.
        return random.nextInt() >>> 1;
    }

    public static int nextBounded(int bound) {
        return (random.nextInt() >>> 1) % bound;
    }

    /**
     * Inclusive on both ends, and reversed bounds are swapped: randomRange(5, 2) yields 0..3 plus
     * 2, that is, 2 to 5.
     */
    public static int randomRange(int min, int max) {
        if (max < min) {
            int swap = min;
            min = max;
            max = swap;
        }

        return nextPositiveInt() % (max - min + 1) + min;
    }

    /**
     * Splits on every occurrence and keeps empty pieces: "a,,b" with "," gives a, an empty string
     * and b. Text without the separator gives one element.
     */
    public static String[] splitString(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        for(int index = text.indexOf(separator);
        index < text.length() && index != -1;
        index = text.indexOf(separator, index + separator.length())) {
            parts.addElement(text.substring(start, index));
            start = index + separator.length();
        }

        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];

        for(int i = 0; i < parts.size(); ++i) {
            result[i] = (String)parts.elementAt(i);
        }

        return result;
    }

    /**
     * Greedy by character: when the next character would make the line wider than maxWidth, the
     * line so far is emitted and the character starts a new one. The last line is always added, so
     * empty text yields one empty string.
     */
    public static String[] wrapText(Font font, String text, int maxWidth) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();

        for(int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (font.stringWidth((new StringBuffer()).append(line.
                    toString()).append(text.charAt(i)).toString()) > maxWidth) {
                lines.addElement(line.toString());
                line.delete(0, line.toString().length());
                line.append(ch);
            } else {
                line.append(ch);
            }
        }

        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static Image loadImage(String path) {
        // With usePng, a missing .png suffix is added. PNG paths are loaded directly and return
        // null on IOException; other paths go to ImageDecoder as given.
        if (DebugFlags.usePng && !path.endsWith(".png")) {
            path = path + ".png";
        }

        if (path.endsWith(".png")) {
            try {
                return Image.createImage(path);
            } catch (IOException e) {
                if (DebugFlags.debugMode) {
                    System.out.println("error loading[png] " + path);
                }

                return null;
            }
        } else {
            return ImageDecoder.decode(path);
        }
    }

    public static Image loadImage(String path, int palette) {
        // Under usePng the palette is ignored; otherwise everything from the first ".png" on is
        // cut off before decoding.
        if (DebugFlags.usePng) {
            return loadImage(path);
        } else {
            if (path.endsWith(".png")) {
                path = path.substring(0, path.indexOf(".png"));
            }

            return ImageDecoder.decode(path, palette);
        }
    }

    public static DataInputStream openResourceStream(String path) {
        return new DataInputStream(path.getClass().getResourceAsStream(path));
    }

    public static boolean isRectCollide(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Compares centres: the rects collide when the centre gap on each axis is at most half the
        // summed size (+ binds before >>), so touching edges count. For example, x1 0, w1 10 and
        // x2 12, w2 6 give dx 10 against 8, so they do not collide.
        int dx = Math.abs(x1 + (w1 >> 1) - (x2 + (w2 >> 1)));
        int dy = Math.abs(y1 + (h1 >> 1) - (y2 + (h2 >> 1)));
        return dx <= w1 + w2 >> 1 && dy <= h1 + h2 >> 1;
    }

    public static boolean isPointInRect(int px, int py, int x, int y, int width, int height) {
        // OR-ing width and height gives a negative result when either is negative, which rejects
        // the rect; edges are inclusive.
        if ((width | height) < 0) {
            return false;
        } else if (px < x) {
            return false;
        } else if (py < y) {
            return false;
        } else if (px > x + width) {
            return false;
        } else if (py > y + height) {
            return false;
        } else if (px < x) {
            return false;
        } else if (px > x + width) {
            return false;
        } else if (py < y) {
            return false;
        } else {
            return py <= y + height;
        }
    }

    public static boolean oneInN(int n) {
        return nextPositiveInt() % n == 0;
    }

    public static boolean rollHit(int attack, int defense) {
        int roll = randomRange(0, 100);
        return roll < 1;
    }

    // Integer square root, computed bit by bit
    public static final long isqrt(long value) {
        long root = 0L;
        // bit starts at 1L<<62, the largest power of four in a long, and is divided by four each
        // step; isqrt(10) ends with root 3, the floor of the square root.
        for (long bit = 4611686018427387904L; bit > 0L; bit >>= 2) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return root;
    }

    public static boolean coinFlip() {
        return random.nextInt() % 2 == 0;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        // The squares are summed in int before widening, so the sum must fit in an int;
        // distance(0, 0, 3, 4) is 5.
        return (int)isqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
}
