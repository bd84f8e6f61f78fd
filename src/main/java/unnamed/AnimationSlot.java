/*
 * Plays one animation id at a fixed position through an AnimationPlayer that load creates only
 * when none exists. load must run before update or draw, since both use the player without a null
 * check. release frees it, and a later load builds a new one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/* 带启动延迟的动画播放槽 */
public final class AnimationSlot {
    private AnimationPlayer player;
    private int animation;
    private int posX;
    private int posY;
    private boolean finished = false;
    private int delay = 0;
    public static byte STATE_IDLE = 0;
    public static byte STATE_PLAYING = 1;

    public AnimationSlot(int animation, int posX, int posY) {
        this.animation = animation;
        this.posX = posX;
        this.posY = posY;
        this.finished = false;
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final void load(String path) {
        if (player == null) {
            player = new AnimationPlayer(path);
        }
    }

    public final void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Each call made while delay is above zero only counts it down, so setDelay(3) skips three
     * ticks. A player whose path ends in ms240.bin is given -1 on every tick and never finishes.
     * Any other player is given 1 until isDone, which sets finished and stops draw.
     */
    public final void update() {
        if (delay > 0) {
            delay--;
        } else {
            if (player.data.path.endsWith("ms240.bin")) {
                player.setAnimation(animation, -1);
            } else {
                if (!finished) {
                    player.setAnimation(animation, 1);
                    if (player.isDone()) {
                        finished = true;
                    }
                }
            }
        }
    }

    public final void draw(Graphics g) {
        if (!finished) {
            player.draw(g, posX, posY);
        }
    }
}
