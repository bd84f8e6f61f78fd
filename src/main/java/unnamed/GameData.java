/*
 * Holds the game's shared state as static fields: fonts and text metrics, dialog and prompt flags,
 * the current key, screen and view sizes, message queues, heroes, definition tables read from
 * binary resources, and the list of save slots. The static initializer sets the fonts, the
 * defaults and empty queues. initResources then runs once: it loads the debug settings and the
 * item, mission, NPC and enemy tables, and probes every save slot. Every key helper tests the
 * single key field, which resetState clears back to 0.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public final class GameData {

    public static Font smallFont;
    public static Font largeFont;
    public static Font mediumFont;
    public static int fontHeight;
    public static int cjkCharWidth;
    public static boolean dialogShown;
    public static boolean choiceShown;
    public static String[] textLines;
    public static int[] runColors;
    public static int[] runStarts;
    public static String promptLeftText;
    public static String promptRightText;
    public static boolean busy;
    public static boolean locked;
    public static int tickCount;
    public static int stepCount;
    public static boolean waiting;
    public static int waitCount;
    public static boolean dirty;
    public static int key;
    public static int screenWidth;
    public static int screenHeight;
    public static int viewWidth;
    public static int viewHeight;
    public static Vector messageQueue;
    public static Hero currentHero;
    public static Hero otherHero;
    public static Vector noticeQueue;
    public static MessageBox notice;
    public static boolean ready;
    public static TextTriple[] npcDefs;
    public static int totalCount = 0;
    public static int listCount = 0;
    public static int moveCount = 0;
    public static String[] optionLabels;
    public static boolean soundEnabled;
    public static int turnCount;
    public static Hashtable scriptVars;
    public static MenuOption[] missionDefs;
    public static NamedCount[] itemDefs;
    /**
     * Fixed at 2 by the static initializer. It sizes slotUsed, slotNames and slotInfo, and slot i
     * is stored as recordPrefix + i, for example "rpg_0" and "rpg_1".
     */
    private static int slotCount;
    public static String recordPrefix;
    public static boolean[] slotUsed;
    public static String[] slotNames;
    public static String[] slotInfo;
    public static Label[] enemyDefs;
    /**
     * Guards initResources so the tables and slots are read only once.
     */
    private static boolean initialized;
    public static int leadHeroIndex;   // 镜头跟随的主角 (index)
    public static int money;           // 金钱 (脚本变量 money)
    public static int cameraLockX;     // 脚本锁定镜头 X, 0 = 跟随主角
    public static int cameraLockY;     // 脚本锁定镜头 Y, 0 = 跟随主角
    public static boolean keyCapture;  // 按键捕获: 键值写入 capturedKey
    public static int capturedKey;
    public static boolean worldActive; // 世界运行中 (为 false 时角色不动, 由脚本开启)
    public static boolean creditsRolling;
    public static int creditsX;
    public static int creditsY;
    public static boolean noticeShown;
    public static boolean promptShown;

    static {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // smallFont must exist before these two metrics are taken from it; cjkCharWidth is the
        // width of one CJK glyph in that font.
        fontHeight = smallFont.getHeight();
        cjkCharWidth = smallFont.charWidth('啊');
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        optionLabels = null;


        scriptVars = new Hashtable();
        slotCount = 2;
        recordPrefix = "rpg_";
        // slotCount is assigned first because these arrays take their length from it.
        slotUsed = new boolean[slotCount];
        slotNames = new String[slotCount];
        slotInfo = new String[slotCount];
        enemyDefs = null;
        initialized = false;

        screenWidth = 240;
        screenHeight = 320;
        viewWidth = screenWidth;
        viewHeight = screenHeight;

        messageQueue = new Vector();
        noticeQueue = new Vector();

    }


    /**
     * After a leading string and an int count, each record reads a name, one skipped string, three
     * skipped ints, a sprite file and a script file. Any exception is swallowed: enemyDefs stays
     * null if the failure comes before the array is made, and otherwise keeps null entries from
     * the failed record on.
     */
    private static void loadEnemyDefs() {
        try {
            DataInputStream stream = RandomUtil.openResourceStream("/" + DebugFlags.enemyFile + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            enemyDefs = new Label[count];
            for (int i = 0; i < count; ++i) {
                enemyDefs[i] = new Label(i);
                Label label = enemyDefs[i];
                label.name = stream.readUTF();
                stream.readUTF();
                stream.readInt();
                stream.readInt();
                stream.readInt();
                label.spriteFile = stream.readUTF();
                label.scriptFile = stream.readUTF();
            }
            stream.close();
        } catch (Exception e) {
        }
    }

    private static void loadNpcDefs() {
        try {
            DataInputStream stream = RandomUtil.openResourceStream("/" + DebugFlags.npcFile + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            npcDefs = new TextTriple[count];

            for (int i = 0; i < count; ++i) {
                // Java evaluates the three readUTF arguments left to right, so the file order
                // matches the order of the TextTriple constructor's parameters.
                npcDefs[i] = new TextTriple(stream.readUTF(), stream.readUTF(), stream.readUTF());
            }

            stream.close();
        } catch (Exception e) {
        }

    }

    private static void loadMissionDefs() {
        try {
            DataInputStream stream = RandomUtil.openResourceStream("/" + DebugFlags.missionFile + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            missionDefs = new MenuOption[count];

            for (int i = 0; i < count; ++i) {
                // Each record is two ints followed by two strings, read in argument order.
                missionDefs[i] = new MenuOption(stream.readInt(), stream.readInt(), stream.readUTF(), stream.readUTF());
            }

            stream.close();
        } catch (Exception e) {
        }

    }

    /**
     * DebugFlags.load runs first because every table's file name comes from DebugFlags.
     * initialized is set before loading, so a failed load is not retried on a later call.
     */
    public static void initResources() {
        if (!initialized) {
            initialized = true;
            DebugFlags.load();

            try {
                DataInputStream stream = RandomUtil.openResourceStream("/" + DebugFlags.itemFile + ".bin");
                stream.readUTF();
                int count = stream.readInt();
                itemDefs = new NamedCount[count];

                for (int i = 0; i < count; ++i) {
                    itemDefs[i] = new NamedCount(i, stream.readUTF());
                }

                stream.close();
            } catch (Exception e) {
            }

            loadMissionDefs();
            loadNpcDefs();
            loadEnemyDefs();

            for (int slot = 0; slot < slotCount; ++slot) {
                // slotUsed[slot] is true only when checkRecordStore could read both strings of
                // record 1.
                slotUsed[slot] = checkRecordStore(slot, recordPrefix + slot);
            }
        }

    }

    /**
     * After the probe, reopens the store with create set to true, reads record 1 as two UTF
     * strings (the slot name, then the slot info) and fills slotNames and slotInfo. Any failure,
     * including an empty store with no record 1, closes the store if it was opened, stores the
     * placeholder name with empty info and returns false.
     */
    private static boolean checkRecordStore(int slot, String name) {
        RecordStore store = null;
        try {
            // Opening without create throws when the slot has no store yet
            store = RecordStore.openRecordStore(name, false);
            store.closeRecordStore();
            store = RecordStore.openRecordStore(name, true);
            byte[] record = store.getRecord(1);
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(record));
            slotNames[slot] = stream.readUTF();
            slotInfo[slot] = stream.readUTF();
            if (DebugFlags.debugMode) {
                System.out.println(name + " exists:" + slotNames[slot]);
            }

            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e2) {
                }
            }
            slotNames[slot] = "无记录";
            slotInfo[slot] = "";
            return false;
        }
    }

    public static void setFrameRate(int framesPerSecond) {
        // Integer division: 20 gives a 50 ms step and 3 gives 333; 0 throws ArithmeticException.
        DebugFlags.defaultStep = 1000 / framesPerSecond;
    }

    /**
     * Passes -1 to -7 through, maps the characters '0' to '9', '*' and '#' to the Canvas key
     * constants, and returns 0 for anything else. MIDP defines those constants as the same
     * character codes, so every accepted code comes back unchanged: '5' stays '5', while 'A'
     * becomes 0.
     */
    public static int normalizeCode(int code) {
        switch (code) {
            case -7:
                return -7;
            case -6:
                return -6;
            case -5:
                return -5;
            case -4:
                return -4;
            case -3:
                return -3;
            case -2:
                return -2;
            case -1:
                return -1;
            case '0':
                return Canvas.KEY_NUM0;
            case '1':
                return Canvas.KEY_NUM1;
            case '2':
                return Canvas.KEY_NUM2;
            case '3':
                return Canvas.KEY_NUM3;
            case '4':
                return Canvas.KEY_NUM4;
            case '5':
                return Canvas.KEY_NUM5;
            case '6':
                return Canvas.KEY_NUM6;
            case '7':
                return Canvas.KEY_NUM7;
            case '8':
                return Canvas.KEY_NUM8;
            case '9':
                return Canvas.KEY_NUM9;
            case '*':
                return Canvas.KEY_STAR;
            case '#':
                return Canvas.KEY_POUND;
            default:
                return 0;
        }
    }

    public static final boolean isKey(int value) {
        return key == value;
    }

    public static final boolean isUpKey() {
        // Each direction test accepts a negative code or its numeric-pad twin: up is -1 or
        // KEY_NUM2, down is -2 or KEY_NUM8, left is -3 or KEY_NUM4, and right is -4 or KEY_NUM6.
        return key == -1 || key == Canvas.KEY_NUM2;
    }

    public static final boolean isDownKey() {
        if (key != -2) {
            if (key != Canvas.KEY_NUM8) {
                return false;
            }
        }

        return true;
    }

    public static final boolean isLeftKey() {
        if (key != -3) {
            if (key != Canvas.KEY_NUM4) {
                return false;
            }
        }

        return true;
    }

    public static final boolean isRightKey() {
        if (key != -4) {
            if (key != Canvas.KEY_NUM6) {
                return false;
            }
        }

        return true;
    }

    public static final boolean isFireKey() {
        // True for -5 or KEY_NUM5.
        return key == -5 ? true : (key == -5 ? true : (key == Canvas.KEY_NUM5));
    }

    public static final boolean isConfirmable() {
        // Accepts the same keys as isFireKey plus -6, so -6 both confirms and satisfies isYes.
        if (key != -5) {
            if (key != Canvas.KEY_NUM5) {
                return key == -6;
            }
        }

        return true;
    }

    public static final boolean isYes() {
        return key == -6;
    }

    public static final boolean isNo() {
        return key == -7;
    }

    public static final boolean isAnyKey() {
        // 0 means no key, the value resetState leaves.
        return key != 0;
    }

    /**
     * Clears pending key presses, the current key and the first five entries of
     * WorldScreen.flipSlots; flipSlots must have at least five entries.
     */
    public static void resetState() {
        KeyInputScreen.pressedKeys.removeAllElements();
        key = 0;

        for (int i = 0; i < 5; ++i) {
            WorldScreen.flipSlots[i] = 0;
        }

    }
}
