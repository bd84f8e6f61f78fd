/*
 * Static helpers that script commands and screens call to look up game data, build dialog text and
 * manage save slots. Name lookups search the item definitions, the mission definitions and the
 * shared script-variable table in GameData. findEntry and lookupEntry layer these, so a name
 * resolves to a script variable first, then a parameter-state global, then a local, then an item.
 * Dialog text passes through expandBrackets, which substitutes [name] references, and then
 * setTextLines, which strips color codes into run arrays before wrapping. saveGame and loadGame
 * write and read one record per slot in the same field order, so the two must change together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

public final class GameHelper {

    /**
     * Null slots in itemDefs are skipped. The first definition whose name matches exactly wins,
     * and null is returned when none matches.
     */
    public static NamedCount findItemByName(String name) {
        for (int i = 0; i < GameData.itemDefs.length; ++i) {
            if (GameData.itemDefs[i] != null) {
                if (GameData.itemDefs[i].name.equals(name)) {
                    return GameData.itemDefs[i];
                }
            }
        }
        return null;
    }

    /**
     * No null check is made here, so every missionDefs slot must be non-null.
     */
    public static MenuOption findMissionByName(String name) {
        for (int i = 0; i < GameData.missionDefs.length; ++i) {
            if (GameData.missionDefs[i].label.equals(name)) {
                return GameData.missionDefs[i];
            }
        }
        return null;
    }

    /**
     * An index at or past the end gives null. The index must not be negative.
     */
    public static MenuOption getMissionAt(int index) {
        if (index < GameData.missionDefs.length) {
            return GameData.missionDefs[index];
        }
        return null;
    }

    public static NamedValue getVariable(String name) {
        return (NamedValue) GameData.scriptVars.get(name);
    }

    /**
     * Lookup order is the shared script variables, then the parameter state's globals, then its
     * locals. The first match wins, so a global shadows a local with the same name.
     */
    protected static NamedValue findEntry(ParamState paramState, String name) {
        NamedValue entry;
        if ((entry = getVariable(name)) == null) {
            for (int i = 0; i < paramState.globals.size(); ++i) {
                if (((NamedValue) paramState.globals.elementAt(i)).name.equals(name)) {
                    return (NamedValue) paramState.globals.elementAt(i);
                }
            }

            for (int i = 0; i < paramState.locals.size(); ++i) {
                if (((NamedValue) paramState.locals.elementAt(i)).name.equals(name)) {
                    return (NamedValue) paramState.locals.elementAt(i);
                }
            }

            return null;
        } else {
            return entry;
        }
    }

    /**
     * When no variable matches, the item definitions are searched, so a script name can address
     * either a variable or an item. Either result is returned as a ValueSink.
     */
    public static ValueSink lookupEntry(ParamState paramState, String name) {
        ValueSink result;
        if ((result = findEntry(paramState, name)) == null) {
            result = GameHelper.findItemByName(name);
        }
        return result;
    }

    public static void setTextLines(ParamState paramState, String text, int maxWidth) {
        String expanded = expandBrackets(paramState, text);
        // The first pass only counts color-code characters, so both run arrays can be sized
        // exactly before the second pass fills them.
        int runCount = 0;
        for (int i = 0; i < expanded.length(); ++i) {
            if (ColorTable.indexOfColorCode(expanded.charAt(i)) != -1) {
                ++runCount;
            }
        }
        GameData.runColors = new int[runCount];
        GameData.runStarts = new int[runCount];
        int run = 0;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < expanded.length(); ++i) {
            char ch;
            int colorIndex;
            if ((colorIndex = ColorTable.indexOfColorCode(ch = expanded.charAt(i))) != -1) {
                GameData.runColors[run] = ColorTable.colors[colorIndex];
                // The start is stored as a position in the stripped text, so the code characters
                // already removed are subtracted. For example, codes at index 2 and 5 give starts
                // 2 and 4.
                GameData.runStarts[run] = i - run;
                ++run;
            } else {
                sb.append(ch);
            }
        }

        // Wrapping measures the stripped text with the small font, so the code characters do not
        // count toward the width.
        GameData.textLines = RandomUtil.wrapText(GameData.smallFont, sb.toString(), maxWidth);

        for (int i = 0; i < GameData.textLines.length; ++i) {
            if (DebugFlags.debugMode) {
                System.out.println(GameData.textLines[i]);
            }
        }
    }

    /**
     * Text with no '[' is returned unchanged. Otherwise each ']' appends the value of the name
     * between the latest '[' and that ']', and each later '[' appends the literal text since the
     * previous ']'. For example, "Hi [n]!" with n = 5 becomes "Hi 5!". Every bracketed name must
     * resolve through findEntry, because its result is used directly.
     */
    public static String expandBrackets(ParamState paramState, String s) {
        if (s.indexOf('[') == -1) {
            return s;
        } else {
            StringBuffer sb = new StringBuffer();
            int open = s.indexOf('[');
            int close = 0;
            sb.append(s.substring(0, open));
            for (int i = open + 1; i < s.length(); ++i) {
                if (s.charAt(i) == ']') {
                    close = i;
                    sb.append(findEntry(paramState, s.substring(open + 1, close)).getValue());
                }

                if (s.charAt(i) == '[') {
                    open = i;
                    sb.append(s.substring(close + 1, open));
                }
            }

            // The loop never appends the text after the last ']', so that tail is added once here.
            sb.append(s.substring(s.lastIndexOf(']') + 1));
            return sb.toString();
        }
    }

    /**
     * Notices are appended to GameData.noticeQueue in the order they arrive.
     */
    public static void enqueueNotice(String message, boolean flag) {
        Notice event = new Notice(message, flag);
        GameData.noticeQueue.addElement(event);
    }

    /**
     * A negative npcId skips both portrait handling and line setup, so the text lines from before
     * are kept. The dialog flag, the reset of charsShown and resetState run in every case.
     */
    public static void showDialog(ParamState paramState, int npcId, int animation, String text) {
        if (npcId > -1) {
            String portraitFile;
            // An empty portrait file name releases any current portrait, so the dialog is drawn
            // without one.
            if ((portraitFile = GameData.npcDefs[npcId].portraitFile).equals("")) {
                if (SimpleGame.portrait != null) {
                    SimpleGame.portrait.release();
                    SimpleGame.portrait = null;
                }

                // The wrap width is the screen width minus the margin on both sides; the shift by
                // one doubles marginX.
                GameHelper.setTextLines(paramState, text, GameData.screenWidth - (SimpleGame.marginX << 1));
            } else {
                // The current portrait is kept only when its path ends with the requested name
                // plus ".bin". Otherwise it is released and then loaded anew, so consecutive lines
                // from the same speaker reuse one player.
                if (SimpleGame.portrait != null && !SimpleGame.portrait.data.path.endsWith(portraitFile + ".bin")) {
                    SimpleGame.portrait.release();
                    SimpleGame.portrait = null;
                }
                if (SimpleGame.portrait == null) {
                    SimpleGame.portrait = new AnimationPlayer("/" + portraitFile);
                }

                SimpleGame.portrait.setAnimation(animation, 1);
                GameHelper.setTextLines(paramState, text, GameData.screenWidth - (SimpleGame.marginX << 1));
            }
        }

        GameData.dialogShown = true;
        SimpleGame.charsShown = 0;
        GameData.resetState();
    }

    /**
     * Finds the actor for roleId on this map and registers the script with SceneManager for that
     * unit. It then appends a ScriptEvent covering the given rectangle to the map's events.
     */
    public static void addRoleEvent(GameMap map, int x, int y, int w, int h, int type, boolean engaged, String script, int roleId, boolean repeatable) {
        Unit unit = map.actorList.findSprite(roleId);
        SceneManager.register(script, unit, repeatable);
        if (DebugFlags.debugMode) {
            System.out.println("find role " + unit.index);
        }

        ScriptEvent event = new ScriptEvent(engaged, unit);
        event.script = script;
        event.area = new Rect(x, y, w, h);
        event.repeatable = repeatable;
        event.type = type;
        map.events.addElement(event);
    }

    /**
     * SceneManager is cleared before the map loads. trackSpawned is turned off, so spawnSprite
     * stops recording units into spawnedUnits until the flag is set again. The item and equipment
     * cursors are then replaced with freshly initialised ones.
     */
    public static void startStage(SimpleGame game, String mapFile, int x, int y) {
        SceneManager.clear();
        game.worldScreen.map.loadMap(mapFile, x, y, false, true);
        WorldScreen.trackSpawned = false;

        game.worldScreen.itemCursor = new ShopMenu(game.worldScreen);
        game.worldScreen.itemCursor.initItems();

        game.worldScreen.equipCursor = new SkillCursor(game.worldScreen);
        game.worldScreen.equipCursor.init();
    }

    // 脚本指令 11：太上老君的商店（CommandDispatcher 传 1）
    public static void openShop(SimpleGame game, int shopId) {
        game.worldScreen.shopOpen = true;
    }

    /**
     * Reads the slot record in the order saveGame writes it. That order is date and time (read and
     * discarded), an item count with id and count pairs, money, three quick items, one flags int
     * per mission, the script variables, and then each registered Loadable. The world screen is
     * reset with initDefaultStart before any field is applied.
     */
    public static void loadGame(SimpleGame game, int slotIndex) {
        DateTimeFormatter manager = game.saveManager;
        System.out.println("SaveManager.loadGame()");
        SaveStore store = new SaveStore(GameData.recordPrefix + slotIndex);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.readRecord()));

        try {
            manager.game.worldScreen.initDefaultStart();
            dis.readUTF();
            dis.readUTF();
            int count = dis.readInt();

            for (int i = 0; i < count; ++i) {
                int index = dis.readInt();
                // The stored id is used as an index into itemDefs, so each definition's id must
                // equal its array position.
                GameData.itemDefs[index].setValue(dis.readInt());
            }

            GameData.money = dis.readInt();
            manager.game.worldScreen.quickItem1 = dis.readInt();
            manager.game.worldScreen.quickItem2 = dis.readInt();
            manager.game.worldScreen.quickItem3 = dis.readInt();

            for (int i = 0; i < GameData.missionDefs.length; ++i) {
                GameData.missionDefs[i].flags = dis.readInt();
            }

            count = dis.readInt();
            // scriptVars is cleared before it is refilled, so variables that are not in the save
            // are dropped.
            GameData.scriptVars.clear();

            for (int i = 0; i < count; ++i) {
                String key = dis.readUTF();
                int value = dis.readInt();
                NamedValue constant = new NamedValue(key, value);
                GameData.scriptVars.put(key, constant);
            }

            for (int i = 0; i < manager.entries.size(); ++i) {
                ((Loadable) manager.entries.elementAt(i)).readFrom(dis);
            }

            dis.close();
        } catch (IOException ioe) {
            return;
        }

    }

    /**
     * Slot -1 only opens the save menu. Any other slot serialises the game into the store's
     * buffer, writes the buffer as the slot's record, and then updates the slot metadata.
     */
    public static void saveGame(SimpleGame game, int slot) {
        if (slot == -1) {
            game.worldScreen.saveMenuOpen = true;
        } else {
            DateTimeFormatter manager = game.saveManager;
            SaveStore store = new SaveStore(GameData.recordPrefix + slot);
            String date = DateTimeFormatter.getDate();
            store.writeUTF(date);
            String time = DateTimeFormatter.getTime();
            store.writeUTF(time);
            store.writeInt(GameData.itemDefs.length);

            // Every itemDefs slot is written here, so each one must be non-null, unlike in
            // findItemByName.
            for (int i = 0; i < GameData.itemDefs.length; ++i) {
                NamedCount def = GameData.itemDefs[i];
                store.writeInt(def.id);
                store.writeInt(def.count);
            }

            store.writeInt(GameData.money);
            store.writeInt(manager.game.worldScreen.quickItem1);
            store.writeInt(manager.game.worldScreen.quickItem2);
            store.writeInt(manager.game.worldScreen.quickItem3);
            if (DebugFlags.debugMode) {
                System.out.println("put money" + GameData.money);
            }

            for (int i = 0; i < GameData.missionDefs.length; ++i) {
                store.writeInt(GameData.missionDefs[i].flags);
            }

            int i = GameData.scriptVars.size();
            if (DebugFlags.debugMode) {
                System.out.println("saved const = " + i);
            }
            store.writeInt(i);
            Enumeration constants = GameData.scriptVars.elements();
            NamedValue constant;

            // Hashtable enumeration order is not fixed. This is harmless because loadGame reads
            // name and value pairs and keys each by its name.
            while (constants.hasMoreElements()) {
                constant = (NamedValue) constants.nextElement();
                store.writeUTF(constant.name);
                store.writeInt(constant.getValue());
            }

            System.out.println("SaveManager.saveGame()====" + UiDrawer.heroLevel);

            // Loadable entries are written in manager.entries order, and loadGame reads them in
            // that same order, so the list must match when saving and when loading.
            for (i = 0; i < manager.entries.size(); ++i) {
                ((Loadable) manager.entries.elementAt(i)).attach(store);
            }

            try {
                store.dataOut.flush();
                byte[] result = store.buffer.toByteArray();
                if (DebugFlags.debugMode) {
                    System.out.println("len=" + result.length);
                }

                // The store is created if missing. Record 1 is overwritten when any record exists,
                // and otherwise a first record is added, so this code keeps each slot to one
                // record.
                store.recordStore = RecordStore.openRecordStore(store.storeName, true);
                if (DebugFlags.debugMode) {
                    System.out.println("databaseName=" + store.storeName);
                }

                if (store.recordStore.getNumRecords() > 0) {
                    store.recordStore.setRecord(1, result, 0, result.length);
                } else {
                    store.recordStore.addRecord(result, 0, result.length);
                }

                store.recordStore.closeRecordStore();
                store.buffer.reset();
            } catch (Exception ioe) {
                // Closing can fail too, for example when the store never opened, so that second
                // error is swallowed.
                try {
                    store.recordStore.closeRecordStore();
                } catch (Exception e) {
                }
                return; // 没存成：存档位不标为已用
            }

            // The slot metadata changes only after a successful write. The date goes into
            // slotNames and the time into slotInfo.
            GameData.slotUsed[slot] = true;
            GameData.slotNames[slot] = date;
            GameData.slotInfo[slot] = time;
        }
    }

    public static void spawnSprite(WorldScreen screen, int roleId, int x, int y, boolean engaged) {
        // The new monster follows the first hero as leader. It is added to spawnedUnits only while
        // trackSpawned is set.
        Monster npc = new Monster(roleId, screen.heroes[0], screen.pathFinder, screen.map);
        npc.visible = true;
        npc.setLeader(screen.heroes[0]);
        // Tile coordinates become pixels by multiplying by tileSize, so tile column 3 lands at
        // pixel 3 × tileSize.
        npc.setPosition(x * GameMap.tileSize, y * GameMap.tileSize);
        npc.engaged = engaged;
        screen.map.actorList.addSprite(npc);
        if (WorldScreen.trackSpawned) {
            screen.spawnedUnits.addElement(npc);
        }
    }

    /**
     * Unlike spawnSprite, startX and startY are used as pixel positions directly. The unit for id
     * must already exist in the actor list. It is made visible, turned, placed and then passed to
     * addSprite.
     */
    public static void moveSprite(WorldScreen screen, int id, int direction, int startX, int startY) {
        System.out.println("id = " + id);
        Unit mapUnit;
        (mapUnit = screen.map.actorList.findSprite(id)).setDirectionIfFree(direction);
        mapUnit.visible = true;

        mapUnit.setDirectionIfFree(direction);
        mapUnit.setPosition(startX, startY);
        screen.map.actorList.addSprite(mapUnit);
    }
}
