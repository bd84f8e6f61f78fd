/*
 * Base for game screens driven by ScreenState: entering a state calls handleMenuAction, and draw
 * renders only when state is not -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvasBase extends ScreenState {
    public int defaultWidth;
    public int defaultHeight;

    public static int sceneCounter = 0;
    public static int maxStep = 10;

    public abstract void handleMenuAction(int state);

    public abstract void render(Graphics g);

    public final void advance() {
        super.advance();
    }

    public final void onStateEnter(int state) {
        this.handleMenuAction(state);
    }

    public final void draw(Graphics g) {
        if (this.state == -1) {
            Utils.log("  myscreen  尚未初始化  !!!!");
        } else {
            this.render(g);
        }
    }

    /**
     * Copies GameLoop's static screen size, which stays 0 until a GameLoop has been constructed.
     */
    public GameCanvasBase() {
        this.defaultWidth = GameLoop.screenWidth;
        this.defaultHeight = GameLoop.screenHeight;
    }
}
