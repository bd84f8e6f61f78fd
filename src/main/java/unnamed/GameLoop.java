/*
 * Runs the frame loop on a full-screen canvas and turns the platform's key and pointer callbacks
 * into static per-frame input fields, which the current scene reads during its advance. Each pass
 * samples keyCode and derives pressed and held values through mapKey. It then advances the scene,
 * clears the one-frame pointer flags, repaints and waits for the paint, and sleeps out the rest of
 * frameDelay. setScene chooses which GameCanvasBase is advanced and drawn.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameLoop extends Canvas implements Runnable {
    /**
     * These are device key codes that mapKey turns into 99 for the left key and 98 for the right
     * key, instead of a game action.
     */
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;

    /**
     * Minimum frame length in milliseconds: a frame whose work takes 30 ms sleeps for the other
     * 70.
     */
    private static int frameDelay = 100;

    private static GameCanvasBase scene;

    public static short screenWidth;
    public static short screenHeight;
    /**
     * Height read before full-screen mode is switched on; sizeChanged accepts a new size only
     * while screenHeight still equals it.
     */
    public static short initialHeight;

    public static boolean hidden;
    public static boolean stopped;

    public static Graphics currentGraphics;

    public static long frameStart;
    public static long frameTime;
    public static int frameCount;
    public static int pressedAction;
    public static int pressedKey;
    public static int heldAction;
    public static int heldKey;
    public static boolean pointerJustPressed;
    public static boolean pointerDown;
    public static boolean pointerJustReleased;
    public static int pointerX;
    public static int pointerY;
    public static int lastPointerX;
    public static int lastPointerY;
    public static int contentPointerY = -1;
    public static boolean dragging;
    private static int dragX;
    public static int dragY;
    public static int dragStartX;
    public static int dragStartY;
    public static int prevDragX;
    public static int prevDragY;
    private static int lastKeyCode;
    private static int keyCode;
    public static short keyHoldFrames;

    public GameLoop() {
        initialHeight = (short) this.getHeight();
        this.setFullScreenMode(true);
        screenWidth = (short) this.getWidth();
        screenHeight = (short) this.getHeight();
    }

    /**
     * Runs until stopped is set. An exception in a frame is printed and skips the rest of that
     * frame, including its sleep, and the loop carries on.
     */
    public final void run() {
        while (!stopped) {
            frameCount++;
            try {
                frameStart = System.currentTimeMillis();
                pressedKey = 0;
                pressedAction = 0;
                heldAction = 0;
                heldKey = 0;
                // a key that differs from the last one counts as a fresh press
                if (lastKeyCode != keyCode) {
                    lastKeyCode = keyCode;
                    pressedKey = this.mapKey(keyCode);
                    keyHoldFrames = 0;
                } else if (keyCode != 0) {
                    keyHoldFrames++;
                } else {
                    keyHoldFrames = 0;
                }
                heldKey = this.mapKey(keyCode);
                heldAction = this.mapKey(keyCode);
                if (pressedKey != 0) {
                    pressedAction = this.mapKey(keyCode);
                } else {
                    pressedAction = 0;
                }
                // a key pressed while this frame read the last one stays for the next frame
                if (lastKeyCode == keyCode) {
                    // Because both are cleared, each press reaches the scene for one frame only;
                    // keyRepeated does nothing, so the next report needs a new keyPressed.
                    keyCode = 0;
                    lastKeyCode = 0;
                }
                if (scene != null) {
                    scene.advance();
                }
                // The pointer press and release flags are cleared right after the scene's advance,
                // so a scene sees each one for at most one advance.
                if (pointerJustPressed)
                    pointerJustPressed = false;
                if (pointerJustReleased)
                    pointerJustReleased = false;
                if (!hidden) {
                    this.repaint();
                    this.serviceRepaints();
                }
                if ((frameTime = System.currentTimeMillis() - frameStart) < frameDelay) {
                    Utils.sleep(frameDelay - frameTime);
                }
                frameTime = System.currentTimeMillis() - frameStart;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void setScene(GameCanvasBase gameCanvasBase) {
        scene = gameCanvasBase;
    }

    /**
     * Example: if switching to full screen had not yet changed the height, the first sizeChanged
     * stores the new size. Once screenHeight differs from initialHeight, later calls are ignored.
     */
    protected final void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        if (initialHeight == screenHeight) {
            screenHeight = (short) height;
            screenWidth = (short) width;
        }
    }

    public final void paint(Graphics graphics) {
        if (hidden) {
            return;
        }
        if (scene == null) {
            return;
        }
        currentGraphics = graphics;
        scene.draw(graphics);
        // reminder shown while a test number is configured
        if (OnlineGameService.callingLineId != null && !OnlineGameService.callingLineId.equals("")) {
            currentGraphics.setColor(0);
            currentGraphics.drawString("去掉测试号码设置接口后", 0, 20, 0);
            currentGraphics.drawString("此提示自动消失", 0, 40, 0);
        }
    }

    /**
     * While hidden, paint returns early and run skips repainting; the key state is cleared so no
     * key stays down across the change.
     */
    public final void hideNotify() {
        hidden = true;
        heldKey = 0;
        lastKeyCode = 0;
        keyCode = 0;
    }

    public final void showNotify() {
        hidden = false;
        heldKey = 0;
        lastKeyCode = 0;
        keyCode = 0;
    }

    public final void keyPressed(int code) {
        keyCode = code;
    }

    /**
     * 0 stays 0, the soft keys map to 98 and 99, and other codes go through Canvas.getGameAction.
     */
    private int mapKey(int code) {
        if (code == 0) return 0;
        if (code == rightSoftKey) return 98;
        if (code == leftSoftKey) return 99;
        return this.getGameAction(code);
    }

    public final void keyReleased(int code) {
        // Releasing a key other than the stored one leaves the stored key in place.
        if (code == keyCode) {
            keyCode = 0;
            lastKeyCode = 0;
        }
    }

    public final void keyRepeated(int code) {
    }

    protected final void pointerPressed(int x, int y) {
        pointerJustPressed = true;
        pointerDown = true;
        pointerX = x;
        pointerY = y;
        lastPointerX = pointerX;
        lastPointerY = pointerY;
        Utils.log(")))pressed... x:" + pointerX + " y:" + pointerY);
    }

    protected final void pointerReleased(int x, int y) {
        pointerJustReleased = true;
        pointerDown = false;
        // Lifting the pointer after a drag ends the drag and suppresses the release flag, so the
        // drag is not also reported as a release.
        if (dragging) {
            dragging = false;
            pointerJustReleased = false;
        }
        Utils.log("released... x:" + x + " y:" + y);
        pointerX = x;
        pointerY = y;
        lastPointerX = pointerX;
        lastPointerY = pointerY;
    }

    protected final void pointerDragged(int x, int y) {
        // On the first drag event, the start and previous points are taken from the press
        // position; later events shift the last drag point into prevDragX and prevDragY.
        if (!dragging) {
            prevDragX = dragStartX = lastPointerX;
            prevDragY = dragStartY = lastPointerY;
            Utils.log(")))dragStartX... x:" + dragStartX + " dragStartY:" + dragStartY + " pointX:" + pointerX + "  pointY:" + pointerY);
        } else {
            prevDragX = dragX;
            prevDragY = dragY;
        }
        dragX = x;
        dragY = y;
        // dragging turns on only once the pointer leaves the area Utils.isNear treats as near the
        // press point, so small moves after a press do not start a drag.
        if (!dragging && !Utils.isNear(dragX, dragY, lastPointerX, lastPointerY)) {
            dragging = true;
        }
    }
}
