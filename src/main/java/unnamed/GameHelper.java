package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

public final class GameHelper {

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

    public static MenuOption findRoleByName(String name) {
        for (int i = 0; i < GameData.missionDefs.length; ++i) {
            if (GameData.missionDefs[i].label.equals(name)) {
                return GameData.missionDefs[i];
            }
        }
        return null;
    }

    public static MenuOption getRoleAt(int index) {
        if (index < GameData.missionDefs.length) {
            return GameData.missionDefs[index];
        }
        return null;
    }

    public static NamedValue getConstant(String name) {
        return (NamedValue) GameData.scriptVars.get(name);
    }

    protected static NamedValue findEntry(ParamState paramState, String name) {
        NamedValue entry;
        String name2 = name;
        if ((entry = getConstant(name2)) == null) {
            String name3 = name2;
            ParamState params = paramState;
            for (int i = 0; i < params.globals.size(); ++i) {
                NamedValue item1;
                if ((item1 = (NamedValue) params.globals.elementAt(i)).name.equals(name3)) {
                    return (NamedValue) params.globals.elementAt(i);
                }
            }

            for (int i = 0; i < params.locals.size(); ++i) {
                NamedValue item2;
                if ((item2 = (NamedValue) params.locals.elementAt(i)).name.equals(name3)) {
                    return (NamedValue) params.locals.elementAt(i);
                }
            }

            return null;
        } else {
            return entry;
        }
    }

    public static ValueSink lookupEntry(ParamState paramState, String name) {
        ValueSink result;
        if ((result = findEntry(paramState, name)) == null) {
            result = GameHelper.findItemByName(name);
        }
        return result;
    }

    public static void playMelody(ParamState paramState, String s, int i) {
        String s2;
        int i1 = i;
        String s1 = expandBrackets(paramState, s);
        s2 = s1;
        int i2 = 0;
        for (int i3 = 0; i3 < s2.length(); ++i3) {
            if (ColorTable.indexOfColorCode(s2.charAt(i3)) != -1) {
                ++i2;
            }
        }
        GameData.runColors = new int[i2];
        GameData.runStarts = new int[i2];
        int i3 = 0;
        StringBuffer sb = new StringBuffer();

        for (int i4 = 0; i4 < s2.length(); ++i4) {
            char ch;
            int i5;
            if ((i5 = ColorTable.indexOfColorCode(ch = s2.charAt(i4))) != -1) {
                GameData.runColors[i3] = ColorTable.colors[i5];
                GameData.runStarts[i3] = i4 - i3;
                ++i3;
            } else {
                sb.append(ch);
            }
        }

        GameData.textLines = RandomUtil.wrapText(GameData.smallFont, sb.toString(), i1);

        for (int i4 = 0; i4 < GameData.textLines.length; ++i4) {
            if (DebugFlags.debugMode) {
                System.out.println(GameData.textLines[i4]);
            }
        }
    }

    public static String expandBrackets(ParamState paramState, String s) {
        if (s.indexOf('[') == -1) {
            return s;
        } else {
            StringBuffer sb = new StringBuffer();
            int i1 = s.indexOf('[');
            int i2 = 0;
            sb.append(s.substring(0, i1));
            for (int i3 = i1 + 1; i3 < s.length(); ++i3) {
                if (s.charAt(i3) == ']') {
                    i2 = i3;
                    sb.append(findEntry(paramState, s.substring(i1 + 1, i2)).getValue());
                }

                if (s.charAt(i3) == '[') {
                    i1 = i3;
                    sb.append(s.substring(i2 + 1, i1));
                }
            }

            sb.append(s.substring(s.lastIndexOf(']') + 1));
            return sb.toString();
        }
    }

    public static void enqueueNotice(String message, boolean flag) {
        Notice event = new Notice(message, flag);
        GameData.noticeQueue.addElement(event);
    }

    public static void enterRoom(ParamState paramState, int itemId, int op, String variable) {
        if (itemId > -1) {
            String prefix;
            if ((prefix = GameData.npcDefs[itemId].description).equals("")) {
                if (SimpleGame.portrait != null) {
                    SimpleGame.portrait.release();
                    SimpleGame.portrait = null;
                }

                GameHelper.playMelody(paramState, variable, GameData.screenWidth - (SimpleGame.marginX << 1));
            } else {
                if (SimpleGame.portrait != null && !SimpleGame.portrait.data.path.endsWith(prefix + ".bin")) {
                    SimpleGame.portrait.release();
                    SimpleGame.portrait = null;
                }
                if (SimpleGame.portrait == null) {
                    SimpleGame.portrait = new AnimationPlayer("/" + prefix);
                }

                SimpleGame.portrait.setAnimation(op, 1);
                GameHelper.playMelody(paramState, variable, GameData.screenWidth - (SimpleGame.marginX << 1));
            }
        }

        GameData.dialogShown = true;
        SimpleGame.charsShown = 0;
        GameData.resetState();
    }

    public static void addRoleSprite(GameMap map, int x, int y, int w, int h, int type, boolean engaged, String var, int roleId, boolean repeatable) {
        Unit unit = map.actorList.findSprite(roleId);
        SceneManager.register(var, unit, repeatable);
        if (DebugFlags.debugMode) {
            System.out.println("find role " + unit.index);
        }

        ScriptEvent event = new ScriptEvent(engaged, unit);
        event.script = var;
        event.area = new Rect(x, y, w, h);
        event.repeatable = repeatable;
        event.type = type;
        map.effects.addElement(event);
    }

    public static void startStage(SimpleGame game, String script, int x, int y) {
        SceneManager.clear();
        game.worldScreen.map.loadMap(script, x, y, false, true);
        GameScreen2.drawingFlag = false;

        game.worldScreen.itemCursor = new ShopMenu(game.worldScreen);
        game.worldScreen.itemCursor.initItems();

        game.worldScreen.equipCursor = new SkillCursor(game.worldScreen);
        game.worldScreen.equipCursor.init();
    }

    // 脚本指令 11：太上老君的商店（CommandDispatcher 传 1）
    public static void runEvent(SimpleGame game, int shopId) {
        game.worldScreen.shopOpen = true;
    }

    public static void loadGame(SimpleGame game, int slotIndex) {
        DateTimeFormatter manager = game.saveManager;
        int slot = slotIndex;
        System.out.println("SaveManager.loadGame()");
        SaveStore store = new SaveStore(GameData.recordPrefix + slot);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.readRecord()));

        try {
            manager.game.worldScreen.initDefaultStart();
            dis.readUTF();
            dis.readUTF();
            int count = dis.readInt();

            for (int i = 0; i < count; ++i) {
                int index = dis.readInt();
                NamedCount def;
                (def = GameData.itemDefs[index]).setValue(dis.readInt());
            }

            GameData.money = dis.readInt();
            manager.game.worldScreen.quickItem1 = dis.readInt();
            manager.game.worldScreen.quickItem2 = dis.readInt();
            manager.game.worldScreen.quickItem3 = dis.readInt();

            for (int i = 0; i < GameData.missionDefs.length; ++i) {
                MenuOption option;
                (option = GameData.missionDefs[i]).flags = dis.readInt();
            }

            count = dis.readInt();
            GameData.scriptVars.clear();

            for (int i = 0; i < count; ++i) {
                String key = dis.readUTF();
                int value = dis.readInt();
                NamedValue constant = new NamedValue(key, value);
                GameData.scriptVars.put(key, constant);
            }

            for (int i = 0; i < manager.entries.size(); ++i) {
                Loadable loadable;
                (loadable = (Loadable) manager.entries.elementAt(i)).readFrom(dis);
            }

            dis.close();
        } catch (IOException ioe) {
            return;
        }

    }

    public static void saveGame(SimpleGame game, int versionCode) {
        if (versionCode == -1) {
            game.worldScreen.saveMenuOpen = true;
        } else {
            DateTimeFormatter manager = game.saveManager;
            int slot = versionCode;
            SaveStore store = new SaveStore(GameData.recordPrefix + slot);
            String date = DateTimeFormatter.getDate();
            store.writeUTF(date);
            String time = DateTimeFormatter.getTime();
            store.writeUTF(time);
            store.writeInt(GameData.itemDefs.length);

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

            while (constants.hasMoreElements()) {
                constant = (NamedValue) constants.nextElement();
                store.writeUTF(constant.name);
                store.writeInt(constant.getValue());
            }

            System.out.println("SaveManager.saveGame()====" + UiDrawer.heroLevel);

            for (i = 0; i < manager.entries.size(); ++i) {
                Loadable loadable;
                (loadable = (Loadable) manager.entries.elementAt(i)).attach(store);
            }

            try {
                store.dataOut.flush();
                byte[] result = store.buffer.toByteArray();
                if (DebugFlags.debugMode) {
                    System.out.println("len=" + result.length);
                }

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
                try {
                    store.recordStore.closeRecordStore();
                } catch (Exception e) {
                }
                return; // 没存成：存档位不标为已用
            }

            GameData.slotUsed[slot] = true;
            GameData.slotNames[slot] = date;
            GameData.slotInfo[slot] = time;
        }
    }

    public static void spawnSprite(GameScreen2 screen, int roleId, int x, int y, boolean status) {
        Monster npc = new Monster(roleId, screen.heroes[0], screen.pendingActions, screen.map);
        boolean ptActive = true;
        (npc).visible = ptActive;
        npc.setLeader(screen.heroes[0]);
        npc.setPosition(x * GameMap.tileSize, y * GameMap.tileSize);
        npc.engaged = status;
        screen.map.actorList.addSprite(npc);
        if (GameScreen2.drawingFlag) {
            screen.messages.addElement(npc);
        }
    }

    public static void moveSprite(GameScreen2 screen, int id, int direction, int startX, int startY) {
        System.out.println("id = " + id);
        Unit mapUnit;
        (mapUnit = screen.map.actorList.findSprite(id)).setDirectionIfFree(direction);
        boolean ptActive = true;
        (mapUnit).visible = ptActive;

        mapUnit.setDirectionIfFree(direction);
        mapUnit.setPosition(startX, startY);
        screen.map.actorList.addSprite(mapUnit);
    }
}
