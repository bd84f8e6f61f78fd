/*
 * Shows a number of up to five digits as a row of animated digit sprites that start one after
 * another, left to right. The constructor splits the value into decimal digits, and initSprites
 * loads one AnimationPlayer per digit; it must run before update or draw. Each update starts the
 * next digit's animation once the previous sprite has reached frame 2. The counter becomes
 * finished when the last digit's animation is done, after which nothing is drawn, and release
 * frees the players.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NumberCounter {
    /**
     * Number of decimal digits shown, 1 to 5; digit1 is the leading digit and later fields follow
     * left to right.
     */
    private int digitCount;
    private int digit3;
    private int digit2;
    private int digit5;
    private int digit1;
    private int digit4;
    private AnimationPlayer[] sprites;
    private int x;
    private int y;
    boolean finished = false;

    public NumberCounter(int x, int y, int value) {
        this.x = x;
        this.y = y;
        // The thresholds count digits, so 472 gives 3. Values of 100000 or more still get 5,
        // leaving digit1 above 9, and zero or negative values get 1.
        if (value >= 10000) {
            this.digitCount = 5;
        } else if (value >= 1000) {
            this.digitCount = 4;
        } else if (value >= 100) {
            this.digitCount = 3;
        } else if (value >= 10) {
            this.digitCount = 2;
        } else {
            this.digitCount = 1;
        }
        this.sprites = new AnimationPlayer[this.digitCount];
        if (this.digitCount == 5) {
            this.digit1 = value / 10000;
            this.digit2 = (value - (this.digit1 * 10000)) / 1000;
            this.digit3 = ((value - (this.digit1 * 10000)) - (this.digit2 * 1000)) / 100;
            this.digit4 = (((value - (this.digit1 * 10000)) - (this.digit2 * 1000)) - (this.digit3 * 100)) / 10;
            this.digit5 = (((value - (this.digit1 * 10000)) - (this.digit2 * 1000)) - (this.digit3 * 100)) - (this.digit4 * 10);
        } else if (this.digitCount == 4) {
            this.digit1 = value / 1000;
            this.digit2 = (value - (this.digit1 * 1000)) / 100;
            this.digit3 = ((value - (this.digit1 * 1000)) - (this.digit2 * 100)) / 10;
            this.digit4 = ((value - (this.digit1 * 1000)) - (this.digit2 * 100)) - (this.digit3 * 10);
        } else if (this.digitCount == 3) {
            // Peels digits off by subtraction: for 472, digit1 = 4, digit2 = (472 - 400) / 10 = 7,
            // and digit3 = 472 - 400 - 70 = 2.
            this.digit1 = value / 100;
            this.digit2 = (value - (this.digit1 * 100)) / 10;
            this.digit3 = (value - (this.digit1 * 100)) - (this.digit2 * 10);
        } else if (this.digitCount == 2) {
            this.digit1 = value / 10;
            this.digit2 = value - (this.digit1 * 10);
        } else {
            this.digit1 = value;
        }
        this.finished = false;
    }

    public final void initSprites(String fileName) {
        for (int i = 0; i < this.digitCount; i++) {
            // Only empty slots are filled, so a second call keeps existing players, and a call
            // after release loads fresh ones.
            if (this.sprites[i] == null) {
                this.sprites[i] = new AnimationPlayer(fileName);
            }
        }
    }

    public final void release() {
        int i = 0;
        while (i < this.digitCount) {
            // Slots are nulled after release so that a later initSprites reloads them.
            if (this.sprites[i] != null) {
                this.sprites[i].release();
                this.sprites[i] = null;
            }
            i++;
        }
    }

    public final void update() {
        if (!this.finished) {
            switch (this.digitCount) {
                case 1:
                    // The digit value itself is the animation id, so the sprite file needs an
                    // animation for each digit value that can appear.
                    this.sprites[0].setAnimation(this.digit1, 1);
                    if (this.sprites[0].isDone()) {
                        this.finished = true;
                        return;
                    }
                    return;
                case 2:
                    this.sprites[0].setAnimation(this.digit1, 1);
                    // The second digit waits until the first sprite reaches frame 2, which
                    // staggers the digits' start times.
                    if (this.sprites[0].frameIndex >= 2) {
                        this.sprites[1].setAnimation(this.digit2, 1);
                        if (this.sprites[1].isDone()) {
                            this.finished = true;
                            return;
                        }
                        return;
                    }
                    return;
                case 3:
                    this.sprites[0].setAnimation(this.digit1, 1);
                    if (this.sprites[0].frameIndex >= 2) {
                        this.sprites[1].setAnimation(this.digit2, 1);
                    }
                    if (this.sprites[1].frameIndex >= 2) {
                        this.sprites[2].setAnimation(this.digit3, 1);
                        if (this.sprites[2].isDone()) {
                            this.finished = true;
                            return;
                        }
                        return;
                    }
                    return;
                case 4:
                    this.sprites[0].setAnimation(this.digit1, 1);
                    if (this.sprites[0].frameIndex >= 2) {
                        this.sprites[1].setAnimation(this.digit2, 1);
                    }
                    if (this.sprites[1].frameIndex >= 2) {
                        this.sprites[2].setAnimation(this.digit3, 1);
                    }
                    if (this.sprites[2].frameIndex >= 2) {
                        this.sprites[3].setAnimation(this.digit4, 1);
                        if (this.sprites[3].isDone()) {
                            this.finished = true;
                            return;
                        }
                        return;
                    }
                    return;
                case 5:
                    this.sprites[0].setAnimation(this.digit1, 1);
                    if (this.sprites[0].frameIndex >= 2) {
                        this.sprites[1].setAnimation(this.digit2, 1);
                    }
                    if (this.sprites[1].frameIndex >= 2) {
                        this.sprites[2].setAnimation(this.digit3, 1);
                    }
                    if (this.sprites[2].frameIndex >= 2) {
                        this.sprites[3].setAnimation(this.digit4, 1);
                    }
                    // Each stage gates the next in the same way, and finished depends only on the
                    // last digit's isDone.
                    if (this.sprites[3].frameIndex >= 2) {
                        this.sprites[4].setAnimation(this.digit5, 1);
                        if (this.sprites[4].isDone()) {
                            this.finished = true;
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public final void draw(Graphics g) {
        if (!this.finished) {
            for (int i = 0; i < this.digitCount; i++) {
                // Digits sit 20 pixels apart starting at x, and every slot is drawn, including
                // digits that update has not yet started.
                this.sprites[i].draw(g, this.x + (i * 20), this.y);
            }
        }
    }
}
