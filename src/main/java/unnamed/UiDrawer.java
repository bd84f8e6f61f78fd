/*
 * Keeps shared UI state in static fields (HUD stats, camera, bags, skill grades, layout sizes) and
 * draws interface chrome from sprite sheets that are loaded lazily. initImages must run before any
 * draw call. Each draw method loads its sheet on first use and then cuts pieces out by clipping.
 * Most pieces are drawn by transforming the whole sheet with drawRegion and offsetting it so the
 * wanted source rectangle from frameRects or barRects lands at the target, with the clip set to
 * that rectangle. Each draw method leaves the Graphics clip changed, so callers must reset it
 * before drawing anything else.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 渲染器UI绘制 */
public final class UiDrawer {
    public static boolean inBattle = false;
    public static boolean paused = false;

    public static String currentMapName;
    public static int heroLevel;
    public static int heroHp;

    public static int heroMp;
    public static int heroExp;
    public static int cameraX;
    public static int cameraY;
    public static int thunderSkillGrade; // 技能等级: 雷霆万钧
    public static int hudOffset;
    public static int dogSkillGrade; // 技能等级: 哮天犬
    public static int iceSkillGrade; // 技能等级: 霹雳寒冰
    public static boolean itemMenuOpen; // 物品菜单的使用/设置弹框

    public static Vector pillBag;
    /**
     * Five bag slots and five equipped slots; each Vector stays null until something assigns it.
     */
    public static Vector[] equipmentBag = new Vector[5];
    public static Vector[] equipped = new Vector[5];
    public static String saveTitle;
    public static String saveTime;

    /**
     * Nine costs, four of 15 followed by five of 20; any index outside 0 to 8 throws.
     */
    public static final byte[] manaCosts = {15, 15, 15, 15, 20, 20, 20, 20, 20};

    public static boolean noticeHeld = false;
    public static boolean noticeDismissed = false;

    public static String animPath04 = "/S_04";
    public static String animPath00 = "/S_00";
    public static String animPath03 = "/S_03";
    public static String animPath02 = "/S_02";
    public static String animPath01 = "/S_01";
    public static String digitsAnimPath = "/C_00";
    public static String animPath07 = "/S_07";

    public static String ms240ResourcePath = "/ms240";

    public static int skillIconSize = 24;
    public static int iconHeight = 32;
    public static int barHeight = 25;
    public static int padding = 10;
    public static int rowHeight = 19;

    public static int buttonSize = 24;
    public static int panelWidth = 50;
    /**
     * Computed once, when the class initializes, so a later change to GameData.screenWidth does
     * not move it.
     */
    public static int rightPanelX = GameData.screenWidth - 30;
    public static int panelHeight = 50;
    public static int menuWidth = 200;
    public static int cellWidth = 25;
    public static int cellHeight = 60;
    public static int gapSmall = 40;
    public static int gapLarge = 80;
    public static int dialogWidth = 170;
    public static int dialogHeight = 60;
    public static int hpBarWidth = 90;
    public static int wideWidth = 200;
    public static boolean minimapEnabled = false;
    public static int slotWidth = 85;
    public static int slotHeight = 35;
    public static int smallGap = 20;
    public static int itemWidth = 40;
    public static int itemHeight = 80;
    public static int tabWidth = 25;
    public static int tabHeight = 60;
    public static int listHeight = 60;

    public static boolean noticePending = false;

    public static boolean quickKeyMenuOpen = false;
    public static int marginX = 50;
    public static int marginY = 90;
    public static int headerHeight = 40;
    public static int footerY = 140;
    public static int arrowSize = 30;
    public static int textX = 40;
    public static int textWidth = 190;
    public static int charPanelY = 100;
    public static int charPanelWidth = 147;
    public static int boxX = 50;
    public static int boxY = 50;
    public static int boxWidth = 105;
    public static int boxHeight = 25;
    public static int iconX = 80;
    public static int iconY = 150;
    public static int contentOffsetY = 30; // 面板内容 y = panelWidth + contentOffsetY
    public static int panelRectsY = 80; // 任务名
    public static int questPanelY = 120; // 任务说明框

    public static String[] skillDescriptions = {
            "召唤技，使哮天犬攻击一条直线上的所有敌人.",
            "锁定技，召唤五冲天寒冰冻住敌人并造成大量伤害.",
            "必杀技，消耗所有魔法值召唤九重天玄雷对所有敌人造成大量伤害."
    };
    /**
     * Holds one row per skill description (three rows); each row stays null until it is assigned.
     */
    public static String[][] skillLines = new String[skillDescriptions.length][];

    public static int screenOffsetX = 50;
    public static int screenOffsetY = 47;

    /**
     * Fifteen sheet paths whose order matches the IMG_ constants below, so IMG_DIALOG (14) is the
     * last path.
     */
    public static String[] uiImagePaths = {"/ui_01.png", "/ui_02.png", "/ui_03.png", "/ui_04.png", "/ui_07.png", "/ui_09.png", "/ui_fuhao.png", "/xiaoshou.png", "/menuGround.png", "/arrow.png", "/menuWord.png", "/studyRun.png", "/n04.png", "/tiaoguo.png", "/heishou.png"};

    /**
     * Indices into both uiImagePaths and images; a new sheet needs a path at the same position.
     */
    public static int IMG_BATTLE_BG = 0;
    public static int IMG_PANEL = 1;
    private static int IMG_FRAME = 2;
    public static int IMG_BUTTON = 3;
    public static int IMG_ICON = 4;
    public static int IMG_BAR = 5;
    private static int IMG_SIDE = 6;
    public static int IMG_HAND = 7;
    public static int IMG_MENU_GROUND = 8;
    public static int IMG_MENU_ARROW = 9;
    public static int IMG_MENU_WORDS = 10;
    public static int IMG_MENU = 11;
    public static int IMG_TITLE = 12;
    public static int IMG_SKIP = 13;
    public static int IMG_DIALOG = 14;

    /**
     * Image cache indexed by the IMG_ constants; a null entry is loaded on first use by the draw
     * methods.
     */
    public static Image[] images;
    /**
     * Two 120x30 source rectangles as {x, y, width, height}, the second directly below the first.
     */
    public static int[][] panelRects = {{0, 0, 120, 30}, {0, 30, 120, 30}};
    /**
     * Source rectangles {x, y, width, height} in the frame sheet. drawNinePatch uses rows 0 and 1
     * as the corners for variants 0 and 1, row 2 as the bottom corners for variant 0, rows 3 and 4
     * as edge strips, and rows 5 to 8 as 16x16 fill tiles.
     */
    private static int[][] frameRects = {{4, 6, 64, 57}, {31, 77, 19, 23}, {4, 85, 23, 30}, {75, 4, 3, 59}, {87, 3, 6, 60}, {56, 73, 16, 16}, {77, 73, 16, 16}, {56, 93, 16, 16}, {77, 93, 16, 16}};
    /**
     * Source rectangles in the bar sheet. drawScrollFrame uses row 6 (28x28) as the end caps, row
     * 0 (a 60x6 strip) as the track and row 7 as the slider; the strips are rotated upright when
     * drawn.
     */
    public static int[][] barRects = {{0, 0, 60, 6}, {0, 5, 60, 1}, {0, 6, 28, 28}, {29, 6, 28, 28}, {1, 36, 8, 9}, {11, 36, 9, 11}, {21, 36, 14, 12}, {38, 37, 8, 5}};



    /**
     * Vertical position of the text drawn by drawTextList. It is shared by every list and carries
     * over between calls, so switching text keeps the current scroll position.
     */
    public static int scrollY = 40;

    /**
     * count must be at least 15 so that every IMG_ index fits; any earlier cache is dropped.
     */
    public static void initImages(int count) {
        images = new Image[count];
    }

    /**
     * Loads a sheet only into an empty slot. On an IOException the trace is printed and the slot
     * stays null.
     */
    public static void loadImage(int index) {
        if (images[index] == null) {
            try {
                images[index] = Image.createImage("" + uiImagePaths[index]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulls every slot so the next draw call reloads its sheet from the resource.
     */
    public static void clearImages() {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    /**
     * The side sheet holds two stacked halves, and the clip is always half its height. The left
     * copy sits at its own top, so the top half shows. The right copy is drawn imgH/2 higher, so
     * the bottom half shows. For example, with imgH 40 the right image starts at screenHeight-85,
     * and the clip from screenHeight-65 reveals source rows 20 to 39.
     */
    public static void drawSidePanel(Graphics g, boolean left, boolean right) {
        if (images[IMG_SIDE] == null) loadImage(IMG_SIDE);
        int imgW = images[IMG_SIDE].getWidth();
        int imgH = images[IMG_SIDE].getHeight();

        if (left) {
            g.setClip(40, GameData.screenHeight - 65, imgW, imgH / 2);
            g.drawImage(images[IMG_SIDE], 40, GameData.screenHeight - 65, 0);
        }
        if (!right) return;
        g.setClip(GameData.screenWidth - 60, GameData.screenHeight - 65, imgW, imgH / 2);
        g.drawImage(images[IMG_SIDE], GameData.screenWidth - 60, GameData.screenHeight - 65 - imgH / 2, 0);
    }

    /**
     * Draws a vertical bar, top to bottom: a top cap, a track of totalHeight pixels and a bottom
     * cap, then a slider placed by activeRows. rows must be positive, since a value of 0 makes the
     * slider step divide by zero.
     */
    public static void drawScrollFrame(Graphics g, int x, int y, int totalHeight, int activeRows, int rows) {
        if (images[IMG_BAR] == null) loadImage(IMG_BAR);
        int imgW = images[IMG_BAR].getWidth();
        int imgH = images[IMG_BAR].getHeight();

        g.setClip(x - 4, y, barRects[6][2], barRects[6][3]);
        // Transform 3 (rotate 180) turns the whole sheet, so cap row 6 now spans from imgW-28 to
        // imgW. Subtracting that offset puts the rotated cap exactly at x-4.
        g.drawRegion(images[IMG_BAR], 0, 0, imgW, imgH, 3,
                x - 4 - (imgW - (barRects[6][0] + barRects[6][2])),
                y - (imgH - (barRects[6][1] + barRects[6][3])), 0);

        // Transform 5 (rotate 90) stands the 60x6 strip upright as 6 wide and 60 tall. For
        // example, totalHeight 130 gives two full 60-pixel tiles, and the remaining 10 pixels are
        // drawn by the clipped tile after the loop.
        int fullSegments = totalHeight / barRects[0][2];
        for (int i = 0; i < fullSegments; i++) {
            g.setClip(x, y + barRects[6][3] + i * barRects[0][2],
                    barRects[0][3], barRects[0][2]);
            g.drawRegion(images[IMG_BAR], 0, 0, imgW, imgH, 5,
                    x - (imgH - (barRects[0][1] + barRects[0][3])),
                    y + barRects[6][3] - barRects[0][0] + i * barRects[0][2], 0);
        }
        g.setClip(x, y + barRects[6][3] + fullSegments * barRects[0][2],
                barRects[0][3], totalHeight - fullSegments * barRects[0][2]);
        g.drawRegion(images[IMG_BAR], 0, 0, imgW, imgH, 5,
                x - (imgH - (barRects[0][1] + barRects[0][3])),
                y + barRects[6][3] + fullSegments * barRects[0][2] - barRects[0][0], 0);

        // The bottom cap is the unrotated cap region, so the two ends face opposite ways.
        g.setClip(x - 4, y + barRects[6][3] + totalHeight, barRects[6][2], barRects[6][3]);
        g.drawImage(images[IMG_BAR],
                x - 4 - barRects[6][0],
                y + barRects[6][3] + totalHeight - barRects[6][1], 0);

        // Half a cap height is taken off before the height is split into rows. For example,
        // totalHeight 130 with 5 rows gives a step of (130-14)/5 = 23, so activeRows 2 puts the
        // slider at y+28+46.
        int effectiveHeight = totalHeight - (barRects[6][3] >> 1);
        int sliderY = effectiveHeight / rows;

        g.setClip(x, y + barRects[6][3] + activeRows * sliderY,
                barRects[7][3], barRects[7][2]);
        g.drawRegion(images[IMG_BAR], 0, 0, imgW, imgH, 5,
                x - (imgH - (barRects[7][1] + barRects[7][3])),
                y + barRects[6][3] - barRects[7][0] + activeRows * sliderY, 0);
    }

    /**
     * Both copies sit 12 px in from the screen sides with their lower clip edge at screenHeight-5.
     * Anchor 36 (BOTTOM|LEFT) places the left copy so the clip shows its top half. Anchor 40
     * (BOTTOM|RIGHT) places the right copy's bottom at screenHeight-5, so the same clip height
     * shows its bottom half.
     */
    public static void drawMirroredSidePanel(Graphics g, boolean left, boolean right) {
        if (images[IMG_SIDE] == null) loadImage(IMG_SIDE);
        int imgW = images[IMG_SIDE].getWidth();
        int imgH = images[IMG_SIDE].getHeight();

        if (left) {
            g.setClip(12, GameData.screenHeight - 5 - imgH / 2, imgW, imgH / 2);
            g.drawImage(images[IMG_SIDE], 12, GameData.screenHeight - 5 + imgH / 2, 36);
        }
        if (!right) return;
        g.setClip(GameData.screenWidth - 12 - imgW, GameData.screenHeight - 5 - imgH / 2, imgW, imgH / 2);
        g.drawImage(images[IMG_SIDE], GameData.screenWidth - 12, GameData.screenHeight - 5, 40);
    }

    /**
     * Draws a framed box in three passes: fill tiles from cornerIndex, edge strips from edgeIndex,
     * then corner pieces for variant. Any index outside its range (variant 0 to 1, edgeIndex 3 to
     * 4, cornerIndex 5 to 8) returns without drawing.
     */
    public static void drawNinePatch(Graphics g, int variant, int edgeIndex,
                                     int cornerIndex, int x, int y, int width, int height) {
        if (variant > 1 || variant < 0) return;
        if (edgeIndex < 3 || edgeIndex > 4) {
            return;
        }
        if (cornerIndex < 5 || cornerIndex > 8) {
            return;
        }
        if (images[IMG_FRAME] == null) loadImage(IMG_FRAME);
        g.setClip(x, y, width, height);

        // The loops run one tile past the count, and the last column and row are pulled back so
        // they end flush at the box edge instead of spilling over. For example, width 40 with
        // 16-pixel tiles gives tiles at x, x+16 and x+24, where the last one overlaps the previous
        // tile by 8 px.
        int centerCols = width / frameRects[cornerIndex][2];
        int centerRows = height / frameRects[cornerIndex][3];

        for (int row = 0; row < centerRows + 1; row++) {
            for (int col = 0; col < centerCols + 1; col++) {
                if (col == centerCols && row != centerRows) {
                    int drawX = x + col * frameRects[cornerIndex][2] - (frameRects[cornerIndex][2] - (width - col * frameRects[cornerIndex][2]));
                    int drawY = y + row * frameRects[cornerIndex][3];

                    g.setClip(drawX, drawY, frameRects[cornerIndex][2], frameRects[cornerIndex][3]);
                    g.drawImage(images[IMG_FRAME],
                            drawX - frameRects[cornerIndex][0],
                            drawY - frameRects[cornerIndex][1], 0);
                } else if (col != centerCols && row == centerRows) {
                    int drawX = x + col * frameRects[cornerIndex][2];
                    int drawY = y + row * frameRects[cornerIndex][3] - (frameRects[cornerIndex][3] - (height - row * frameRects[cornerIndex][3]));

                    g.setClip(drawX, drawY, frameRects[cornerIndex][2], frameRects[cornerIndex][3]);
                    g.drawImage(images[IMG_FRAME],
                            drawX - frameRects[cornerIndex][0],
                            drawY - frameRects[cornerIndex][1], 0);
                } else if (col != centerCols && row != centerRows) {
                    int drawX = x + col * frameRects[cornerIndex][2];
                    int drawY = y + row * frameRects[cornerIndex][3];

                    g.setClip(drawX, drawY, frameRects[cornerIndex][2], frameRects[cornerIndex][3]);
                    g.drawImage(images[IMG_FRAME],
                            drawX - frameRects[cornerIndex][0],
                            drawY - frameRects[cornerIndex][1], 0);
                } else {
                    int drawX = x + col * frameRects[cornerIndex][2] - (frameRects[cornerIndex][2] - (width - col * frameRects[cornerIndex][2]));
                    int drawY = y + row * frameRects[cornerIndex][3] - (frameRects[cornerIndex][3] - (height - row * frameRects[cornerIndex][3]));

                    g.setClip(drawX, drawY, frameRects[cornerIndex][2], frameRects[cornerIndex][3]);
                    g.drawImage(images[IMG_FRAME],
                            drawX - frameRects[cornerIndex][0],
                            drawY - frameRects[cornerIndex][1], 0);
                }
            }
        }

        int imgWidth = images[IMG_FRAME].getWidth();
        int imgHeight = images[IMG_FRAME].getHeight();

        // Left strips are drawn as they are, and right strips are mirrored (transform 2) at
        // x+width-stripWidth. If the box is no taller than one strip, the clip is cut to the box
        // height. Otherwise the last strip is pulled up to end at y+height. For example, height
        // 130 with 59-pixel strips puts pieces at y, y+59 and y+71.
        int verticalCount = height / frameRects[edgeIndex][3] + 1;
        for (int i = 0; i < verticalCount; i++) {
            if (height <= frameRects[edgeIndex][3]) {
                int leftDrawY = y + i * frameRects[edgeIndex][3];
                g.setClip(x, leftDrawY, frameRects[edgeIndex][2], height);
                g.drawImage(images[IMG_FRAME],
                        x - frameRects[edgeIndex][0],
                        leftDrawY - frameRects[edgeIndex][1], 0);

                int rightDrawX = x + width - frameRects[edgeIndex][2];
                g.setClip(rightDrawX, y + i * frameRects[edgeIndex][3],
                        frameRects[edgeIndex][2], height);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 2,
                        rightDrawX - (imgWidth - (frameRects[edgeIndex][0] + frameRects[edgeIndex][2])),
                        y + i * frameRects[edgeIndex][3] - frameRects[edgeIndex][1], 0);
            } else if (i == height / frameRects[edgeIndex][3]) {
                int edgeHeight = height - i * frameRects[edgeIndex][3];
                int leftEdgeY = y + i * frameRects[edgeIndex][3] - (frameRects[edgeIndex][3] - edgeHeight);
                g.setClip(x, leftEdgeY, frameRects[edgeIndex][2], frameRects[edgeIndex][3]);
                g.drawImage(images[IMG_FRAME],
                        x - frameRects[edgeIndex][0],
                        leftEdgeY - frameRects[edgeIndex][1], 0);

                g.setClip(x + width - frameRects[edgeIndex][2], leftEdgeY,
                        frameRects[edgeIndex][2], frameRects[edgeIndex][3]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 2,
                        x + width - frameRects[edgeIndex][2] - (imgWidth - (frameRects[edgeIndex][0] + frameRects[edgeIndex][2])),
                        y + i * frameRects[edgeIndex][3] - (frameRects[edgeIndex][3] - edgeHeight) - frameRects[edgeIndex][1], 0);
            } else {
                int drawY = y + i * frameRects[edgeIndex][3];
                g.setClip(x, drawY, frameRects[edgeIndex][2], frameRects[edgeIndex][3]);
                g.drawImage(images[IMG_FRAME],
                        x - frameRects[edgeIndex][0],
                        drawY - frameRects[edgeIndex][1], 0);

                g.setClip(x + width - frameRects[edgeIndex][2], drawY,
                        frameRects[edgeIndex][2], frameRects[edgeIndex][3]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 2,
                        x + width - frameRects[edgeIndex][2] - (imgWidth - (frameRects[edgeIndex][0] + frameRects[edgeIndex][2])),
                        drawY - frameRects[edgeIndex][1], 0);
            }
        }

        // The same vertical strip is reused for the top and bottom, rotated 90 (transform 5) for
        // the top and 270 (transform 6) for the bottom, so its height becomes the tile length
        // along x. Unlike the sides, there is no short-box case; the last tile is simply pulled
        // left to end at x+width.
        int horizontalCount = width / frameRects[edgeIndex][3] + 1;
        for (int i = 0; i < horizontalCount; i++) {
            if (i == width / frameRects[edgeIndex][3]) {
                int edgeWidth = width - i * frameRects[edgeIndex][3];
                int topEdgeX = x + i * frameRects[edgeIndex][3] - (frameRects[edgeIndex][3] - edgeWidth);
                g.setClip(topEdgeX, y, frameRects[edgeIndex][3], frameRects[edgeIndex][2]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 5,
                        x + i * frameRects[edgeIndex][3] - (frameRects[edgeIndex][3] - edgeWidth) - (imgHeight - (frameRects[edgeIndex][1] + frameRects[edgeIndex][3])),
                        y - frameRects[edgeIndex][0], 0);

                g.setClip(topEdgeX, y + height - frameRects[edgeIndex][2],
                        frameRects[edgeIndex][3], frameRects[edgeIndex][2]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 6,
                        x + i * frameRects[edgeIndex][3] - (frameRects[edgeIndex][3] - edgeWidth) - frameRects[edgeIndex][1],
                        y + height - frameRects[edgeIndex][2] - (imgWidth - (frameRects[edgeIndex][0] + frameRects[edgeIndex][2])), 0);
            } else {
                int topEdgeX = x + i * frameRects[edgeIndex][3];
                g.setClip(topEdgeX, y, frameRects[edgeIndex][3], frameRects[edgeIndex][2]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 5,
                        x + i * frameRects[edgeIndex][3] - (imgHeight - (frameRects[edgeIndex][1] + frameRects[edgeIndex][3])),
                        y - frameRects[edgeIndex][0], 0);

                g.setClip(topEdgeX, y + height - frameRects[edgeIndex][2],
                        frameRects[edgeIndex][3], frameRects[edgeIndex][2]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 6,
                        x + i * frameRects[edgeIndex][3] - frameRects[edgeIndex][1],
                        y + height - frameRects[edgeIndex][2] - (imgWidth - (frameRects[edgeIndex][0] + frameRects[edgeIndex][2])), 0);
            }
        }

        // Corner pieces stick out 2 px past the left and right sides, and in variant 0 the top
        // pieces also rise 10 px above the box. Right-side pieces are mirrored copies of the left
        // ones.
        switch (variant) {
            case 0:
                g.setClip(x - 2, y - 10, frameRects[variant][2], frameRects[variant][3]);
                g.drawImage(images[IMG_FRAME],
                        x - frameRects[variant][0] - 2,
                        y - frameRects[variant][1] - 10, 0);

                g.setClip(x + width - frameRects[variant][2] + 2, y - 10,
                        frameRects[variant][2], frameRects[variant][3]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 2,
                        x + width - frameRects[variant][2] - (imgWidth - (frameRects[variant][0] + frameRects[variant][2])) + 2,
                        y - frameRects[variant][1] - 10, 0);

                g.setClip(x - 2, y + height - frameRects[2][3], frameRects[2][2], frameRects[2][3]);
                g.drawImage(images[IMG_FRAME],
                        x - frameRects[2][0] - 2,
                        y + height - frameRects[2][1] - frameRects[2][3], 0);

                g.setClip(x + width - frameRects[2][2] + 2, y + height - frameRects[2][3],
                        frameRects[2][2], frameRects[2][3]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 2,
                        x + width - frameRects[2][2] - (imgWidth - (frameRects[2][0] + frameRects[2][2])) + 2,
                        y + height - frameRects[2][1] - frameRects[2][3], 0);
                break;

            // Variant 1 uses one corner rectangle for all four corners. Transform 1 flips it
            // vertically for the top left, transform 3 rotates it 180 for the top right, and the
            // bottom pair is drawn plain and mirrored.
            case 1:
                g.setClip(x - 2, y, frameRects[variant][2], frameRects[variant][3]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 1,
                        x - frameRects[variant][0] - 2,
                        y - (imgHeight - (frameRects[variant][1] + frameRects[variant][3])), 0);

                g.setClip(x + width - frameRects[variant][2] + 2, y,
                        frameRects[variant][2], frameRects[variant][3]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 3,
                        x + width - frameRects[variant][2] - (imgWidth - (frameRects[variant][0] + frameRects[variant][2])) + 2,
                        y - (imgHeight - (frameRects[variant][1] + frameRects[variant][3])), 0);

                g.setClip(x - 2, y + height - frameRects[variant][3], frameRects[variant][2], frameRects[variant][3]);
                g.drawImage(images[IMG_FRAME],
                        x - frameRects[variant][0] - 2,
                        y + height - frameRects[variant][1] - frameRects[variant][3], 0);

                g.setClip(x + width - frameRects[variant][2] + 2, y + height - frameRects[variant][3],
                        frameRects[variant][2], frameRects[variant][3]);
                g.drawRegion(images[IMG_FRAME], 0, 0, imgWidth, imgHeight, 2,
                        x + width - frameRects[variant][2] - (imgWidth - (frameRects[variant][0] + frameRects[variant][2])) + 2,
                        y + height - frameRects[variant][1] - frameRects[variant][3], 0);
                break;
        }

        // The clip is restored to the box so content drawn next stays inside the frame.
        g.setClip(x, y, width, height);
    }

    /**
     * Each "|" forces a line break: the text is split there first, and each piece is wrapped to
     * maxWidth in the small font. For example, "A|B" always yields at least two lines.
     */
    public static String[] wrapText(String text, int maxWidth) {
        String[] paragraphs = RandomUtil.splitString(text, "|");
        Vector lines = new Vector();

        for (int i = 0; i < paragraphs.length; i++) {
            String[] wrapped = RandomUtil.wrapText(GameData.smallFont, paragraphs[i], maxWidth);
            for (int j = 0; j < wrapped.length; j++) {
                lines.addElement(wrapped[j]);
            }
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Scrolls the lines upward by one pixel per call inside a box clipped 5 px below y, which
     * hides anything drawn above it.
     */
    public static void drawTextList(Graphics g, String[] lines, int x, int y, int width, int height, int lineHeight) {
        g.setClip(x, y + 5, width, height - 5);

        scrollY--;
        // The text restarts near the bottom once the whole block has passed above y. For example,
        // y 40 with four 15-pixel lines resets when scrollY drops below -20, placing it at
        // y+height-20.
        if (scrollY < y - (GameData.fontHeight * lines.length)) {
            scrollY = y + height - 20;
        }

        g.setColor(0x00000000);
        int offsetY = scrollY;

        for (int i = 0; i < lines.length; i++) {
            // The test compares against 0 rather than y, so the clip alone hides lines above the
            // box. The loop stops at the first line below the bottom limit, since every later line
            // is lower still.
            if (offsetY > 0 && offsetY < y + height - GameData.fontHeight) {
                g.drawString(lines[i], x + 10, offsetY, 0);
            } else if (offsetY > y + height - GameData.fontHeight) {
                break;
            }
            offsetY += GameData.fontHeight;
        }

        g.setClip(x, y + 5, width, height - 5);
    }
}
