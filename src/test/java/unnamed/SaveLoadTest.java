package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * 存档和读档：系统菜单“保存”存进存档一，土地公公（save01）那里存进存档二，再从主菜单“继续游戏”读回存档一：
 * 地图、位置、等级、钱、道具和任务标记都是存档一存下的（RMS 在内存里）；开着声音时主菜单和读回的地图都有音乐
 */
public class SaveLoadTest {
    private static final int UP = NewGameTest.UP, DOWN = NewGameTest.DOWN, RIGHT = NewGameTest.RIGHT,
            FIRE = NewGameTest.FIRE, LEFT_SOFT = NewGameTest.LEFT_SOFT, RIGHT_SOFT = NewGameTest.RIGHT_SOFT;

    /** 主角的等级、钱、包里的丹药和装备、仙桃个数、任务标记 */
    private static void hero(int level, int money, int pills, int flags) {
        UiDrawer.heroLevel = level;
        GameData.money = money;
        // Bags are emptied before refilling so the counts are exact.
        UiDrawer.pillBag.removeAllElements();
        for (int i = 0; i < pills; i++) {
            UiDrawer.pillBag.addElement(new Pill(i));
        }
        UiDrawer.equipped[1].removeAllElements();
        if (pills > 0) {
            // A weapon only when there are pills, so the two slots differ in equipment as well.
            UiDrawer.equipped[1].addElement(new Equipment(1, 2));
        }
        GameData.itemDefs[0].count = pills;
        GameData.missionDefs[0].flags = flags;
        // The script variable gets the same value, so getVariable can check that it is restored.
        GameData.scriptVars.put("talk01", new NamedValue("talk01", flags));
    }

    @Test
    public void savedSlotComesBackFromTheMenu() throws Exception {
        final SimpleGame game = NewGameTest.startToTheMenu();
        final MenuScreen menu = game.menuScreen;
        // Start at (14,5), just below the earth god at (14,4).
        DebugFlags.initX = 14; // 在土地公公 (14,4) 脚下开始
        DebugFlags.initY = 5;
        NewGameTest.newGame(game);
        NewGameTest.fireThroughScripts();

        // Slot one: level 3, 300 money, 2 pills, flag 1.
        hero(3, 300, 2, 1);
        Phone.key(LEFT_SOFT); // 系统菜单
        Phone.key(DOWN);      // 保存
        Phone.key(FIRE);
        Phone.key(FIRE);      // 存档一
        assertTrue(GameData.slotUsed[0]);
        Phone.key(RIGHT_SOFT);
        Phone.key(RIGHT_SOFT);

        // Different values for slot two, so loading slot one shows which record was read.
        hero(5, 50, 0, 0);
        // A 40 ms hold turns the hero up without leaving the tile.
        Phone.hold(UP, 40);   // 面向土地公公
        // Up to five FIREs to page through the talk until the save question appears.
        for (int i = 0; i < 5 && !GameData.promptShown; i++) {
            Phone.key(FIRE);  // 说话，对话翻完就问
        }
        assertTrue(GameData.promptShown); // 要保存记录吗？
        Phone.key(LEFT_SOFT); // 是：土地公公的存档面板
        Phone.key(DOWN);      // 存档二
        Phone.key(FIRE);
        assertTrue(GameData.slotUsed[1]);
        Phone.key(RIGHT_SOFT);
        // Walk away so a restored position of (14,5) proves the load.
        NewGameTest.walkTo(10, 6);

        Phone.key(LEFT_SOFT);
        Phone.key(DOWN);
        Phone.key(DOWN);      // 声音
        Phone.key(FIRE);
        Phone.key(FIRE);      // 声音开：放地图的音乐（第一次要等音源备好）
        Phone.await("sound on", new Phone.Check() {
            public boolean done() {
                return GameData.soundEnabled && game.sound != null && !game.worldScreen.inMapPanel;
            }
        });
        Phone.key(DOWN);
        Phone.key(DOWN);      // 回主选单
        Phone.key(FIRE);
        Phone.key(FIRE);      // 是否返回主菜单？
        Phone.await("main menu with its music", new Phone.Check() {
            public boolean done() {
                return game.state == menu && menu.state == 2 && game.sound != null;
            }
        });
        Phone.key(RIGHT);     // 继续游戏
        Phone.key(FIRE);
        // Both slots were saved on the same map, so both show its name.
        assertEquals("天庭外", MenuScreen.saveNames[0]);
        assertEquals("天庭外", MenuScreen.saveNames[1]);
        Phone.key(FIRE);      // 读存档一
        Phone.await("loaded map with its music", new Phone.Check() {
            public boolean done() {
                return game.state == game.worldScreen && SimpleGame.loadProgress >= 100 && game.sound != null;
            }
        });
        assertEquals("map01.map", game.worldScreen.map.mapName);
        assertEquals(14, GameData.currentHero.tileX);
        assertEquals(5, GameData.currentHero.tileY);
        assertEquals(3, UiDrawer.heroLevel);
        assertEquals(300, GameData.money);
        assertEquals(2, UiDrawer.pillBag.size());
        Equipment sword = (Equipment) UiDrawer.equipped[1].elementAt(0);
        // The loaded weapon is a new object, so it is compared by name and power.
        assertEquals(new Equipment(1, 2).getName(), sword.getName());
        assertEquals(new Equipment(1, 2).getPower(), sword.getPower());
        assertEquals(2, GameData.itemDefs[0].count);
        assertEquals(1, GameData.missionDefs[0].flags);
        assertEquals(1, GameHelper.getVariable("talk01").getValue());
    }

    /** 地图名没设过（默认 null）的记录也存得下，读回来是空串，后面的小地图标志不丢 */
    @Test
    public void recordWithoutTitleIsSaved() throws Exception {
        SaveData record = new SaveData();
        record.heroLevel = 2;
        // Every list the record writes is set; only mapName stays null.
        record.pillBag = new Vector();
        for (int i = 0; i < 5; i++) {
            record.equipped[i] = new Vector();
            record.equipmentBag[i] = new Vector();
        }
        record.minimapEnabled = true;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        record.save(new DataOutputStream(bytes));
        SaveData loaded = new SaveData();
        loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(2, loaded.heroLevel);
        // A null map name comes back as the empty string.
        assertEquals("", loaded.mapName);
        // The minimap flag comes after the name, so reading it right shows the name's bytes were
        // read correctly too.
        assertTrue(loaded.minimapEnabled);
    }
}
