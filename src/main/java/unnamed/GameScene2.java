package unnamed;

import javax.microedition.lcdui.Graphics;

/* 场景接口 */
public interface GameScene2 {
    void handleEvent(Repaintable param);

    void onShow();

    void onHide();

    void paint(Graphics g);

    void tick();

    void onKeyDown(int key);

    void onKeyUp(int key);
}
