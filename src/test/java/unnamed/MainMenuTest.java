package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import cat.platform.j2me.MainLet;

/** 主菜单（MenuScreen 2-10）：左右换项；设置开关声音；帮助翻行；关于滚字幕；退出要确认；更多游戏打开网址后退出 */
public class MainMenuTest {
    private static final int DOWN = NewGameTest.DOWN, LEFT = NewGameTest.LEFT, RIGHT = NewGameTest.RIGHT,
            FIRE = NewGameTest.FIRE, RIGHT_SOFT = NewGameTest.RIGHT_SOFT;

    private static void keys(int code, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Phone.key(code);
        }
    }

    /** 把画面画到屏外图上，取出像素 */
    private static int[] screen(SimpleGame game) {
        Image image = Image.createImage(GameData.screenWidth, GameData.screenHeight);
        game.paint(image.getGraphics());
        int[] pixels = new int[GameData.screenWidth * GameData.screenHeight];
        image.getRGB(pixels, 0, GameData.screenWidth, 0, 0, GameData.screenWidth, GameData.screenHeight);
        return pixels;
    }

    @Test
    public void menuItemsOpenTheirScreensAndComeBack() throws Exception {
        final SimpleGame game = NewGameTest.startToTheMenu();
        final MenuScreen menu = game.menuScreen;
        // Items run from 2 to 10 and wrap: eight RIGHTs from 2 reach 10, one more goes back to 2.
        keys(RIGHT, 8);
        assertEquals(10, menu.state);
        Phone.key(RIGHT);
        assertEquals(2, menu.state);
        Phone.key(LEFT);
        assertEquals(10, menu.state);

        // Three LEFTs from 10 land on 7, the settings item, which opens state 18.
        keys(LEFT, 3);        // 设置
        Phone.key(FIRE);
        assertEquals(18, menu.state);
        Phone.key(FIRE);      // 声音开：放主菜单的音乐（第一次要等音源备好）
        // The first time, the sound source takes a while to get ready, so wait instead of
        // asserting.
        Phone.await("sound on", new Phone.Check() {
            public boolean done() {
                return GameData.soundEnabled && game.sound != null && menu.state == 7;
            }
        });
        Phone.key(FIRE);
        Phone.key(DOWN);
        Phone.key(FIRE);      // 声音关
        assertFalse(GameData.soundEnabled);

        Phone.key(RIGHT);     // 帮助
        Phone.key(FIRE);
        assertEquals(12, menu.state);
        int[] top = screen(game);
        keys(DOWN, 3);
        // Paging down has to change the pixels, or help did not scroll.
        assertFalse(Arrays.equals(top, screen(game)));
        Phone.key(RIGHT_SOFT);
        assertEquals(8, menu.state);

        Phone.key(RIGHT);     // 关于
        Phone.key(FIRE);
        assertEquals(13, menu.state);
        int[] credits = screen(game);
        // The credits scroll with time; 300 ms is enough for the picture to change.
        Thread.sleep(300);
        assertFalse(Arrays.equals(credits, screen(game)));
        Phone.key(RIGHT_SOFT);
        assertEquals(9, menu.state);

        Phone.key(RIGHT);     // 退出游戏
        Phone.key(FIRE);
        assertEquals(14, menu.state); // 是否退出游戏？
        Phone.key(RIGHT_SOFT);
        assertEquals(10, menu.state);

        // Four LEFTs from 10 land on 6, "more games".
        keys(LEFT, 4);        // 更多游戏
        Phone.key(FIRE);
        assertEquals(20, menu.state);
        Phone.key(FIRE);      // 确定：platformRequest 网址，退出
        // Leaving destroys the MIDlet, so the current MIDlet stops being MainLet.instance.
        Phone.await("MIDlet destroyed", new Phone.Check() {
            public boolean done() {
                return MIDletBridge.getCurrentMIDlet() != MainLet.instance;
            }
        });
    }
}
