package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MessageBox {
    public boolean visible = true;
    private int[] colors;
    private String[] lines;
    private int[] colorPositions;
    public long startTime = 0;
    public int displayTime = 2000;

    public MessageBox() {
        this.startTime = System.currentTimeMillis();
    }

    public final void paint(Graphics g) {
        int yStart;
        int x;
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        int boxWidth = GameData.smallFont.stringWidth(this.lines[0]);
        if (this.lines.length == 1) {
            x = (GameData.screenWidth - GameData.smallFont.stringWidth(this.lines[0])) >> 1;
        } else {
            x = GameData.screenWidth >> 3;
        }
        int x_ = x;
        yStart = (GameData.screenHeight - (this.lines.length * GameData.fontHeight)) >> 1;
        int charIndex = 0;
        GraphicsUtil.drawBorderRect(g, x_ - 5, yStart - 5, boxWidth + 10 + 10, (this.lines.length * GameData.smallFont.getHeight()) + 10, 8046847, 1148086);
        g.setColor(this.colors[0]);
        for (int i = 0; i < this.lines.length; i++) {
            for (int j = 0; j < this.lines[i].length(); j++) {
                for (int m = 0; m < this.colorPositions.length; m++) {
                    if (charIndex == this.colorPositions[m]) {
                        g.setColor(this.colors[m]);
                        break;
                    }
                }
                char ch = this.lines[i].charAt(j);
                g.drawChar(ch, x, yStart, 16 | 4);
                x += g.getFont().charWidth(ch);
                charIndex++;
            }
            x = x_;
            yStart += GameData.fontHeight;
        }
    }

    protected final void setText(String text, int maxWidth) {
        text = GameHelper.expandBrackets(null, text);
        int colorCount = 0;
        for (int ii = 0; ii < text.length(); ii++) {
            if (ColorTable.indexOfColorCode(text.charAt(ii)) != -1) {
                colorCount++;
            }
        }
        this.colors = new int[colorCount];
        this.colorPositions = new int[colorCount];
        int ii2 = 0;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            int ci = ColorTable.indexOfColorCode(text.charAt(i));
            if (ci != -1) {
                this.colors[ii2] = ColorTable.colors[ci];
                this.colorPositions[ii2] = i - ii2;
                ii2++;
            } else {
                stringBuffer.append(text.charAt(i));
            }
        }
        this.lines = RandomUtil.wrapText(GameData.smallFont, stringBuffer.toString(), maxWidth);
        boolean z = true;
        for (char c : ColorTable.colorCodes) {
            if (text.charAt(0) == c) {
                z = false;
                break;
            }
        }
        if (z) {
            text = new StringBuffer().append('D').append(text).toString();
        }
        if (DebugFlags.debugMode) {
            System.out.println(text);
        }
        StringBuffer sb2 = new StringBuffer();
        for (int i2 = 0; i2 < text.length(); i2++) {
            boolean add = true;
            for (char c2 : ColorTable.colorCodes) {
                if (text.charAt(i2) == c2) {
                    add = false;
                    break;
                }
            }
            if (add) {
                sb2.append(text.charAt(i2));
            }
        }
        int colorCount2 = 0;
        for (int i3 = 0; i3 < text.length(); i3++) {
            if (ColorTable.indexOfColorCode(text.charAt(i3)) != -1) {
                colorCount2++;
            }
        }
        this.colors = new int[colorCount2];
        this.colorPositions = new int[colorCount2];
        int ii3 = 0;
        StringBuffer sb3 = new StringBuffer();
        for (int i4 = 0; i4 < text.length(); i4++) {
            int ci2 = ColorTable.indexOfColorCode(text.charAt(i4));
            if (ci2 != -1) {
                this.colors[ii3] = ColorTable.colors[ci2];
                this.colorPositions[ii3] = i4 - ii3;
                ii3++;
            } else {
                sb3.append(text.charAt(i4));
            }
        }
    }
}
