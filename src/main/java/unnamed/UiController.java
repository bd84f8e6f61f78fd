/*
 * Hands the screen to OnlineGameService. setState starts the service with this object as callback.
 * For a non-zero state it blocks, polling every 100 ms, until the service stops or its main page
 * is loaded in state 0, then queues the wanted page. While active, the screen only discards input
 * and paints black; start() begins a new game from the menu screen.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 互动画面：把屏幕交给联网平台 OnlineGameService（state 为平台的页面：0 主页，6 消息，7 逛逛），
 * 平台里选“返回游戏”后 SimpleGame.resume 回到主菜单；平台开始挑战时由 start() 开始新游戏
 */
public final class UiController implements GameScreen, Callback {
    private SimpleGame game;
    public int state;

    public UiController(SimpleGame game) {
        this.game = game;
    }

    public final void setState(int state) {
        this.state = state;
        OnlineGameService.start(MainLet.instance, this);
        // State 0 is the main page itself, so no wait or redirect is needed.
        if (state != 0) {
            // 登录、主页载入后再转到要去的页面
            while (OnlineGameService.running && (OnlineGameService.instance.mainPage == null || OnlineGameService.instance.state != 0)) {
                this.pause(100);
            }
            // Written even if the service stopped during the wait.
            OnlineGameService.instance.pendingState = state;
        }
    }

    public final void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** 挑战开始（ChallengeStartThread、LevelLoadThread）：同主菜单的“开始游戏” */
    public final void start() {
        this.game.menuScreen.newGame();
    }

    public final void update() {
        // Key state is discarded every frame, so this screen itself reacts to no input.
        GameData.resetState();
    }

    public final void onEnter() {
    }

    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
    }

    public final void onExit() {
    }

    public final void readFrom(DataInputStream stream) {
    }

    public final void attach(SaveStore store) {
    }
}
