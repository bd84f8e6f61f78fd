/*
 * Lays out and draws a centered, bordered text box whose characters can change color partway
 * through. setText expands bracket markup, moves color code characters into parallel arrays of
 * colors and positions in the stripped text, and wraps the remaining text to a width. paint then
 * walks the wrapped lines character by character and switches color whenever the running character
 * index reaches a recorded position. setText must run before paint, since paint reads lines and
 * colors without checks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MessageBox {
    public boolean visible = true;
    private int[] colors;
    private String[] lines;
    private int[] colorPositions;
    /**
     * Set to the construction time in milliseconds; visible and the timing fields are only stored
     * in this class.
     */
    public long startTime = 0;
    public int displayTime = 2000;

    public MessageBox() {
        this.startTime = System.currentTimeMillis();
    }

    public final void paint(Graphics g) {
        int yStart;
        int x;
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        // The box width follows the first wrapped line only, plus 20 pixels of padding, while the
        // border starts 5 pixels left of the text.
        int boxWidth = GameData.smallFont.stringWidth(this.lines[0]);
        // A single line is centered horizontally; several lines start one eighth of the screen
        // width in.
        if (this.lines.length == 1) {
            x = (GameData.screenWidth - GameData.smallFont.stringWidth(this.lines[0])) >> 1;
        } else {
            x = GameData.screenWidth >> 3;
        }
        int left = x;
        yStart = (GameData.screenHeight - (this.lines.length * GameData.fontHeight)) >> 1;
        int charIndex = 0;
        GraphicsUtil.drawBorderRect(g, left - 5, yStart - 5, boxWidth + 10 + 10, (this.lines.length * GameData.smallFont.getHeight()) + 10, 8046847, 1148086);
        // Drawing starts in the first color, so at least one color code has to end up in the
        // arrays.
        g.setColor(this.colors[0]);
        for (int i = 0; i < this.lines.length; i++) {
            for (int j = 0; j < this.lines[i].length(); j++) {
                for (int m = 0; m < this.colorPositions.length; m++) {
                    // charIndex runs across all lines without resetting and is compared with the
                    // positions recorded in setText.
                    if (charIndex == this.colorPositions[m]) {
                        g.setColor(this.colors[m]);
                        break;
                    }
                }
                char ch = this.lines[i].charAt(j);
                g.drawChar(ch, x, yStart, Graphics.TOP | Graphics.LEFT);
                // The advance uses the font currently set on the Graphics, while wrapping measured
                // with GameData.smallFont.
                x += g.getFont().charWidth(ch);
                charIndex++;
            }
            x = left;
            yStart += GameData.fontHeight;
        }
    }

    protected final void setText(String text, int maxWidth) {
        text = GameHelper.expandBrackets(null, text);
        int colorCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (ColorTable.indexOfColorCode(text.charAt(i)) != -1) {
                colorCount++;
            }
        }
        this.colors = new int[colorCount];
        this.colorPositions = new int[colorCount];
        int run = 0;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            int colorIndex = ColorTable.indexOfColorCode(text.charAt(i));
            if (colorIndex != -1) {
                this.colors[run] = ColorTable.colors[colorIndex];
                // The position is an index into the text with codes removed: for one code at index
                // 1 of a four-character string, i - run = 1 - 0 = 1, the second visible character.
                this.colorPositions[run] = i - run;
                run++;
            } else {
                stringBuffer.append(text.charAt(i));
            }
        }
        // Lines are wrapped from this first pass; the steps below only rebuild the color arrays.
        this.lines = RandomUtil.wrapText(GameData.smallFont, stringBuffer.toString(), maxWidth);
        boolean noLeadingCode = true;
        for (char c : ColorTable.colorCodes) {
            // Reads the first character, so the expanded text must not be empty.
            if (text.charAt(0) == c) {
                noLeadingCode = false;
                break;
            }
        }
        if (noLeadingCode) {
            // Text that does not start with a color code gets a leading 'D', and the color arrays
            // are then rebuilt from this prefixed text, replacing the first pass.
            text = new StringBuffer().append('D').append(text).toString();
        }
        if (DebugFlags.debugMode) {
            System.out.println(text);
        }
        StringBuffer withoutCodes = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            boolean add = true;
            for (char c : ColorTable.colorCodes) {
                if (text.charAt(i) == c) {
                    add = false;
                    break;
                }
            }
            if (add) {
                withoutCodes.append(text.charAt(i));
            }
        }
        int prefixedColorCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (ColorTable.indexOfColorCode(text.charAt(i)) != -1) {
                prefixedColorCount++;
            }
        }
        this.colors = new int[prefixedColorCount];
        this.colorPositions = new int[prefixedColorCount];
        int prefixedRun = 0;
        StringBuffer prefixedWithoutCodes = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            int colorIndex = ColorTable.indexOfColorCode(text.charAt(i));
            if (colorIndex != -1) {
                this.colors[prefixedRun] = ColorTable.colors[colorIndex];
                this.colorPositions[prefixedRun] = i - prefixedRun;
                prefixedRun++;
            } else {
                prefixedWithoutCodes.append(text.charAt(i));
            }
        }
    }
}
