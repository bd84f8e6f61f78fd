package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class GameLoopKeysTest {
    /**
     * Static so the anonymous scene's onTick can hand the action it read back to the test.
     */
    private static int seen;

    /** 一帧里页面读到的 pressedAction：左软键 99、右软键 98，其余为游戏动作，按一下只算一帧 */
    private static int[] frames(GameLoop loop, int keyCode) {
        loop.keyPressed(keyCode);
        int[] actions = new int[2];
        for (int i = 0; i < 2; i++) {
            // run() only returns once stopped is set, and onTick sets it on its first frame, so
            // each run() is exactly one frame; it must be cleared first or the second run would
            // not play a frame.
            GameLoop.stopped = false;
            loop.run();
            actions[i] = seen;
        }
        return actions;
    }

    @Test
    public void softKeysAndGameActionsReachThePages() throws Exception {
        Phone.start(null);
        GameLoop loop = new GameLoop();
        GameLoop.hidden = true;
        GameLoop.setScene(new GameCanvasBase() {
            public void handleMenuAction(int state) {
            }

            public void render(Graphics g) {
            }

            public void onTick() {
                seen = GameLoop.pressedAction;
                GameLoop.stopped = true;
            }
        });
        assertEquals(99, frames(loop, GameLoop.leftSoftKey)[0]);
        assertEquals(98, frames(loop, GameLoop.rightSoftKey)[0]);
        int[] fire = frames(loop, loop.getKeyCode(Canvas.FIRE));
        assertEquals(Canvas.FIRE, fire[0]);
        // The second frame reads 0, so one key press is seen on one frame only.
        assertEquals(0, fire[1]);
        assertEquals(Canvas.DOWN, frames(loop, loop.getKeyCode(Canvas.DOWN))[0]);
    }
}
