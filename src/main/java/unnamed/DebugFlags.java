/*
 * Holds the game's global settings as static fields with built-in defaults, and load overrides
 * them from the /setting.ini resource, so anything read before load runs sees the defaults. Each
 * line of that resource is a key and a value separated by a space. Recognised keys set the
 * matching field, and other lines of exactly two parts go into a private table.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class DebugFlags {
    public static boolean debugMode = true;
    public static boolean debugOutput = false;
    public static boolean usePng = false;
    public static boolean showEventAreas = false; // 调试: 画出事件区域

    public static int defaultStep = 40;

    public static String roleEmote = "Emo00";

    public static String taskName = "task";
    public static String mapLinkName = "fire";

    public static String initScript = "init";
    public static String startMap = "map01";
    public static int initX = 0;
    public static int initY = 0;

    /**
     * These defaults are replaced by the values of the item, mission, npc and enemy keys in load.
     */
    public static String itemFile = "Item";
    public static String missionFile = "Mission";
    public static String npcFile = "Npc";
    public static String enemyFile = "Enemy";

    private static Hashtable settings = new Hashtable();

    /**
     * Reads the whole resource into one buffer, decodes it with the platform default charset and
     * splits it into lines on "\r\n". Only an IOException is caught, and it can only come from
     * reading, before any field is set, so on that failure every field keeps its default.
     */
    public static void load() {
        try {
            DataInputStream stream;
            byte[] data = new byte[(stream = RandomUtil.openResourceStream("/setting.ini")).available()];
            stream.readFully(data);
            stream.close();
            String[] lines = RandomUtil.splitString(new String(data), "\r\n");
            int index;
            String[] parts;
            for (index = 0; index < lines.length; ++index) {
                // Lines with fewer than two parts are skipped, and when a key repeats the later
                // line wins.
                if ((parts = RandomUtil.splitString(lines[index], " ")).length >= 2) {
                    // The box and boxSpr keys are accepted but change nothing.
                    if (parts[0].equals("item")) {
                        itemFile = parts[1];
                    } else if (parts[0].equals("enemy")) {
                        enemyFile = parts[1];
                    } else if (parts[0].equals("mission")) {
                        missionFile = parts[1];
                    } else if (parts[0].equals("npc")) {
                        npcFile = parts[1];
                    } else if (parts[0].equals("box")) {
                    } else if (parts[0].equals("task")) {
                        taskName = parts[1];
                    } else if (parts[0].equals("mapLink")) {
                        mapLinkName = parts[1];
                    } else if (parts[0].equals("roleEmo")) {
                        roleEmote = parts[1];
                    } else if (parts[0].equals("map")) {
                        startMap = parts[1];
                    } else if (parts[0].equals("initScript")) {
                        initScript = parts[1];
                    } else if (parts[0].equals("initX")) {
                        // A value that is not a decimal integer throws NumberFormatException,
                        // which load does not catch, so the lines after it are not read.
                        initX = Integer.parseInt(parts[1]);
                    } else if (parts[0].equals("initY")) {
                        initY = Integer.parseInt(parts[1]);
                    } else if (parts[0].equals("boxSpr")) {
                    } else if (parts[0].equals("debug")) {
                        // Any value other than exactly "true" turns both debugMode and debugOutput
                        // off.
                        if (parts[1].equals("true")) {
                            debugMode = true;
                            debugOutput = true;
                        } else {
                            debugMode = false;
                            debugOutput = false;
                        }
                    } else if (parts[0].equals("usePng")) {
                        if (parts[1].equals("true")) {
                            usePng = true;
                        } else {
                            usePng = false;
                        }
                    } else if (parts.length == 2) {
                        // Lines of three or more parts with an unknown key are dropped.
                        settings.put(parts[0], parts[1]);
                    }
                }
            }
        } catch (IOException e) {
            return;
        }
    }
}
