/*
 * Plays frame animations from SpriteBanks that players share through a static, reference-counted
 * cache keyed by resource name. release hands the reference back, and the bank's images are freed
 * when the last user lets go. Each update or setAnimation call is one tick of 100 time units: it
 * moves to the next frame once that frame's weight is reached, and it counts down loops at the
 * last frame. draw, currentFrame and the box queries read the current action table, and collides
 * tests two box arrays against each other by type.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimationPlayer {

    private boolean playing = false; // 是否处于播放状态（动画播放中）
    private boolean finished = false; // 是否已完成播放
    private boolean stopped = false;
    public int frameIndex; // 当前动画的帧索引
    public int frameTime; // 当前帧的时间
    private int loopsLeft = 0; // 动画剩余播放次数
    public SpriteBank data; // SpriteBank 数据
    private int animIndex; // 当前播放的动画索引

    /**
     * The three vectors run in parallel: at any one index they hold a resource name, its loaded
     * SpriteBank and how many players use it.
     */
    private static Vector loadedNames = new Vector();
    private static Vector loadedData = new Vector();
    private static Vector refCounts = new Vector();


    /**
     * Releasing first means that if the old player held the last reference to the same resource,
     * the bank is dropped and then loaded again.
     */
    public AnimationPlayer(AnimationPlayer playerToRelease, String rsName) {
        if (playerToRelease != null)
            playerToRelease.release();
        loadData(rsName, false);
    }

    public AnimationPlayer(String rsName) {
        this(rsName, false);
    }

    private AnimationPlayer(String rsName, boolean useVersionMark) {
        loadData(rsName, false);
    }

    private void loadData(String rsName, boolean nameInZippedPath) {
        // Names without the suffix get it, so "hero" and "hero.bin" share one cache slot.
        if (!rsName.endsWith(".bin")) // 无后缀名addBin
            rsName += ".bin";
        int loadedIndex = loadedNames.indexOf(rsName);
        // A hit reuses the bank and adds one to its count; a miss builds the bank and appends it
        // with a count of 1.
        if (loadedIndex != -1) {
            data = (SpriteBank) loadedData.elementAt(loadedIndex);
            int refCount = ((Integer) refCounts.elementAt(loadedIndex));
            refCounts.setElementAt(new Integer(refCount + 1), loadedIndex);
        } else {
            data = new SpriteBank(rsName, nameInZippedPath);
            loadedNames.addElement(rsName);
            loadedData.addElement(data);
            refCounts.addElement(new Integer(1));
        }
        data.addEntry(this);
    }

    public final void update() {
        // Passing the current action and loopsLeft keeps the same action, so nothing is reset and
        // the tick just advances.
        setAnimation(animIndex, loopsLeft);
    }

    public final void setAnimation(int aNewState, int loopCount) {
        if (aNewState >= data.actions.length) {
            playing = false;
            return;
        }

        if (data.actions[animIndex].entries.length <= frameIndex) {
            playing = false;
            return;
        }

        // Only a change of action restarts at frame 0 with a fresh loop count; asking for the same
        // action again keeps its progress.
        if (animIndex != aNewState) {
            frameIndex = 0;
            frameTime = 0;
            loopsLeft = loopCount;
        }

        animIndex = aNewState;
        playing = true;

        // A loop count of zero or less never reaches 0 after the decrement below, so such an
        // action keeps repeating.
        if (loopsLeft <= 0)
            loopsLeft = loopCount;

        if (!playing)
            return;


        // Advance once the current frame's time is used up.
        if (frameTime >= data.actions[animIndex].weights[frameIndex]) {
            // Example with weights 200 and 300: the frame time goes to 100, then 200, and on the
            // third tick 200 reaches 200, so it resets, frame 1 begins and that tick ends at 100.
            frameTime = 0;

            // Not at the last frame yet: go to the next one.
            if (frameIndex < data.actions[animIndex].entries.length - 1) {
                frameIndex++;
                finished = false;
            } else {
                // This counts as an animation finish.
                finished = true;
                // When playing stops, frameIndex is left on the last frame, so draw shows the
                // final frame.
                loopsLeft--;
                if (loopsLeft == 0) {
                    playing = false;
                } else {
                    frameIndex = 0;
                }
            }
        }

        frameTime += 100;
    }

    public final void draw(Graphics g, int x, int y) {
        if (data.actions[animIndex].entries.length <= frameIndex) // 动画帧数有问题
            return;
        data.actions[animIndex].entries[frameIndex].draw(g, x, y);
    }

    /**
     * 碰撞检测
     *
     * @param col1 本游戏角色碰撞框
     * @param x1   位置
     * @param y1   位置
     * @param b1   本游戏角色的CollisionType
     * @param col2 其他角色碰撞框
     * @param x2   位置
     * @param y2   位置
     * @param b2   其他游戏角色的CollisionType
     * @return 两个游戏角色是否发生碰撞
     */
    public static boolean collides(CollisionBox[] col1, int x1, int y1, int b1, CollisionBox[] col2, int x2, int y2, int b2) {
        if ((col1 == null) || (col2 == null))
            return false;
        for (int i = 0; i < col1.length; i++) {
            CollisionBox b1Tar = col1[i];
            if (b1Tar.type == b1) {
                for (int e = 0; e < col2.length; e++) {
                    CollisionBox b2Target = col2[e];
                    // Box offsets are relative to the owner's position, so a box at (2, 3) on a
                    // unit at (10, 20) is tested at (12, 23); the first overlapping pair ends the
                    // search.
                    if ((b2Target.type == b2) && (RandomUtil.isRectCollide(b1Tar.x + x1, b1Tar.y + y1, b1Tar.width, b1Tar.height, b2Target.x + x2, b2Target.y + y2, b2Target.width, b2Target.height)))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回当前帧复合精灵
     */
    public final CompositeSprite currentFrame() {
        return data.actions[animIndex].entries[frameIndex];
    }

    /**
     * 返回当前动画第一帧的边界
     */
    public final Rect getBounds(int index) {
        return data.actions[animIndex].entries[0].getBounds();
    }

    /**
     * 判断动画是否播放完毕
     */
    public final boolean isDone() {
        return !playing;
    }

    /**
     * 动画帧是否播放完毕
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * 重置帧动画的状态
     * @param sharedFinishedStatus
     */
    public final void reset(boolean sharedFinishedStatus) {
        this.finished = false;
    }

    /**
     * 获取动画数据，根据参数返回复合精灵过渡数据
     */
    public final WeightedTable getAnimation(int aState) {
        return data.actions[aState];
    }

    /**
     * 释放
     */
    public final void release() {
        int loadedIndex = loadedNames.indexOf(data.path);
        int refCount;
        // With more than one user the count just drops by one; the last user removes the slot from
        // all three vectors and frees the bank's images.
        if ((refCount = (Integer) refCounts.elementAt(loadedIndex)) > 1) {
            refCounts.setElementAt(new Integer(refCount - 1), loadedIndex);
        } else {
            loadedNames.removeElementAt(loadedIndex);
            loadedData.removeElementAt(loadedIndex);

            data.releaseImages();
            refCounts.removeElementAt(loadedIndex);
        }
        data.removeEntry(this);
    }

    /**
     * 是否有攻击框
     *
     * @param index 动画索引
     * @return 是否有攻击框
     */
    public final boolean hasAttackBox(int index) {
        // Scans every frame of the action for a box of type 0; hasDefenseBox does the same for
        // type 1.
        WeightedTable actionTable = data.actions[index];
        // 检测action表的所有攻击框
        for (int l = 0; l < actionTable.entries.length; l++) {
            CompositeSprite tar = actionTable.entries[l];
            for (int i = 0; i < tar.hitBoxes.length; i++) {
                // 判断是否有攻击框
                if (tar.hitBoxes[i].type == 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否有防御框
     *
     * @param index 动画索引
     * @return 是否有防御框
     */
    public final boolean hasDefenseBox(int index) {
        WeightedTable actionTable = data.actions[index];

        for (int i = 0; i < actionTable.entries.length; i++) {
            CompositeSprite tar = actionTable.entries[i];
            for (int j = 0; j < tar.hitBoxes.length; j++) {
                // 判断是否有防御框
                if (tar.hitBoxes[j].type == 1)
                    return true;
            }
        }
        return false;
    }
}
