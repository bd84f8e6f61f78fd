/*
 * Single callback through which widgets report a confirmed action to their owner.
 */
package unnamed;

/**
 * 控件事件的接收者：列表、按钮、输入框把确认交给它（页面、对话框、OnlineGameService）
 */
public interface ChoiceListener {
    void onEvent(Object source, int action);
}
