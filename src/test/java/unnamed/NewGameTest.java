package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 从启动命令玩到第二张地图：片头和声音问答、主菜单“开始游戏”、天庭外走路、和天兵说话、穿过传送门 */
public class NewGameTest {
    /**
     * Raw key codes as the emulated device hands them to the canvas.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** 启动 MainLet：片头一出来就按右软键（问题还没出来，什么也不发生），问到声音时关掉，不联网，到主菜单 */
    static SimpleGame startToTheMenu() throws Exception {
        Phone.start("cat.platform.j2me.MainLet");
        Phone.await("logo", new Phone.Check() {
            public boolean done() {
                return SimpleGame.instance != null && SimpleGame.instance.state == SimpleGame.instance.introScreen;
            }
        });
        final SimpleGame game = SimpleGame.instance;
        // Keep pressing until the intro leaves state 0, at most 30 times; the right soft key that
        // answers the question also turns sound off.
        for (int i = 0; i < 30 && game.introScreen.state == 0; i++) {
            Phone.key(RIGHT_SOFT);
        }
        assertFalse(GameData.soundEnabled);
        Phone.await("network question", new Phone.Check() {
            public boolean done() {
                return game.introScreen.state == 2;
            }
        });
        Phone.key(RIGHT_SOFT);
        Phone.await("main menu", new Phone.Check() {
            public boolean done() {
                return game.state == game.menuScreen && game.menuScreen.state == 2;
            }
        });
        return game;
    }

    /** 主菜单上“开始游戏”，等地图载入 */
    static void newGame(final SimpleGame game) throws Exception {
        Phone.key(FIRE);
        Phone.await("first map", new Phone.Check() {
            public boolean done() {
                // The map counts as loaded only when loadProgress reaches 100.
                return game.state == game.worldScreen && SimpleGame.loadProgress >= 100;
            }
        });
    }

    /** 5 键把对话、须确认的提示和脚本都走完，选项选第二项 */
    static void fireThroughScripts() throws Exception {
        // At most 20 rounds; stops once no scene is running and no notice is shown.
        for (int i = 0; i < 20 && (SceneManager.scenes.size() > 0 || GameData.noticeShown); i++) {
            if (GameData.dialogShown || GameData.noticeShown) {
                Phone.key(FIRE);
            } else if (GameData.choiceShown) { // 选项：选第二项（不听）
                Phone.key(DOWN);
                Phone.key(FIRE);
            } else {
                // Nothing to answer yet: give the script time to move on.
                Thread.sleep(100);
            }
        }
        assertTrue(GameData.worldActive);
    }

    /** 先横走再竖走到 (x, y)：主角每帧走 8 点，按住的时间按剩下的格数算 */
    static void walkTo(int x, int y) throws Exception {
        Hero hero = GameData.currentHero;
        for (int i = 0; i < 50 && (hero.tileX != x || hero.tileY != y); i++) {
            // Horizontal distance first, then vertical; e.g. 3 tiles gives a hold of 3 * 70 - 30 =
            // 180 ms.
            int tiles = hero.tileX != x ? Math.abs(x - hero.tileX) : Math.abs(y - hero.tileY);
            // The position is checked again after each hold, so a short walk is made up by another
            // hold, at most 50.
            Phone.hold(hero.tileX < x ? RIGHT : hero.tileX > x ? LEFT : hero.tileY < y ? DOWN : UP, tiles * 70 - 30);
        }
    }

    @Test
    public void newGameWalksTalksToTheSoldierAndPassesTheGate() throws Exception {
        final SimpleGame game = startToTheMenu();
        newGame(game);
        assertEquals("map01.map", game.worldScreen.map.mapName);
        assertEquals(5, GameData.currentHero.tileX);
        assertEquals(6, GameData.currentHero.tileY);
        Phone.await("opening script init", new Phone.Check() {
            public boolean done() {
                return GameData.dialogShown && GameData.textLines[0].startsWith("天庭有令");
            }
        });
        fireThroughScripts();

        walkTo(5, 13);
        // A 40 ms hold turns the hero without walking a whole tile.
        Phone.hold(RIGHT, 40); // 面向天兵
        Phone.key(FIRE);
        Phone.await("天兵 talks", new Phone.Check() {
            public boolean done() {
                return GameData.dialogShown && GameData.textLines[0].startsWith("天兵：真君");
            }
        });
        fireThroughScripts();

        walkTo(5, 27);
        walkTo(21, 27);
        Phone.await("second map", new Phone.Check() {
            public boolean done() {
                return "map_35.map".equals(game.worldScreen.map.mapName) && SimpleGame.loadProgress >= 100;
            }
        });
        // The gate puts the hero at (3,3) on map_35.
        assertEquals(3, GameData.currentHero.tileX);
        assertEquals(3, GameData.currentHero.tileY);
    }
}
