/*
 * Runs the in-world game screen. Each tick, update reads keys through GameData and gives them to
 * whichever layer is open, and render draws the map, the HUD and that same layer. In play state
 * the layers are checked in a fixed order: status tutorial, save tutorial, save panel, shop,
 * system menu, status menu. The first open one takes all input, so actors, map events and loot do
 * not update while any overlay is up; otherwise updateGameplay moves actors, fires events and
 * flies dropped loot to the main hero. The menu pages edit inventory and hero figures kept as
 * statics on UiDrawer and GameData, which attach and readFrom copy to and from a save record. The
 * other states show the death, result and score-submission screens, and setWeatherEffect prepares
 * rain, snow or fog that render animates every frame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bound to one SimpleGame, whose menuScreen, onlineScreen and worldScreen it reads; most fields
 * are public so other screens and scripts can open its overlays.
 */
public final class WorldScreen
        implements GameScreen {

    /**
     * Cursor into systemMenuLabels; updateSystemMenu wraps it between 0 and 4, and paintSettings
     * highlights that row.
     */
    public int                   menuIndex    = 0;

    /**
     * Chooses between the win and loss text on the result screen. It is set when the player
     * confirms on the death screen and cleared when the result screen returns to the main menu; it
     * is static, so all instances share it.
     */
    private static boolean       gameLost     = false;

    /**
     * Passed to every Hero that initHeroes creates.
     */
    public PathFinder            pathFinder;

    /**
     * Supplies the actor list, script events, camera centring and minimap, and reads and writes
     * its own part of a save after the hero data.
     */
    public GameMap               map;
    /**
     * When true in play state, update switches to the score prompt (state 3); leaving the result
     * screen clears it.
     */
    public boolean               ending       = false;
    /**
     * While the system menu is open, true hands both update and render to game.menuScreen instead
     * of this class's own list; every system-menu entry except continue sets it.
     */
    public boolean               inMapPanel   = false;
    /**
     * Screen state read by update and render: 0 play, 1 death screen, 2 result screen, 3
     * score-submission prompt, 4 score sent.
     */
    public int                   state;

    /**
     * System menu overlay; opened by the Yes key while the main hero stands still, closed by
     * continue or No.
     */
    public boolean               menuOpen     = false;

    /**
     * Status menu overlay; subState selects which of its pages is shown.
     */
    public boolean               statusOpen   = false;

    /**
     * Latch: it turns on the first time UiDrawer.minimapEnabled is seen and nothing in this class
     * turns it off, so from then on the minimap is rebuilt on every play tick.
     */
    public static boolean        minimapShown = false;

    /**
     * Points for this run: 1 per level-up and 20 per skill upgrade. The score prompt uploads them,
     * and they go back to 0 when that prompt or the sent screen is left with No.
     */
    public static int            score        = 0;

    private int                  topMenuIndex = 0;

    /**
     * Status menu page: 0 is the top list, then 1 status, 2 items, 3 equipment, 4 quests and 5
     * skills, which is topMenuLabels order plus one.
     */
    private int                  subState     = 0;

    /**
     * Equipment page: the strip of owned items for the selected slot has focus.
     */
    public boolean               listOpen     = false;

    /**
     * Equipment page: the equip/sell/back popup over the selected item is open; update tests it
     * ahead of listOpen.
     */
    public boolean               detailOpen   = false;

    /**
     * Reused by each page: action in the item popup (0 use, 1 quick key, 2 sell), slot on the
     * equipment page (0 to 4), skill on the skills page (0 to 2). Each page sets it back to 0 when
     * it is left.
     */
    private int                  cursorIndex  = 0;

    /**
     * Row in the quick-key popup: 0, 1 and 2 store into quickItem1, quickItem2 and quickItem3,
     * which the popup labels as the 9, * and # keys.
     */
    private int                  slotIndex    = 0;

    /**
     * Row in the equipment detail popup: 0 equip, 1 sell, 2 back.
     */
    private int                  subCursor    = 0;

    /**
     * Effect lists that onExit drains by casting each element. Here that cast is AnimationSlot, so
     * an element of any other type would fail there.
     */
    public Vector                animations   = new Vector();

    /**
     * Drained by onExit as SlideItem elements.
     */
    public Vector                effects      = new Vector();

    /**
     * Drained by onExit as BattleActionHandler elements, each stopped first.
     */
    public Vector                skillEffects = new Vector();

    /**
     * Drained by onExit as NumberCounter elements.
     */
    public Vector                sprites      = new Vector();

    /**
     * Drained by onExit as MediaSlot elements, each stopped first.
     */
    public Vector                particles    = new Vector();

    /**
     * Dropped loot in flight. updateGameplay moves and collects each Projectile, and onExit calls
     * update on any that are left before removing them.
     */
    public Vector                projectiles  = new Vector();

    /**
     * Cursor and scroll offset shared by the shop list and the item-bag page. It also holds the
     * item catalog that addItemToBag matches ids against.
     */
    public ShopMenu              itemCursor;

    /**
     * Cursor and horizontal scroll for the equipment strip. Its items table, indexed by slot type
     * and tier, is what addEquipItem matches against.
     */
    public SkillCursor           equipCursor;

    /**
     * Bag index bound to the 9 key, or -1 when unset. It must follow bag removals, which
     * shiftQuickItems does.
     */
    public int                   quickItem1   = -1;

    /**
     * Bag index bound to the * key, or -1 when unset.
     */
    public int                   quickItem2   = -1;

    /**
     * Bag index bound to the # key, or -1 when unset.
     */
    public int                   quickItem3   = -1;

    /**
     * Source for loot tiers and for the second sprite's offset in castSkillEffect; the weather
     * effects use RandomUtil instead.
     */
    private Random               random       = new Random();

    /**
     * Two-slot save panel. While it is true, attach stores into saveSlot rather than the menu
     * screen's selected slot.
     */
    public boolean               saveMenuOpen = false;

    /**
     * Shop overlay; while it is open, its keys go to itemCursor.handleKeys.
     */
    public boolean               shopOpen     = false;

    /**
     * Index into GameData.missionDefs shown on the quest page. It is meaningful only while
     * taskActive is true, and both are recomputed each time the quest page opens.
     */
    private int                  taskIndex    = 0;

    private boolean              taskActive   = false;

    /**
     * Lets actors run onTick even while GameData.worldActive is false.
     */
    public static boolean        forceUpdate  = false;

    /**
     * Draws up to four direction hints around the current hero; when both are set, it wins over
     * showKeyHint.
     */
    public boolean               showMoveHints = false;

    /**
     * Draws one key hint above the hero. The first true flag among dog, ice, thunder and dash
     * picks it; if none is true, the fire hint is drawn unless hideFireKeyHint is set.
     */
    public boolean               showKeyHint  = false;

    public boolean               showDogKeyHint = false;

    public boolean               showIceKeyHint = false;

    public boolean               showThunderKeyHint = false;

    public boolean               showDashKeyHint = false;

    public boolean               hideFireKeyHint = false;

    public boolean               killTutorialMonsters = false;

    /**
     * Runs the scripted save walkthrough in update. It opens the save panel, moves to slot 1 and
     * closes it without calling saveGame, then enters scene S_42's sibling script S_34.
     */
    public boolean               saveTutorial = false;

    /**
     * Runs the scripted status-menu walkthrough in update, ending in scene S_42.
     */
    public boolean               statusTutorial = false;

    /**
     * One entry per hint position (0 above, 1 below, 2 left, 3 right, 4 key hint). A value of 1
     * shows the left half of the hint frame image; any other value shows the right half.
     */
    public static int[]          flipSlots    = new int[5];

    /**
     * One entry per move-hint position; any non-zero value hides the hint drawn there.
     */
    public static int[]          hideSlots    = new int[5];

    /**
     * Length of the heroes array. initHeroes fills indexes 0 and 1 only, and every other method
     * walks the whole array, so it must stay 2.
     */
    private int                  heroCount    = 2;

    /**
     * Set by castSkillEffect before every spawn; nothing in this class clears it.
     */
    public static boolean        trackSpawned = false;

    public Vector                spawnedUnits = new Vector();

    /**
     * Current step of whichever tutorial script is running; each script sets it back to 0 when it
     * finishes.
     */
    private int                  stepIndex    = 0;

    /**
     * Counter behind the waitTicks helper, shared by all tutorial steps. It is 0 whenever a step
     * begins, because a step only advances on the call that resets it.
     */
    private int                  waitTicks;

    private int                  mainHeroIndex;

    /**
     * Status menu entries: status, items, equipment, quests, skills. updateStatusMenu maps index i
     * to subState i + 1.
     */
    private String[]             topMenuLabels = new String[] { "状态", "道具", "装备", "任务", "技能" };

    /**
     * Top line of the text in drawScrollText. It is set back to 40 whenever the equipment
     * selection changes, so the description restarts from the same place.
     */
    public int                   scrollY       = 40;

    /**
     * System menu entries: continue adventure, save, sound, help, back to main menu.
     */
    private String[]             systemMenuLabels = new String[] { "继续冒险", "保存", "声音", "帮助", "回主选单" };

    /**
     * Selected save-panel slot, always 0 or 1.
     */
    private int                  saveSlot         = 0;

    /**
     * Set when confirm is pressed on an occupied slot. While it is true, the panel waits for a
     * second confirm, which saves, or No, which cancels.
     */
    private boolean              overwriteConfirm = false;

    public Hero[]                heroes;
    public SimpleGame            game;
    /**
     * Source rectangles {x, y, width, height} in the IMG_ICON sheet for the HUD. Render clips to a
     * rectangle's size and offsets the sheet by its origin so only that region shows. Rows 3, 4
     * and 5 give the full widths of the HP, MP and experience bars: 50, 50 and 64 pixels.
     */
    private int[][]              layoutRects   = new int[][] { { 0, 0, 29, 29 }, { 30, 3, 56, 24 },
                                                  { 0, 30, 58, 10 }, { 3, 40, 50, 6 },
                                                  { 3, 46, 50, 5 }, { 3, 51, 64, 5 },
                                                  { 0, 56, 66, 11 } };

    /**
     * 0 none, 1 rain, 2 snow, 3 fog. setWeatherEffect sets it after releasing the buffers of the
     * type it replaces.
     */
    private int                  effectType;
    private int                  effectLevel;
    private int                  effectDir;
    private int                  particleCount;
    /**
     * A rain streak is rainBaseLength plus a random value below rainLengthRange long, and its top
     * is shifted left by rainSlant tenths of that length.
     */
    private int                  rainBaseLength;
    private int                  rainLengthRange;
    private int                  rainSlant;
    /**
     * For each drop slot: the splash origin and its countdown (rainLength, 3 down to 0) for the
     * ripple drawn under a streak.
     */
    private int[]                rainX;
    private int[]                rainY;
    private int[]                rainLength;
    /**
     * Per-flake state: drift direction, drift in pixels, fall speed (1 or 2) and size (0 or 1
     * extra pixel).
     */
    private boolean[]            snowWindLeft;
    private int[]                snowX;
    private int[]                snowY;
    private int[]                snowDrift;
    private int[]                snowSpeed;
    private int[]                snowSize;
    /**
     * Frame counter, modulo 19, that triggers a partial re-roll of flake drift.
     */
    private int                  snowTick;
    /**
     * Loaded by setWeatherEffect for fog. fogTile covers the screen, and fogImageA or fogImageB,
     * picked by cloudFlip, is drawn for each drifting cloud.
     */
    private Image                fogTile;
    private Image                fogImageA;
    private Image                fogImageB;
    private int[]                cloudX;
    private int[]                cloudY;
    private boolean[]            cloudFlip;
    /**
     * Pixels added to every cloud's x each frame; a negative value moves the clouds left.
     */
    private int                  cloudSpeed;
    /**
     * Frames left in the current snow gust; windDirection gives its direction (0 down, 1 up, 2
     * left, 3 right).
     */
    private int                  windTicks;
    private int                  windDirection;
    /**
     * Level used to pick loot tiers when a drop is collected.
     */
    public int                   enemyLevel;

    /**
     * Creates the path finder and map bound to this screen. heroes stays null until initHeroes
     * runs, so getMainHero returns null before that.
     */
    public WorldScreen(SimpleGame game) {
        this.game = game;
        pathFinder = new PathFinder(this);
        map = new GameMap(this);
        state = 0;
    }

    /**
     * Spawns two sprites of the given kind at tile coordinates, each found by dividing a pixel
     * position by GameMap.tileSize. For kind 7 the second sprite is 48 pixels further right when
     * direction is 0, otherwise 48 pixels further down. For any other kind it lands 0 to 4 tiles
     * right and 0 to 4 tiles down at random.
     */
    public final void castSkillEffect(int kind, int x, int y, int direction) {
        if (kind == 7) {
            if (direction == 0) {
                trackSpawned = true;
                GameHelper.spawnSprite(this, kind, x / GameMap.tileSize, y / GameMap.tileSize, false);
                GameHelper.spawnSprite(this, kind, (x + 48) / GameMap.tileSize, y / GameMap.tileSize, false);
            }
            else {
                trackSpawned = true;
                GameHelper.spawnSprite(this, kind, x / GameMap.tileSize, y / GameMap.tileSize, false);
                GameHelper.spawnSprite(this, kind, x / GameMap.tileSize, (y + 48) / GameMap.tileSize, false);
            }
        }
        else {
            trackSpawned = true;
            GameHelper.spawnSprite(this, kind, x / GameMap.tileSize, y / GameMap.tileSize, false);
            // The remainder is taken before Math.abs, so each offset is 0 to 4 even when nextInt
            // is negative.
            int i = Math.abs(random.nextInt() % 5);
            int j = Math.abs(random.nextInt() % 5);
            GameHelper.spawnSprite(this, kind, x / GameMap.tileSize + i, y / GameMap.tileSize + j, false);
        }
    }

    public final Hero getMainHero() {
        if (heroes == null) {
            return null;
        }
        else {
            return heroes[mainHeroIndex];
        }
    }

    /**
     * Makes hero i the visible leader in mode 0 and chains the others behind it. Walking the array
     * in order, each other hero gets mode 4 and follows the hero chained just before it; with
     * heroes A, B and C and i = 1, A follows B and C follows A. The choice is also published to
     * GameData.leadHeroIndex and currentHero.
     */
    public final void setMainHero(int i) {
        if (DebugFlags.debugMode) {
            System.out.println((new StringBuffer("==================setMainHero ")).append(i).toString());
        }
        mainHeroIndex = i;
        Hero hero = heroes[i];
        hero.visible = true;
        hero.setMode(0);
        hero.setLeader(null);
        for (int l = 0; l < heroes.length; l++) {
            if (i != l) {
                if (DebugFlags.debugMode) {
                    System.out
                            .println((new StringBuffer(String.valueOf(0))).append(" follow ").append(0).toString());
                }
                heroes[l].setMode(4);
                heroes[l].setLeader(hero);
                // Advances the chain, so the next follower trails this hero rather than the
                // leader.
                hero = heroes[l];
            }
        }

        GameData.leadHeroIndex = i;
        GameData.currentHero = heroes[i];
    }

    /**
     * Returns true once in every i + 1 calls: the first i calls count up and return false, and the
     * next one resets the counter to 0 and returns true. waitTicks(15) therefore holds a tutorial
     * step for 15 ticks and advances it on the 16th.
     */
    private boolean waitTicks(int i) {
        if (waitTicks < i) {
            waitTicks++;
            return false;
        }
        else {
            waitTicks = 0;
            return true;
        }
    }

    /**
     * Per-tick input and game logic, switched on state. In play state only the first open layer
     * handles the tick, and every key it handles is followed by GameData.resetState before the
     * next check.
     */
    public final void update() {
        switch (state) {
            case 0:
                // The jump to the score prompt happens at the start of the tick, but the rest of
                // the play branch still runs this tick because there is no break.
                if (ending) {
                    state = 3;
                }
                if (statusTutorial) {
                    // scripted tutorial for the status menu
                    switch (stepIndex) {
                        // Step 0 closes the menu and shows the first hint. Steps 1 and 2 then open
                        // the status menu, and after 15 and 10 more ticks its status page.
                        case 0:
                            statusOpen = false;
                            stepIndex++;
                            GameHelper.enqueueNotice("按“右软键”可进入菜单栏", true);
                            break;

                        case 1:
                            statusOpen = true;
                            subState = 0;
                            if (waitTicks(15)) {
                                stepIndex++;
                                GameHelper.enqueueNotice("选择“状态”按“5”键进入", true);
                            }
                            break;

                        case 2:
                            subState = 1;
                            if (waitTicks(10)) {
                                stepIndex++;
                            }
                            break;

                        case 3:
                            if (waitTicks(10)) {
                                stepIndex++;
                                GameHelper.enqueueNotice("按“左软键”可通过积累经验提升人物等级。", true);
                                // Performs the level-up the hint describes, using the status
                                // page's formula but without adding score. For example, 130
                                // experience against a requirement of 100 leaves 30 and raises the
                                // level by one.
                                if (UiDrawer.heroExp - Hero.getRequiredExp() >= 0) {
                                    UiDrawer.heroExp -= Hero.getRequiredExp();
                                    UiDrawer.heroLevel++;
                                    UiDrawer.heroHp = Hero.getMaxHp();
                                    UiDrawer.heroMp = Hero.getMaxMp();
                                    heroes[0].attack = Hero.getBaseAttack() + Hero.getWeaponAttack();
                                    heroes[0].defense = Hero.getBaseDefense() + Hero.getArmorDefense()
                                            + Hero.getHelmetDefense() + Hero.getBootsDefense()
                                            + Hero.getAccessoryDefense();
                                }
                            }
                            break;

                        // One spare tick before the script wraps up.
                        case 4:
                            stepIndex++;
                            break;

                        // Ends the walkthrough and hands over to scene S_42. stepIndex goes back
                        // to 0, so a later tutorial starts at its first step.
                        case 5:
                            statusOpen = false;
                            statusTutorial = false;
                            subState = 0;
                            SceneManager.enter(SceneManager.load("/S_42", null, true));
                            stepIndex = 0;
                            break;
                    }
                    break;
                }
                if (saveTutorial) {
                    // scripted tutorial for the save menu
                    switch (stepIndex) {
                        // Clearing both slot names makes the panel show both slots as empty during
                        // the walkthrough.
                        case 0:
                            saveMenuOpen = true;
                            stepIndex = 1;
                            MenuScreen.saveNames[0] = null;
                            MenuScreen.saveNames[1] = null;
                            break;

                        case 1:
                            if (waitTicks(5)) {
                                stepIndex++;
                                GameHelper.enqueueNotice("选择您要保存的位置", true);
                            }
                            break;

                        case 2:
                            // Moves the cursor to slot 1 by hand; no step of this script calls
                            // saveGame.
                            saveSlot = 1;
                            if (waitTicks(10)) {
                                stepIndex++;
                                GameHelper.enqueueNotice("按5键保存（本次无效）", true);
                            }
                            break;

                        case 3:
                            if (waitTicks(20)) {
                                stepIndex++;
                            }
                            break;

                        // After the final wait, the panel closes, the slot goes back to 0 and
                        // scene S_34 starts.
                        case 4:
                            if (waitTicks(10)) {
                                saveMenuOpen = false;
                                stepIndex = 0;
                                saveTutorial = false;
                                saveSlot = 0;
                                SceneManager.enter(SceneManager.load("/S_34", null, true));
                            }
                            break;
                    }
                    break;
                }
                // Save panel. Left, up, right and down all just toggle between the two slots.
                if (saveMenuOpen) {
                    // A pending overwrite question takes all input: confirm writes the slot, and
                    // No drops the question but keeps the panel open.
                    if (overwriteConfirm) {
                        if (GameData.isFireKey() || GameData.isConfirmable()) {
                            // Title and time are written to UiDrawer, which attach copies into the
                            // SaveData record, and to the MenuScreen arrays that render shows in
                            // the slot boxes. Both are set before GameHelper.saveGame runs.
                            UiDrawer.saveTitle = game.worldScreen.map.mapTitle;
                            UiDrawer.saveTime = (new StringBuffer()).append(DateTimeFormatter.getDate())
                                    .append(" ").append(DateTimeFormatter.getTime()).toString();
                            MenuScreen.saveNames[saveSlot] = game.worldScreen.map.mapTitle;
                            MenuScreen.saveTimes[saveSlot] = (new StringBuffer()).append(DateTimeFormatter
                                    .getDate()).append(" ").append(DateTimeFormatter.getTime()).toString();
                            GameHelper.saveGame(game, saveSlot);
                            overwriteConfirm = false;
                            GameData.resetState();
                        }
                        else if (GameData.isNo()) {
                            overwriteConfirm = false;
                            GameData.resetState();
                        }
                    }
                    else if (GameData.isLeftKey() || GameData.isUpKey()) {
                        if (saveSlot == 1) {
                            saveSlot = 0;
                        }
                        else {
                            saveSlot = 1;
                        }
                        GameData.resetState();
                    }
                    else if (GameData.isRightKey() || GameData.isDownKey()) {
                        if (saveSlot == 0) {
                            saveSlot = 1;
                        }
                        else {
                            saveSlot = 0;
                        }
                        GameData.resetState();
                    }
                    else if (GameData.isFireKey() || GameData.isConfirmable()) {
                        // An occupied slot (GameData.slotUsed) only raises the overwrite question;
                        // an empty slot is written at once.
                        if (GameData.slotUsed[saveSlot]) {
                            overwriteConfirm = true;
                        }
                        if (!overwriteConfirm) {
                            UiDrawer.saveTitle = game.worldScreen.map.mapTitle;
                            UiDrawer.saveTime = (new StringBuffer()).append(DateTimeFormatter.getDate())
                                    .append(" ").append(DateTimeFormatter.getTime()).toString();
                            MenuScreen.saveNames[saveSlot] = game.worldScreen.map.mapTitle;
                            MenuScreen.saveTimes[saveSlot] = (new StringBuffer()).append(DateTimeFormatter
                                    .getDate()).append(" ").append(DateTimeFormatter.getTime()).toString();
                            GameHelper.saveGame(game, saveSlot);
                        }
                        GameData.resetState();
                    }
                    else if (GameData.isNo()) {
                        // No leaves the panel and puts the slot back to 0 for the next time it
                        // opens.
                        saveSlot = 0;
                        saveMenuOpen = false;
                        GameData.resetState();
                    }
                    break;
                }
                // Shop input goes to itemCursor. No closes the shop unless a notice is waiting,
                // and it also resets the shared list cursor, so the item page starts at its top.
                if (shopOpen) {
                    itemCursor.handleKeys();
                    if (GameData.isNo() && !UiDrawer.noticePending) {
                        shopOpen = false;
                        subState = 0;
                        cursorIndex = 0;
                        itemCursor.scrollOffset = 0;
                        itemCursor.selectedIndex = 0;
                        GameData.resetState();
                    }
                    break;
                }
                // With inMapPanel set, the system menu has handed control to game.menuScreen for
                // the chosen entry.
                if (menuOpen) {
                    if (inMapPanel) {
                        game.menuScreen.update();
                    }
                    else {
                        updateSystemMenu();
                    }
                    break;
                }
                // Status menu pages; subState 0 is the top list, which updateStatusMenu handles.
                if (statusOpen && !statusTutorial) {
                    if (subState == 0) {
                        updateStatusMenu();
                        break;
                    }
                    switch (subState) {
                        // Status page. Confirm tries a level-up. While a notice is showing, the
                        // first confirm only dismisses it and No is ignored, so a notice is never
                        // left pending behind a closed page.
                        case 1:
                            if (GameData.isFireKey() || GameData.isConfirmable()) {
                                if (UiDrawer.noticePending) {
                                    UiDrawer.noticeDismissed = true;
                                    UiDrawer.noticePending = false;
                                    GameData.resetState();
                                    return;
                                }
                                // A level-up costs Hero.getRequiredExp and keeps the remainder:
                                // 250 experience against 200 leaves 50. Score rises by 1, which is
                                // also uploaded when a user is logged in. HP and MP are refilled
                                // from the max getters, read after the level has changed, and
                                // attack and defense are rebuilt from the equipment getters.
                                if (UiDrawer.heroExp >= Hero.getRequiredExp()) {
                                    UiDrawer.heroExp -= Hero.getRequiredExp();
                                    UiDrawer.noticePending = true;
                                    GameHelper.enqueueNotice("升级成功！", false);
                                    UiDrawer.heroLevel++;
                                    if (OnlineGameService.currentUser != null) {
                                        OnlineGameService.uploadScore(1, "0");
                                        System.out.println("-----升级获得1积分-----");
                                    }
                                    score++;
                                    UiDrawer.heroHp = Hero.getMaxHp();
                                    UiDrawer.heroMp = Hero.getMaxMp();
                                    heroes[0].attack = Hero.getBaseAttack() + Hero.getWeaponAttack();
                                    heroes[0].defense = Hero.getBaseDefense() + Hero.getArmorDefense()
                                            + Hero.getHelmetDefense() + Hero.getBootsDefense()
                                            + Hero.getAccessoryDefense();
                                    GameData.resetState();
                                }
                                else {
                                    UiDrawer.noticePending = true;
                                    GameHelper.enqueueNotice("经验不足！", false);
                                    GameData.resetState();
                                }
                            }
                            if (GameData.isNo()) {
                                if (UiDrawer.noticePending) {
                                    break;
                                }
                                subState = 0;
                                GameData.resetState();
                            }
                            break;

                        // The item page has three layers, tested from the top down: the quick-key
                        // popup, then the action popup, then the list itself.
                        case 2:
                            // Quick-key popup: confirm binds the selected bag index to the key in
                            // slotIndex and closes both popups; up and down wrap over the three
                            // rows.
                            if (UiDrawer.itemMenuOpen && UiDrawer.quickKeyMenuOpen) {
                                if (GameData.isFireKey() || GameData.isConfirmable()) {
                                    switch (slotIndex) {
                                        case 0:
                                            System.out.println((new StringBuffer("aa==")).append(
                                                    itemCursor.selectedIndex).toString());
                                            quickItem1 = itemCursor.selectedIndex;
                                            UiDrawer.itemMenuOpen = false;
                                            UiDrawer.quickKeyMenuOpen = false;
                                            slotIndex = 0;
                                            cursorIndex = 0;
                                            break;

                                        case 1:
                                            System.out.println((new StringBuffer("bb==")).append(
                                                    itemCursor.selectedIndex).toString());
                                            quickItem2 = itemCursor.selectedIndex;
                                            UiDrawer.itemMenuOpen = false;
                                            UiDrawer.quickKeyMenuOpen = false;
                                            slotIndex = 0;
                                            cursorIndex = 0;
                                            break;

                                        case 2:
                                            System.out.println((new StringBuffer("cc==")).append(
                                                    itemCursor.selectedIndex).toString());
                                            quickItem3 = itemCursor.selectedIndex;
                                            UiDrawer.itemMenuOpen = false;
                                            UiDrawer.quickKeyMenuOpen = false;
                                            slotIndex = 0;
                                            cursorIndex = 0;
                                            break;
                                    }
                                    GameData.resetState();
                                }
                                if (GameData.isUpKey()) {
                                    if (slotIndex == 0) {
                                        slotIndex = 2;
                                    }
                                    else {
                                        slotIndex--;
                                    }
                                    GameData.resetState();
                                }
                                else if (GameData.isDownKey()) {
                                    if (slotIndex == 2) {
                                        slotIndex = 0;
                                    }
                                    else {
                                        slotIndex++;
                                    }
                                    GameData.resetState();
                                }
                                else if (GameData.isNo()) {
                                    slotIndex = 0;
                                    UiDrawer.quickKeyMenuOpen = false;
                                    GameData.resetState();
                                }
                            }
                            else if (UiDrawer.itemMenuOpen && !UiDrawer.quickKeyMenuOpen) {
                                // Action popup: cursorIndex 0 uses the selected pill, 1 opens the
                                // quick-key popup, 2 sells one.
                                if (GameData.isFireKey() || GameData.isConfirmable()) {
                                    switch (cursorIndex) {
                                        case 1:
                                            UiDrawer.quickKeyMenuOpen = true;
                                            break;

                                        case 0:
                                            System.out
                                                    .println((new StringBuffer(
                                                            "FunctionProp_daoju_use   prop.itemIdex===")).append(
                                                            itemCursor.selectedIndex).toString());
                                            // Pill ids 0 to 9 restore HP by getRestoreAmount and
                                            // ids 10 to 19 restore MP; both are refused with a
                                            // notice, and no pill is used, when the stat is
                                            // already full. Ids 20, 21 and 22 restore a third, two
                                            // thirds or all of both stats and are always consumed.
                                            // Results are capped at the max: with max HP 300 and
                                            // HP 250, id 21 gives 250 + 200 = 450, capped to 300.
                                            // Ids above 22 do nothing.
                                            if (itemCursor.selectedIndex >= 0) {
                                                Pill pill = (Pill) UiDrawer.pillBag
                                                        .elementAt(itemCursor.selectedIndex);
                                                System.out
                                                        .println((new StringBuffer("item.getId()===")).append(
                                                                pill.getId()).append(",").append(
                                                                UiDrawer.heroHp).append(",").append(
                                                                UiDrawer.heroMp).append(",").append(
                                                                pill.getRestoreAmount()).append(",").append(
                                                                pill.getCount()).toString());
                                                if (pill.getId() <= 9) {
                                                    if (UiDrawer.heroHp >= Hero.getMaxHp()) {
                                                        GameHelper.enqueueNotice("血量已经满了", false);
                                                    }
                                                    else {
                                                        pill.setCount(pill.getCount() - 1);
                                                        UiDrawer.heroHp += pill
                                                                .getRestoreAmount();
                                                        System.out.println((new StringBuffer(
                                                                "Common.HP==")).append(
                                                                UiDrawer.heroHp).toString());
                                                        if (UiDrawer.heroHp >= Hero.getMaxHp()) {
                                                            UiDrawer.heroHp = Hero.getMaxHp();
                                                        }
                                                    }
                                                }
                                                else if (pill.getId() <= 19) {
                                                    if (UiDrawer.heroMp >= Hero.getMaxMp()) {
                                                        GameHelper.enqueueNotice("魔法已经满了", false);
                                                    }
                                                    else {
                                                        pill.setCount(pill.getCount() - 1);
                                                        UiDrawer.heroMp += pill.getRestoreAmount();
                                                        System.out.println((new StringBuffer(
                                                                "Common.MP===")).append(
                                                                UiDrawer.heroMp).toString());
                                                        if (UiDrawer.heroMp >= Hero.getMaxMp()) {
                                                            UiDrawer.heroMp = Hero.getMaxMp();
                                                        }
                                                    }
                                                }
                                                else if (pill.getId() == 20) {
                                                    pill.setCount(pill.getCount() - 1);
                                                    UiDrawer.heroHp += Hero.getMaxHp() / 3;
                                                    if (UiDrawer.heroHp >= Hero.getMaxHp()) {
                                                        UiDrawer.heroHp = Hero.getMaxHp();
                                                    }
                                                    UiDrawer.heroMp += Hero.getMaxMp() / 3;
                                                    if (UiDrawer.heroMp >= Hero.getMaxMp()) {
                                                        UiDrawer.heroMp = Hero.getMaxMp();
                                                    }
                                                    System.out.println((new StringBuffer("item.getId()===")).append(
                                                            pill.getId()).append(",").append(
                                                            UiDrawer.heroHp).append(",").append(
                                                            UiDrawer.heroMp).toString());
                                                }
                                                else if (pill.getId() == 21) {
                                                    pill.setCount(pill.getCount() - 1);
                                                    UiDrawer.heroHp += 2 * Hero.getMaxHp() / 3;
                                                    if (UiDrawer.heroHp >= Hero.getMaxHp()) {
                                                        UiDrawer.heroHp = Hero.getMaxHp();
                                                    }
                                                    UiDrawer.heroMp += 2 * Hero.getMaxMp() / 3;
                                                    if (UiDrawer.heroMp >= Hero.getMaxMp()) {
                                                        UiDrawer.heroMp = Hero.getMaxMp();
                                                    }
                                                }
                                                else if (pill.getId() == 22) {
                                                    pill.setCount(pill.getCount() - 1);
                                                    UiDrawer.heroHp = Hero.getMaxHp();
                                                    UiDrawer.heroMp = Hero.getMaxMp();
                                                }
                                                // An emptied stack is removed and the popup closes.
                                                // Quick keys pointing at it are cleared and keys on
                                                // later entries shift down by one. The selection
                                                // moves up one so it stays inside the shorter list;
                                                // it stays 0 when the first entry goes.
                                                if (pill.getCount() <= 0) {
                                                    UiDrawer.pillBag.removeElementAt(itemCursor.selectedIndex);
                                                    UiDrawer.itemMenuOpen = false;
                                                    if (quickItem1 == itemCursor.selectedIndex) {
                                                        quickItem1 = -1;
                                                    }
                                                    else if (quickItem2 == itemCursor.selectedIndex) {
                                                        quickItem2 = -1;
                                                    }
                                                    else if (quickItem3 == itemCursor.selectedIndex) {
                                                        quickItem3 = -1;
                                                    }
                                                    shiftQuickItems(itemCursor.selectedIndex);
                                                    if (itemCursor.selectedIndex >= 1) {
                                                        itemCursor.selectedIndex--;
                                                    }
                                                }
                                            }
                                            break;

                                        // Selling adds the pill's price for one unit and removes
                                        // the stack when it reaches 0, then puts the selection and
                                        // the action cursor back on the first row. The popup only
                                        // opens when the bag is non-empty, so the index names a
                                        // real entry.
                                        case 2:
                                            Pill pill;
                                            if (itemCursor.selectedIndex >= 0) {
                                                pill = (Pill) UiDrawer.pillBag
                                                        .elementAt(itemCursor.selectedIndex);
                                                if (pill.getCount() >= 1) {
                                                    GameData.money += pill.getPrice();
                                                    pill.setCount(pill.getCount() - 1);
                                                }
                                                if (pill.getCount() == 0) {
                                                    UiDrawer.pillBag.removeElementAt(itemCursor.selectedIndex);
                                                    shiftQuickItems(itemCursor.selectedIndex);
                                                    itemCursor.selectedIndex = 0;
                                                    cursorIndex = 0;
                                                    UiDrawer.itemMenuOpen = false;
                                                }
                                            }
                                            break;
                                    }
                                    GameData.resetState();
                                }
                                // Up and down wrap over the three actions.
                                if (GameData.isUpKey()) {
                                    if (cursorIndex == 0) {
                                        cursorIndex = 2;
                                    }
                                    else {
                                        cursorIndex--;
                                    }
                                    GameData.resetState();
                                }
                                else if (GameData.isDownKey()) {
                                    if (cursorIndex == 2) {
                                        cursorIndex = 0;
                                    }
                                    else {
                                        cursorIndex++;
                                    }
                                    GameData.resetState();
                                }
                                else if (GameData.isNo()) {
                                    cursorIndex = 0;
                                    UiDrawer.itemMenuOpen = false;
                                    GameData.resetState();
                                }
                            }
                            else {
                                // List layer: confirm opens the action popup only when the bag has
                                // items.
                                if (GameData.isFireKey() || GameData.isConfirmable()) {
                                    if (UiDrawer.pillBag.size() > 0) {
                                        UiDrawer.itemMenuOpen = true;
                                    }
                                    GameData.resetState();
                                }
                                ShopMenu cursor = itemCursor;
                                // Four rows are visible. Moving down scrolls once the selection
                                // passes row 2, until scrollOffset reaches size - 4; moving up
                                // scrolls back while the selection is below size - 3. With 6
                                // pills, pressing down from 0 gives selections 1, 2, 3, 4, 5 with
                                // offsets 0, 0, 1, 2, 2, so rows 2 to 5 show at the end.
                                if (GameData.isUpKey()) {
                                    if (cursor.selectedIndex > 0) {
                                        cursor.selectedIndex--;
                                        if (cursor.selectedIndex < UiDrawer.pillBag.size() - 3
                                                && cursor.scrollOffset > 0) {
                                            cursor.scrollOffset--;
                                        }
                                    }
                                    GameData.resetState();
                                }
                                else if (GameData.isDownKey()) {
                                    if (cursor.selectedIndex < UiDrawer.pillBag.size() - 1) {
                                        cursor.selectedIndex++;
                                        if (cursor.selectedIndex > 2
                                                && cursor.scrollOffset < UiDrawer.pillBag.size() - 4) {
                                            cursor.scrollOffset++;
                                        }
                                    }
                                    GameData.resetState();
                                }
                                // No leaves the item page and resets the shared list cursor.
                                if (GameData.isNo()) {
                                    subState = 0;
                                    cursorIndex = 0;
                                    itemCursor.scrollOffset = 0;
                                    itemCursor.selectedIndex = 0;
                                    GameData.resetState();
                                }
                            }
                            break;

                        // The equipment page has three layers: slot tabs, the owned-items strip
                        // (listOpen) and the detail popup (detailOpen).
                        case 3:
                            // Slot tabs: left and right wrap over five slots and restart the
                            // description scroll. Confirm opens the strip only when that slot's
                            // bag has items.
                            if (!listOpen && !detailOpen) {
                                if (GameData.isLeftKey()) {
                                    if (cursorIndex == 0) {
                                        cursorIndex = 4;
                                    }
                                    else {
                                        cursorIndex--;
                                    }
                                    scrollY = 40;
                                    GameData.resetState();
                                }
                                else if (GameData.isRightKey()) {
                                    if (cursorIndex == 4) {
                                        cursorIndex = 0;
                                    }
                                    else {
                                        cursorIndex++;
                                    }
                                    scrollY = 40;
                                    GameData.resetState();
                                }
                                if (GameData.isFireKey() || GameData.isConfirmable()) {
                                    if (UiDrawer.equipmentBag[cursorIndex].size() >= 1) {
                                        listOpen = !listOpen;
                                    }
                                    GameData.resetState();
                                }
                                // Leaving the page rebuilds attack, defense, dodge (1 plus
                                // equipment) and crit (3 plus equipment) from the Hero getters, so
                                // equipment changes reach heroes[0] only at this point.
                                if (GameData.isNo()) {
                                    heroes[0].attack = Hero.getBaseAttack() + Hero.getWeaponAttack();
                                    heroes[0].defense = Hero.getBaseDefense() + Hero.getArmorDefense()
                                            + Hero.getHelmetDefense() + Hero.getBootsDefense()
                                            + Hero.getAccessoryDefense();
                                    heroes[0].dodgeRate = 1 + Hero.getEquipDodge();
                                    heroes[0].critRate = 3 + Hero.getEquipCrit();
                                    subState = 0;
                                    cursorIndex = 0;
                                    GameData.resetState();
                                }
                            }
                            else if (listOpen && !detailOpen) {
                                // Strip layer: left and right move through the slot's items, five
                                // of them visible, and confirm opens the detail popup. Moving
                                // right scrolls once the selection passes index 2, until
                                // scrollOffset reaches size - 5; with 8 items, stepping right to
                                // the end leaves offset 3, so items 3 to 7 show.
                                SkillCursor cursor = equipCursor;
                                int l = cursorIndex;
                                if (GameData.isFireKey() || GameData.isConfirmable()) {
                                    if (UiDrawer.equipmentBag[l].size() >= 1) {
                                        cursor.host.detailOpen = true;
                                    }
                                    GameData.resetState();
                                }
                                if (GameData.isLeftKey()) {
                                    if (cursor.selectedIndex > 0) {
                                        cursor.selectedIndex--;
                                        if (cursor.selectedIndex < UiDrawer.equipmentBag[l].size() - 5
                                                && cursor.scrollOffset > 0) {
                                            cursor.scrollOffset--;
                                        }
                                    }
                                    cursor.host.scrollY = 40;
                                    GameData.resetState();
                                }
                                else if (GameData.isRightKey()) {
                                    if (cursor.selectedIndex < UiDrawer.equipmentBag[l].size() - 1) {
                                        cursor.selectedIndex++;
                                        if (cursor.selectedIndex > 2
                                                && cursor.scrollOffset < UiDrawer.equipmentBag[l].size() - 5) {
                                            cursor.scrollOffset++;
                                        }
                                    }
                                    cursor.host.scrollY = 40;
                                    GameData.resetState();
                                }
                                if (GameData.isFireKey() || GameData.isConfirmable()) {
                                    if (UiDrawer.equipmentBag[cursorIndex].size() >= 1) {
                                        listOpen = !listOpen;
                                    }
                                    GameData.resetState();
                                }
                                // No closes the strip and resets both the slot and the strip
                                // cursor.
                                if (GameData.isNo()) {
                                    listOpen = false;
                                    cursorIndex = 0;
                                    equipCursor.selectedIndex = 0;
                                    equipCursor.scrollOffset = 0;
                                    GameData.resetState();
                                }
                            }
                            else if (detailOpen) {
                                // Detail popup: up and down wrap over equip, sell and back.
                                if (GameData.isUpKey()) {
                                    if (subCursor == 0) {
                                        subCursor = 2;
                                    }
                                    else {
                                        subCursor--;
                                    }
                                    GameData.resetState();
                                }
                                else if (GameData.isDownKey()) {
                                    if (subCursor == 2) {
                                        subCursor = 0;
                                    }
                                    else {
                                        subCursor++;
                                    }
                                    GameData.resetState();
                                }
                                if (GameData.isFireKey() || GameData.isConfirmable()) {
                                    switch (subCursor) {
                                        // Selling adds the price and takes one from the stack,
                                        // removing the entry when it was the last one. The popup
                                        // and the strip then close with the selection back at 0.
                                        case 1:
                                            Equipment equipment;
                                            if ((equipment = (Equipment) UiDrawer.equipmentBag[cursorIndex]
                                                    .elementAt(equipCursor.selectedIndex)).getCount() > 1) {
                                                GameData.money += equipment.getPrice();
                                                equipment.setCount(equipment.getCount() - 1);
                                            }
                                            else {
                                                GameData.money += equipment.getPrice();
                                                UiDrawer.equipmentBag[cursorIndex]
                                                        .removeElementAt(equipCursor.selectedIndex);
                                            }
                                            subCursor = 0;
                                            equipCursor.selectedIndex = 0;
                                            listOpen = false;
                                            detailOpen = false;
                                            break;

                                        case 2:
                                            subCursor = 0;
                                            listOpen = false;
                                            equipCursor.selectedIndex = 0;
                                            equipCursor.scrollOffset = 0;
                                            detailOpen = false;
                                            break;

                                        case 0:
                                            // Equipping first returns the item already in the slot
                                            // to the bag by tier. addEquipItemKeep leaves
                                            // equipCursor alone, and any new entry is appended at
                                            // the end, so selectedIndex still names the chosen
                                            // item. The chosen entry is then put into the slot,
                                            // and one is taken from the bag, removing the entry
                                            // when it was the last one.
                                            if (UiDrawer.equipped[cursorIndex].size() >= 1) {
                                                addEquipItemKeep(cursorIndex,
                                                        ((Equipment) UiDrawer.equipped[cursorIndex]
                                                                .elementAt(0)).getTier());
                                                UiDrawer.equipped[cursorIndex]
                                                        .removeAllElements();
                                            }
                                            UiDrawer.equipped[cursorIndex]
                                                    .addElement(UiDrawer.equipmentBag[cursorIndex]
                                                            .elementAt(equipCursor.selectedIndex));
                                            Equipment equipment1;
                                            if ((equipment1 = (Equipment) UiDrawer.equipmentBag[cursorIndex]
                                                    .elementAt(equipCursor.selectedIndex)).getCount() > 1) {
                                                equipment1.setCount(equipment1.getCount() - 1);
                                            }
                                            else {
                                                UiDrawer.equipmentBag[cursorIndex]
                                                        .removeElementAt(equipCursor.selectedIndex);
                                            }
                                            subCursor = 0;
                                            equipCursor.selectedIndex = 0;
                                            equipCursor.scrollOffset = 0;
                                            listOpen = false;
                                            detailOpen = false;
                                            break;
                                    }
                                    GameData.resetState();
                                }
                                // No closes the popup and the strip together.
                                if (GameData.isNo()) {
                                    listOpen = false;
                                    cursorIndex = 0;
                                    equipCursor.selectedIndex = 0;
                                    equipCursor.scrollOffset = 0;
                                    detailOpen = false;
                                    GameData.resetState();
                                }
                            }
                            break;

                        case 4:
                            // The quest page is read-only; only No leaves it.
                            if (GameData.isNo()) {
                                subState = 0;
                                GameData.resetState();
                            }
                            break;

                        case 5:
                            // Skills page: up and down wrap over the three skills (dog, ice,
                            // thunder) and reset UiDrawer.scrollY. Confirm tries an upgrade
                            // through chooseUpgrade, with the same notice handling as the status
                            // page.
                            if (GameData.isUpKey()) {
                                if (cursorIndex == 0) {
                                    cursorIndex = 2;
                                }
                                else {
                                    cursorIndex--;
                                }
                                UiDrawer.scrollY = 40;
                                GameData.resetState();
                            }
                            else if (GameData.isDownKey()) {
                                if (cursorIndex == 2) {
                                    cursorIndex = 0;
                                }
                                else {
                                    cursorIndex++;
                                }
                                UiDrawer.scrollY = 40;
                                GameData.resetState();
                            }
                            if (GameData.isFireKey() || GameData.isConfirmable()) {
                                if (UiDrawer.noticePending) {
                                    UiDrawer.noticeDismissed = true;
                                    UiDrawer.noticePending = false;
                                    GameData.resetState();
                                    return;
                                }
                                switch (cursorIndex) {
                                    case 0:
                                        UiDrawer.dogSkillGrade = chooseUpgrade(UiDrawer.dogSkillGrade);
                                        break;

                                    case 1:
                                        UiDrawer.iceSkillGrade = chooseUpgrade(UiDrawer.iceSkillGrade);
                                        break;

                                    case 2:
                                        UiDrawer.thunderSkillGrade = chooseUpgrade(UiDrawer.thunderSkillGrade);
                                        break;
                                }
                                GameData.resetState();
                            }
                            if (GameData.isNo()) {
                                if (UiDrawer.noticePending) {
                                    break;
                                }
                                subState = 0;
                                cursorIndex = 0;
                                GameData.resetState();
                            }
                            break;
                    }
                }
                else {
                    updateGameplay();
                }
                break;

            case 1:
                // Death screen: the camera and actors keep updating behind it until fire or Yes
                // moves to the score prompt and marks the run as lost.
                if (GameData.cameraLockX == 0 && GameData.cameraLockY == 0) {
                    map.centerOnHero();
                }
                updateHeroActors();
                if (GameData.isFireKey() || GameData.isYes()) {
                    state = 3;
                    gameLost = true;
                    GameData.resetState();
                }
                break;

            case 2:
                // Result screen: confirm resets this screen to play state, returns to the main
                // menu and reloads its background. A pending online challenge pauses the online
                // screen and is then cleared.
                if (GameData.isFireKey() || GameData.isConfirmable()) {
                    game.menuScreen.state = 2;
                    ending = false;
                    state = 0;
                    game.worldScreen.inMapPanel = false;
                    UiDrawer.inBattle = false;
                    game.setGameState(game.menuScreen, -1, true, true, false);
                    UiDrawer.clearImages();
                    game.menuScreen.loadMenuBackground();
                    if (OnlineGameService.hasChallenger()) {
                        game.onlineScreen.pause(1000);
                        OnlineGameService.clearChallenger();
                    }
                    gameLost = false;
                }
                break;

            case 3:
                // Score prompt: confirm uploads score, registering automatically when no user is
                // logged in, and also the challenge score when there is a challenger. Score is not
                // cleared on this path until the sent screen is left with No.
                if (GameData.isConfirmable()) {
                    System.out
                            .println(" 00000000000000000000000000000000000000000000000000000000000 ");
                    if (OnlineGameService.currentUser != null) {
                        OnlineGameService.uploadScore(score, "0");
                    }
                    else {
                        OnlineGameService.autoRegister();
                        OnlineGameService.uploadScore(score, "0");
                    }
                    if (OnlineGameService.hasChallenger()) {
                        OnlineGameService.uploadChallengeScore(score);
                    }
                    state = 4;
                }
                else if (GameData.isNo()) {
                    score = 0; // 不提交也从零开始下一局，同提交之后
                    state = 2;
                }
                break;

            case 4:
                // Leaving the sent screen clears score and shows the result screen.
                if (GameData.isNo()) {
                    score = 0;
                    state = 2;
                }
                break;
        }
    }

    /**
     * Tries to raise one skill grade. It refuses with a level notice when the hero is above
     * levelCap or the grade has reached maxLevel. Otherwise the cost is
     * MenuScreen.levelThreshold((grade + 1) * 10) experience, so grade 2 costs levelThreshold(30),
     * and a failed payment shows a notice. On success it adds 20 to score, also uploaded when
     * logged in, and returns grade + 1; every other path returns the grade unchanged.
     */
    private int upgradeSkill(int levelCap, int skillGrade, int maxLevel) {
        System.out.println((new StringBuffer("Common.AheroGrade===")).append(UiDrawer.heroLevel)
                .append(",end=").append(levelCap).append(",skillGrade=").append(skillGrade)
                .append(",index=").append(maxLevel).toString());
        // Coming from chooseUpgrade, the hero level never exceeds levelCap, so in practice any
        // refusal here comes from the grade cap.
        if (UiDrawer.heroLevel > levelCap || skillGrade >= maxLevel) {
            UiDrawer.noticePending = true;
            GameHelper.enqueueNotice("等级不够！", false);
        }
        else if (UiDrawer.heroExp - MenuScreen.levelThreshold((skillGrade + 1) * 10) >= 0) {
            System.currentTimeMillis();
            UiDrawer.noticePending = true;
            GameHelper.enqueueNotice("技能升级成功！", false);
            if (OnlineGameService.currentUser != null) {
                OnlineGameService.uploadScore(20, "0");
                System.out.println("-----技能升级获得20积分-----");
            }
            score += 20;
            UiDrawer.heroExp -= MenuScreen.levelThreshold((skillGrade + 1) * 10);
            skillGrade++;
        }
        else {
            UiDrawer.noticePending = true;
            GameHelper.enqueueNotice("经验不足！", false);
        }
        return skillGrade;
    }

    /**
     * Maps the hero level to a bracket of ten levels (the last runs from 81 to 99), whose number
     * caps the skill grade. At level 25 grades up to 3 are allowed, so a grade-3 skill is refused
     * until level 31. Above level 99 no bracket matches, and the grade comes back untouched with
     * no notice.
     */
    private int chooseUpgrade(int skillGrade) {
        if (UiDrawer.heroLevel <= 10) {
            skillGrade = upgradeSkill(10, skillGrade, 1);
        }
        else if (UiDrawer.heroLevel <= 20) {
            skillGrade = upgradeSkill(20, skillGrade, 2);
        }
        else if (UiDrawer.heroLevel <= 30) {
            skillGrade = upgradeSkill(30, skillGrade, 3);
        }
        else if (UiDrawer.heroLevel <= 40) {
            skillGrade = upgradeSkill(40, skillGrade, 4);
        }
        else if (UiDrawer.heroLevel <= 50) {
            skillGrade = upgradeSkill(50, skillGrade, 5);
        }
        else if (UiDrawer.heroLevel <= 60) {
            skillGrade = upgradeSkill(60, skillGrade, 6);
        }
        else if (UiDrawer.heroLevel <= 70) {
            skillGrade = upgradeSkill(70, skillGrade, 7);
        }
        else if (UiDrawer.heroLevel <= 80) {
            skillGrade = upgradeSkill(80, skillGrade, 8);
        }
        else if (UiDrawer.heroLevel <= 99) {
            skillGrade = upgradeSkill(99, skillGrade, 9);
        }
        return skillGrade;
    }

    /**
     * Uses one pill from bag index i under the same id rules as the item page's use action, but
     * leaves an emptied stack in the bag. paintItems purges zero counts the next time the item
     * page is drawn, and render drops quick keys beyond the end of the bag.
     */
    public final void useBagItem(int i) {
        Pill pill = (Pill) UiDrawer.pillBag.elementAt(i);

        System.out.println((new StringBuffer("FunctionProp_daoju   item.getId()===")).append(
                pill.getId()).toString());
        if (pill.getId() <= 9) {
            if (UiDrawer.heroHp >= Hero.getMaxHp()) {
                GameHelper.enqueueNotice("血量已经满了", false);
            }
            else {
                pill.setCount(pill.getCount() - 1);
                UiDrawer.heroHp += pill.getRestoreAmount();
                System.out.println((new StringBuffer("Common.HP==")).append(
                        UiDrawer.heroHp).toString());
                if (UiDrawer.heroHp >= Hero.getMaxHp()) {
                    UiDrawer.heroHp = Hero.getMaxHp();
                }
            }
        }
        else if (pill.getId() <= 19) {
            if (UiDrawer.heroMp >= Hero.getMaxMp()) {
                GameHelper.enqueueNotice("魔法已经满了", false);
            }
            else {
                pill.setCount(pill.getCount() - 1);
                UiDrawer.heroMp += pill.getRestoreAmount();
                System.out.println((new StringBuffer("Common.MP===")).append(
                        UiDrawer.heroMp).toString());
                if (UiDrawer.heroMp >= Hero.getMaxMp()) {
                    UiDrawer.heroMp = Hero.getMaxMp();
                }
            }
        }
        else if (pill.getId() == 20) {
            pill.setCount(pill.getCount() - 1);
            UiDrawer.heroHp += Hero.getMaxHp() / 3;
            if (UiDrawer.heroHp >= Hero.getMaxHp()) {
                UiDrawer.heroHp = Hero.getMaxHp();
            }
            UiDrawer.heroMp += Hero.getMaxMp() / 3;
            if (UiDrawer.heroMp >= Hero.getMaxMp()) {
                UiDrawer.heroMp = Hero.getMaxMp();
            }
        }
        else if (pill.getId() == 21) {
            pill.setCount(pill.getCount() - 1);
            UiDrawer.heroHp += 2 * Hero.getMaxHp() / 3;
            if (UiDrawer.heroHp >= Hero.getMaxHp()) {
                UiDrawer.heroHp = Hero.getMaxHp();
            }
            UiDrawer.heroMp += 2 * Hero.getMaxMp() / 3;
            if (UiDrawer.heroMp >= Hero.getMaxMp()) {
                UiDrawer.heroMp = Hero.getMaxMp();
            }
        }
        else if (pill.getId() == 22) {
            pill.setCount(pill.getCount() - 1);
            UiDrawer.heroHp = Hero.getMaxHp();
            UiDrawer.heroMp = Hero.getMaxMp();
        }
    }

    /** 物品栏第 index 格移走后的快捷键：设在这格上的清掉，设在后面各格上的跟着前移一格 */
    private void shiftQuickItems(int index) {
        // Example: with quickItem1 = 2, quickItem2 = 5 and index 2 removed, they become -1 and 4.
        quickItem1 = quickItem1 == index ? -1 : quickItem1 > index ? quickItem1 - 1 : quickItem1;
        quickItem2 = quickItem2 == index ? -1 : quickItem2 > index ? quickItem2 - 1 : quickItem2;
        quickItem3 = quickItem3 == index ? -1 : quickItem3 > index ? quickItem3 - 1 : quickItem3;
    }

    /**
     * Top status list: up and down wrap over the five entries, confirm opens page topMenuIndex +
     * 1, and No closes the menu and resets the cursor.
     */
    private void updateStatusMenu() {
        if (GameData.isUpKey()) {
            if (topMenuIndex == 0) {
                topMenuIndex = topMenuLabels.length - 1;
            }
            else {
                topMenuIndex--;
            }
            GameData.resetState();
        }
        else if (GameData.isDownKey()) {
            if (topMenuIndex == topMenuLabels.length - 1) {
                topMenuIndex = 0;
            }
            else {
                topMenuIndex++;
            }
            GameData.resetState();
        }
        else if (GameData.isFireKey() || GameData.isConfirmable()) {
            switch (topMenuIndex) {
                case 0:
                    subState = 1;
                    break;

                case 1:
                    subState = 2;
                    break;

                case 2:
                    subState = 3;
                    break;

                case 3:
                    subState = 4;
                    // show the first quest that is in progress
                    taskActive = false;
                    // A mission counts as in progress when flags is 1. When none is, taskActive
                    // stays false and the quest page draws no text.
                    for (int i = 0; i < GameData.missionDefs.length; i++) {
                        if (GameData.missionDefs[i].flags == 1) {
                            taskIndex = i;
                            taskActive = true;
                            System.out.println((new StringBuffer("任务：")).append(
                                    GameData.missionDefs[taskIndex].label).toString());
                            break;
                        }
                    }

                    break;

                case 4:
                    subState = 5;
                    break;
            }
            GameData.resetState();
        }
        else if (GameData.isNo()) {
            statusOpen = false;
            topMenuIndex = 0;
            GameData.resetState();
        }
    }

    /**
     * System menu input: up and down wrap over the five entries. Confirm either resumes play or
     * sets inMapPanel and hands control to game.menuScreen in a given state.
     */
    private void updateSystemMenu() {
        if (GameData.isUpKey()) {
            if (menuIndex == 0) {
                menuIndex = systemMenuLabels.length - 1;
            }
            else {
                menuIndex--;
            }
            GameData.resetState();
        }
        else if (GameData.isDownKey()) {
            if (menuIndex == systemMenuLabels.length - 1) {
                menuIndex = 0;
            }
            else {
                menuIndex++;
            }
            GameData.resetState();
        }
        else if (GameData.isFireKey() || GameData.isConfirmable()) {
            switch (menuIndex) {
                // Continue closes the menu and restarts the music if sound is on.
                case 0:
                    menuOpen = false;
                    if (GameData.soundEnabled) {
                        game.playMusic();
                    }
                    break;

                case 1:
                    inMapPanel = true;
                    game.menuScreen.setState(11);
                    // Before the save screen opens, the titles and times of both stored records
                    // are read into MenuScreen so the slots show their contents. A slot whose
                    // loadRecord returns false keeps its previous strings.
                    for (int i = 0; i < 2; i++) {
                        System.out.println(new StringBuffer("bbbb====").append(
                                game.menuScreen.saveSlots.loadRecord(i)).toString());
                        if (game.menuScreen.saveSlots.loadRecord(i)) {
                            MenuScreen.saveNames[i] = game.menuScreen.saveSlots.saveTitle;
                            System.out.println("bbbb======111");
                            MenuScreen.saveTimes[i] = game.menuScreen.saveSlots.saveTime;
                        }
                    }

                    break;

                case 2:
                    inMapPanel = true;
                    game.menuScreen.setState(18);
                    break;

                case 3:
                    inMapPanel = true;
                    game.menuScreen.setState(12);
                    break;

                case 4:
                    inMapPanel = true;
                    game.menuScreen.setState(19);
                    break;
            }
            GameData.resetState();
        }
        else if (GameData.isNo()) {
            menuIndex = 0;
            menuOpen = false;
            GameData.resetState();
        }
    }

    /**
     * One play tick: camera follow, minimap, actors, map events, menu keys, and then the loot
     * projectiles.
     */
    private void updateGameplay() {
        // The camera follows the hero only while neither GameData.cameraLockX nor cameraLockY is
        // set.
        if (GameData.cameraLockX == 0 && GameData.cameraLockY == 0) {
            map.centerOnHero();
        }
        if (UiDrawer.minimapEnabled && !minimapShown) {
            minimapShown = true;
        }
        if (minimapShown) {
            map.buildMinimap(2);
        }
        updateHeroActors();
        if (GameData.worldActive) {
            // Events are tried in list order, and the scan stops at the first trigger that returns
            // true, so at most one event fires per tick. No event is tried while the main hero
            // cannot trigger events.
            for (int i = 0; i < map.events.size(); i++) {
                ScriptEvent event = (ScriptEvent) map.events.elementAt(i);
                if (getMainHero().canTriggerEvents() && event.trigger(this)) {
                    break;
                }
            }

            // When the main hero enters a new tile, its position is reported to the map.
            if (heroes[mainHeroIndex].tileChanged) {
                map.onTileEvent(heroes[mainHeroIndex].posX, heroes[mainHeroIndex].posY);
            }
            // The menu keys count only while the main hero stands still with no path. Any other
            // input in that case goes to the hero's interact.
            if (heroes[mainHeroIndex].dx == 0 && heroes[mainHeroIndex].dy == 0
                    && !heroes[mainHeroIndex].hasPath()) {
                if (GameData.isYes() && state == 0) {
                    // On map_41.map both menus are blocked. Pressing either menu key there returns
                    // early, which also skips the projectile update for this tick.
                    if (map.mapName.equals("map_41.map")) {
                        return;
                    }
                    menuOpen = true;
                    GameData.resetState();
                }
                else if (GameData.isNo()) {
                    if (map.mapName.equals("map_41.map")) {
                        return;
                    }
                    System.out.println("右键菜单！");
                    statusOpen = true;
                    GameData.resetState();
                }
                else {
                    heroes[mainHeroIndex].interact();
                }
            }
        }
        // Loot flight: each projectile waits its delay while hidden, then moves by speedX and
        // speedY once per entry of offsets, after which it has landed and rests on its last frame.
        for (int j = 0; j < projectiles.size(); j++) {
            Projectile proj = (Projectile) projectiles.elementAt(j);
            if (--proj.delay <= 0 && !proj.visible) {
                proj.delay = 0;
                proj.visible = true;
            }
            if (!proj.landed && proj.visible) {
                proj.posX += proj.speedX;
                proj.posY += proj.speedY;
                proj.frame++;
                if (proj.frame >= proj.offsets.length) {
                    proj.landed = true;
                    proj.frame = (byte) (proj.offsets.length - 1);
                }
            }
            if (proj.landed) {
                // the dropped loot homes in on the main hero
                Hero hero = proj.owner.stage.gameContext.getMainHero();
                // Homing runs only while the hero is alive and within 120 of the loot. The speed
                // is first cut to the distance, so the final step is speed * dx / distance = dx
                // and lands exactly on the hero, which the equality test below needs. Otherwise
                // the speed grows by acceleration each tick, up to 12.
                if (UiDrawer.heroHp > 0) {
                    int distance = RandomUtil.distance(proj.posX, proj.posY, hero.posX, hero.posY);
                    proj.speed = (byte) (distance < proj.speed ? distance
                            : proj.speed);
                    if (distance <= 120) {
                        // A zero distance is checked first, so the step is never divided by zero.
                        int stepX = distance != 0 ? proj.speed * (hero.posX - proj.posX) / distance : 0;
                        int stepY = distance != 0 ? proj.speed * (hero.posY - proj.posY) / distance : 0;
                        proj.posX += stepX;
                        proj.posY += stepY;
                        proj.speed += proj.acceleration;
                        proj.speed = proj.speed > 12 ? (byte) 12
                                : proj.speed;
                        if (proj.posX == hero.posX && proj.posY == hero.posY) {
                            proj.collected = true;
                        }
                    }
                }
            }
            // The drop type picks the reward: types 0 to 3 and 5 give equipment for slots 0 to 3
            // and 4 at a level-based tier; 4 gives ten money; 6 and 10 give HP pills (ids 5 to 9
            // and 0 to 4); 7 and 9 give MP pills (ids 15 to 19 and 10 to 14); 8 gives a pill with
            // id 20 to 22. The cursors' selectedIndex only carries the id here, and the add
            // methods set it back to 0.
            if (proj.collected) {
                switch (proj.index) {
                    case 0:
                        equipCursor.selectedIndex = randomTierByLevel(enemyLevel);
                        addEquipItem(0, equipCursor.selectedIndex);
                        break;

                    case 1:
                        equipCursor.selectedIndex = randomTierByLevel(enemyLevel);
                        addEquipItem(1, equipCursor.selectedIndex);
                        break;

                    case 2:
                        equipCursor.selectedIndex = randomTierByLevel(enemyLevel);
                        addEquipItem(2, equipCursor.selectedIndex);
                        break;

                    case 3:
                        equipCursor.selectedIndex = randomTierByLevel(enemyLevel);
                        addEquipItem(3, equipCursor.selectedIndex);
                        break;

                    case 4:
                        GameData.money += 10;
                        break;

                    case 5:
                        equipCursor.selectedIndex = randomTierByLevel(enemyLevel);
                        addEquipItem(4, equipCursor.selectedIndex);
                        break;

                    case 6:
                        itemCursor.selectedIndex = randomHighTier(enemyLevel) + 5;
                        addItemToBag(itemCursor.selectedIndex);
                        break;

                    case 7:
                        itemCursor.selectedIndex = randomHighTier(enemyLevel) + 15;
                        addItemToBag(itemCursor.selectedIndex);
                        break;

                    // Enemy level 10 or below gives id 20; up to level 50, id 20 or 21; above
                    // that, 20 to 22.
                    case 8:
                        itemCursor.selectedIndex = (enemyLevel <= 10 ? 0
                                : enemyLevel <= 50 ? Math.abs(random.nextInt()) % 2
                                        : Math.abs(random.nextInt()) % 3) + 20;
                        addItemToBag(itemCursor.selectedIndex);
                        break;

                    case 9:
                        itemCursor.selectedIndex = randomSmallTier(enemyLevel) + 10;
                        addItemToBag(itemCursor.selectedIndex);
                        break;

                    case 10:
                        itemCursor.selectedIndex = randomSmallTier(enemyLevel);
                        addItemToBag(itemCursor.selectedIndex);
                        break;
                }
                // The drop is removed from both the map and the list, and j is stepped back so the
                // element that slid into slot j is not skipped.
                map.removeObject(proj, 0);
                projectiles.removeElementAt(j);
                j--;
            }
        }

    }

    /**
     * Walks the map's actor list through its next links. Every actor moves each tick, but onTick
     * runs only while GameData.worldActive or forceUpdate is set.
     */
    private void updateHeroActors() {
        Unit actor = map.actorList.head;
        do {
            if (actor == null) {
                break;
            }
            actor.move(map);
            if (GameData.worldActive || forceUpdate) {
                actor.onTick();
            }
            actor = actor.next;
        }
        while (true);
    }

    /**
     * Draws the current state. Play state paints from the bottom up: map, nearby actor name,
     * tutorial hints, weather, debug event areas, map title, HUD and quick bars, then the open
     * overlay, so overlays cover everything else.
     */
    public final void render(Graphics g) {
        switch (state) {
            case 0:
                g.drawRect(0, 0, 0, 0);
                map.render(g, 0, 0, true);
                // Shows the name of the first visible actor with a non-zero index near the main
                // hero, in a box centred at the top. The loop stops at that actor even when it has
                // no name.
                Unit actor = map.actorList.head;
                do {
                    if (actor == null) {
                        break;
                    }
                    if (actor.index != 0 && actor.visible
                            && getMainHero().isNear(actor)) {
                        if (actor.name != null) {
                            GraphicsUtil.drawBorderRect(g,
                                    ((GameData.screenWidth - GameData.smallFont
                                            .stringWidth(actor.name)) >> 1) - 5, GameData.fontHeight,
                                    GameData.smallFont.stringWidth(actor.name) + 10,
                                    GameData.fontHeight + 10, 8046847, 1148086);
                            g.setColor(-1);
                            GraphicsUtil.drawText(g, actor.name, GameData.screenWidth >> 1,
                                    GameData.fontHeight + 5, 17);
                        }
                        break;
                    }
                    actor = actor.next;
                }
                while (true);
                if (!game.exiting) {
                    int hintWidth = 0;
                    int hintHeight = 0;
                    int heroX = 0;
                    int heroY = 0;
                    int anchorX = 0;
                    int anchorY = 0;
                    int heroHeight = 0;
                    // The hint images are loaded on first use. All positions are relative to the
                    // current hero's position minus its anchor.
                    if (showMoveHints || showKeyHint) {
                        if (UiDrawer.images[UiDrawer.IMG_MENU] == null) {
                            UiDrawer.loadImage(UiDrawer.IMG_MENU);
                        }
                        if (UiDrawer.images[UiDrawer.IMG_TITLE] == null) {
                            UiDrawer.loadImage(UiDrawer.IMG_TITLE);
                        }
                        hintWidth = UiDrawer.images[UiDrawer.IMG_MENU].getWidth();
                        hintHeight = UiDrawer.images[UiDrawer.IMG_MENU].getHeight();
                        heroX = GameData.currentHero.posX;
                        heroY = GameData.currentHero.posY;
                        anchorX = GameData.currentHero.anchorX;
                        anchorY = GameData.currentHero.anchorY;
                        heroHeight = GameData.currentHero.height;
                    }
                    if (showMoveHints) {
                        if (hideSlots[2] == 0) {
                            // Each hint clips to half the width of IMG_MENU. A flipSlots value of
                            // 1 draws the sheet at the clip, so its left half shows; any other
                            // value shifts it left by half, so the right half shows. A 17 by 16
                            // window on IMG_TITLE then selects a cell by shifting the sheet left
                            // by a multiple of 17; here 68 = 4 * 17.
                            g.setClip(heroX - anchorX - 60, heroY - anchorY - heroHeight / 2, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU],
                                    heroX - anchorX - 60
                                            - ((flipSlots[2] != 1) ? hintWidth / 2 : 0),
                                    heroY - anchorY - heroHeight / 2, 0);
                            g.setClip(heroX - anchorX - 60 + hintWidth / 8 - 3, heroY - anchorY - heroHeight / 2 + hintHeight / 4 - 1, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    - 60 + hintWidth / 8
                                    - 68 - 3,
                                    heroY - anchorY - heroHeight / 2 + hintHeight / 4 - 1, 0);
                        }
                        // Hint to the right of the hero (x + 30), using IMG_TITLE offset 102 = 6 *
                        // 17.
                        if (hideSlots[3] == 0) {
                            g.setClip(heroX - anchorX + 30, heroY - anchorY - heroHeight / 2, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU], heroX - anchorX
                                    + 30
                                    - ((flipSlots[3] != 1) ? hintWidth / 2 : 0),
                                    heroY - anchorY - heroHeight / 2, 0);
                            g.setClip(heroX - anchorX + 30 + hintWidth / 8 - 1, heroY - anchorY - heroHeight / 2 + hintHeight / 4 - 1, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    + 30 + hintWidth / 8
                                    - 102 - 1,
                                    heroY - anchorY - heroHeight / 2 + hintHeight / 4 - 1, 0);
                        }
                        // Hint above the hero (y - 100), using IMG_TITLE offset 34 = 2 * 17.
                        if (hideSlots[0] == 0) {
                            g.setClip(heroX - anchorX - 10, heroY - anchorY - 100, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU], heroX - anchorX
                                    - 10 -
                                    ((flipSlots[0] != 1) ? hintWidth / 2 : 0), heroY - anchorY - 100, 0);
                            g.setClip(heroX - anchorX - 10 + hintWidth / 8 - 2, heroY - anchorY - 100 + hintHeight / 4 - 2, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    - 10 + hintWidth / 8
                                    - 34 - 2,
                                    heroY - anchorY - 100 + hintHeight / 4 - 2, 0);
                        }
                        // Hint below the hero (y + 10), using IMG_TITLE offset 136 = 8 * 17; its
                        // icon's y is taken from y - 10 + hintHeight - 3.
                        if (hideSlots[1] == 0) {
                            g.setClip(heroX - anchorX - 10, heroY - anchorY + 10, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU], heroX - anchorX
                                    - 10 -
                                    ((flipSlots[1] != 1) ? hintWidth / 2 : 0), heroY - anchorY + 10, 0);
                            g.setClip(heroX - anchorX - 10 + hintWidth / 8 - 1, heroY - anchorY - 10 + hintHeight - 3, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    - 10 + hintWidth / 8
                                    - 136 - 1,
                                    heroY - anchorY - 10 + hintHeight - 3, 0);
                        }
                    }
                    else if (showKeyHint) {
                        // Key hints share the position above the hero and flipSlots[4]. Only the
                        // first true flag is drawn, with IMG_TITLE offsets 17, 51, 119 and 0, or
                        // 85 for the fire hint.
                        if (showDogKeyHint) {
                            g.setClip(heroX - anchorX - 10, heroY - anchorY - 100, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU], heroX - anchorX
                                    - 10 -
                                    ((flipSlots[4] != 1) ? hintWidth / 2 : 0), heroY - anchorY - 100, 0);
                            g.setClip(heroX - anchorX - 10 + hintWidth / 8 - 2, heroY - anchorY - 100 + hintHeight / 4 - 2, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    - 10 + hintWidth / 8
                                    - 17 - 2,
                                    heroY - anchorY - 100 + hintHeight / 4 - 2, 0);
                        }
                        else if (showIceKeyHint) {
                            g.setClip(heroX - anchorX - 10, heroY - anchorY - 100, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU], heroX - anchorX
                                    - 10 -
                                    ((flipSlots[4] != 1) ? hintWidth / 2 : 0), heroY - anchorY - 100, 0);
                            g.setClip(heroX - anchorX - 10 + hintWidth / 8 - 2, heroY - anchorY - 100 + hintHeight / 4 - 2, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    - 10 + hintWidth / 8
                                    - 51 - 2,
                                    heroY - anchorY - 100 + hintHeight / 4 - 2, 0);
                        }
                        else if (showThunderKeyHint) {
                            g.setClip(heroX - anchorX - 10, heroY - anchorY - 100, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU], heroX - anchorX
                                    - 10 -
                                    ((flipSlots[4] != 1) ? hintWidth / 2 : 0), heroY - anchorY - 100, 0);
                            g.setClip(heroX - anchorX - 10 + hintWidth / 8 - 2, heroY - anchorY - 100 + hintHeight / 4 - 2, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    - 10 + hintWidth / 8
                                    - 119 - 2,
                                    heroY - anchorY - 100 + hintHeight / 4 - 2, 0);
                        }
                        else if (showDashKeyHint) {
                            g.setClip(heroX - anchorX - 10, heroY - anchorY - 100, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU], heroX - anchorX
                                    - 10 -
                                    ((flipSlots[4] != 1) ? hintWidth / 2 : 0), heroY - anchorY - 100, 0);
                            g.setClip(heroX - anchorX - 10 + hintWidth / 8 - 2, heroY - anchorY - 100 + hintHeight / 4 - 2, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    - 10 + hintWidth / 8
                                    - 2,
                                    heroY - anchorY - 100 + hintHeight / 4 - 2, 0);
                        }
                        else if (!hideFireKeyHint) {
                            g.setClip(heroX - anchorX - 10, heroY - anchorY - 100, hintWidth / 2, hintHeight);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_MENU], heroX - anchorX
                                    - 10 -
                                    ((flipSlots[4] != 1) ? hintWidth / 2 : 0), heroY - anchorY - 100, 0);
                            g.setClip(heroX - anchorX - 10 + hintWidth / 8 - 2, heroY - anchorY - 100 + hintHeight / 4 - 2, 17, 16);
                            g.drawImage(UiDrawer.images[UiDrawer.IMG_TITLE], heroX - anchorX
                                    - 10 + hintWidth / 8
                                    - 85 - 2,
                                    heroY - anchorY - 100 + hintHeight / 4 - 2, 0);
                        }
                    }
                }
                // Weather is drawn over the map and the hints but under the HUD.
                if (effectType > 0) {
                    switch (effectType) {
                        case 1:
                            // rain
                            g.setColor(-1);
                            // Streaks are placed at new random spots every frame, so nothing about
                            // them persists. A streak's top is shifted left by slant/10 of its
                            // length: length 20 with slant 3 leans 6 pixels.
                            for (int l1 = 0; l1 < particleCount; l1++) {
                                int dropX = RandomUtil.nextPositiveInt() % GameData.screenWidth;
                                int dropY = RandomUtil.nextPositiveInt() % GameData.screenHeight;
                                int dropLength;
                                g.drawLine(dropX - (dropLength = (RandomUtil.nextPositiveInt() % rainLengthRange) + rainBaseLength)
                                        * rainSlant / 10, dropY, dropX, dropY + dropLength);
                                // Each drop slot also runs a splash countdown of 3, 2, 1, 0. At 0
                                // a new splash is anchored at the bottom of this frame's streak,
                                // so every splash lasts four frames.
                                if (rainLength[l1] == 0) {
                                    rainX[l1] = dropX;
                                    rainY[l1] = dropY + dropLength;
                                    rainLength[l1] = 3;
                                } else {
                                    rainLength[l1]--;
                                }
                            }

                            // The splash shrinks with countdown c: width 10 - (3 - c) * 3 and
                            // height 6 - ((3 - c) << 1) give 10x6, 7x4, 4x2 and 1x0. The side
                            // ticks appear only while c is above 1.
                            for (int j2 = 0; j2 < particleCount; j2++) {
                                if (rainLength[j2] > 1) {
                                    g.drawLine(rainX[j2] - 3 - rainLength[j2], rainY[j2] - 3, rainX[j2] - 3
                                            - rainLength[j2], rainY[j2] - 3);
                                    g.drawLine(rainX[j2] + 3 + rainLength[j2], rainY[j2] - 3, rainX[j2] + 3
                                            + rainLength[j2], rainY[j2] - 3);
                                }
                                g.drawArc(rainX[j2] - rainLength[j2], rainY[j2] + (6 - rainLength[j2]),
                                        10 - (3 - rainLength[j2]) * 3, 6 - (3 - rainLength[j2] << 1), 0, 360);
                            }

                            break;

                        case 2:
                            // snow, with occasional wind gusts
                            if (windTicks > 0) {
                                windTicks--;
                                switch (windDirection) {
                                    case 2:
                                        for (int j3 = 0; j3 < snowX.length; j3++) {
                                            snowX[j3]--;
                                        }

                                        break;

                                    case 3:
                                        for (int k3 = 0; k3 < snowX.length; k3++) {
                                            snowX[k3]++;
                                        }

                                        break;

                                    case 0:
                                        for (int l3 = 0; l3 < snowY.length; l3++) {
                                            snowY[l3]++;
                                        }

                                        break;

                                    case 1:
                                        for (int i4 = 0; i4 < snowY.length; i4++) {
                                            snowY[i4]--;
                                        }

                                        break;
                                }
                            }
                            else {
                                windTicks = RandomUtil.rollHit(1, 100) ? 120 : 0;
                                if (windTicks > 0) {
                                    windDirection = RandomUtil.nextPositiveInt() % 4;
                                }
                            }
                            g.setColor(-1);
                            // drawRect covers width + 1 by height + 1 pixels, so size 0 is a
                            // single dot and size 1 a 2x2 square.
                            for (int k2 = 0; k2 < snowX.length; k2++) {
                                g.drawRect(snowX[k2], snowY[k2], snowSize[k2], snowSize[k2]);
                            }

                            // Adding 20 modulo 19 is the same as adding 1 modulo 19, so snowTick
                            // reaches 0 once every 19 frames. Flakes from a random start (0 to 9)
                            // at a random stride (1 to 10) then get a new drift direction, drift
                            // and speed.
                            snowTick = (snowTick + 20) % 19;
                            if (snowTick == 0) {
                                int j4 = RandomUtil.nextPositiveInt() % 10;
                                int j5 = (RandomUtil.nextPositiveInt() % 10) + 1;
                                for (int i6 = j4; i6 < snowX.length; i6 += j5) {
                                    snowWindLeft[i6] = (RandomUtil.nextPositiveInt() % 2) == 0;
                                    snowDrift[i6] = (RandomUtil.nextPositiveInt() % 2) + effectDir;
                                    snowSpeed[i6] = 1 + (RandomUtil.nextPositiveInt() % 2);
                                }

                            }
                            // Flakes wrap horizontally; adding the width first keeps the remainder
                            // non-negative for small negative x. After passing the bottom, a flake
                            // respawns at the top with new random traits.
                            for (int k4 = 0; k4 < snowX.length; k4++) {
                                snowY[k4] += snowSpeed[k4];
                                snowX[k4] = snowWindLeft[k4] ? snowX[k4] - snowDrift[k4] : snowX[k4] + snowDrift[k4];
                                snowX[k4] = (snowX[k4] + GameData.screenWidth) % GameData.screenWidth;
                                if (snowY[k4] >= GameData.screenHeight) {
                                    snowY[k4] = 0;
                                    snowX[k4] = RandomUtil.nextPositiveInt() % GameData.screenWidth;
                                    snowWindLeft[k4] = (RandomUtil.nextPositiveInt() % 2) == 0;
                                    snowDrift[k4] = (RandomUtil.nextPositiveInt() % 2) + effectDir;
                                    snowSpeed[k4] = 1 + (RandomUtil.nextPositiveInt() % 2);
                                    snowSize[k4] = ((RandomUtil.nextPositiveInt() % 3) < 1) ? 1 : 0;
                                }
                            }

                            break;

                        case 3:
                            // fog
                            for (int j1 = 0; j1 < GameData.screenWidth / fogTile.getWidth() + 1; j1++) {
                                for (int k1 = 0; k1 < GameData.screenHeight / fogTile.getHeight() + 1; k1++) {
                                    g.drawImage(fogTile, j1 * fogTile.getWidth(), k1 * fogTile.getHeight(), 20);

                                }

                            }

                            // Clouds move by cloudSpeed each frame. Once fully off one side, a
                            // cloud re-enters from the other side at a random height.
                            for (int l4 = 0; l4 < particleCount; l4++) {
                                g.drawImage(cloudFlip[l4] ? fogImageA : fogImageB, cloudX[l4], cloudY[l4], 20);
                                cloudX[l4] += cloudSpeed;
                                if (cloudX[l4] > GameData.screenWidth) {
                                    cloudX[l4] = -(cloudFlip[l4] ? fogImageA.getWidth() : fogImageB.getWidth());
                                    cloudY[l4] = RandomUtil.nextBounded(GameData.screenHeight);
                                } else if (cloudX[l4] + (cloudFlip[l4] ? fogImageA.getWidth() : fogImageB.getWidth()) < 0) {
                                    cloudX[l4] = GameData.screenWidth;
                                    cloudY[l4] = RandomUtil.nextBounded(GameData.screenHeight);
                                }
                            }

                            break;
                    }
                }
                // Debug outline of each event area, converted to screen space by subtracting the
                // map view origin.
                if (DebugFlags.showEventAreas) {
                    for (int k5 = 0; k5 < map.events.size(); k5++) {
                        ScriptEvent event = (ScriptEvent) map.events.elementAt(k5);
                        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                        g.setColor(255);
                        g.drawRect(event.area.x - map.viewX, event.area.y - map.viewY, event.area.width,
                                event.area.height);
                    }

                }
                // map title with a one-pixel black outline
                String title = map.mapTitle;
                int titleX = GameData.screenWidth;
                int titleColor = 0xffffff;
                g.setColor(0);
                // Anchor 24 is TOP|RIGHT, so the title hangs from the top-right corner of the
                // screen.
                g.drawString(title, titleX - 1, -1, 24);
                g.drawString(title, titleX, -1, 24);
                g.drawString(title, titleX + 1, -1, 24);
                g.drawString(title, titleX - 1, 0, 24);
                g.drawString(title, titleX + 1, 0, 24);
                g.drawString(title, titleX - 1, 1, 24);
                g.drawString(title, titleX, 1, 24);
                g.drawString(title, titleX + 1, 1, 24);
                g.setColor(titleColor);
                g.drawString(title, titleX, 0, 24);
                if (UiDrawer.images[UiDrawer.IMG_BUTTON] == null) {
                    UiDrawer.loadImage(UiDrawer.IMG_BUTTON);
                }
                g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BUTTON], 2, 2, 0);
                int barX = UiDrawer.screenOffsetX;
                int barY = UiDrawer.screenOffsetY;
                if (UiDrawer.images[UiDrawer.IMG_ICON] == null) {
                    UiDrawer.loadImage(UiDrawer.IMG_ICON);
                }
                // HUD pieces are cut from IMG_ICON with layoutRects: each clip takes the
                // rectangle's size, and the sheet is offset by the rectangle's origin so only that
                // region lands at the target spot.
                g.setClip(7, 60, layoutRects[1][2], layoutRects[1][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_ICON], 7 - layoutRects[1][0], 60 - layoutRects[1][1], 0);
                // HP, MP and experience bars
                g.setClip(barX, barY, layoutRects[2][2], layoutRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_ICON], barX - layoutRects[2][0], barY - layoutRects[2][1], 0);
                g.setClip(barX, barY + layoutRects[2][3], layoutRects[2][2], layoutRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_ICON], barX - layoutRects[2][0], (barY + layoutRects[2][3]) - layoutRects[2][1], 0);
                g.setClip(barX, barY + 2 * layoutRects[2][3], layoutRects[6][2], layoutRects[6][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_ICON], barX - layoutRects[6][0], (barY + 2 * layoutRects[2][3]) - layoutRects[6][1], 0);
                int hpWidth;
                // Each bar's width is the stat scaled to the full bar and capped there: HP 120 of
                // 200 on the 50-pixel bar gives 120 * 50 / 200 = 30 pixels. The multiply comes
                // before the divide, so small values still show.
                if ((hpWidth = (UiDrawer.heroHp * layoutRects[3][2]) / Hero.getMaxHp()) > layoutRects[3][2]) {
                    hpWidth = layoutRects[3][2];
                }
                g.setClip(barX + 3, barY + 2, hpWidth, layoutRects[3][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_ICON], barX + 3 - layoutRects[3][0], (barY + 2) - layoutRects[3][1], 0);
                int mpWidth;
                if ((mpWidth = (UiDrawer.heroMp * layoutRects[4][2]) / Hero.getMaxMp()) > layoutRects[4][2]) {
                    mpWidth = layoutRects[4][2];
                }
                g.setClip(barX + 3, (barY + 3 + layoutRects[2][3]), mpWidth, layoutRects[4][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_ICON], barX + 3 - layoutRects[4][0], (barY + 3 + layoutRects[2][3]) - layoutRects[4][1], 0);
                int expWidth;
                if ((expWidth = (UiDrawer.heroExp * layoutRects[5][2]) / Hero.getRequiredExp()) > layoutRects[5][2]) {
                    expWidth = layoutRects[5][2];
                }
                g.setClip(barX + 3, (barY + 3 + 2 * layoutRects[2][3]), expWidth, layoutRects[5][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_ICON], barX + 3 - layoutRects[5][0], (barY + 3 + 2 * layoutRects[2][3]) - layoutRects[5][1], 0);
                if (UiDrawer.images[0] == null) {
                    UiDrawer.loadImage(0);
                }
                if (UiDrawer.images[UiDrawer.IMG_BAR] == null) {
                    UiDrawer.loadImage(UiDrawer.IMG_BAR);
                }
                // Bottom-left quick bar: two stacked slot frames at the left edge and one beside
                // the lower frame. They are filled with images[0] cells 11, 12 and 13, the same
                // cells the skills page draws beside dog, ice and thunder, and labelled 1, 3 and
                // 7.
                g.setClip(0, GameData.screenHeight - 2
                        * UiDrawer.barRects[2][3], UiDrawer.barRects[2][2], UiDrawer.barRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], 0 - UiDrawer.barRects[2][0],
                        (GameData.screenHeight - 2 * UiDrawer.barRects[2][3]) - UiDrawer.barRects[2][1], 0);
                g.setClip(0, GameData.screenHeight
                                - UiDrawer.barRects[2][3], UiDrawer.barRects[2][2], UiDrawer.barRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], 0 - UiDrawer.barRects[2][0],
                        (GameData.screenHeight - UiDrawer.barRects[2][3]) - UiDrawer.barRects[2][1], 0);
                g.setClip(UiDrawer.barRects[2][2], GameData.screenHeight
                        - UiDrawer.barRects[2][3], UiDrawer.barRects[2][2], UiDrawer.barRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], UiDrawer.barRects[2][2]
                        - UiDrawer.barRects[2][0],
                        (GameData.screenHeight - UiDrawer.barRects[2][3]) - UiDrawer.barRects[2][1], 0);
                g.setClip(4, (GameData.screenHeight - 2 * UiDrawer.barRects[2][3]) + 4, UiDrawer.rowHeight,
                        UiDrawer.rowHeight);
                g.drawImage(UiDrawer.images[0], 4 - 11 * UiDrawer.rowHeight,
                        (GameData.screenHeight - 2 * UiDrawer.barRects[2][3]) + 4, 0);
                g.setClip(4, (GameData.screenHeight - UiDrawer.barRects[2][3]) + 4,
                        UiDrawer.rowHeight, UiDrawer.rowHeight);
                g.drawImage(UiDrawer.images[0], 4 - 12 * UiDrawer.rowHeight,
                        (GameData.screenHeight - UiDrawer.barRects[2][3]) + 4, 0);
                g.setClip(UiDrawer.barRects[2][2] + 4, (GameData.screenHeight - UiDrawer.barRects[2][3]) + 4,
                        UiDrawer.rowHeight, UiDrawer.rowHeight);
                g.drawImage(UiDrawer.images[0], (UiDrawer.barRects[2][2] + 4) - 13 * UiDrawer.rowHeight,
                        (GameData.screenHeight - UiDrawer.barRects[2][3]) + 4, 0);
                game.menuScreen.fonts[2].drawText(g, "1", UiDrawer.barRects[2][2] - 8,
                        GameData.screenHeight - 2
                                * UiDrawer.barRects[2][3] + (UiDrawer.barRects[2][3] >> 2));
                game.menuScreen.fonts[2].drawText(g, "3", UiDrawer.barRects[2][2] - 8,
                        GameData.screenHeight - UiDrawer.barRects[2][3]
                                + (UiDrawer.barRects[2][3] >> 2));
                game.menuScreen.fonts[2].drawText(g, "7", 2 * UiDrawer.barRects[2][2] - 8,
                        GameData.screenHeight - UiDrawer.barRects[2][3]
                                + (UiDrawer.barRects[2][3] >> 2));
                if (UiDrawer.images[0] == null) {
                    UiDrawer.loadImage(0);
                }
                if (UiDrawer.images[UiDrawer.IMG_BAR] == null) {
                    UiDrawer.loadImage(UiDrawer.IMG_BAR);
                }
                // The bottom-right quick bar mirrors it: frames for the 9 key (upper), the # key
                // (lower right) and the * key (lower left), filled from quickItem1, quickItem3 and
                // quickItem2.
                g.setClip(GameData.screenWidth - UiDrawer.barRects[2][2], GameData.screenHeight
                                - 2 * UiDrawer.barRects[2][3], UiDrawer.barRects[2][2],
                        UiDrawer.barRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], (GameData.screenWidth -
                        UiDrawer.barRects[2][2]) - UiDrawer.barRects[2][0],
                        (GameData.screenHeight - 2 * UiDrawer.barRects[2][3]) - UiDrawer.barRects[2][1], 0);
                g.setClip(GameData.screenWidth - UiDrawer.barRects[2][2], GameData.screenHeight
                                - UiDrawer.barRects[2][3], UiDrawer.barRects[2][2], UiDrawer.barRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], (GameData.screenWidth
                        - UiDrawer.barRects[2][2]) - UiDrawer.barRects[2][0],
                        (GameData.screenHeight - UiDrawer.barRects[2][3]) - UiDrawer.barRects[2][1], 0);
                g.setClip(GameData.screenWidth - 2 * UiDrawer.barRects[2][2], GameData.screenHeight
                                - UiDrawer.barRects[2][3], UiDrawer.barRects[2][2],
                        UiDrawer.barRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], (GameData.screenWidth - 2
                        * UiDrawer.barRects[2][2]) - UiDrawer.barRects[2][0], (GameData.screenHeight
                        - UiDrawer.barRects[2][3]) - UiDrawer.barRects[2][1], 0);
                // 用完、卖掉而移走的物品不再占着快捷键（快捷栏按序号画它们）
                if (quickItem1 >= UiDrawer.pillBag.size()) quickItem1 = -1;
                if (quickItem2 >= UiDrawer.pillBag.size()) quickItem2 = -1;
                if (quickItem3 >= UiDrawer.pillBag.size()) quickItem3 = -1;
                // A bound pill is drawn only while its stack is non-empty; its icon cell comes
                // from Pill.getIcon.
                if (UiDrawer.pillBag.size() > 0) {
                    if (quickItem1 >= 0 && ((Pill) UiDrawer.pillBag.elementAt(quickItem1)).getCount() > 0) {
                        g.setClip((GameData.screenWidth - UiDrawer.barRects[2][2]) + 4, (GameData.screenHeight - 2
                                        * UiDrawer.barRects[2][3]) + 4, UiDrawer.rowHeight,
                                UiDrawer.rowHeight);
                        g.drawImage(UiDrawer.images[0],
                                ((GameData.screenWidth - UiDrawer.barRects[2][2]) + 4)
                                        - ((Pill) UiDrawer.pillBag.elementAt(quickItem1)).getIcon()
                                        * UiDrawer.rowHeight, (GameData.screenHeight - 2
                                        * UiDrawer.barRects[2][3]) + 4, 0);
                    }
                    if (quickItem3 >= 0 && ((Pill) UiDrawer.pillBag.elementAt(quickItem3)).getCount() > 0) {
                        g.setClip((GameData.screenWidth - UiDrawer.barRects[2][2]) + 4, (GameData.screenHeight
                                        - UiDrawer.barRects[2][3]) + 4, UiDrawer.rowHeight,
                                UiDrawer.rowHeight);
                        g.drawImage(UiDrawer.images[0], ((GameData.screenWidth
                                - UiDrawer.barRects[2][2]) + 4)
                                        - ((Pill) UiDrawer.pillBag.elementAt(quickItem3)).getIcon()
                                        * UiDrawer.rowHeight, (GameData.screenHeight - UiDrawer.barRects[2][3]) + 4, 0);
                    }
                    if (quickItem2 >= 0 && ((Pill) UiDrawer.pillBag.elementAt(quickItem2)).getCount() > 0) {
                        g.setClip((GameData.screenWidth - 2 * UiDrawer.barRects[2][2]) + 4, (GameData.screenHeight
                                        - UiDrawer.barRects[2][3]) + 4, UiDrawer.rowHeight,
                                UiDrawer.rowHeight);
                        g.drawImage(UiDrawer.images[0], ((GameData.screenWidth - 2
                                * UiDrawer.barRects[2][2]) + 4)
                                        - ((Pill) UiDrawer.pillBag.elementAt(quickItem2)).getIcon()
                                        * UiDrawer.rowHeight, (GameData.screenHeight - UiDrawer.barRects[2][3]) + 4, 0);
                    }
                }
                game.menuScreen.fonts[2].drawText(g, "9", GameData.screenWidth - 8,
                        GameData.screenHeight - 2
                                * UiDrawer.barRects[2][3] + (UiDrawer.barRects[2][3] >> 2));
                game.menuScreen.fonts[2].drawText(g, "#", GameData.screenWidth - 8,
                        GameData.screenHeight - UiDrawer.barRects[2][3]
                                + (UiDrawer.barRects[2][3] >> 2));
                game.menuScreen.fonts[2].drawText(g, "*", GameData.screenWidth - UiDrawer.barRects[2][2] - 8,
                        GameData.screenHeight - UiDrawer.barRects[2][3]
                                + (UiDrawer.barRects[2][3] >> 2));
                // map_41.map gets an extra IMG_SKIP picture, centred at the bottom (anchor 33 is
                // BOTTOM|HCENTER); updateGameplay also blocks the menu keys on that map.
                if (map.mapName.equals("map_41.map")) {
                    if (UiDrawer.images[UiDrawer.IMG_SKIP] == null) {
                        UiDrawer.loadImage(UiDrawer.IMG_SKIP);
                    }
                    g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                    g.drawImage(UiDrawer.images[UiDrawer.IMG_SKIP],
                            GameData.screenWidth >> 1, GameData.screenHeight - 2, 33);
                }
                // Save panel: two slot boxes showing title and time, or the no-save text when the
                // slot name is null, with the cursor on saveSlot.
                if (saveMenuOpen) {
                    if (UiDrawer.images[UiDrawer.IMG_HAND] == null) {
                        UiDrawer.loadImage(UiDrawer.IMG_HAND);
                    }
                    UiDrawer.images[UiDrawer.IMG_HAND].getHeight();
                    UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, ((3 * GameData.screenWidth) / 4), ((3 * GameData.screenHeight) / 4));
                    UiDrawer.drawSidePanel(g, true, true);
                    game.menuScreen.fonts[0].drawText(g, "保存", (GameData.screenWidth >> 1) - UiDrawer.buttonSize,
                            UiDrawer.panelWidth);
                    game.menuScreen.fonts[1].drawText(g, "存档一", UiDrawer.gapSmall, UiDrawer.gapLarge);
                    UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.gapSmall,
                            UiDrawer.gapLarge + game.menuScreen.fonts[1].glyphHeight,
                            GameData.screenWidth - 2 * UiDrawer.gapSmall, UiDrawer.cellHeight);
                    if (MenuScreen.saveNames[0] != null) {
                        drawWrappedText(g, MenuScreen.saveNames[0], (GameData.screenWidth
                                        - 2 * UiDrawer.gapSmall) - 20,
                                UiDrawer.dialogHeight, UiDrawer.gapLarge
                                        + 2 * game.menuScreen.fonts[1].glyphHeight - 2, 0, 0);
                        drawWrappedText(g, MenuScreen.saveTimes[0], (GameData.screenWidth
                                        - 2 * UiDrawer.gapSmall) - 20,
                                UiDrawer.dialogHeight, UiDrawer.gapLarge
                                        + 3
                                        * game.menuScreen.fonts[1].glyphHeight + 4, 0, 0);
                    }
                    else {
                        drawWrappedText(g, "无存档", (GameData.screenWidth - 2 * UiDrawer.gapSmall) - 20,
                                UiDrawer.dialogHeight, UiDrawer.gapLarge
                                        + 2
                                        * game.menuScreen.fonts[1].glyphHeight, 0, 0);
                    }
                    game.menuScreen.fonts[1].drawText(g, "存档二", UiDrawer.gapSmall,
                            UiDrawer.dialogWidth);
                    UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.gapSmall,
                            UiDrawer.dialogWidth + game.menuScreen.fonts[1].glyphHeight,
                            GameData.screenWidth - 2 * UiDrawer.gapSmall, UiDrawer.cellHeight);
                    if (MenuScreen.saveNames[1] != null) {
                        drawWrappedText(g, MenuScreen.saveNames[1], (GameData.screenWidth
                                        - 2 * UiDrawer.gapSmall) - 20,
                                UiDrawer.dialogHeight, UiDrawer.dialogWidth
                                        + 2 * game.menuScreen.fonts[1].glyphHeight - 2, 0, 0);
                        drawWrappedText(g, MenuScreen.saveTimes[1], (GameData.screenWidth
                                        - 2 * UiDrawer.gapSmall) - 20,
                                UiDrawer.dialogHeight, UiDrawer.dialogWidth
                                        + 3 * game.menuScreen.fonts[1].glyphHeight + 4, 0, 0);
                    }
                    else {
                        drawWrappedText(g, "无存档", (GameData.screenWidth - 2 * UiDrawer.gapSmall) - 20,
                                UiDrawer.dialogHeight, UiDrawer.dialogWidth
                                        + 2
                                        * game.menuScreen.fonts[1].glyphHeight, 0, 0);
                    }
                    drawCursor(g, 3, (GameData.screenWidth >> 1),
                            saveSlot == 0 ? UiDrawer.gapLarge
                                    : UiDrawer.dialogWidth);
                    // The overwrite question is drawn over the panel; the yes and no labels use
                    // the BOTTOM|RIGHT (40) and BOTTOM|LEFT (36) anchors.
                    if (overwriteConfirm) {
                        UiDrawer.drawNinePatch(g, 1, 3, 8, 30, (GameData.screenHeight >> 1) - 40,
                                (GameData.screenWidth - 60), 80);
                        g.setColor(0);
                        g.drawString("是否覆盖该记录？", 70,
                                (GameData.screenHeight >> 1) - 20, 0);
                        g.drawString("是", 50, (GameData.screenHeight >> 1) + 30, 40);
                        g.drawString("否", GameData.screenWidth - 50,
                                (GameData.screenHeight >> 1) + 30, 36);
                    }
                }
                // The shop lists the fixed catalog in Pill.names, prices and icons rather than the
                // bag: four rows from itemCursor.scrollOffset, the description of the selected
                // catalog entry, and the current money.
                if (shopOpen) {
                    if (UiDrawer.images[0] == null) {
                        UiDrawer.loadImage(0);
                    }
                    if (UiDrawer.images[UiDrawer.IMG_PANEL] == null) {
                        UiDrawer.loadImage(UiDrawer.IMG_PANEL);
                    }
                    UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, ((3 * GameData.screenWidth) / 4), ((3 * GameData.screenHeight) / 4));
                    UiDrawer.drawSidePanel(g, true, true);
                    game.menuScreen.fonts[0].drawText(g, "商店", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
                    game.menuScreen.fonts[1].drawText(g, "道具名", UiDrawer.itemWidth + 20, UiDrawer.itemHeight);
                    game.menuScreen.fonts[1].drawText(g, "金钱", (GameData.screenWidth >> 1) + 20, UiDrawer.itemHeight);
                    ShopMenu shopMenu = itemCursor;
                    int listX = UiDrawer.tabHeight;
                    int listY = UiDrawer.itemHeight + UiDrawer.tabWidth;
                    if (UiDrawer.images[0] == null) {
                        UiDrawer.loadImage(0);
                    }
                    UiDrawer.drawScrollFrame(g, shopMenu.scrollBarX, shopMenu.scrollBarY,
                            shopMenu.scrollBarLength, shopMenu.selectedIndex,
                            shopMenu.items.length - 1);
                    for (int row = shopMenu.scrollOffset; row < shopMenu.scrollOffset + 4; row++) {
                        g.setClip(listX, listY
                                + (row - shopMenu.scrollOffset)
                                * shopMenu.lineHeight, UiDrawer.rowHeight, UiDrawer.rowHeight);
                        g.drawImage(UiDrawer.images[0], listX - Pill.icons[row]
                                        * UiDrawer.rowHeight, listY
                                        + (row - shopMenu.scrollOffset)
                                        * shopMenu.lineHeight, 0);
                    }

                    g.setClip(UiDrawer.itemWidth, UiDrawer.panelWidth + UiDrawer.contentOffsetY,
                            GameData.screenWidth - 2 * UiDrawer.itemWidth, 5 * UiDrawer.itemHeight);
                    g.setColor(0);
                    for (int row = shopMenu.scrollOffset; row < shopMenu.scrollOffset + 4; row++) {
                        g.drawString(Pill.names[row], listX + 20, listY
                                + (row - shopMenu.scrollOffset)
                                * shopMenu.lineHeight, 0);
                        g.drawString((new StringBuffer("")).append(Pill.prices[row]).toString(), listX + 80, listY
                                + (row - shopMenu.scrollOffset)
                                * shopMenu.lineHeight, 0);
                    }

                    // The cursor row is the selection's position relative to the scroll offset.
                    drawCursor(g, 5, listX - 20, listY
                            + (shopMenu.selectedIndex - shopMenu.scrollOffset)
                            * shopMenu.lineHeight + 3);
                    UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.itemWidth, UiDrawer.itemHeight + 5 * UiDrawer.tabWidth,
                            GameData.screenWidth - 2 * UiDrawer.itemWidth, 3 * (GameData.screenHeight
                                    / UiDrawer.iconHeight));
                    drawWrappedText(g, Pill.descriptions[itemCursor.selectedIndex], (GameData.screenWidth
                                    - 2 * UiDrawer.itemWidth) - 20,
                            UiDrawer.itemWidth + 10, UiDrawer.itemHeight
                                    + 5 * UiDrawer.tabWidth + (GameData.screenHeight / UiDrawer.iconHeight), 0, 0);
                    g.setClip(GameData.screenWidth >> 2, (UiDrawer.itemHeight + 5 * UiDrawer.tabWidth) +
                            4 * (GameData.screenHeight / UiDrawer.iconHeight),
                            UiDrawer.rowHeight, UiDrawer.rowHeight);
                    g.drawImage(UiDrawer.images[0], (GameData.screenWidth >> 2) - 4 * UiDrawer.rowHeight,
                            (UiDrawer.itemHeight + 5 * UiDrawer.tabWidth) + 4 * (GameData.screenHeight / UiDrawer.iconHeight), 0);
                    game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                            .append(GameData.money).toString(), (GameData.screenWidth
                            >> 2) + UiDrawer.rowHeight,
                            UiDrawer.itemHeight + 5 * UiDrawer.tabWidth + 45);
                }
                else if (menuOpen) {
                    // The shop takes this overlay slot ahead of the system menu; the status layer
                    // below is drawn independently of both.
                    if (inMapPanel) {
                        game.menuScreen.render(g);
                    }
                    else {
                        paintSettings(g);
                    }
                }
                // The status layer also draws during the status tutorial, which sets subState
                // itself.
                if (statusOpen || statusTutorial) {
                    if (subState == 0) {
                        paintMenu(g);
                    }
                    else {
                        switch (subState) {
                            // Status page: level, stats, and current and required experience.
                            // drawSidePanel is told whether a level-up is affordable right now.
                            case 1:
                                if (UiDrawer.images[UiDrawer.IMG_PANEL] == null) {
                                    UiDrawer.loadImage(UiDrawer.IMG_PANEL);
                                }
                                UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, ((3 * GameData.screenWidth) / 4), ((3 * GameData.screenHeight) / 4));
                                UiDrawer.drawSidePanel(g, UiDrawer.heroExp >= Hero.getRequiredExp(), true);
                                game.menuScreen.fonts[0].drawText(g, "状态", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
                                game.menuScreen.fonts[3].drawText(g, "等级",
                                        UiDrawer.itemWidth, UiDrawer.itemHeight);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                                                .append(UiDrawer.heroLevel).toString(),
                                        UiDrawer.itemWidth + 36, UiDrawer.itemHeight + 2);
                                game.menuScreen.fonts[1].drawText(g, "生命",
                                        UiDrawer.itemWidth, UiDrawer.itemHeight + UiDrawer.smallGap);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                                                .append(UiDrawer.heroHp).toString(),
                                        UiDrawer.itemWidth + 36, UiDrawer.itemHeight + UiDrawer.smallGap
                                        + 2);
                                game.menuScreen.fonts[1].drawText(g, "魔法",
                                        UiDrawer.itemWidth, UiDrawer.itemHeight + 2 * UiDrawer.smallGap);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                                                .append(UiDrawer.heroMp).toString(),
                                        UiDrawer.itemWidth + 36, UiDrawer.itemHeight + 2
                                        * UiDrawer.smallGap + 2);
                                game.menuScreen.fonts[1].drawText(g, "攻击",
                                        UiDrawer.itemWidth, UiDrawer.itemHeight + 3 * UiDrawer.smallGap);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                                                .append(heroes[0].attack).toString(),
                                        UiDrawer.itemWidth + 36, UiDrawer.itemHeight + 3
                                        * UiDrawer.smallGap + 2);
                                game.menuScreen.fonts[1].drawText(g, "防御",
                                        (GameData.screenWidth >> 1), UiDrawer.itemHeight + 3 * UiDrawer.smallGap);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                                                .append(heroes[0].defense).toString(),
                                        (GameData.screenWidth >> 1) + 36, UiDrawer.itemHeight + 3
                                        * UiDrawer.smallGap + 2);
                                game.menuScreen.fonts[1].drawText(g, "闪避",
                                        UiDrawer.itemWidth, UiDrawer.itemHeight + 4 * UiDrawer.smallGap);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer())
                                                .append(heroes[0].dodgeRate).append("%")
                                                .toString(),
                                        UiDrawer.itemWidth + 36, UiDrawer.itemHeight + 4 * UiDrawer.smallGap
                                        + 2);
                                game.menuScreen.fonts[1].drawText(g, "暴击",
                                        (GameData.screenWidth >> 1), UiDrawer.itemHeight + 4 * UiDrawer.smallGap);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer())
                                                .append(heroes[0].critRate).append("%")
                                                .toString(),
                                        (GameData.screenWidth >> 1) + 36, UiDrawer.itemHeight + 4 * UiDrawer.smallGap
                                        + 2);
                                game.menuScreen.fonts[1].drawText(g, "当前经验值",
                                        UiDrawer.itemWidth, UiDrawer.itemHeight + 5 * UiDrawer.smallGap);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                                                .append(UiDrawer.heroExp).toString(),
                                        UiDrawer.itemWidth + 84, UiDrawer.itemHeight + 5 * UiDrawer.smallGap
                                        + 2);
                                game.menuScreen.fonts[1].drawText(g, "需要经验值",
                                        UiDrawer.itemWidth, UiDrawer.itemHeight + 6 * UiDrawer.smallGap);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                                                .append(Hero.getRequiredExp()).toString(),
                                        UiDrawer.itemWidth + 84, UiDrawer.itemHeight + 6 * UiDrawer.smallGap
                                        + 2);
                                game.menuScreen.fonts[1].drawText(g, "升级&", (GameData.screenWidth >> 1) - UiDrawer.buttonSize,
                                        UiDrawer.itemHeight + 8 * UiDrawer.smallGap);
                                break;

                            case 2:
                                // paintItems draws the list; the action and quick-key popups go on
                                // top, with the cursor row taken from cursorIndex or slotIndex
                                // times UiDrawer.smallGap.
                                paintItems(g);
                                if (UiDrawer.itemMenuOpen) {
                                    UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.itemWidth,
                                            UiDrawer.itemHeight, UiDrawer.listHeight,
                                            3 * UiDrawer.tabWidth);
                                    game.menuScreen.fonts[1].drawText(g, "使用",
                                            UiDrawer.itemWidth + GameData.screenWidth / UiDrawer.skillIconSize,
                                            UiDrawer.itemHeight + 5);
                                    game.menuScreen.fonts[1].drawText(g, "设置",
                                            UiDrawer.itemWidth + GameData.screenWidth / UiDrawer.skillIconSize,
                                            UiDrawer.itemHeight + 5 + UiDrawer.smallGap);
                                    game.menuScreen.fonts[3].drawText(g, "出售",
                                            UiDrawer.itemWidth + GameData.screenWidth / UiDrawer.skillIconSize,
                                            UiDrawer.itemHeight + 5 + 2 * UiDrawer.smallGap);
                                    drawCursor(g, 5, UiDrawer.itemWidth - 10,
                                            UiDrawer.itemHeight + (cursorIndex + 1)
                                                    * UiDrawer.smallGap - 13);
                                }
                                if (UiDrawer.quickKeyMenuOpen) {
                                    UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.itemWidth
                                                    + UiDrawer.listHeight,
                                            UiDrawer.itemHeight + UiDrawer.smallGap,
                                            UiDrawer.listHeight, 3 * UiDrawer.tabWidth);
                                    game.menuScreen.fonts[1].drawText(g, "9键", UiDrawer.itemWidth
                                            + UiDrawer.listHeight
                                            + GameData.screenWidth / UiDrawer.skillIconSize, UiDrawer.itemHeight
                                            + 5 + UiDrawer.smallGap);
                                    game.menuScreen.fonts[1].drawText(g, "*键", UiDrawer.itemWidth
                                            + UiDrawer.listHeight
                                            + GameData.screenWidth / UiDrawer.skillIconSize, UiDrawer.itemHeight
                                            + 5 + 2 * UiDrawer.smallGap);
                                    game.menuScreen.fonts[1].drawText(g, "#键", UiDrawer.itemWidth
                                            + UiDrawer.listHeight
                                            + GameData.screenWidth / UiDrawer.skillIconSize, UiDrawer.itemHeight
                                            + 5 + 3 * UiDrawer.smallGap);
                                    drawCursor(g, 5,
                                            UiDrawer.itemWidth + UiDrawer.listHeight
                                                    - GameData.screenWidth / UiDrawer.skillIconSize,
                                            UiDrawer.itemHeight + UiDrawer.smallGap
                                                    + (slotIndex + 1)
                                                    * UiDrawer.smallGap - 13);
                                }
                                g.setClip(GameData.screenWidth / 8, GameData.screenHeight
                                                / 8,
                                        ((3 * GameData.screenWidth) / 4), ((3 * GameData.screenHeight) / 4));
                                break;

                            case 3:
                                paintEquip(g);
                                break;

                            // Skills page: three slot frames with icons 11 to 13, the skill names,
                            // and an upgrade marker on the cursorIndex row. Below them go the
                            // level and cost lines from buildLevelInfo, followed by
                            // UiDrawer.skillLines for that skill.
                            case 5:
                                if (UiDrawer.images[0] == null) {
                                    UiDrawer.loadImage(0);
                                }
                                if (UiDrawer.images[UiDrawer.IMG_BAR] == null) {
                                    UiDrawer.loadImage(UiDrawer.IMG_BAR);
                                }
                                UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, ((3 * GameData.screenWidth) / 4), ((3 * GameData.screenHeight) / 4));
                                UiDrawer.drawSidePanel(g, true, true);
                                game.menuScreen.fonts[0].drawText(g, "技能", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
                                UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.itemWidth, UiDrawer.panelWidth
                                        + UiDrawer.contentOffsetY,
                                        GameData.screenWidth - 2 * UiDrawer.itemWidth,
                                        9 * (GameData.screenHeight / UiDrawer.iconHeight));
                                g.setClip(UiDrawer.boxY, UiDrawer.boxWidth, UiDrawer.barRects[2][2],
                                        UiDrawer.barRects[2][3]);
                                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], UiDrawer.boxY - UiDrawer.barRects[2][0],
                                        UiDrawer.boxWidth - UiDrawer.barRects[2][1], 0);
                                g.setClip(UiDrawer.boxY, UiDrawer.boxWidth + UiDrawer.boxHeight,
                                        UiDrawer.barRects[2][2], UiDrawer.barRects[2][3]);
                                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], UiDrawer.boxY - UiDrawer.barRects[2][0],
                                        (UiDrawer.boxWidth + UiDrawer.boxHeight) - UiDrawer.barRects[2][1], 0);
                                g.setClip(UiDrawer.boxY, UiDrawer.boxWidth + 2 * UiDrawer.boxHeight,
                                        UiDrawer.barRects[2][2], UiDrawer.barRects[2][3]);
                                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], UiDrawer.boxY - UiDrawer.barRects[2][0],
                                        (UiDrawer.boxWidth + 2 * UiDrawer.boxHeight) - UiDrawer.barRects[2][1],
                                        0);
                                g.setClip(UiDrawer.boxY + 4, UiDrawer.boxWidth + 4, UiDrawer.rowHeight, UiDrawer.rowHeight);
                                g.drawImage(UiDrawer.images[0], (UiDrawer.boxY + 4) - 11
                                        * UiDrawer.rowHeight,
                                        UiDrawer.boxWidth + 4, 0);
                                g.setClip(UiDrawer.boxY + 4, (UiDrawer.boxWidth + UiDrawer.boxHeight) + 4,
                                        UiDrawer.rowHeight, UiDrawer.rowHeight);
                                g.drawImage(UiDrawer.images[0], (UiDrawer.boxY + 4) - 12
                                        * UiDrawer.rowHeight,
                                        (UiDrawer.boxWidth + UiDrawer.boxHeight) + 4, 0);
                                g.setClip(UiDrawer.boxY + 4, (UiDrawer.boxWidth + 2 * UiDrawer.boxHeight) + 4,
                                        UiDrawer.rowHeight, UiDrawer.rowHeight);
                                g.drawImage(UiDrawer.images[0], (UiDrawer.boxY + 4) - 13
                                        * UiDrawer.rowHeight,
                                        (UiDrawer.boxWidth + 2 * UiDrawer.boxHeight) + 4, 0);
                                game.menuScreen.fonts[1].drawText(g, "哮天犬", UiDrawer.iconX, UiDrawer.boxWidth
                                        + 4);
                                game.menuScreen.fonts[1].drawText(g, "霹雳冰寒",
                                        UiDrawer.iconX, (UiDrawer.boxWidth + UiDrawer.boxHeight) + 4);
                                game.menuScreen.fonts[1].drawText(g, "雷霆万钧",
                                        UiDrawer.iconX, (UiDrawer.boxWidth + 2 * UiDrawer.boxHeight) + 4);
                                game.menuScreen.fonts[1].drawText(g, "升级&", UiDrawer.iconY,
                                        UiDrawer.boxWidth + cursorIndex * UiDrawer.boxHeight + 4);
                                UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.itemWidth,
                                        (UiDrawer.panelWidth + 12
                                                * (GameData.screenHeight / UiDrawer.iconHeight))
                                                + UiDrawer.tabWidth,
                                        GameData.screenWidth - 2 * UiDrawer.itemWidth, 6 * (GameData.screenHeight
                                        / UiDrawer.iconHeight));
                                UiDrawer.drawTextList(g, buildLevelInfo(UiDrawer.skillLines[cursorIndex], cursorIndex),
                                        UiDrawer.itemWidth, (UiDrawer.panelWidth + 12
                                                * (GameData.screenHeight / UiDrawer.iconHeight))
                                                + UiDrawer.tabWidth,
                                        GameData.screenWidth - 2 * UiDrawer.itemWidth, 6 * (GameData.screenHeight
                                        / UiDrawer.iconHeight), 1);
                                game.menuScreen.fonts[1].drawText(g, "经验值",
                                        GameData.screenWidth >> 2, UiDrawer.itemHeight + 5 * UiDrawer.tabWidth
                                        + 50);
                                game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                                                .append(UiDrawer.heroExp).toString(),
                                        GameData.screenWidth >> 1, UiDrawer.itemHeight + 5 * UiDrawer.tabWidth
                                        + 50);
                                break;

                            // Quest page: the label and scrolling description of
                            // missionDefs[taskIndex], drawn only when updateStatusMenu found a
                            // mission in progress.
                            case 4:
                                if (UiDrawer.images[UiDrawer.IMG_PANEL] == null) {
                                    UiDrawer.loadImage(UiDrawer.IMG_PANEL);
                                }
                                UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, ((3 * GameData.screenWidth) / 4), ((3 * GameData.screenHeight) / 4));
                                UiDrawer.drawSidePanel(g, false, true);
                                game.menuScreen.fonts[0].drawText(g, "任务", (GameData.screenWidth >> 1) - UiDrawer.buttonSize,
                                        UiDrawer.panelWidth);
                                g.setColor(0);
                                g.fillRect(UiDrawer.itemWidth + 20, UiDrawer.panelRectsY + 25,
                                        GameData.screenWidth >> 1, 2);
                                UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.itemWidth, UiDrawer.questPanelY,
                                        GameData.screenWidth - 2 * UiDrawer.itemWidth, 10 * (GameData.screenHeight
                                        / UiDrawer.iconHeight));
                                g.setClip(GameData.screenWidth / 8, GameData.screenHeight / 8,
                                        ((3 * GameData.screenWidth) / 4), ((3 * GameData.screenHeight) / 4));
                                if (taskActive) {
                                    drawWrappedText(g, GameData.missionDefs[taskIndex].label,
                                            (GameData.screenWidth - 2 * UiDrawer.itemWidth) - 20, UiDrawer.itemWidth,
                                            UiDrawer.panelRectsY + 5, 0, 0);
                                    drawScrollText(g, GameData.missionDefs[taskIndex].description,
                                            (UiDrawer.itemWidth + 2
                                                    * (GameData.screenWidth / UiDrawer.skillIconSize)) - 18,
                                            (UiDrawer.questPanelY + GameData.screenHeight / UiDrawer.iconHeight) - 5,
                                            ((GameData.screenWidth - 2 * UiDrawer.itemWidth) - 20), 9 * (GameData.screenHeight / UiDrawer.iconHeight),
                                            1, 0);
                                }
                                break;
                        }
                    }
                }
                break;

            // Death-screen text; update keeps the world running behind it.
            case 1:
                g.setColor(0);
                g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                g.setFont(GameData.largeFont);
                GraphicsUtil.drawColorText(g, "角色死亡", GameData.screenWidth / 2,
                        GameData.screenHeight / 2, 65, 0xffffff);
                g.setFont(GameData.smallFont);
                GraphicsUtil.drawColorText(g, "按确定键进入提交成绩界面", GameData.screenWidth / 2,
                        GameData.screenHeight - 10, 65, 0xffffff);
                break;

            case 2:
                // game result
                g.setColor(0);
                g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                g.setFont(GameData.largeFont);
                if (!gameLost) {
                    GraphicsUtil.drawColorText(g, "游戏完成！", GameData.screenWidth / 2,
                            GameData.screenHeight / 2, 65, 0xffffff);
                } else {
                    GraphicsUtil.drawColorText(g, "游戏失败！", GameData.screenWidth / 2,
                            GameData.screenHeight / 2, 65, 0xffffff);
                }
                g.setFont(GameData.smallFont);
                GraphicsUtil.drawColorText(g, "按确定键返回菜单", GameData.screenWidth / 2,
                        GameData.screenHeight - 10, 65, 0xffffff);
                break;

            // The score prompt shows the current run score and the Yes/No choice that update
            // reads.
            case 3:
                g.setColor(0);
                g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                g.setFont(GameData.largeFont);
                GraphicsUtil.drawColorText(g, (new StringBuffer("您当前积分： ")).append(score).append(
                        "分").toString(), 10, 10, 20, 0xffffff);
                GraphicsUtil.drawColorText(g, "是否提交成绩？", 10, 15 + GameData.fontHeight, 20, 0xffffff);
                GraphicsUtil.drawColorText(g, "选择  是  提交成绩", 10, 10 + ((5 + GameData.fontHeight) << 1), 20, 0xffffff);
                GraphicsUtil.drawColorText(g, "选择  否  游戏完成", 10, 10 + ((5 + GameData.fontHeight) * 3), 20, 0xffffff);
                g.setFont(GameData.smallFont);
                GraphicsUtil.drawColorText(g, "是", 2, GameData.screenHeight - 2, 36, 0xffffff);
                GraphicsUtil.drawColorText(g, "否", GameData.screenWidth - 2, GameData.screenHeight - 2, 40, 0xffffff);
                break;

            case 4:
                g.setColor(0);
                g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                g.setFont(GameData.largeFont);
                GraphicsUtil.drawColorText(g, "成绩已提交！", GameData.screenWidth / 2,
                        GameData.screenHeight / 2, 65, 0xffffff);
                g.setFont(GameData.smallFont);
                GraphicsUtil.drawColorText(g, "返回", GameData.screenWidth - 10, GameData.screenHeight - 10, 40, 0xffffff);
                break;
        }
    }

    /**
     * Draws the five status menu entries from UiDrawer.slotWidth downward in steps of slotHeight.
     * The selected entry uses the larger frame from panelRects[1], the rest use panelRects[0].
     */
    private void paintMenu(Graphics g) {
        if (UiDrawer.images[UiDrawer.IMG_PANEL] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_PANEL);
        }
        UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, 3 * GameData.screenWidth / 4, 3 * GameData.screenHeight / 4);
        UiDrawer.drawSidePanel(g, true, true);
        game.menuScreen.fonts[0].drawText(g, "菜单", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
        for (int i = 0; i < topMenuLabels.length; i++) {
            if (i == topMenuIndex) {
                g.setClip((GameData.screenWidth >> 1) - (UiDrawer.panelRects[1][2] >> 1), UiDrawer.slotWidth
                        + i * UiDrawer.slotHeight, UiDrawer.panelRects[1][2], UiDrawer.panelRects[1][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_PANEL], (GameData.screenWidth >> 1)
                                - (UiDrawer.panelRects[1][2] >> 1),
                        (UiDrawer.slotWidth + i * UiDrawer.slotHeight)
                                - UiDrawer.panelRects[0][3], 0);
            }
            else {
                g.setClip((GameData.screenWidth >> 1) - (UiDrawer.panelRects[0][2] >> 1), UiDrawer.slotWidth
                        + i * UiDrawer.slotHeight, UiDrawer.panelRects[0][2], UiDrawer.panelRects[0][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_PANEL], (GameData.screenWidth >> 1)
                                - (UiDrawer.panelRects[0][2] >> 1), UiDrawer.slotWidth
                                + i * UiDrawer.slotHeight,
                        0);
            }
            game.menuScreen.fonts[1].drawText(g, topMenuLabels[i],
                    (GameData.screenWidth >> 1)
                            - (UiDrawer.panelRects[0][2] >> 3),
                    UiDrawer.slotWidth + i * UiDrawer.slotHeight + 6);
        }
    }

    /**
     * Draws the item page. It first purges zero-count stacks from the bag and shifts the quick
     * keys to match, so a stack emptied elsewhere disappears the next time this page is drawn.
     */
    private void paintItems(Graphics g) {
        // After a removal, i is stepped back so the entry that moved into i is also checked.
        for (int i = 0; i < UiDrawer.pillBag.size(); i++) {
            if (((Pill) UiDrawer.pillBag.elementAt(i)).getCount() == 0) {
                UiDrawer.pillBag.removeElementAt(i);
                shiftQuickItems(i);
                i--;
            }
        }

        if (UiDrawer.images[0] == null) {
            UiDrawer.loadImage(0);
        }
        if (UiDrawer.images[UiDrawer.IMG_PANEL] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_PANEL);
        }
        UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, 3 * GameData.screenWidth / 4, 3 * GameData.screenHeight / 4);
        UiDrawer.drawSidePanel(g, UiDrawer.pillBag.size() > 0, true);
        game.menuScreen.fonts[0].drawText(g, "物品", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
        game.menuScreen.fonts[3].drawText(g, "道具名", UiDrawer.tabHeight, UiDrawer.itemHeight);
        game.menuScreen.fonts[1].drawText(g, "数量",
                (GameData.screenWidth >> 1) + 3 * (GameData.screenWidth / UiDrawer.skillIconSize), UiDrawer.itemHeight);
        ShopMenu shopmenu = itemCursor;
        int listX = UiDrawer.tabHeight;
        int listY = UiDrawer.itemHeight + UiDrawer.tabWidth;
        if (UiDrawer.images[0] == null) {
            UiDrawer.loadImage(0);
        }
        // The scroll bar appears only once there are more than three items.
        if (UiDrawer.pillBag.size() > 3) {
            UiDrawer.drawScrollFrame(g, shopmenu.scrollBarX, shopmenu.scrollBarY, shopmenu.scrollBarLength, shopmenu.selectedIndex, UiDrawer.pillBag.size() - 1);
        }
        // Only rows scrollOffset to scrollOffset + 3 are drawn: icons first, then names and counts
        // under a clip to the panel.
        for (int row = shopmenu.scrollOffset; row < UiDrawer.pillBag.size(); row++) {
            if (row < shopmenu.scrollOffset + 4) {
                Pill item = (Pill) UiDrawer.pillBag.elementAt(row);
                g.setClip(listX, listY
                        + (row - shopmenu.scrollOffset)
                        * shopmenu.lineHeight, UiDrawer.rowHeight, UiDrawer.rowHeight);
                g.drawImage(UiDrawer.images[0], listX - item.getIcon() * UiDrawer.rowHeight, listY +
                        (row - shopmenu.scrollOffset) * shopmenu.lineHeight, 0);
            }
        }
        g.setClip(UiDrawer.itemWidth, UiDrawer.panelWidth + UiDrawer.contentOffsetY, GameData.screenWidth - 2 * UiDrawer.itemWidth,
                5 * UiDrawer.itemHeight);
        g.setColor(0);
        for (int row = shopmenu.scrollOffset; row < UiDrawer.pillBag.size(); row++) {
            if (row < shopmenu.scrollOffset + 4) {
                Pill item = (Pill) UiDrawer.pillBag.elementAt(row);
                g.drawString(item.getName(), listX + 20, listY + (row - shopmenu.scrollOffset)
                        * shopmenu.lineHeight, 0);
                g.drawString((new StringBuffer("")).append(item.getCount()).toString(), listX + 90, listY
                        + (row - shopmenu.scrollOffset)
                        * shopmenu.lineHeight, 0);
            }
        }

        if (UiDrawer.pillBag.size() >= 1) {
            drawCursor(g, 5, listX - 20, listY
                    + (shopmenu.selectedIndex - shopmenu.scrollOffset)
                    * shopmenu.lineHeight + 3);
        }
        if (UiDrawer.pillBag.size() >= 1) {
            UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.itemWidth, UiDrawer.itemHeight + 5
                            * UiDrawer.tabWidth,
                    GameData.screenWidth - 2 * UiDrawer.itemWidth, 3 * (GameData.screenHeight
                    / UiDrawer.iconHeight));
            g.drawString(((Pill) UiDrawer.pillBag.elementAt(itemCursor.selectedIndex))
                            .getDescription(), UiDrawer.itemWidth + 10,
                    UiDrawer.itemHeight + 5 * UiDrawer.tabWidth + 10, 0);
        }
        g.setClip(GameData.screenWidth >> 2, (UiDrawer.itemHeight + 5 * UiDrawer.tabWidth) + 4
                * (GameData.screenHeight / UiDrawer.iconHeight), UiDrawer.rowHeight,
                UiDrawer.rowHeight);
        g.drawImage(UiDrawer.images[0], (GameData.screenWidth >> 2) - 4
                * UiDrawer.rowHeight,
                (UiDrawer.itemHeight + 5 * UiDrawer.tabWidth)
                        + 4 * (GameData.screenHeight / UiDrawer.iconHeight), 0);
        game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                .append(GameData.money).toString(),
                (GameData.screenWidth >> 2)
                        + UiDrawer.rowHeight,
                UiDrawer.itemHeight + 5 * UiDrawer.tabWidth + 45);
    }

    /**
     * Draws the hand cursor at (x, y), clipped to a square as tall as the image, passing the given
     * transform to GraphicsUtil.drawImageRegion.
     */
    public static void drawCursor(Graphics g, int transform, int x, int y) {
        if (UiDrawer.images[UiDrawer.IMG_HAND] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_HAND);
        }
        int width = UiDrawer.images[UiDrawer.IMG_HAND].getWidth();
        int height = UiDrawer.images[UiDrawer.IMG_HAND].getHeight();
        g.setClip(x, y, height, height);
        GraphicsUtil.drawImageRegion(g, UiDrawer.images[UiDrawer.IMG_HAND], x,
                y, 0, 0, width, height, transform);
    }

    /**
     * Draws the equipment page: five slot tabs with the equipped item's icon, a strip of owned
     * items for the selected slot, a description box and the detail popup.
     */
    private void paintEquip(Graphics g) {
        if (UiDrawer.images[0] == null) {
            UiDrawer.loadImage(0);
        }
        if (UiDrawer.images[UiDrawer.IMG_BAR] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_BAR);
        }
        UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, 3 * GameData.screenWidth / 4, 3 * GameData.screenHeight / 4);
        UiDrawer.drawSidePanel(g, true, true);
        game.menuScreen.fonts[0].drawText(g, "装备", (GameData.screenWidth >> 1) - UiDrawer.buttonSize, UiDrawer.panelWidth);
        // Each tab is cut from IMG_BAR, with barRects[3] for the selected slot and barRects[2] for
        // the others; the equipped item's icon is picked by Equipment.getCategory.
        for (int j = 0; j < 5; j++) {
            if (cursorIndex == j) {
                g.setClip(UiDrawer.marginX + j * UiDrawer.barRects[3][2], UiDrawer.marginY,
                        UiDrawer.barRects[3][2], UiDrawer.barRects[3][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], (UiDrawer.marginX
                                - UiDrawer.barRects[3][0]) + j * UiDrawer.barRects[3][2],
                        UiDrawer.marginY - UiDrawer.barRects[3][1], 0);
            }
            else {
                g.setClip(UiDrawer.marginX + j * UiDrawer.barRects[2][2], UiDrawer.marginY,
                        UiDrawer.barRects[2][2], UiDrawer.barRects[2][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], (UiDrawer.marginX
                                - UiDrawer.barRects[2][0]) + j * UiDrawer.barRects[2][2],
                        UiDrawer.marginY - UiDrawer.barRects[2][1], 0);
            }
            if (UiDrawer.equipped[j].size() >= 1) {
                Equipment equipment = (Equipment) UiDrawer.equipped[j].elementAt(0);
                g.setClip(UiDrawer.marginX + 4 + j * UiDrawer.barRects[2][2], UiDrawer.marginY + 4,
                        UiDrawer.rowHeight, UiDrawer.rowHeight);
                g.drawImage(UiDrawer.images[0], UiDrawer.marginX + 4 + j
                                * UiDrawer.barRects[2][2] -
                        equipment.getCategory() * UiDrawer.rowHeight, UiDrawer.marginY + 4, 0);
            }
        }

        UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.headerHeight, UiDrawer.footerY,
                GameData.screenWidth - 2 * UiDrawer.itemWidth, UiDrawer.arrowSize);
        // owned equipment of the selected slot
        SkillCursor cursor = equipCursor;
        int listX = UiDrawer.headerHeight + 10;
        int listY = UiDrawer.footerY + 4;
        if (UiDrawer.images[0] == null) {
            UiDrawer.loadImage(0);
        }
        if (UiDrawer.images[UiDrawer.IMG_BAR] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_BAR);
        }
        if (UiDrawer.equipmentBag[cursorIndex].size() >= 1 && cursor.host.listOpen) {
            // The column width is raised to at least the highlight frame's width before the
            // highlight is placed at the selected column.
            if (cursor.columnWidth < UiDrawer.barRects[3][2]) {
                cursor.columnWidth = UiDrawer.barRects[3][2];
            }
            g.setClip(listX + (cursor.selectedIndex - cursor.scrollOffset) * cursor.columnWidth - 5, listY - 4,
                    UiDrawer.barRects[3][2], UiDrawer.barRects[3][3]);
            g.drawImage(UiDrawer.images[UiDrawer.IMG_BAR], listX - UiDrawer.barRects[3][0]
                    + (cursor.selectedIndex - cursor.scrollOffset) * cursor.columnWidth - 5,
                    listY - UiDrawer.barRects[3][1] - 4, 0);
        }
        // Up to five owned items from scrollOffset, each with its count drawn over its icon.
        for (int k = cursor.scrollOffset; k < UiDrawer.equipmentBag[cursorIndex].size(); k++) {
            if (k < cursor.scrollOffset + 5) {
                Equipment equipment = (Equipment) UiDrawer.equipmentBag[cursorIndex].elementAt(k);
                g.setClip(listX + (k - cursor.scrollOffset) * cursor.columnWidth, listY,
                        UiDrawer.rowHeight, UiDrawer.rowHeight);
                g.drawImage(UiDrawer.images[0], listX - equipment.getCategory() * UiDrawer.rowHeight
                        + (k - cursor.scrollOffset) * cursor.columnWidth, listY, 0);
                cursor.host.game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                        .append(equipment.getCount()).toString(),
                        listX + (k - cursor.scrollOffset) * cursor.columnWidth, listY);
            }
        }
        UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.charPanelY, UiDrawer.charPanelWidth,
                GameData.screenWidth - 2 * UiDrawer.itemWidth, 2 * UiDrawer.arrowSize);
        // While the strip is open, the description shows the strip's selection; otherwise it shows
        // the slot's equipped item. Both scroll through drawScrollText and the shared scrollY.
        if (UiDrawer.equipmentBag[cursorIndex].size() >= 1 && listOpen) {
            drawScrollText(g,
                    ((Equipment) UiDrawer.equipmentBag[cursorIndex].elementAt(equipCursor.selectedIndex))
                            .getDescription(), UiDrawer.charPanelY + 5, UiDrawer.charPanelWidth + 5, GameData.screenWidth - 2
                            * UiDrawer.itemWidth - 20, 2 * UiDrawer.arrowSize - 3, 1, 0);
        }
        else if (UiDrawer.equipped[cursorIndex].size() >= 1) {
            drawScrollText(g, ((Equipment) UiDrawer.equipped[cursorIndex].elementAt(0))
                            .getDescription(), UiDrawer.charPanelY + 5, UiDrawer.charPanelWidth + 5, GameData.screenWidth - 2
                            * UiDrawer.itemWidth - 20, 2 * UiDrawer.arrowSize - 3, 1, 0);
        }
        // The detail popup follows the selected column, and its cursor row is subCursor times
        // smallGap.
        if (detailOpen) {
            UiDrawer.drawNinePatch(g, 1, 3, 7, UiDrawer.headerHeight
                            + (equipCursor.selectedIndex - equipCursor.scrollOffset)
                            * equipCursor.columnWidth,
                    UiDrawer.footerY, 50, 80);
            game.menuScreen.fonts[3].drawText(g, "装备", UiDrawer.headerHeight
                            + (equipCursor.selectedIndex - equipCursor.scrollOffset)
                            * equipCursor.columnWidth + 10,
                    UiDrawer.footerY + 10);
            game.menuScreen.fonts[3].drawText(g, "出售", UiDrawer.headerHeight
                            + (equipCursor.selectedIndex - equipCursor.scrollOffset)
                            * equipCursor.columnWidth + 10,
                    UiDrawer.footerY + 30);
            game.menuScreen.fonts[3].drawText(g, "返回", UiDrawer.headerHeight
                            + (equipCursor.selectedIndex - equipCursor.scrollOffset)
                            * equipCursor.columnWidth + 10,
                    UiDrawer.footerY + 50);
            drawCursor(g, 5, UiDrawer.headerHeight
                    + (equipCursor.selectedIndex - equipCursor.scrollOffset)
                    * equipCursor.columnWidth - 10, UiDrawer.footerY + subCursor
                    * UiDrawer.smallGap + 10);
        }
        g.setClip(GameData.screenWidth >> 2, (UiDrawer.itemHeight + 5 * UiDrawer.tabWidth) + 4
                * (GameData.screenHeight / UiDrawer.iconHeight), UiDrawer.rowHeight,
                UiDrawer.rowHeight);
        g.drawImage(UiDrawer.images[0], (GameData.screenWidth >> 2) - 4
                * UiDrawer.rowHeight,
                (UiDrawer.itemHeight + 5 * UiDrawer.tabWidth)
                        + 4 * (GameData.screenHeight / UiDrawer.iconHeight), 0);
        game.menuScreen.fonts[2].drawText(g, (new StringBuffer(""))
                .append(GameData.money).toString(),
                (GameData.screenWidth >> 2)
                        + UiDrawer.rowHeight,
                UiDrawer.itemHeight + 5 * UiDrawer.tabWidth + 45);
    }

    /**
     * Puts two lines before the skill's description lines. The first is the level, shown 1-based,
     * so grade 0 reads as level 1. The second is the experience needed, from
     * game.menuScreen.levelThresholds[grade], left blank at grade 9 and above. A skill index
     * outside 0 to 2 leaves both lines null.
     */
    private String[] buildLevelInfo(String lines[], int skill) {
        String info[] = new String[lines.length + 2];
        if (skill == 0) {
            info[0] = (new StringBuffer("等级:")).append(UiDrawer.dogSkillGrade + 1).toString();
            if (UiDrawer.dogSkillGrade < 9) {
                info[1] = (new StringBuffer("升级需要经验:")).append(
                        game.menuScreen.levelThresholds[UiDrawer.dogSkillGrade]).toString();
            }
            else {
                info[1] = "";
            }
        }
        else if (skill == 1) {
            info[0] = (new StringBuffer("等级:")).append(UiDrawer.iceSkillGrade + 1).toString();
            if (UiDrawer.iceSkillGrade < 9) {
                info[1] = (new StringBuffer("升级需要经验:")).append(
                        game.menuScreen.levelThresholds[UiDrawer.iceSkillGrade]).toString();
            }
            else {
                info[1] = "";
            }
        }
        else if (skill == 2) {
            info[0] = (new StringBuffer("等级:")).append(UiDrawer.thunderSkillGrade + 1).toString();
            if (UiDrawer.thunderSkillGrade < 9) {
                info[1] = (new StringBuffer("升级需要经验:")).append(
                        game.menuScreen.levelThresholds[UiDrawer.thunderSkillGrade]).toString();
            }
            else {
                info[1] = "";
            }
        }
        for (int k = 2; k < info.length; k++) {
            info[k] = lines[k - 2];
        }

        return info;
    }

    /**
     * Wraps text to width with the small font and draws the lines in black from (x, y) downward,
     * one font height apart; null text draws nothing.
     */
    public static void drawWrappedText(Graphics g, String text, int width, int x, int y, int l, int i1) {
        if (text == null) {
            return;
        }
        String lines[] = RandomUtil.wrapText(GameData.smallFont, text, width);
        g.setColor(0);
        for (int j1 = 0; j1 < lines.length; j1++) {
            g.drawString(lines[j1], x, y + j1 * GameData.smallFont.getHeight(), 0);
        }

    }

    /**
     * Vertical marquee. It wraps text to width and moves it up one pixel per call through the
     * shared scrollY. Once the whole block has scrolled above y, it restarts 20 pixels above the
     * bottom of the box. Only lines that fit inside the box are drawn, and the first line past the
     * bottom ends the loop.
     */
    private void drawScrollText(Graphics g, String text, int x, int y, int width, int height, int i1, int j1) {
        if (text == null) {
            return;
        }
        String lines[] = RandomUtil.wrapText(GameData.smallFont, text, width);
        g.setClip(x, y + 5, width + 10, height - 5);
        scrollY--;
        // Example: with y = 100, three lines and a 16-pixel font height, the text restarts once
        // scrollY drops below 52.
        if (scrollY < y - GameData.fontHeight * lines.length) {
            scrollY = (y + height) - 20;
        }
        g.setColor(0);
        int lineY = scrollY;
        for (int i2 = 0; i2 < lines.length; i2++) {
            if (lineY > 0 && lineY < (y + height) - GameData.fontHeight) {
                g.drawString(lines[i2], x + 10, lineY, 0);
            }
            else if (lineY > (y + height) - GameData.fontHeight) {
                break;
            }
            lineY += GameData.fontHeight;
        }

        g.setClip(x, y + 5, width + 10, height - 5);
    }

    /**
     * Draws the system menu in the same way as paintMenu, under the system settings title.
     */
    private void paintSettings(Graphics g) {
        if (UiDrawer.images[UiDrawer.IMG_PANEL] == null) {
            UiDrawer.loadImage(UiDrawer.IMG_PANEL);
        }
        UiDrawer.drawNinePatch(g, 0, 4, 5, GameData.screenWidth / 8, GameData.screenHeight / 8, 3 * GameData.screenWidth / 4, 3 * GameData.screenHeight / 4);
        UiDrawer.drawSidePanel(g, true, true);
        game.menuScreen.fonts[0].drawText(g, "系统设置", (GameData.screenWidth >> 1) - 2 * UiDrawer.buttonSize, UiDrawer.panelWidth);
        for (int i = 0; i < systemMenuLabels.length; i++) {
            if (i == menuIndex) {
                g.setClip((GameData.screenWidth >> 1) - (UiDrawer.panelRects[1][2] >> 1), UiDrawer.slotWidth
                        + i * UiDrawer.slotHeight, UiDrawer.panelRects[1][2], UiDrawer.panelRects[1][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_PANEL], (GameData.screenWidth >> 1)
                                - (UiDrawer.panelRects[1][2] >> 1),
                        (UiDrawer.slotWidth + i * UiDrawer.slotHeight)
                                - UiDrawer.panelRects[0][3], 0);
            }
            else {
                g.setClip((GameData.screenWidth >> 1) - (UiDrawer.panelRects[0][2] >> 1), UiDrawer.slotWidth
                        + i * UiDrawer.slotHeight, UiDrawer.panelRects[0][2], UiDrawer.panelRects[0][3]);
                g.drawImage(UiDrawer.images[UiDrawer.IMG_PANEL], (GameData.screenWidth >> 1)
                                - (UiDrawer.panelRects[0][2] >> 1), UiDrawer.slotWidth
                                + i * UiDrawer.slotHeight,
                        0);
            }
            // The first and last labels are four characters long and the middle ones two, so the
            // middle labels are moved right by one glyph width to sit nearer the centre.
            if (i != 0 && i != systemMenuLabels.length - 1) {
                game.menuScreen.fonts[1].drawText(g, systemMenuLabels[i],
                        (GameData.screenWidth >> 1)
                                - (UiDrawer.panelRects[0][2] >> 2)
                                + game.menuScreen.fonts[1].glyphWidth,
                        UiDrawer.slotWidth + i * UiDrawer.slotHeight + 6);
            }
            else {
                game.menuScreen.fonts[1].drawText(g, systemMenuLabels[i],
                        (GameData.screenWidth >> 1)
                                - (UiDrawer.panelRects[0][2] >> 2),
                        UiDrawer.slotWidth + i * UiDrawer.slotHeight + 6);
            }
        }

    }

    /**
     * Switches the weather. It releases the previous type's buffers, then sizes the new type from
     * level (rain level * 10 drops, snow level * 64 flakes, fog level * 2 clouds) and applies
     * direction (rain slant, extra snow drift, cloud speed). Any type other than 1 to 3 draws
     * nothing.
     */
    public final void setWeatherEffect(int type, int level, int direction) {
        // release the buffers of the previous effect
        switch (effectType) {
            case 1:
                rainX = null;
                rainY = null;
                rainLength = null;
                break;

            case 2:
                snowX = null;
                snowY = null;
                snowDrift = null;
                snowSpeed = null;
                snowSize = null;
                break;

            case 3:
                cloudX = null;
                cloudY = null;
                cloudFlip = null;
                fogTile = null;
                fogImageA = null;
                fogImageB = null;
                break;
        }
        effectType = type;
        effectLevel = level;
        effectDir = direction;
        switch (effectType) {
            case 1:
                particleCount = effectLevel * 10;
                rainBaseLength = 10;
                // Rain needs |direction| below 6, because render uses this range as a divisor and
                // 30 - 6 * 5 is 0. Direction 2 gives a range of 20.
                rainLengthRange = 30 - Math.abs(effectDir) * 5;
                rainSlant = effectDir;
                rainX = new int[particleCount];
                rainY = new int[particleCount];
                rainLength = new int[particleCount];
                for (int l = 0; l < particleCount; l++) {
                    // Splash countdowns start between 0 and 2, so the splashes are out of step.
                    rainLength[l] = RandomUtil.nextPositiveInt() % 3;
                }

                break;

            case 2:
                particleCount = effectLevel << 6;
                snowX = new int[particleCount];
                snowY = new int[particleCount];
                snowWindLeft = new boolean[particleCount];
                snowDrift = new int[particleCount];
                snowSpeed = new int[particleCount];
                snowSize = new int[particleCount];
                for (int i1 = 0; i1 < snowX.length; i1++) {
                    snowX[i1] = RandomUtil.nextPositiveInt() % GameData.screenWidth;
                    snowY[i1] = RandomUtil.nextPositiveInt() % GameData.screenHeight;
                    snowWindLeft[i1] = RandomUtil.random.nextInt() % 2 == 0;
                    // Each flake drifts 0 or 1 pixel plus direction per frame.
                    snowDrift[i1] = RandomUtil.nextPositiveInt() % 2 + effectDir;
                    snowSpeed[i1] = 1 + RandomUtil.nextPositiveInt() % 2;
                    snowSize[i1] = ((RandomUtil.nextPositiveInt() % 3) < 1) ? 1 : 0;
                }

                break;

            case 3:
                fogTile = RandomUtil.loadImage("/fog.png");
                fogImageA = RandomUtil.loadImage("/fog01.png");
                fogImageB = RandomUtil.loadImage("/fog02.png");
                particleCount = effectLevel << 1;
                cloudSpeed = effectDir;
                cloudX = new int[particleCount];
                cloudY = new int[particleCount];
                cloudFlip = new boolean[particleCount];
                for (int j1 = 0; j1 < particleCount; j1++) {
                    cloudX[j1] = RandomUtil.nextBounded(GameData.screenWidth);
                    cloudY[j1] = RandomUtil.nextBounded(GameData.screenHeight);
                    cloudFlip[j1] = RandomUtil.coinFlip();
                }

                break;
        }
    }

    public final void initDefaultStart() {
        if (DebugFlags.debugMode) {
            System.out.println("MapManager.initDefaultStart()");
        }
        initHeroes();
    }

    /**
     * Resets new-game state: item counts, mission flags, script variables and the scene manager.
     * It then creates two hidden heroes, makes mainHeroIndex the visible leader with the other
     * following, and clears the money.
     */
    public final void initHeroes() {
        for (int i = 0; i < GameData.itemDefs.length; i++) {
            GameData.itemDefs[i].count = 0;
        }

        for (int j = 0; j < GameData.missionDefs.length; j++) {
            GameData.missionDefs[j].flags = 0;
        }

        GameData.scriptVars.clear();
        SceneManager.reset();
        heroes = new Hero[heroCount];
        heroes[0] = new Hero(0, null, pathFinder, map);
        heroes[0].visible = false;
        heroes[1] = new Hero(1, null, pathFinder, map);
        heroes[1].visible = false;
        // Hero 1 starts in mode 4, the mode setMainHero gives to followers.
        heroes[1].setMode(4);
        GameData.currentHero = heroes[0];
        GameData.otherHero = heroes[1];
        for (int k = 0; k < heroes.length; k++) {
            heroes[k].visible = false;
        }

        setMainHero(mainHeroIndex);
        GameData.money = 0;
        quickItem1 = quickItem2 = quickItem3 = -1; // 新游戏的快捷键是空的
    }

    /**
     * Runs the start script named by DebugFlags.initScript, with "/" prefixed, for the main hero,
     * then starts the stage at the DebugFlags start map and position. initHeroes must have run
     * first, because the main hero is read from heroes.
     */
    public final void startNewGame() {
        SceneManager.enter(SceneManager.load((new StringBuffer("/")).append(DebugFlags.initScript)
                .toString(), heroes[mainHeroIndex], true));
        GameHelper.startStage(game, DebugFlags.startMap, DebugFlags.initX, DebugFlags.initY);
    }

    /**
     * Writes this screen's part of a save. The main hero index and each hero's visibility go to
     * the stream; the player figures go into a SaveData record under record id slot + 1; then the
     * map writes its data to the same stream. readFrom reads the stream parts back in the same
     * order.
     */
    public final void attach(SaveStore dataOutput) {
        dataOutput.writeInt(mainHeroIndex);
        for (int i = 0; i < heroes.length; i++) {
            try {
                dataOutput.dataOut.writeBoolean(heroes[i].visible);
            } catch (IOException e) {}
        }

        System.out.println((new StringBuffer("MapManager.save()=====")).append(UiDrawer.heroLevel)
                .toString());
        RecordState record = game.menuScreen.saveSlots;
        int slot = game.menuScreen.selectedSlot;
        if (saveMenuOpen) {
            slot = saveSlot; // 土地公公的存档面板（和存档教学）存进它自己选的那一格
        }
        record.saveData = new SaveData();
        SaveData player = record.saveData;
        // Slot indexes start at 0 and record ids at 1, so slot 0 is stored as record 1.
        int recordId = slot + 1;
        player.heroLevel = UiDrawer.heroLevel;
        player.heroHp = UiDrawer.heroHp;
        player.heroMp = UiDrawer.heroMp;
        player.heroExp = UiDrawer.heroExp;
        player.money = GameData.money;
        player.dogSkillGrade = UiDrawer.dogSkillGrade;
        player.iceSkillGrade = UiDrawer.iceSkillGrade;
        player.thunderSkillGrade = UiDrawer.thunderSkillGrade;
        player.pillBag = UiDrawer.pillBag;
        player.equipped = UiDrawer.equipped;
        player.equipmentBag = UiDrawer.equipmentBag;
        player.saveTitle = UiDrawer.saveTitle;
        player.saveTime = UiDrawer.saveTime;
        player.mapName = UiDrawer.currentMapName;
        player.minimapEnabled = UiDrawer.minimapEnabled;
        // The RecordSaver is created on the first save and kept on the RecordState for later
        // saves.
        if (record.loader == null) {
            record.loader = new RecordSaver(record.storeName, player);
        }
        record.loader.saveRecord(player, recordId);
        map.attach(dataOutput);
    }

    /**
     * Reads back what attach wrote: the main hero index, then one visibility flag per hero, so the
     * heroes must already exist with the same count. It then rebuilds the leader chain, loads the
     * record of game.menuScreen.selectedSlot into the UiDrawer and GameData statics, and finally
     * lets the map read the rest of the stream.
     */
    public final void readFrom(DataInputStream dataInput)
            throws IOException {
        mainHeroIndex = dataInput.readInt();
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].visible = dataInput.readBoolean();
        }

        // setMainHero marks the leader visible again, whatever flag was just read for it.
        setMainHero(mainHeroIndex);
        System.out.println((new StringBuffer("load(DataInputStream din)   ")).append(
                game.menuScreen.selectedSlot).toString());
        game.menuScreen.saveSlots.loadRecord(game.menuScreen.selectedSlot);
        RecordState record = game.menuScreen.saveSlots;
        UiDrawer.heroLevel = record.heroLevel;
        UiDrawer.heroHp = record.heroHp;
        UiDrawer.heroMp = record.heroMp;
        UiDrawer.heroExp = record.heroExp;
        GameData.money = record.money;
        UiDrawer.dogSkillGrade = record.dogSkillGrade;
        UiDrawer.iceSkillGrade = record.iceSkillGrade;
        UiDrawer.thunderSkillGrade = record.thunderSkillGrade;
        UiDrawer.pillBag = record.pillBag;
        UiDrawer.equipped = record.equipped;
        UiDrawer.equipmentBag = record.equipmentBag;
        UiDrawer.saveTitle = record.saveTitle;
        UiDrawer.saveTime = record.saveTime;
        UiDrawer.currentMapName = record.mapName;
        UiDrawer.minimapEnabled = record.minimapEnabled;
        map.readFrom(dataInput);
    }

    /**
     * Adds every hero to a sprite list. All their next links are cleared first, so no hero is
     * added still carrying a link from an earlier list.
     */
    public final void applyToHeroes(SpriteList spriteManager) {
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].next = null;
        }

        for (int j = 0; j < heroes.length; j++) {
            heroes[j].onFocus();
            spriteManager.addSprite(heroes[j]);
        }

    }

    /**
     * Puts every hero at the same position.
     */
    public final void moveHeroes(int x, int y) {
        for (int k = 0; k < heroes.length; k++) {
            heroes[k].setPosition(x, y);
        }

    }

    /**
     * Tears the screen down: resets the game's borders, clears the map, and drains each effect
     * list, calling release or stop on each element (update for projectiles) before removing it.
     */
    public final void onExit() {
        game.resetBorders();
        map.clear();
        System.out.println("clear  mapmanager");
        // Each list is drained from the front, so elements are handled in insertion order.
        while (0 < animations.size()) {
            ((AnimationSlot) animations.elementAt(0)).release();
            animations.removeElementAt(0);
        }
        while (0 < skillEffects.size()) {
            ((BattleActionHandler) skillEffects.elementAt(0)).stop();
            skillEffects.removeElementAt(0);
        }
        while (0 < sprites.size()) {
            ((NumberCounter) sprites.elementAt(0)).release();
            sprites.removeElementAt(0);
        }
        while (0 < particles.size()) {
            ((MediaSlot) particles.elementAt(0)).stop();
            particles.removeElementAt(0);
        }
        while (0 < effects.size()) {
            System.out.println("clear  mapmanager        vecSkill2Effect");
            ((SlideItem) effects.elementAt(0)).release();
            effects.removeElementAt(0);
        }
        while (0 < projectiles.size()) {
            ((Projectile) projectiles.elementAt(0)).update();
            projectiles.removeElementAt(0);
        }
        projectiles.removeAllElements();
    }

    public final void onEnter() {
        map.reload();
    }

    /**
     * Clears each hero's recorded history.
     */
    public final void refreshHeroes() {
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].clearHistory();
        }

    }

    /**
     * Equipment tier for a drop. Level 1 gives 0, and each band of ten levels widens the range by
     * one, from 0 to 1 for levels 2 to 9 up to 0 to 10 above level 89. Levels below 1 fall in the
     * 0 to 1 band.
     */
    private int randomTierByLevel(int level) {
        int tier;
        if (level == 1) {
            tier = 0;
        }
        else if (level <= 9) {
            tier = Math.abs(random.nextInt()) % 2;
        }
        else if (level <= 19) {
            tier = Math.abs(random.nextInt()) % 3;
        }
        else if (level <= 29) {
            tier = Math.abs(random.nextInt()) % 4;
        }
        else if (level <= 39) {
            tier = Math.abs(random.nextInt()) % 5;
        }
        else if (level <= 49) {
            tier = Math.abs(random.nextInt()) % 6;
        }
        else if (level <= 59) {
            tier = Math.abs(random.nextInt()) % 7;
        }
        else if (level <= 69) {
            tier = Math.abs(random.nextInt()) % 8;
        }
        else if (level <= 79) {
            tier = Math.abs(random.nextInt()) % 9;
        }
        else if (level <= 89) {
            tier = Math.abs(random.nextInt()) % 10;
        }
        else {
            tier = Math.abs(random.nextInt()) % 11;
        }
        return tier;
    }

    /**
     * Returns 0 at level 1, then 0 to 1 for levels 2 to 10, 0 to 2 for 11 to 20, 0 to 3 for 21 to
     * 30, 0 to 4 for 31 to 40, and 0 again above level 40.
     */
    private int randomSmallTier(int level) {
        return level != 1 ? level > 10 ? level > 20 ? level > 30 ? level > 40 ? 0
                : Math.abs(random.nextInt()) % 5
                : Math.abs(random.nextInt()) % 4
                : Math.abs(random.nextInt()) % 3
                : Math.abs(random.nextInt()) % 2
                : 0;
    }

    /**
     * Returns 0 up to level 50, then 0 to 1 for levels 51 to 60, 0 to 2 for 61 to 70, 0 to 3 for
     * 71 to 80, 0 to 4 for 81 to 90, and 0 again above level 90.
     */
    private int randomHighTier(int level) {
        return level > 50 ? level > 60 ? level > 70 ? level > 80 ? level > 90 ? 0
                : Math.abs(random.nextInt()) % 5
                : Math.abs(random.nextInt()) % 4
                : Math.abs(random.nextInt()) % 3
                : Math.abs(random.nextInt()) % 2
                : 0;
    }

    /**
     * Adds one of catalog item id. It increments the first bag stack whose pill id matches
     * itemCursor.items[id], or appends new Pill(id). The cursor returns to 0 afterwards, so
     * callers may use selectedIndex as a scratch value.
     */
    final void addItemToBag(int id) {
        boolean found = false;
        for (int j = 0; j < UiDrawer.pillBag.size(); j++) {
            Pill item;
            if ((item = (Pill) UiDrawer.pillBag.elementAt(j)).getId() != itemCursor.items[id].getId()) {
                continue;
            }
            item.setCount(item.getCount() + 1);
            found = true;
            break;
        }

        if (!found) {
            UiDrawer.pillBag.addElement(new Pill(id));
        }
        itemCursor.selectedIndex = 0;
    }

    /**
     * Adds one piece of equipment of slot type and tier. It stacks onto the first entry of that
     * tier in equipmentBag[type], or appends a new one, and then resets equipCursor.selectedIndex
     * to 0.
     */
    private void addEquipItem(int type, int tier) {
        boolean found = false;
        for (int k = 0; k < UiDrawer.equipmentBag[type].size(); k++) {
            Equipment holder;
            if ((holder = (Equipment) UiDrawer.equipmentBag[type].elementAt(k)).getTier() != equipCursor.items[type][tier].getTier()) {
                continue;
            }
            holder.setCount(holder.getCount() + 1);
            found = true;
            break;
        }

        if (!found) {
            UiDrawer.equipmentBag[type].addElement(new Equipment(type, tier));
        }
        equipCursor.selectedIndex = 0;
    }

    /**
     * Stacks the same way as addEquipItem but leaves equipCursor untouched, for the equip action,
     * which still reads selectedIndex afterwards.
     */
    private void addEquipItemKeep(int type, int tier) {
        boolean found = false;
        for (int k = 0; k < UiDrawer.equipmentBag[type].size(); k++) {
            Equipment holder;
            if ((holder = (Equipment) UiDrawer.equipmentBag[type].elementAt(k)).getTier() != equipCursor.items[type][tier].getTier()) {
                continue;
            }
            holder.setCount(holder.getCount() + 1);
            found = true;
            break;
        }

        if (!found) {
            UiDrawer.equipmentBag[type].addElement(new Equipment(type, tier));
        }
    }
}
