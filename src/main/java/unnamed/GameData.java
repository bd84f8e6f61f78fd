package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public final class GameData {

    public static Font smallFont;
    public static Font largeFont;
    public static Font tinyFont;
    public static int fontHeight;
    public static int cjkCharWidth;
    public static boolean soundOn;
    public static boolean musicOn;
    public static String[] stringTable;
    public static int[] intTable;
    public static int[] coordTable;
    public static String pendingText;
    public static String currentText;
    public static boolean busy;
    public static boolean locked;
    public static int tickCount;
    public static int stepCount;
    public static boolean waiting;
    public static int waitCount;
    public static boolean dirty;
    public static int phase;
    public static int screenWidth;
    public static int screenHeight;
    public static int viewWidth;
    public static int viewHeight;
    public static Vector messageQueue;
    public static Hero currentHero;
    public static Hero otherHero;
    public static Vector eventQueue;
    public static MessageBox soundPlayer;
    public static boolean ready;
    public static TextTriple[] itemDefs;
    public static int totalCount = 0;
    public static int listCount = 0;
    public static int moveCount = 0;
    public static String[] optionLabels;
    public static boolean soundEnabled;
    public static int turnCount;
    public static Hashtable recordCache;
    public static MenuOption[] skillDefs;
    public static NamedCount[] classDefs;
    private static int slotCount;
    public static String recordPrefix;
    public static boolean[] slotUsed;
    public static String[] slotNames;
    public static String[] slotInfo;
    public static Label[] nodeDefs;
    private static boolean initialized;
    public static int countK;          // 镜头跟随的主角 (index)
    public static int countN;          // 金钱 (脚本变量 money)
    public static int countL;          // 脚本锁定镜头 X, 0 = 跟随主角
    public static int countM;          // 脚本锁定镜头 Y, 0 = 跟随主角
    public static boolean flagE;       // 按键捕获: 键值写入 countE2
    public static int countE2;
    public static boolean flagF;       // 世界运行中 (为 false 时角色不动, 由脚本开启)
    public static boolean creditsRolling;
    public static int creditsX;
    public static int creditsY;
    public static boolean messageShown;
    public static boolean promptShown;

    static {
        smallFont = Font.getFont(0, 0, 8);

        fontHeight = smallFont.getHeight();
        cjkCharWidth = smallFont.charWidth('啊');
        largeFont = Font.getFont(0, 0, 16);
        tinyFont = Font.getFont(0, 0, 0);
        optionLabels = null;


        recordCache = new Hashtable();
        slotCount = 2;
        recordPrefix = "rpg_";
        slotUsed = new boolean[slotCount];
        slotNames = new String[slotCount];
        slotInfo = new String[slotCount];
        nodeDefs = null;
        initialized = false;

        screenWidth = 240;
        screenHeight = 320;
        viewWidth = screenWidth;
        viewHeight = screenHeight;

        messageQueue = new Vector();
        eventQueue = new Vector();

    }


    private static void loadNodeDefs() {
        try {
            DataInputStream stream = RandomUtil.openResourceStream("/" + DebugFlags.enemyType + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            nodeDefs = new Label[count];
            for (int i = 0; i < count; ++i) {
                nodeDefs[i] = new Label(i);
                Label label = nodeDefs[i];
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

    private static void loadItemDefs() {
        try {
            DataInputStream stream = RandomUtil.openResourceStream("/" + DebugFlags.npcType + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            itemDefs = new TextTriple[count];

            for (int i = 0; i < count; ++i) {
                itemDefs[i] = new TextTriple(stream.readUTF(), stream.readUTF(), stream.readUTF());
            }

            stream.close();
        } catch (Exception e) {
        }

    }

    private static void loadSkillDefs() {
        try {
            DataInputStream stream = RandomUtil.openResourceStream("/" + DebugFlags.missionType + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            skillDefs = new MenuOption[count];

            for (int i = 0; i < count; ++i) {
                skillDefs[i] = new MenuOption(stream.readInt(), stream.readInt(), stream.readUTF(), stream.readUTF());
            }

            stream.close();
        } catch (Exception e) {
        }

    }

    public static void initResources() {
        if (!initialized) {
            initialized = true;
            DebugFlags.load();

            try {
                DataInputStream stream = RandomUtil.openResourceStream("/" + DebugFlags.itemType + ".bin");
                stream.readUTF();
                int count = stream.readInt();
                classDefs = new NamedCount[count];

                for (int i = 0; i < count; ++i) {
                    classDefs[i] = new NamedCount(i, stream.readUTF());
                }

                stream.close();
            } catch (Exception e) {
            }

            loadSkillDefs();
            loadItemDefs();
            loadNodeDefs();

            for (int slot = 0; slot < slotCount; ++slot) {
                slotUsed[slot] = checkRecordStore(slot, recordPrefix + slot);
            }
        }

    }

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
        DebugFlags.defaultStep = 1000 / framesPerSecond;
    }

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
                return 48;
            case '1':
                return 49;
            case '2':
                return 50;
            case '3':
                return 51;
            case '4':
                return 52;
            case '5':
                return 53;
            case '6':
                return 54;
            case '7':
                return 55;
            case '8':
                return 56;
            case '9':
                return 57;
            case '*':
                return 42;
            case '#':
                return 35;
            default:
                return 0;
        }
    }

    public static final boolean isPhase(int value) {
        return phase == value;
    }

    public static final boolean isUpKey() {
        return phase == -1 || phase == 50;
    }

    public static final boolean isDownKey() {
        if (phase != -2) {
            if (phase != 56) {
                return false;
            }
        }

        return true;
    }

    public static final boolean isLeftKey() {
        if (phase != -3) {
            if (phase != 52) {
                return false;
            }
        }

        return true;
    }

    public static final boolean isRightKey() {
        if (phase != -4) {
            if (phase != 54) {
                return false;
            }
        }

        return true;
    }

    public static final boolean isFireKey() {
        return phase == -5 ? true : (phase == -5 ? true : (phase == 53));
    }

    public static final boolean isConfirmable() {
        if (phase != -5) {
            if (phase != 53) {
                return phase == -6;
            }
        }

        return true;
    }

    public static final boolean isYes() {
        return phase == -6;
    }

    public static final boolean isNo() {
        return phase == -7;
    }

    public static final boolean isActive() {
        return phase != 0;
    }

    public static void resetState() {
        KeyInputScreen.pressedKeys.removeAllElements();
        phase = 0;

        for (int i = 0; i < 5; ++i) {
            WorldScreen.flipSlots[i] = 0;
        }

    }
}
