package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.SimpleGame;

/* 游戏入口 MIDlet */
public class MainLet extends MIDlet {
    public static MainLet instance;
    private MainCanvas canvas;

    public MainLet() {
        instance = this;
    }

    protected void startApp() {
        // startApp runs again after every resume, so the canvas, the scene and the loop thread are
        // created only on the first call.
        if (this.canvas != null) {
            return;
        }
        this.canvas = new MainCanvas();
        SimpleGame game = new SimpleGame();
        this.canvas.setScreen(game);
        game.setCanvas(this.canvas);
        Display.getDisplay(this).setCurrent(this.canvas);
        new Thread(this.canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Relies on the constructor having set instance.
     */
    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
