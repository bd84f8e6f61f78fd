/*
 * Runs the game's top-level frame loop. tick handles input for modal text boxes, credits, scene
 * scripts and the tutorial exit prompt, then passes the frame to the current GameScreen.
 * drawContent paints that screen and layers borders, dialog panels, notices, flashes and
 * transitions over it. setGameState swaps the current screen, optionally calling onExit and
 * onEnter, and starts a transition and music; the constructor first calls it to show the intro.
 * Much of the shared state is static in GameData (text lines, run colors, notice queue, modal
 * flags), so other classes start dialogs and effects by setting those fields and this class
 * consumes them each frame.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SimpleGame extends KeyInputScreen {
    public static SimpleGame instance;
    private Repaintable canvas;
    /**
     * While true, tick returns without doing anything, but drawContent still runs.
     */
    private boolean paused;
    public Vector screens;
    public GameScreen state;
    private GameScreen previousState;
    /**
     * Edges of the visible window inside the black frame; drawBorders moves each current edge one
     * pixel per call toward its matching Target field.
     */
    public int borderLeftTarget;
    public int borderTopTarget;
    public int borderRightTarget;
    public int borderBottomTarget;
    public int borderLeft;
    public int borderTop;
    public int borderRight;
    public int borderBottom;
    /**
     * Frames of screen shake left; it is static so any code can start a shake by setting it, and
     * drawContent counts it down.
     */
    public static int shakeTicks;
    /**
     * Value 1 swings the offset vertically between -2 and 0 and adds a mirrored horizontal offset;
     * any other value swings vertically between -2 and 2.
     */
    public static byte shakeMode;
    private int shakeOffsetY;
    private int shakeOffsetX;
    private boolean shakeGoingDown;
    private boolean shakeFlip;
    /**
     * Static, so other code can start a flash by setting the count together with the two colors.
     */
    public static int flashTicks;
    public static int flashColorA;
    public static int flashColorB;
    /**
     * Loading step from 0 to 100. At 100, normal drawing runs; below it, drawContent shows only
     * the loading screen and advances one step per frame up to loadTarget.
     */
    public static int loadProgress = 100;
    public static int loadTarget;
    private Image[] loadingImages;
    /**
     * Optional animation drawn centred behind the dialog panel and released when the last dialog
     * page is closed with the fire key.
     */
    public static AnimationPlayer portrait;
    private String[] tipTexts;
    private int tipIndex;
    private boolean stateHidden;
    /**
     * Position and velocity of each tile in the shatter transition; each Rect's width and height
     * hold its x and y speed.
     */
    private Rect[][] tileGrid;
    private Image tileImage;
    private int tileSize;
    private boolean transitionActive;
    private int transitionRadius;
    private int transitionProgress;
    private int transitionType;
    /**
     * The credits move up scrollStep pixels every scrollPeriod frames, counted by scrollCounter.
     */
    private int scrollStep;
    private int scrollCounter;
    private int scrollPeriod;
    /**
     * Animation drawn over the credits and released by skipCredits.
     */
    public AnimationPlayer menuPanel;
    private int skipCount;
    /**
     * Index of the first text line on the current dialog page.
     */
    private int lineStart;
    private static int spareCounter = 0;
    /**
     * Lines per dialog page. drawMenu raises it temporarily, but panelHeight below is computed
     * only once, from the initial 3.
     */
    private static int linesPerPage = 3;
    /**
     * Number of characters revealed so far on the current page; drawTypewriterText adds one per
     * call.
     */
    public static int charsShown;
    private static int margin = 5;
    /**
     * Example: with a font height of 16 this is 16*3 + 5*2 = 58 pixels.
     */
    private static int panelHeight = (GameData.fontHeight * linesPerPage) + (margin << 1);
    public static int marginX = 25;
    /**
     * Set by updateScreen when the exit prompt should show; while it is set, tick waits for Yes or
     * No instead of updating the screen.
     */
    private boolean exitConfirmOpen;
    public boolean exiting;
    public SceneManager sceneManager;
    public DateTimeFormatter saveManager;
    public Scene hud;
    public MidiPlayer sound;
    public UiController onlineScreen;
    public IntroScreen introScreen;
    public MenuScreen menuScreen;
    public WorldScreen worldScreen;

    public SimpleGame() {
        this.screens = new Vector();
        // A NoopScreen placeholder, so the first setGameState has a previous screen to record.
        this.state = new NoopScreen();
        // The border window starts at full screen, so drawBorders fills nothing until the targets
        // change.
        this.borderRightTarget = GameData.screenWidth;
        this.borderBottomTarget = GameData.screenHeight;
        this.borderRight = GameData.screenWidth;
        this.borderBottom = GameData.screenHeight;
        this.shakeGoingDown = true;
        this.shakeFlip = true;
        this.loadingImages = new Image[2];
        this.tipTexts = new String[]{"按“1”键可触发技能“哮天犬”", "在“技能栏”中选择技能，按“左软键”可提升技能等级", "按“3”键可触发技能“霹雳寒冰”", "按“7”键可触发技能“雷霆万钧”", "在“状态栏”中按“左软键”可提升人物等级", "按“0”键可使用冲刺攻击。", "可在“太上老君”处，购买各种“道具”", "可在“土地公公”处，保存记录"};
        this.tipIndex = 0;
        this.tileSize = 24;
        this.scrollStep = 1;
        this.scrollPeriod = 2;
        this.skipCount = 0;
        this.exitConfirmOpen = false;
        this.exiting = false;
        // Every component receives this instance and is created before the registrations and the
        // first setGameState below use it.
        this.onlineScreen = new UiController(this);
        this.introScreen = new IntroScreen(this);
        this.menuScreen = new MenuScreen(this);
        this.worldScreen = new WorldScreen(this);
        this.saveManager = new DateTimeFormatter(this);
        this.hud = new Scene(this);
        this.sceneManager = new SceneManager(this);
        this.screens.addElement(this.worldScreen);
        this.screens.addElement(this.hud);
        this.saveManager.entries.addElement(this.worldScreen);
        this.saveManager.entries.addElement(this.sceneManager);
        this.sceneManager.setDispatcher(new CommandDispatcher(this));
        // No transition, no onExit for the placeholder, onEnter for the intro, and no music yet.
        setGameState(this.introScreen,-1,false,true,false);
        // The static instance is published only after construction, including the intro's onEnter,
        // has finished.
        instance = this;
    }

    /**
     * Paints one frame and also advances every per-frame effect (shake, loading steps, border
     * easing, typewriter, flash, transitions), so each call moves these animations forward by one
     * step.
     */
    public final void drawContent(Graphics graphics) {
        int panelY;
        graphics.setFont(GameData.smallFont);
        graphics.setColor(0);
        // Clears to black first, so any area the layers below leave uncovered stays black.
        graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        // Trace from 0 going down: -2 turns the motion up and toggles shakeFlip; the next frame
        // gives 0, where mode 1 turns down again, while other modes continue to 2 before turning.
        // Mode 1 therefore swings between -2 and 0, and other modes between -2 and 2.
        if (shakeTicks > 0) {
            shakeTicks--;
            if (this.shakeGoingDown) {
                this.shakeOffsetY -= 2;
                if (this.shakeOffsetY < 0) {
                    this.shakeGoingDown = false;
                    this.shakeFlip = !this.shakeFlip;
                }
            } else {
                this.shakeOffsetY += 2;
                if (shakeMode == 1) {
                    if (this.shakeOffsetY >= 0) {
                        this.shakeGoingDown = true;
                    }
                } else if (this.shakeOffsetY > 0) {
                    this.shakeGoingDown = true;
                }
            }
            // Only mode 1 moves horizontally. The sign depends on shakeFlip and the direction, so
            // X mirrors the Y swing; in other modes shakeOffsetX keeps its last value.
            if (shakeMode == 1) {
                if (this.shakeFlip) {
                    this.shakeOffsetX = this.shakeGoingDown ? this.shakeOffsetY : -this.shakeOffsetY;
                } else {
                    this.shakeOffsetX = this.shakeGoingDown ? -this.shakeOffsetY : this.shakeOffsetY;
                }
            }
            // Shifts all following drawing, the loading screen and overlays included, by the shake
            // offsets.
            graphics.translate(this.shakeOffsetX, this.shakeOffsetY);
        }
        if (loadProgress < 100) {
            if (loadProgress == 0) {
                // A new tip is picked only on the frame where loading starts from 0.
                this.tipIndex = RandomUtil.nextBounded(this.tipTexts.length);
            }
            if (loadProgress < loadTarget) {
                // The two loading images are loaded on first use and dropped again at 100 percent;
                // a failed load leaves its slot null.
                if (this.loadingImages[0] == null) {
                    for (int i = 0; i < this.loadingImages.length; i++) {
                        try {
                            this.loadingImages[i] = Image.createImage("/loading-" + i + ".png");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Progress stops at loadTarget until some caller raises it, and frames in between
                // show only the black fill.
                loadProgress++;
                graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                // Anchor 3 is HCENTER|VCENTER, so both images are centred; the clip then reveals
                // the second image from the bottom up.
                graphics.drawImage(this.loadingImages[0], GameData.screenWidth >> 1, GameData.screenHeight >> 1, 3);
                // Example: with a screen height of 320 the step is 320/100 = 3, so 50 percent
                // shows the bottom 150 pixels of the second image.
                int loadedHeight = (GameData.screenHeight / 100) * loadProgress;
                graphics.setClip(0, GameData.screenHeight - loadedHeight, GameData.screenWidth, loadedHeight);
                graphics.drawImage(this.loadingImages[1], GameData.screenWidth >> 1, GameData.screenHeight >> 1, 3);
                graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                graphics.setColor(255,255,255);
                // The tip wraps to the screen width minus 20, and its lines are stacked 20 pixels
                // apart starting at y 10.
                String[] wrapped = wrapText(this.tipTexts[this.tipIndex], GameData.smallFont, GameData.screenWidth - 20);
                for (int i = 0; i < wrapped.length; i++) {
                    GraphicsUtil.drawText(graphics, wrapped[i], GameData.screenWidth >> 1, 10 + (i * 20), 17);
                }
                GraphicsUtil.drawText(graphics, "载入中" + loadProgress + "%", GameData.screenWidth - 2, GameData.screenHeight - 2, 40);
                if (loadProgress == 100) {
                    for (int i = 0; i < this.loadingImages.length; i++) {
                        this.loadingImages[i] = null;
                    }
                }
            }
            // The return keeps the game screen and every overlay from drawing over the loading
            // screen.
            return;
        } else {
            // setStateHidden can hide the current screen while the overlays still draw.
            if (!this.stateHidden) {
                this.state.render(graphics);
            }
            if (this.state instanceof WorldScreen) {
                // Each drawBorders call eases every edge by one pixel, so the two calls move the
                // frame two pixels per frame.
                drawBorders(graphics);
                drawBorders(graphics);
            }
            // At most one text overlay is drawn per frame, checked in this order: dialog, prompt,
            // choice menu, credits.
            if (GameData.dialogShown) {
                if (portrait != null) {
                    portrait.update();
                    portrait.draw(graphics, GameData.screenWidth >> 1, GameData.screenHeight >> 1);
                }
                // The dialog panel sits at the bottom and is panelHeight tall, with the portrait
                // centred behind it.
                panelY = GameData.screenHeight - panelHeight;
                GraphicsUtil.drawPanel(graphics, 0, panelY, GameData.screenWidth, panelHeight);
                drawTypewriterText(graphics, marginX, panelY + margin);
            } else if (GameData.promptShown) {
                // The prompt panel starts 60 pixels above the bottom, and its two labels go in the
                // bottom corners.
                GraphicsUtil.drawPanel(graphics, 0, panelY = GameData.screenHeight - 60, GameData.screenWidth, panelHeight);
                drawTypewriterText(graphics, marginX, GameData.screenHeight - panelHeight + margin);
                GraphicsUtil.drawText(graphics, GameData.promptLeftText, marginX, GameData.screenHeight - margin, 36);
                GraphicsUtil.drawText(graphics, GameData.promptRightText, GameData.screenWidth - marginX, GameData.screenHeight - margin, 40);
            } else if (GameData.choiceShown) {
                drawMenu(graphics);
            } else if (GameData.creditsRolling) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                drawCredits(graphics);
            }
            // Queued messages are drawn only on the world screen.
            if (this.state instanceof WorldScreen) {
                for (int i = 0; i < GameData.messageQueue.size(); i++) {
                    ((Tile) GameData.messageQueue.elementAt(i)).draw(graphics, 0, 0);
                }
            }
            // With no notice showing, the next queued one is promoted here and drawn from the
            // following frame on.
            if (!GameData.noticeShown) {
                if (GameData.noticeQueue.size() > 0) {
                    showNextNotice();
                }
            } else {
                boolean expired;
                // A held notice never expires. A dismissed one expires once and its flag is
                // cleared. Otherwise a notice expires when more than displayTime milliseconds have
                // passed since its startTime.
                if (UiDrawer.noticeHeld) {
                    expired = false;
                } else if (UiDrawer.noticeDismissed) {
                    UiDrawer.noticeDismissed = false;
                    expired = true;
                } else {
                    MessageBox msgBox = GameData.notice;
                    expired = (System.currentTimeMillis() - msgBox.startTime) > msgBox.displayTime;
                }
                if (expired) {
                    // showNextNotice either moves on to the next queued notice or clears the
                    // notice when the queue is empty.
                    showNextNotice();
                } else {
                    GameData.notice.paint(graphics);
                }
            }
            // Each flash frame covers the whole screen, using flashColorA on even counts and
            // flashColorB on odd ones.
            if (flashTicks > 0) {
                if ((flashTicks % 2) == 0) {
                    graphics.setColor(flashColorA);
                } else {
                    graphics.setColor(flashColorB);
                }
                graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                flashTicks--;
            }
            // The exit prompt covers the bottom quarter of the screen. drawString with anchor 33
            // (BOTTOM|HCENTER) centres the question with its bottom one eighth of the height above
            // the screen bottom.
            if (this.exitConfirmOpen) {
                UiDrawer.drawNinePatch(graphics, 0, 4, 7, 0, GameData.screenHeight - (GameData.screenHeight >> 2), GameData.screenWidth, GameData.screenHeight >> 2);
                UiDrawer.drawMirroredSidePanel(graphics, true, true);
                graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("是否退出教学？", GameData.screenWidth >> 1, GameData.screenHeight - (GameData.screenHeight >> 3), 33);
            }
            // The transition is drawn last so that it covers everything else in the frame.
            if (this.transitionActive) {
                drawTransition(graphics);
            }
        }

    }

    /**
     * Sets both the current and the target edges to the full screen, so the frame disappears at
     * once instead of easing out.
     */
    public final void resetBorders() {
        this.borderTop = 0;
        this.borderLeft = 0;
        this.borderTopTarget = 0;
        this.borderLeftTarget = 0;
        this.borderRightTarget = GameData.screenWidth;
        this.borderRight = GameData.screenWidth;
        this.borderBottomTarget = GameData.screenHeight;
        this.borderBottom = GameData.screenHeight;
    }

    /**
     * Moves each edge one pixel toward its target, then fills black outside the window: full-width
     * strips above borderTop and below borderBottom, and side strips only between them. Example:
     * moving borderTopTarget from 0 to 40 takes 40 calls.
     */
    private void drawBorders(Graphics graphics) {
        if (this.borderLeft < this.borderLeftTarget) {
            this.borderLeft++;
        } else if (this.borderLeft > this.borderLeftTarget) {
            this.borderLeft--;
        }
        if (this.borderRight > this.borderRightTarget) {
            this.borderRight--;
        } else if (this.borderRight < this.borderRightTarget) {
            this.borderRight++;
        }
        if (this.borderTop < this.borderTopTarget) {
            this.borderTop++;
        } else if (this.borderTop > this.borderTopTarget) {
            this.borderTop--;
        }
        if (this.borderBottom > this.borderBottomTarget) {
            this.borderBottom--;
        } else if (this.borderBottom < this.borderBottomTarget) {
            this.borderBottom++;
        }
        graphics.setColor(0);
        if (this.borderTop > 0) {
            graphics.fillRect(0, 0, GameData.screenWidth, this.borderTop);
        }
        if ((GameData.screenHeight - this.borderBottom) > 0) {
            graphics.fillRect(0, this.borderBottom, GameData.screenWidth, GameData.screenHeight - this.borderBottom);
        }
        // The side strips are skipped when top and bottom meet or cross, which would give a zero
        // or negative height.
        if ((this.borderBottom - this.borderTop) > 0) {
            graphics.fillRect(0, this.borderTop, this.borderLeft, this.borderBottom - this.borderTop);
        }
        if (((this.borderBottom - this.borderTop) > 0) && ((GameData.screenWidth - this.borderRight) > 0)) {
            graphics.fillRect(this.borderRight, this.borderTop, GameData.screenWidth - this.borderRight, this.borderBottom - this.borderTop);
        }
    }

    /**
     * Takes the head of noticeQueue as the current notice and removes it from the queue, or clears
     * the notice and its shown flag when the queue is empty.
     */
    public static void showNextNotice() {
        if (GameData.noticeQueue.size() != 0) {
            GameData.noticeShown = true;
            UiDrawer.noticeDismissed = false; // 新的提示还没被按键关掉
            MessageBox msgBox = (MessageBox)GameData.noticeQueue.elementAt(0);
            GameData.notice = msgBox;
            GameData.noticeQueue.removeElement(msgBox);
        } else {
            GameData.noticeShown = false;
            GameData.notice = null;
        }
    }

    /**
     * Splits text into lines no wider than maxWidth, measuring each character with font.charWidth.
     * A newline ends a line and is dropped, a tab becomes seven spaces that are measured like
     * other characters, and whatever remains after the last break is the final line. Returns null
     * for null text.
     */
    private static String[] wrapText(String text, Font font, int maxWidth) {
        if (text == null) {
            return null;
        }
        Vector lines = new Vector();
        int charIndex = 0;
        int lineWidth = 0;
        // Text is cut down to its unconsumed remainder after each break and charIndex restarts at
        // 0, so charIndex, not i, tracks the position.
        for (int i = 0; text.length() > charIndex; i++) {
            char ch = text.charAt(charIndex);
            switch (ch) {
                case '\n':
                    lines.addElement(text.substring(0, charIndex));
                    text = text.substring(charIndex + 1);
                    lineWidth = 0;
                    charIndex = 0;
                    break;
                case '\t':
                    StringBuffer sb = new StringBuffer(text);
                    sb.deleteCharAt(charIndex);
                    // charIndex isn't advanced here, so the next pass reads the first inserted
                    // space.
                    sb.insert(charIndex, "       ");
                    text = sb.toString();
                    break;
                default:
                    int charWidth = font.charWidth(ch);
                    // Example: with maxWidth 100 and characters 12 pixels wide, eight characters
                    // fit (96 pixels) and the ninth starts a new line.
                    if ((lineWidth + charWidth) > maxWidth) {
                        lines.addElement(text.substring(0, charIndex));
                        text = text.substring(charIndex);
                        lineWidth = 0;
                        charIndex = 0;
                    } else {
                        lineWidth += charWidth;
                        charIndex++;
                    }
            }
        }
        lines.addElement(text);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Forces one repaint per remaining step, 10 ms apart, because each drawContent call during
     * loading raises loadProgress by one. An interrupted sleep just moves on to the next repaint.
     */
    public final void waitForLoad() {
        for (int i = loadProgress; i < loadTarget; i++) {
            this.worldScreen.game.repaintNow();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * clearPrevious calls onExit on the old screen after the swap, and initState calls onEnter on
     * the new one. A transition of -1 means none, playMusicNow starts music only when sound is
     * enabled, and GameData.resetState runs last in every case.
     */
    public final void setGameState(GameScreen newState, int transition, boolean clearPrevious, boolean initState, boolean playMusicNow) {
        if (DebugFlags.debugMode) {
            System.out.print("====SimpleGame.setGameState from" + this.state + " ");
        }
        this.previousState = this.state;
        this.state = newState;
        if (DebugFlags.debugMode) {
            System.out.println("====to " + this.state);
        }
        if (clearPrevious) {
            if (DebugFlags.debugMode) {
                System.out.println("====" + this.previousState + " clear");
            }
            this.previousState.onExit();
        }
        if (initState) {
            if (DebugFlags.debugMode) {
                System.out.println("====" + this.state + " init");
            }
            this.state.onEnter();
        }
        // Each transition type sets its own start value: 100 grows arcs from 0, 1 shrinks them
        // from 72, 3 builds the tile grid and its snapshot, and 0 shrinks squares from 40.
        if (transition != -1) {
            this.transitionType = transition;
            switch (this.transitionType) {
                case 100:
                    this.transitionProgress = 0;
                    break;
                case 1:
                    this.transitionProgress = 72;
                    break;
                case 3:
                    // this.state is already the new screen here, so the snapshot taken by
                    // initTiles, and the tiles cut from it, show the new screen.
                    initTiles();
                    break;
                case 0:
                    this.transitionRadius = 40;
                    break;
            }
            this.transitionActive = true;
        } else {
            this.transitionActive = false;
        }
        if (playMusicNow && GameData.soundEnabled) {
            playMusic();
        }
        GameData.resetState();
    }

    public final void setStateHidden(boolean stateHidden) {
        this.stateHidden = stateHidden;
    }

    /**
     * Picks a track key from the current screen. The menu in state 0 gets tiger, the rest of the
     * menu and the UiController get 0, and the world screen gets 1 or 2 depending on menuOpen.
     */
    public final void playMusic() {
        stopSound(); // 先停掉正在放的，再放这个画面的
        if (this.sound != null) {
            this.sound.stop();
            this.sound.release();
            this.sound = null;
        } else {
            String key = "";
            if (this.state instanceof MenuScreen) {
                if ((this.state instanceof MenuScreen) && (this.menuScreen.state == 0)) {
                    key = "tiger";
                    System.out.println("player.tiger");
                } else {
                    key = "0";
                }
            } else if (this.state instanceof UiController) {
                System.out.println("-=-=-=-=-=-=-=");
                key = "0";
            } else if ((this.state instanceof WorldScreen) && !((WorldScreen)this.state).menuOpen) {
                key = "1";
            } else if ((this.state instanceof WorldScreen) && ((WorldScreen)this.state).menuOpen) {
                key = "2";
            }
            // Keys 2 and tiger are created with 1 as the second argument and all others with -1;
            // any other screen leaves the key empty.
            if (!key.equals("2") && !key.equals("tiger")) {
                this.sound = MidiPlayer.create(key, -1);
            } else {
                this.sound = MidiPlayer.create(key, 1);
            }
            // play is skipped when create returns null.
            if (this.sound != null) {
                this.sound.play();
            }
            if (DebugFlags.debugMode) {
                System.out.println("play");
            }
        }
    }

    /**
     * Stops and releases the player and drops the reference, so the next playMusic creates a new
     * one.
     */
    public final void stopSound() {
        if (this.sound != null) {
            this.sound.stop();
            this.sound.release();
            this.sound = null;
        }
        System.out.println("stopSound() --------------------------------");
    }

    /**
     * Splits the screen into squares of tileSize, 24 pixels by default. Each square starts at its
     * grid position with a speed of (nextPositiveInt() % 10) - 5, which is -5 to 4 for a
     * non-negative value. The current frame is then rendered into an off-screen image for
     * drawTransition to cut up.
     */
    private void initTiles() {
        // Integer division drops any partial row or column; for example, 240 by 320 gives 10 by 13
        // tiles.
        this.tileGrid = new Rect[GameData.screenWidth / this.tileSize][GameData.screenHeight / this.tileSize];
        for (int i = 0; i < this.tileGrid.length; i++) {
            for (int j = 0; j < this.tileGrid[i].length; j++) {
                this.tileGrid[i][j] = new Rect();
                this.tileGrid[i][j].x = this.tileSize * i;
                this.tileGrid[i][j].y = this.tileSize * j;
                this.tileGrid[i][j].width = (RandomUtil.nextPositiveInt() % 10) - 5;
                this.tileGrid[i][j].height = (RandomUtil.nextPositiveInt() % 10) - 5;
            }
        }
        this.tileImage = Image.createImage(GameData.screenWidth, GameData.screenHeight);
        drawContent(this.tileImage.getGraphics());
    }

    /**
     * Draws one step of the active transition and clears transitionActive once it has finished.
     */
    private void drawTransition(Graphics graphics) {
        int left;
        int top;
        switch (this.transitionType) {
            case 100:
                if (this.transitionProgress < 72) {
                    this.transitionProgress += 3;
                } else {
                    this.transitionActive = false;
                }
                graphics.setColor(0);
                // The 640-pixel circle is centred on the screen. Five wedges 72 degrees apart grow
                // by 3 degrees a frame, so after 24 frames they reach 72 and join into a full
                // disc.
                left = (GameData.screenWidth - 640) >> 1;
                top = (GameData.screenHeight - 640) >> 1;
                for (int i = 0; i < 5; i++) {
                    graphics.fillArc(left, top, 640, 640, 90 + (i * 72), this.transitionProgress);
                }
                return;
            case 0:
                if (this.transitionRadius > 0) {
                    this.transitionRadius -= 2;
                } else {
                    this.transitionActive = false;
                }
                graphics.setColor(0,0,0);
                for (int i = 0; i < (GameData.screenWidth / 40) + 1; i++) {
                    for (int j = 0; j < (GameData.screenHeight / 40) + 1; j++) {
                        // Each black square of side transitionRadius is centred in its 40-pixel
                        // cell; for example, radius 20 places it 10 pixels in from the cell
                        // corner. The +1 in the counts covers a partial cell at the right and
                        // bottom edges.
                        graphics.fillRect(i * 40 + (40 - this.transitionRadius >> 1), j * 40 + (40 - this.transitionRadius >> 1), this.transitionRadius, this.transitionRadius);
                    }
                }
                return;
            case 1:
                if (this.transitionProgress > 0) {
                    this.transitionProgress -= 3;
                } else {
                    this.transitionActive = false;
                }
                graphics.setColor(0,0,0);
                left = (GameData.screenWidth - 640) >> 1;
                top = (GameData.screenHeight - 640) >> 1;
                for (int i = 0; i < 5; i++) {
                    // Each wedge ends at 162 + 72*i and shrinks toward that edge. At 72 it starts
                    // at 90, matching the full disc of type 100.
                    graphics.fillArc(left, top, 640, 640, 162 - this.transitionProgress + (i * 72), this.transitionProgress);
                }
                return;
            case 3:
                int pos = Integer.MAX_VALUE;
                for (int i = 0; i < this.tileGrid.length; i++) {
                    for (int j = 0; j < this.tileGrid[i].length; j++) {
                        Rect rect = this.tileGrid[i][j];
                        graphics.setClip(rect.x, rect.y, this.tileSize, this.tileSize);
                        // The clip shows the tile's moved square, and the snapshot is offset by
                        // the same displacement, so each tile keeps showing its original piece of
                        // the image.
                        graphics.drawImage(this.tileImage, this.tileGrid[i][j].x - (this.tileSize * i), this.tileGrid[i][j].y - (this.tileSize * j), 20);
                        rect.x += rect.width;
                        rect.y += rect.height;
                        // height is the vertical speed, and adding one each frame pulls every tile
                        // down; a tile starting at -5 rises for five frames and then falls.
                        rect.height++;
                        pos = Math.min(rect.y, pos);
                    }
                }
                // The transition ends once the highest tile's top is below the screen, and then
                // the snapshot and tiles are dropped.
                if (pos > GameData.screenHeight) {
                    this.transitionActive = false;
                    this.tileImage = null;
                    for (int i = 0; i < this.tileGrid.length; i++) {
                        for (int j = 0; j < this.tileGrid[i].length; j++) {
                            this.tileGrid[i][j] = null;
                        }
                    }
                }
                return;
        }
    }

    /**
     * Draws the choice box: a panel three quarters of the screen wide, starting one eighth in,
     * vertically centred, and tall enough for the text lines, the options and one spare line.
     */
    private void drawMenu(Graphics graphics) {
        int totalHeight = (GameData.textLines.length + GameData.optionLabels.length + 1) * GameData.fontHeight;
        GraphicsUtil.drawPanel(graphics, GameData.screenWidth >> 3, (GameData.screenHeight - totalHeight) >> 1, (GameData.screenWidth >> 2) * 3, totalHeight);
        // linesPerPage is raised so the typewriter shows every text line, then reset to the
        // default of 3 that dialogs use.
        linesPerPage = GameData.textLines.length;
        drawTypewriterText(graphics, (GameData.screenWidth >> 3) + marginX, ((GameData.screenHeight - totalHeight) >> 1) + margin);
        linesPerPage = 3;
        for (int i = 0; i < GameData.optionLabels.length; i++) {
            // The selected index is read from the variable named by FieldNames.names[2], the same
            // variable tick changes with Up and Down.
            int selected = GameHelper.getVariable(FieldNames.names[2]).getValue();
            if (selected == i) {
                graphics.setColor(16711680);
            } else {
                graphics.setColor(16777215);
            }
            // Option i sits below the text: half a font height down from the panel top plus (text
            // lines + i) rows.
            GraphicsUtil.drawText(graphics, GameData.optionLabels[i], GameData.screenWidth >> 2, ((GameData.screenHeight - totalHeight) >> 1) + (GameData.fontHeight / 2) + ((GameData.textLines.length + i) * GameData.fontHeight), 20);
        }
    }

    /**
     * Draws only the credit lines whose top lies inside the screen, moves them up, and ends the
     * credits once the last line has scrolled above the top.
     */
    private void drawCredits(Graphics graphics) {
        graphics.setColor(16777215);
        for (int i = 0; i < GameData.textLines.length; i++) {
            if (GameData.creditsY + (i * graphics.getFont().getHeight()) > 0 && GameData.creditsY + (i * graphics.getFont().getHeight()) < GameData.screenHeight) {
                GraphicsUtil.drawText(graphics, GameData.textLines[i], GameData.creditsX, GameData.creditsY + (i * graphics.getFont().getHeight()), 20);
            }
        }
        if (this.menuPanel != null) {
            this.menuPanel.setAnimation(0, -1);
            this.menuPanel.draw(graphics, GameData.screenWidth >> 1, GameData.screenHeight >> 1);
        }
        // Example: with scrollPeriod 2 and scrollStep 1 the credits rise one pixel every other
        // frame. tick sets scrollStep to 2 on any frame where isNo is false.
        this.scrollCounter = (this.scrollCounter + 1) % this.scrollPeriod;
        if (this.scrollCounter == 0) {
            GameData.creditsY -= this.scrollStep;
        }
        // creditsY plus the total text height below 0 means the bottom line has left the top edge.
        if ((GameData.creditsY + (GameData.textLines.length * graphics.getFont().getHeight())) < 0) {
            skipCredits();
        }
        graphics.setColor(16777215);
        GraphicsUtil.drawText(graphics, "跳过", GameData.screenWidth, GameData.screenHeight, 40);
    }

    /**
     * Ends the credits and releases the panel animation; both scrolling out and the No key end up
     * here.
     */
    private void skipCredits() {
        GameData.creditsRolling = false;
        if (this.menuPanel != null) {
            this.menuPanel.release();
            this.menuPanel = null;
        }
    }

    /**
     * Draws the current page one character at a time and stops after charsShown characters;
     * charsShown grows by one per call, so the text appears one character per frame. Colors come
     * from GameData.runStarts, which are absolute offsets into the whole text, and the matching
     * runColors.
     */
    private void drawTypewriterText(Graphics graphics, int xStart, int yStart) {
        charsShown++;
        graphics.setColor(16777215);
        int xPos = xStart;
        int yPos = yStart;
        int fontHeight = graphics.getFont().getHeight();
        int counter = 0;
        int charCount = 0;
        // counter becomes the absolute offset of the page's first character, the sum of the
        // lengths of all earlier lines.
        for (int i = 0; i < lineStart; i++) {
            counter += GameData.textLines[i].length();
        }
        // Picks the color of the run containing counter: the entry before the first start above
        // counter, or the last color when counter is past the last start. Example: with starts 0
        // and 10, counter 5 gives color 0 and counter 12 gives color 1.
        if (counter <= GameData.runStarts[GameData.runStarts.length - 1]) {
            for (int j = 0; j < GameData.runStarts.length; j++) {
                if (counter < GameData.runStarts[j]) {
                    graphics.setColor(GameData.runColors[j - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameData.runColors[GameData.runStarts.length - 1]);
        }
        for (int i = lineStart; (i < GameData.textLines.length) && (i < lineStart + linesPerPage); i++) {
            for (int j = 0; j < GameData.textLines[i].length(); j++) {
                for (int k = 0; k < GameData.runStarts.length; k++) {
                    // When a run starts exactly at the current character, its color takes over
                    // from here on.
                    if (counter == GameData.runStarts[k]) {
                        graphics.setColor(GameData.runColors[k]);
                        break;
                    }
                }
                char ch = GameData.textLines[i].charAt(j);
                graphics.drawChar(ch, xPos, yPos, 20);
                xPos += graphics.getFont().charWidth(ch);
                counter++;
                charCount++;
                // Returning here leaves the rest of the page undrawn until later frames raise
                // charsShown.
                if (charCount == charsShown) {
                    return;
                }
            }
            xPos = xStart;
            yPos += fontHeight;
        }
    }

    /**
     * Does nothing while paused. Otherwise an open dialog, credits or choice takes the input, or
     * else scenes update unless a visible notice blocks them; then either the current screen
     * updates or the exit prompt is answered.
     */
    public final void tick() {
        if (!this.paused) {
            if (GameData.dialogShown || GameData.choiceShown || GameData.creditsRolling) {
                if (GameData.dialogShown) {
                    if (GameData.isFireKey()) {
                        // The page length is summed over up to three lines from lineStart, the
                        // default page size.
                        int totalLength = GameData.textLines[this.lineStart].length();
                        if (GameData.textLines.length > (this.lineStart + 1)) {
                            totalLength += GameData.textLines[this.lineStart + 1].length();
                        }
                        if (GameData.textLines.length > (this.lineStart + 2)) {
                            totalLength += GameData.textLines[this.lineStart + 2].length();
                        }
                        // The first press reveals the rest of the page. A press with the page
                        // already shown moves to the next page, or, on the last page, closes the
                        // dialog and releases the portrait.
                        if (charsShown < totalLength) {
                            charsShown = totalLength;
                        } else {
                            if ((this.lineStart + linesPerPage) >= GameData.textLines.length) {
                                this.lineStart = 0;
                                if (portrait != null) {
                                    portrait.release();
                                    portrait = null;
                                }
                                GameData.dialogShown = false;
                            } else {
                                charsShown = 0;
                                this.lineStart += linesPerPage;
                                if (DebugFlags.debugMode) {
                                    System.out.println("nextLine maxline=" + linesPerPage + " start=" + this.lineStart);
                                }
                            }
                        }
                    } else if (GameData.isNo()) {
                        // No closes the whole dialog at once, from any page.
                        this.lineStart = 0;
                        GameData.dialogShown = false;
                    }
                } else if (GameData.creditsRolling) {
                    if (GameData.isNo()) {
                        skipCredits();
                    } else {
                        this.scrollStep = 2;
                    }
                } else if (GameData.choiceShown) {
                    NamedValue selection = GameHelper.getVariable(FieldNames.names[2]);
                    if (GameData.isUpKey()) {
                        // Adding the option count before the modulo keeps the index non-negative.
                        // Example with 3 options: Up from 0 gives (0+3-1)%3 = 2, and Down from 2
                        // gives (2+3+1)%3 = 0.
                        selection.setValue((selection.getValue() + GameData.optionLabels.length - 1) % GameData.optionLabels.length);
                    } else if (GameData.isDownKey()) {
                        selection.setValue((selection.getValue() + GameData.optionLabels.length + 1) % GameData.optionLabels.length);
                    } else if (GameData.isFireKey()) {
                        GameData.choiceShown = false;
                    }
                }
                // Clearing input after an open box has handled it keeps the same key from reaching
                // the screen update below.
                GameData.resetState();
            } else if (!GameData.noticeShown || !GameData.notice.visible) {
                // Scene scripts run only when no box is open and no visible notice is waiting.
                this.sceneManager.update();
            }
            // While the exit prompt is open the current screen doesn't update; only Yes and No are
            // handled.
            if (!this.exitConfirmOpen) {
                updateScreen();
            } else if (GameData.isYes()) {
                // Yes leaves the tutorial. All scenes, text and box flags are cleared, stage
                // map_35.map starts with 16 and 464, and every tutorial hint flag on the world
                // screen is turned off.
                SceneManager.clearScenes();
                GameData.textLines = null;
                this.lineStart = 0;
                GameData.creditsRolling = false;
                SceneManager.scenes.removeAllElements();
                GameData.dialogShown = false;
                GameData.promptShown = false;
                GameData.choiceShown = false;
                GameData.creditsRolling = false;
                this.exitConfirmOpen = false;

                GameHelper.startStage(this,"map_35.map",16,464);
                WorldScreen.forceUpdate = false;
                this.worldScreen.showMoveHints = false;
                this.worldScreen.showKeyHint = false;
                this.worldScreen.showDogKeyHint = false;
                this.worldScreen.showIceKeyHint = false;
                this.worldScreen.showThunderKeyHint = false;
                this.worldScreen.showDashKeyHint = false;
                this.worldScreen.hideFireKeyHint = false;
                this.worldScreen.saveTutorial = false;
                this.worldScreen.saveMenuOpen = false;
                this.worldScreen.statusTutorial = false;


                // The current notice is dropped directly, without promoting a queued one.
                GameData.noticeShown = false;
                GameData.notice = null;
                GameData.resetState();
            } else if (GameData.isNo()) {
                this.exitConfirmOpen = false;
                this.exiting = false;
                GameData.resetState();
            }
        }
    }

    /**
     * Updates the current screen once loading is done and no transition is running. While a
     * visible notice is up, a confirm key advances to the next notice instead.
     */
    public final void updateScreen() {
        if ((loadProgress >= 100) && !this.transitionActive) {
            if (!GameData.noticeShown || !GameData.notice.visible) {
                if (!this.transitionActive) {
                    this.state.update();
                }
            } else if (GameData.isConfirmable()) {
                showNextNotice();
                GameData.resetState();
            }
        }
        // No on map_41.map opens the exit prompt unless the intro screen is in state 1; resetState
        // keeps the key from being handled again.
        if ((this.introScreen.state != 1) && GameData.isNo() && "map_41.map".equals(this.worldScreen.map.mapName)) {
            this.exitConfirmOpen = true;
            this.exiting = true;
            GameData.resetState();
        }
    }

    /**
     * Calls the canvas given to setCanvas, so setCanvas has to run first.
     */
    public final void exitGame() {
        this.canvas.stop();
    }

    public final void setCanvas(Repaintable canvas) {
        this.canvas = canvas;
    }

    /**
     * Calls repaint and then serviceRepaints on the canvas, so the frame is both requested and
     * handled in one call.
     */
    public final void repaintNow() {
        this.canvas.repaint();
        this.canvas.serviceRepaints();
    }

    /**
     * Stops the music when sound is on and turns tick into a no-op; drawing is not paused.
     */
    public final void pause() {
        if(GameData.soundEnabled) {
            stopSound();
        }
        this.paused = true;
    }

    /**
     * Restarts the current screen's music when sound is on. A resume on onlineScreen returns to
     * menuScreen, calling onExit on onlineScreen but not onEnter on the menu.
     */
    public final void resume() {
        if(GameData.soundEnabled) {
            playMusic();
        }
        this.paused = false;
        if (this.state.equals(this.onlineScreen)) {
            setGameState(this.menuScreen,-1,true,false,false);
        }
    }
}
