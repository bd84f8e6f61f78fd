/*
 * Contract for a scene that gets a canvas, pauses and resumes, paints, ticks and handles key
 * presses and releases.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/* 场景接口 */
public interface GameScene {
    void setCanvas(Repaintable canvas);

    void pause();

    void resume();

    void paint(Graphics g);

    void tick();

    void onKeyDown(int key);

    void onKeyUp(int key);
}
