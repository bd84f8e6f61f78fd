package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

import cat.platform.j2me.MainLet;

public class UiControllerTest {
    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, RIGHT = -4;

    private static Object shown() {
        return Display.getDisplay(MainLet.instance).getCurrent();
    }

    /** 片头的联网问答“是”进平台主页，“返回游戏”回到主菜单；主菜单第 5 项登录后打开消息页 */
    @Test
    public void introQuestionAndMenuItemOpenThePlatformAndComeBackToTheMenu() throws Exception {
        // Port 0 lets the system pick a free port. The game is pointed at that local server
        // through the system property, which must be set before the game starts.
        int port = cmgcenter.PlatformServer.start(0).getAddress().getPort();
        System.setProperty("cmgcenter.host", "127.0.0.1:" + port);
        Phone.start("cat.platform.j2me.MainLet");
        Phone.await("sound question", new Phone.Check() {
            public boolean done() {
                return SimpleGame.instance != null && SimpleGame.instance.state == SimpleGame.instance.introScreen;
            }
        });
        Thread.sleep(1500);
        Phone.key(RIGHT_SOFT);
        final SimpleGame game = SimpleGame.instance;
        Phone.await("network question", new Phone.Check() {
            public boolean done() {
                return game.introScreen.state == 2;
            }
        });
        Phone.key(LEFT_SOFT);
        Phone.await("platform main page", new Phone.Check() {
            public boolean done() {
                return shown() instanceof GameLoop && OnlineGameService.instance != null
                        && OnlineGameService.instance.state == 0 && OnlineGameService.screens[0] instanceof ActivityScreen;
            }
        });
        assertTrue(game.state == game.onlineScreen);
        Phone.key(RIGHT_SOFT);
        Phone.await("game canvas back", new Phone.Check() {
            public boolean done() {
                return shown() instanceof MainCanvas;
            }
        });
        // “按任意键继续”：返回键松开时可能已继续，0 键在主菜单里不起作用
        Phone.key('0');
        Phone.await("main menu", new Phone.Check() {
            public boolean done() {
                return game.state == game.menuScreen;
            }
        });
        // The menu opens on item 2, so three RIGHT presses reach item 5.
        assertEquals(2, game.menuScreen.state);
        for (int i = 0; i < 3; i++) {
            Phone.key(RIGHT);
        }
        assertEquals(5, game.menuScreen.state);
        Phone.key(LEFT_SOFT);
        Phone.await("messages page", new Phone.Check() {
            public boolean done() {
                return shown() instanceof GameLoop && OnlineGameService.screens[0] instanceof ListCache;
            }
        });
    }
}
