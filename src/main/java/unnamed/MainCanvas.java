/*
 * Full-screen canvas that drives the current GameScene. run loops through tick, repaint and a
 * sleep that holds a fixed frame step until stop is called, and then quits the app. Hiding the
 * canvas pauses the scene and shows a pause screen. The next key press or release resumes the
 * scene and is not passed on to it.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Repaintable, Runnable {
    private boolean paused;
    /**
     * Static, so calling stop on any instance ends the loop.
     */
    private static boolean stopped;
    private GameScene scene;
    private static long tickCount = 0;

    public MainCanvas() {
        setFullScreenMode(true);
    }

    protected final void hideNotify() {
        super.hideNotify();
        this.scene.pause();
        this.paused = true;
    }

    protected final void showNotify() {
        super.showNotify();
    }

    public final void paint(Graphics g) {
        if (this.paused) {
            g.setColor(0);
            g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
            g.setColor(16777215);
            g.drawString("按任意键继续", GameData.screenWidth >> 1, GameData.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
        } else {
            this.scene.paint(g);
        }
    }

    /**
     * Must be set before run or paint, which use the scene without a null check.
     */
    public final void setScreen(GameScene screen) {
        this.scene = screen;
    }

    protected final void keyPressed(int keyCode) {
        if (this.paused) {
            this.scene.resume();
            this.paused = false;
            return;
        }
        this.scene.onKeyDown(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        if (this.paused) {
            this.scene.resume();
            this.paused = false;
            return;
        }
        this.scene.onKeyUp(keyCode);
    }

    public final void run() {
        long sleep;
        while (!stopped) {
            tickCount += 1000;
            // Subtracting 1 makes elapsed at least 1 ms.
            long frameStart = System.currentTimeMillis() - 1;
            this.scene.tick();
            repaint();
            // serviceRepaints waits for the paint to finish, so elapsed covers drawing as well as
            // the tick.
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - frameStart;
            if (elapsed >= DebugFlags.defaultStep) {
                sleep = 0;
            } else {
                // Sleeps only for the rest of the step: with a 50 ms step and a 20 ms frame it
                // sleeps 30 ms, and a frame that overruns the step just yields.
                sleep = DebugFlags.defaultStep - elapsed;
            }
            if (sleep <= 0) {
                Thread.yield();
            } else {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                }
            }
        }
        MainLet.quitApp();
    }

    public final void stop() {
        stopped = true;
    }
}
