/*
 * Draws strings from one of four glyph sheets. loadFontSet picks a sheet image, a cell size and a
 * character-to-index table. drawText then looks up each character, clips to one cell and offsets
 * the whole sheet so that cell lands at the pen. Characters missing from the table are skipped
 * without moving the pen, and indices at or past the glyph count use the small system font
 * instead. The shared table is never cleared, so keys from earlier loads remain unless a later set
 * reuses them.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	private Image glyphSheet;
	public int glyphWidth;
	public int glyphHeight;
	private int glyphsPerRow;
	private int glyphCount;
	private Hashtable glyphIndex = new Hashtable();

	/**
	 * If an image fails to load, the error is dropped and glyphSheet keeps its previous value
	 * (null on the first load).
	 */
	public final void loadFontSet(int fontSet) {
		switch(fontSet) {
		case 0:
			try {
				this.glyphSheet = Image.createImage("/ui_10.png");
			} catch (IOException e) {
			}

			this.glyphWidth = 24;
			this.glyphHeight = 24;
			this.glyphsPerRow = 8;
			this.glyphCount = 24;
			String[] glyphs0 = new String[]{"物", "品", "装", "备", "状", "态", "菜", "单", "系", "统", "设", "置", "任", "务", "帮", "助", "保", "存", "读", "取", "商", "店", "技", "能"};

			for(int i = 0; i < glyphs0.length; ++i) {
				this.glyphIndex.put(glyphs0[i], Integer.toString(i));
			}

			return;
		case 1:
			try {
				this.glyphSheet = Image.createImage("/ui_11.png");
			} catch (IOException e) {
			}

			this.glyphWidth = 16;
			this.glyphHeight = 16;
			this.glyphsPerRow = 12;
			this.glyphCount = 87;
			String[] glyphs1 = new String[]{"继", "续", "冒", "险", "声", "音", "开", "关", "帮", "助", "状", "态", "道", "具", "回", "主", "选", "单", "装", "备", "任", "务", "保", "存", "等", "级", "经", "验", "值", "生", "命", "魔", "法", "攻", "击", "防", "御", "闪", "避", "暴", "击", "", "", "", "数", "量", "金", "钱", "当", "前", "需", "要", "存", "档", "使", "用", "购", "买", "取", "消", "丢", "弃", "哮", "天", "犬", "雷", "霆", "万", "钧", "升", "级", "&", "霹", "雳", "寒", "冰", "一", "二", "技", "能", "设", "置", "键", " ", "9", "*", "#"};

			// Indices are stored as strings, and a character listed twice keeps its later index,
			// so in this set 击 maps to 40 and 存 to 52.
			for(int i = 0; i < glyphs1.length; ++i) {
				this.glyphIndex.put(glyphs1[i], Integer.toString(i));
			}

			return;
		case 2:
			try {
				this.glyphSheet = Image.createImage("/ui_12.png");
			} catch (IOException e) {
			}

			this.glyphWidth = 9;
			this.glyphHeight = 12;
			this.glyphsPerRow = 12;
			this.glyphCount = 12;
			// This set has thirteen characters but a glyph count of 12, so % at index 12 goes
			// through the system-font path in drawText.
			String[] glyphs2 = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "%"};

			for(int i = 0; i < glyphs2.length; ++i) {
				this.glyphIndex.put(glyphs2[i], Integer.toString(i));
			}

			return;
		case 3:
			try {
				this.glyphSheet = Image.createImage("/ui_13.png");
			} catch (IOException e) {
			}

			this.glyphWidth = 16;
			this.glyphHeight = 16;
			this.glyphsPerRow = 11;
			this.glyphCount = 11;
			String[] glyphs3 = new String[]{"等", "级", "装", "备", "出", "售", "返", "回", "道", "具", "名"};

			for(int i = 0; i < glyphs3.length; ++i) {
				this.glyphIndex.put(glyphs3[i], Integer.toString(i));
			}
		default:
		}
	}

	public final void drawText(Graphics graphics, String str, int x, int y) {
		if(str != null) {
			// Trimming drops leading and trailing spaces, so only inner spaces reach a space
			// glyph.
			str = str.trim();
			int penX = x;

			for(int i = 0; i < str.length(); ++i) {
				String glyph = (new Character(str.charAt(i))).toString();
				if(this.glyphIndex.containsKey(glyph)) {
					int glyphNo = Integer.parseInt((String)this.glyphIndex.get(glyph));
					if(glyphNo < this.glyphCount) {
						graphics.setClip(penX, y, this.glyphWidth, this.glyphHeight);
						// Example: in set 1, glyph 13 sits at column 1, row 1, so the sheet is
						// drawn 16 px left and 16 px up and the clip shows just that cell.
						graphics.drawImage(this.glyphSheet, penX - glyphNo % this.glyphsPerRow * this.glyphWidth, y - glyphNo / this.glyphsPerRow * this.glyphHeight, 0);
						penX += this.glyphWidth;
					} else {
						// glyphs past the sheet are drawn with the system font, outlined in black
						graphics.setClip(penX - 1, y - 1, GameData.smallFont.stringWidth(glyph) + 2, GameData.smallFont.getHeight() + 2);
						// The first fallback glyph creates the shared palette if none exists yet.
						ColorPalette palette = ColorPalette.instance == null?new ColorPalette():ColorPalette.instance;
						graphics.setFont(GameData.smallFont);
						graphics.setColor(0);
						graphics.drawString(glyph, penX - 1, y, 0);
						graphics.drawString(glyph, penX + 1, y, 0);
						graphics.drawString(glyph, penX, y - 1, 0);
						graphics.drawString(glyph, penX, y + 1, 0);
						graphics.setColor(16768512);
						graphics.drawString(glyph, penX, y, 0);
						penX += GameData.smallFont.stringWidth(glyph);
					}
				}
			}

			// The clip is reset to the full screen, not restored to the caller's clip.
			graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
		}

	}
}
