/*
 * Draws one animation loaded from a resource file, anchored at the widget's horizontal centre and
 * bottom edge. paint reapplies the stored index and flags on every frame, and when the animation
 * reports done it releases the player and hides the widget. onFocus rebuilds the player from
 * resourcePath, so load must have run first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimSprite extends Widget
{
    public AnimationPlayer animation;
    /**
     * Passed to setAnimation together with animIndex; it stays -1 when the no-argument constructor
     * is used.
     */
    private int flags = -1;
    public int animIndex;
    public String resourcePath;

    public AnimSprite() {
    }

    public AnimSprite(String name, int index, int flags) {
        this.flags = flags;
        this.load(name, index);
    }

    public final void load(String name, int index) {
        this.resourcePath = "/" + name;
        this.animIndex = index;
        this.animation = new AnimationPlayer("/" + name);
        this.animation.setAnimation(index, this.flags);
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        if (!this.visible) {
            return;
        } else {
            this.animation.setAnimation(this.animIndex, this.flags);
            if (this.animation.isDone()) {
                this.update();
                this.visible = false;
            } else {
                this.animation.draw(graphics, this.getX() - offsetX, this.getTotalHeight()
                        - offsetY);
            }

        }
    }

    public final int getTotalHeight() {
        // Bottom edge: for example, posY 10, height 20 and paddingBottom 2 give 32.
        return this.posY + this.height + this.paddingBottom;
    }

    public final int getX() {
        return this.posX + (this.width >> 1);
    }

    public final void update() {
        if (this.animation != null) {
            this.animation.release();
            this.animation = null;
        }
    }

    public final void onFocus() {
        if (this.visible) {
            if (this.animation != null) {
                this.update();
            }

            this.animation = new AnimationPlayer(this.resourcePath);
        }
    }
}
