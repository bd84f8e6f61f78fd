package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import cat.platform.j2me.MainLet;

/** 暂停和继续：画布被遮住（来电、别的画面）时游戏停下，显示“按任意键继续”；按一个键继续，这个键不算走路 */
public class PauseTest {
    /** 画布上方 100 行是否全黑（暂停画面只在正中写一行字） */
    private static boolean topIsBlack(MainCanvas canvas) {
        Image image = Image.createImage(GameData.screenWidth, GameData.screenHeight);
        canvas.paint(image.getGraphics());
        // Only the top 100 rows are checked, because the pause text sits in the middle.
        int[] pixels = new int[GameData.screenWidth * 100];
        image.getRGB(pixels, 0, GameData.screenWidth, 0, 0, GameData.screenWidth, 100);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off; only the colour has to be black.
            if ((pixels[i] & 0xFFFFFF) != 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void hiddenCanvasWaitsForAKey() throws Exception {
        SimpleGame game = NewGameTest.startToTheMenu();
        NewGameTest.newGame(game);
        NewGameTest.fireThroughScripts();
        MainCanvas canvas = (MainCanvas) Display.getDisplay(MainLet.instance).getCurrent();
        Hero hero = GameData.currentHero;
        int x = hero.posX;

        canvas.hideNotify(); // 设备遮住画布
        assertTrue(topIsBlack(canvas));
        // The first key only resumes, so the hero must not move.
        Phone.hold(NewGameTest.RIGHT, 200); // 任意键：继续
        assertEquals(x, hero.posX);
        assertFalse(topIsBlack(canvas));
        // The same key after resuming does walk.
        Phone.hold(NewGameTest.RIGHT, 200);
        assertTrue(hero.posX > x);
    }
}
