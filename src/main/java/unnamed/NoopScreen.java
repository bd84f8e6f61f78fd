package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 空畫面
 * 
 */
public final class NoopScreen implements GameScreen {

    /**
     * 離開
     */
    public final void onExit() {
    }

    /**
     * 進入
     */
    public final void onEnter() {
    }

    /**
     * 更新
     */
    public final void update() {
    }

    /**
     * 繪製畫面
     * 
     * @param image
     */
    public final void render(Graphics image) {
    }

    /**
     * 讀取存檔
     * 
     * @param dis
     *            輸入流
     */
    public final void readFrom(DataInputStream dis) {
    }

    /**
     * 存檔位置
     * 
     * @param saveStore
     */
    public final void attach(SaveStore saveStore) {
    }
}
