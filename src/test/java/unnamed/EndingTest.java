package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.frame;
import static unnamed.Phone.press;

import org.junit.BeforeClass;
import org.junit.Test;

/** 游戏的两种结局：打败妖王（死亡脚本、字幕、是否提交成绩、游戏完成），主角倒下（游戏失败）；都回到主选单 */
public class EndingTest {
    private static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private SimpleGame game;
    private WorldScreen world;

    @BeforeClass
    public static void phone() throws Exception {
        // Port 0 lets the server pick a free port; the host property must be set before
        // Phone.start so the game reaches this server.
        int port = cmgcenter.PlatformServer.start(0).getAddress().getPort();
        System.setProperty("cmgcenter.host", "127.0.0.1:" + port);
        Phone.start(null);
    }

    private void newGame(String map, int x, int y) {
        game = Phone.newGame(map, x, y);
        world = game.worldScreen;
    }

    /** 妖王洞里把妖王打倒：它的死亡脚本说完话、了结任务、放字幕（右软键跳过），然后问是否提交成绩；
     *  “是”交给平台（替身服务器），返回后是游戏完成，确定回主选单 */
    @Test
    public void bossDefeatEndsTheGameWithTheScoreSubmitted() {
        newGame("map_35", 10, 12);
        Monster boss = null;
        for (Unit u = world.map.actorList.head; u != null; u = u.next) {
            if (u instanceof Monster && ((Monster) u).type == 0) {
                boss = (Monster) u;
            }
        }
        boss.hp = 1;
        GameData.currentHero.direction = 0; // 妖王在下面三格
        // Capped at 40 presses so a missed hit fails the assertion below instead of looping
        // forever.
        for (int i = 0; i < 40 && boss.hp > 0; i++) {
            press(FIRE);
        }
        // Dialog is advanced with fire and credits skipped with the right soft key until the world
        // leaves state 0; 300 frames bounds the wait.
        for (int i = 0; i < 300 && world.state == 0; i++) {
            frame();
            if (GameData.dialogShown) {
                press(FIRE);
            } else if (GameData.creditsRolling) {
                press(RIGHT_SOFT);
            }
        }
        assertEquals(3, world.state); // 是否提交成绩？
        assertEquals(2, GameData.missionDefs[0].flags);
        press(LEFT_SOFT);
        assertEquals(4, world.state); // 成绩已提交！
        assertNotNull(OnlineGameService.currentUser);
        press(RIGHT_SOFT);
        assertEquals(2, world.state); // 游戏完成！
        press(FIRE);
        assertSame(game.menuScreen, game.state);
    }

    /** 血到 0：角色死亡，确定进“是否提交成绩”（这一下确定不算“是”），否：游戏失败，确定回主选单 */
    @Test
    public void gameOverGoesThroughTheQuestionBackToTheMenu() {
        newGame("map01", 5, 6);
        WorldScreen.score = 3;
        UiDrawer.heroHp = 1;
        GameHelper.spawnSprite(world, 4, 5, 8, true);
        for (int i = 0; i < 300 && world.state == 0; i++) {
            frame();
        }
        assertEquals(1, world.state);
        // Holding fire across two frames checks that one press only reaches the question and is
        // not also taken as yes.
        game.onKeyDown(FIRE); // 按住两帧
        frame();
        frame();
        game.onKeyUp(FIRE);
        assertEquals(3, world.state);
        press(RIGHT_SOFT);
        assertEquals(2, world.state);
        assertEquals(0, WorldScreen.score); // 下一局不带着这一局的分
        press(FIRE);
        assertSame(game.menuScreen, game.state);
    }
}
