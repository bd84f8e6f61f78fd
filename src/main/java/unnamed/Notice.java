/*
 * Stores the modal flag in visible and wraps the text to three quarters of the screen width: 240
 * gives 180.
 */
package unnamed;

/* 提示：modal 的提示须按键确认，否则显示 2 秒后消失 */
public final class Notice extends MessageBox {

    public Notice(String text, boolean modal) {
        this.visible = modal;
        setText(text, GameData.screenWidth - (GameData.screenWidth >> 2));
    }
}
