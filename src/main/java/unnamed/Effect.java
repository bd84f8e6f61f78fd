package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Effect extends Tile {

    /**
     * 要使用的圖片
     */
    public AnimationPlayer sprite;

    /**
     * 效果地磚
     * 
     * @param image
     *            圖片
     * @param x
     *            x位置
     * @param y
     *            y位置
     * @param row
     * @param col
     */
    public Effect(AnimationPlayer image, int x, int y, int row, int col) {
        super(x, y);
        this.sprite = image;
        this.animRow = row;
        this.animCol = col;
        image.setAnimation(row, col);
    }

    /**
     * 要繪製的圖片位置
     */
    private int animRow;
    private int animCol;

    /**
     * 畫圖
     * 
     * @param g
     * @param offsetX
     * @param offsetY
     */
    public final void draw(Graphics g, int offsetX, int offsetY) {
        // The row and column are set again before each draw.
        sprite.setAnimation(animRow, animCol);
        // Once the animation reports done, the effect frees its sprite and takes itself off the
        // message queue. It must not be drawn after that, because sprite is then null.
        if (!sprite.isDone()) //播放動畫中
            sprite.draw(g, x, y);// 繪製動畫
        else { //播放完畢
            update();
            GameData.messageQueue.removeElement(this);
        }
    }

    /**
     * 釋放動畫
     */
    public final void update() {
        // Releases the animation and drops the reference.
        sprite.release();
        sprite = null;
    }
}
