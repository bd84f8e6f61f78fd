/*
 * Runs the opening sequence as a three-state screen, advanced by update once per tick and drawn by
 * render. State 0 shows two logos and, after 21 ticks, a sound prompt: confirm turns sound on and
 * starts the MIDI player, no turns it off, and either answer moves to state 1. State 1 steps
 * through one row of layoutTable per tick, drawing up to three tiles over a background; it holds
 * the last row for 30 more ticks, then stops the sound and moves to state 2. State 2 shows a
 * wrapped prompt: both answers set up the main menu, and confirm then switches to the online
 * screen.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class IntroScreen implements GameScreen {

    private SimpleGame game;
    private int waitTicks;
    public int state;
    private Image[] logoImages;
    private Image soundAskImage;
    private Image background;
    /**
     * Filled only by setState(2); render in state 2 needs it to be non-null.
     */
    private String[] dialogLines = null;
    private Image[] tileImages;
    /**
     * Left x of the three tile columns; layoutTable adds a per-row offset.
     */
    private int[] columnX;
    private int frame;
    /**
     * Each row is one animation frame made of three (x offset, tile index) pairs, one per column,
     * and a tile of -1 leaves that column empty. For example, {0, 6, 0, -1, 0, 7} draws
     * tileImages[6] at x 42, nothing in the middle column, and tileImages[7] at x 146.
     */
    private int[][] layoutTable;
    /**
     * Set once the logo phase has counted past 20 frames; the sound prompt is drawn and answered
     * only after that.
     */
    private boolean logoDone;

    public IntroScreen(SimpleGame game) {
        // Soft key areas, built but not used further
        int[][] softKeyAreas;
        (softKeyAreas = new int[2][])[0] = new int[]{0, GameData.viewHeight - GameData.fontHeight, GameData.cjkCharWidth, GameData.viewHeight};
        softKeyAreas[1] = new int[]{GameData.viewWidth - GameData.cjkCharWidth, GameData.viewHeight - GameData.fontHeight, GameData.viewWidth, GameData.viewHeight};
        this.waitTicks = 0;
        this.game = game;
        this.columnX = new int[]{42, 94, 146};
        // The table has 52 rows, so state 1 shows frames 0 to 51; every tile index is below 8, the
        // length of tileImages.
        this.layoutTable = new int[][]{
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {2, 2, 1, 0, 1, 1},
                {0, -1, 0, -1, 0, -1},
                {0, -1, 1, 5, 0, -1},
                {0, -1, 0, -1, 0, -1},
                {0, -1, 1, 5, 0, 6},
                {0, 6, 0, -1, 0, 7},
                {0, 7, 1, 5, 0, 6},
                {0, 6, 0, -1, 0, 7},
                {0, -1, 1, 5, 0, -1},
                {0, -1, 0, -1, 0, -1},
                {0, -1, 1, 5, 0, 6},
                {0, 6, 0, -1, 0, 7},
                {0, 7, 1, 5, 0, 6},
                {0, 6, 0, -1, 0, 7},
                {0, -1, 1, 5, 0, -1},
                {0, -1, 0, -1, 0, -1},
                {0, -1, 1, 5, 0, 6},
                {0, 6, 0, -1, 0, 7},
                {0, 7, 1, 5, 0, 6},
                {0, 6, 0, -1, 0, 7},
                {0, -1, 2, 2, 1, 5},
                {1, 5, 2, 2, 0, -1},
                {0, -1, 2, 2, 1, 5},
                {1, 3, 2, 2, 0, -1},
                {1, 3, 2, 2, 1, 5},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3},
                {1, 4, 2, 2, 1, 3}
        };
    }

    /**
     * Drops every image reference, so onEnter must run again before render.
     */
    public final void onExit() {
        int i;
        if (this.logoImages != null) {
            for (i = 0; i < this.logoImages.length; i++) {
                this.logoImages[i] = null;
            }
        }

        this.logoImages = null;
        this.soundAskImage = null;
        this.background = null;
        if (this.tileImages != null) {
            for (i = 0; i < this.tileImages.length; i++) {
                this.tileImages[i] = null;
            }
        }

        this.tileImages = null;
    }

    public final void onEnter() {
        System.out.println("======================showTiger init=======================");
        this.logoImages = new Image[2];

        int i;
        for (i = 0; i < this.logoImages.length; i++) {
            this.logoImages[i] = RandomUtil.loadImage("/gameLogo" + i + ".png");
        }

        this.soundAskImage = RandomUtil.loadImage("/soundAsk.png");
        this.background = RandomUtil.loadImage("/bg.png");
        this.tileImages = new Image[8];

        // Slots 0 to 5 load logo0 to logo5, slot 6 loads logo51 and slot 7 loads logo52.
        for (i = 0; i < this.tileImages.length; i++) {
            if (i < this.tileImages.length - 2) {
                this.tileImages[i] = RandomUtil.loadImage("/logo" + i + ".png");
            } else if (i == this.tileImages.length - 2) {
                this.tileImages[i] = RandomUtil.loadImage("/logo51.png");
            } else if (i == this.tileImages.length - 1) {
                this.tileImages[i] = RandomUtil.loadImage("/logo52.png");
            }
        }

        this.logoDone = false;
    }

    /**
     * Entering state 0 or 1 restarts frame at 0. Entering state 2 wraps the prompt to the screen
     * width less 40 pixels, which matches the 20-pixel left margin render uses.
     */
    private void setState(int newState) {
        this.state = newState;
        switch (state) {
            case 0:
                frame = 0;
                return;
            case 1:
                frame = 0;
                return;
            case 2:
                dialogLines = RandomUtil.wrapText(GameData.smallFont, "需要联网才能使用互动功能，是否立刻联网？",
                        GameData.screenWidth - 40);

            default:
        }
    }

    public final void update() {
        switch (this.state) {
            case 0:
                // 21 is the first value above 20, so when counting from 0 the prompt appears on
                // the 21st tick; no key is read until then.
                if (!this.logoDone) {
                    ++this.frame;
                    if (this.frame > 20) {
                        this.logoDone = true;
                    }

                    return;
                }

                // Confirm enables sound and starts the player, while no stops it. resetState then
                // clears the key so the same press is not seen again.
                if (GameData.isConfirmable()) {
                    GameData.soundEnabled = true;
                    this.game.sound = new MidiPlayer("sound", 1);
                    this.game.sound.play();
                    this.setState(1);
                    GameData.resetState();
                } else if (GameData.isNo()) {
                    GameData.soundEnabled = false;
                    this.game.stopSound();
                    this.setState(1);
                    GameData.resetState();
                }
                break;
            case 1:
                // While a player exists and reports REALIZED, it is realized, prefetched and
                // started again; exceptions are ignored so the animation keeps running.
                if (this.game.sound != null && this.game.sound.getState() == Player.REALIZED) {
                    try {
                        this.game.sound.realize();
                        this.game.sound.prefetch();
                        this.game.sound.play();
                    } catch (Exception e) {
                    }
                }

                // On the last row, waitTicks counts 30 held ticks; the 31st tick resets it, stops
                // the sound and moves to state 2.
                if (this.frame == this.layoutTable.length - 1) {
                    if (this.waitTicks < 30) {
                        ++this.waitTicks;
                        return;
                    }

                    this.waitTicks = 0;
                    this.game.stopSound();
                    this.setState(2);
                    return;
                }

                if (this.frame < this.layoutTable.length - 1) {
                    ++this.frame;
                    return;
                }
                break;
            case 2:
                // Both answers load the UI images and put the menu screen in state 2; only confirm
                // then switches on to the online screen.
                if (GameData.isConfirmable()) {
                    UiDrawer.initImages(UiDrawer.uiImagePaths.length);
                    this.game.setGameState(this.game.menuScreen, -1, true, false, true);
                    this.game.menuScreen.onEnter();
                    this.game.menuScreen.setState(2);
                    // 联网：进入互动平台，选“返回游戏”后回到这里备好的主菜单
                    this.game.setGameState(this.game.onlineScreen, -1, true, true, true);
                    this.game.onlineScreen.setState(0);
                    return;
                }

                if (GameData.isNo()) {
                    UiDrawer.initImages(UiDrawer.uiImagePaths.length);
                    this.game.setGameState(this.game.menuScreen, -1, true, false, true);
                    this.game.menuScreen.onEnter();
                    this.game.menuScreen.setState(2);
                }
        }

    }

    public final void render(Graphics graphics) {
        // Every frame first clears the view to black.
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameData.viewWidth, GameData.viewHeight);
        switch (this.state) {
            case 0:
                // Anchor 17 is HCENTER|TOP: both logos are centred horizontally, with the second
                // 10 pixels below the first. The prompt uses 33, HCENTER|BOTTOM, against the
                // bottom edge.
                graphics.drawImage(this.logoImages[0], GameData.viewWidth >> 1, 0, 17);
                graphics.drawImage(this.logoImages[1], GameData.viewWidth >> 1, this.logoImages[0].getHeight() + 10, 17);
                if (this.logoDone) {
                    graphics.drawImage(this.soundAskImage, GameData.viewWidth >> 1, GameData.viewHeight, 33);
                }
                break;
            case 1:
                // Anchor 3 centres the background. Tiles use 6, LEFT|VCENTER, placed at their
                // column x plus the row's offset and centred vertically.
                graphics.drawImage(this.background, GameData.viewWidth >> 1, GameData.viewHeight >> 1, 3);
                if (this.layoutTable[this.frame][1] != -1) {
                    graphics.drawImage(this.tileImages[this.layoutTable[this.frame][1]],
                            this.columnX[0] + this.layoutTable[this.frame][0], GameData.viewHeight >> 1, 6);
                }

                if (this.layoutTable[this.frame][3] != -1) {
                    graphics.drawImage(this.tileImages[this.layoutTable[this.frame][3]],
                            this.columnX[1] + this.layoutTable[this.frame][2], GameData.viewHeight >> 1, 6);
                }

                if (this.layoutTable[this.frame][5] != -1) {
                    graphics.drawImage(this.tileImages[this.layoutTable[this.frame][5]],
                            this.columnX[2] + this.layoutTable[this.frame][4], GameData.viewHeight >> 1, 6);
                }
                break;
            case 2:
                // The clip is reset to the whole screen before clearing. Text is white (0xFFFFFF),
                // anchored top-left at x 20 starting a third of the way down, one font height per
                // line. The two answer labels sit at the bottom-left and bottom-right corners.
                graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                graphics.setColor(16777215);

                for (int i = 0; i < this.dialogLines.length; ++i) {
                    graphics.drawString(this.dialogLines[i], 20, GameData.screenHeight / 3 + i * GameData.fontHeight, 20);
                }

                graphics.drawString("是", 5, GameData.screenHeight - 20, 20);
                graphics.drawString("否", GameData.screenWidth - 5, GameData.screenHeight - 20, 24);
        }

    }

    public final void readFrom(DataInputStream stream) {
    }

    public final void attach(SaveStore store) {
    }
}
