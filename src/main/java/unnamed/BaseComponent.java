package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 界面元素的根类：页面、列表、文字项都从它派生。
 * 每帧由 update() 处理按键，确认键经 dispatchAction 交给 listener。
 */
public class BaseComponent {
    public boolean visible = true;
    public Font font;
    public ChoiceListener listener;
    public boolean useRepeatKeys;
    /** 左右键交给 listener 的动作，-1 为没有 */
    public int prevAction = -1;
    public int nextAction = -1;

    public void init() {
        visible = true;
        prevAction = -1;
        nextAction = -1;
    }

    public void paint(Graphics g) {
    }

    public void update() {
        updateState();
    }

    /** 每帧的按键：确认键交给 listener（-2 = 当前选中项） */
    public void updateState() {
        // Only the fire key is handled here. -2 means "the current selection".
        if (GameLoop.pressedAction == Canvas.FIRE) {
            dispatchAction(false, -2);
        }
    }

    /** selectOnly 为 true 时只是选中（触屏按下），不通知 listener */
    public void dispatchAction(boolean selectOnly, int action) {
        // Needs a real action (not -1) and a listener. A touch press passes selectOnly and only
        // selects.
        if (!selectOnly && action != -1 && listener != null) {
            listener.onEvent(this, action);
        }
    }

    /**
     * The base component never claims the pointer, so isFocusable is false unless this is
     * overridden.
     */
    public boolean isPointerInside() {
        return false;
    }

    /** 触屏点在它上面 */
    public boolean isFocusable() {
        return isPointerInside();
    }

    /** 触屏按下 */
    public void updateFocus() {
        onPointerPressed();
    }

    /** 触屏抬起 */
    public void handleRelease() {
        onPointerReleased();
    }

    /** 页面显示、隐藏时 */
    public void onShow() {
    }

    public void onHide() {
    }

    public void onPointerPressed() {
    }

    public void onPointerReleased() {
    }
}
