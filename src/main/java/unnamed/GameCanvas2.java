package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas2 extends Canvas implements Repaintable, Runnable {
    private boolean paused;
    private static boolean stopped;
    private GameScene2 currentScreen;
    private static long tickCount = 0;

    public GameCanvas2() {
        setFullScreenMode(true);
    }

    protected final void hideNotify() {
        super.hideNotify();
        this.currentScreen.onShow();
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
            g.drawString("按任意键继续", GameData.screenWidth >> 1, GameData.screenHeight >> 1, 1 | 64);
        } else {
            this.currentScreen.paint(g);
        }
    }

    public final void setScreen(GameScene2 screen) {
        this.currentScreen = screen;
    }

    protected final void keyPressed(int keyCode) {
        if (this.paused) {
            this.currentScreen.onHide();
            this.paused = false;
            return;
        }
        this.currentScreen.onKeyDown(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        if (this.paused) {
            this.currentScreen.onHide();
            this.paused = false;
            return;
        }
        this.currentScreen.onKeyUp(keyCode);
    }

    public final void run() {
        long sleep;
        System.currentTimeMillis();
        long nextTick = System.currentTimeMillis();
        while (!stopped) {
            tickCount += 1000;
            long frameStart = System.currentTimeMillis() - 1;
            this.currentScreen.tick();
            repaint();
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - frameStart;
            if (elapsed >= DebugFlags.defaultStep) {
                sleep = 0;
            } else {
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
            long temp = System.currentTimeMillis();
            long timeDelta = temp - nextTick;
            nextTick = temp;
        }
        MainLet.quitApp();
    }

    public final void flushDisplay() {
        stopped = true;
    }
}
