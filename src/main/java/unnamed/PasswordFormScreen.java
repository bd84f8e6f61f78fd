package unnamed;

/**
 * 账号（状态 8）：帐号和密码（InputForm 模式 90、91，密码只显示 *），确定后绑定到这个玩家
 */
public final class PasswordFormScreen extends MenuPanel {
    public TextItem accountField;
    /** 密码框里显示的 * */
    public TextItem maskedField;
    /**
     * password holds the real text, and maskedField only shows asterisks, so bindAccount is given
     * password.
     */
    public String password;
    private ScrollList form;
    private Button okButton;
    private Button backButton;

    public PasswordFormScreen() {
        this.title = "账号";
        this.layoutMode = 2;
        this.font = Utils.font;
        this.form = FormScreen.newForm(this);
        this.accountField = FormScreen.addField(this.form, "帐号:");
        this.maskedField = FormScreen.addField(this.form, "密码:");
        this.okButton = new Button("确定", this.font);
        this.backButton = new Button("返回", this.font);
        FormScreen.addButtons(this, this.form, this.okButton, this.backButton);
    }

    public final void update() {
        super.update();
        this.form.update();
    }

    public final void onEvent(Object source, int action) {
        super.onEvent(source, action);
        if (source == this.form) {
            EditableText item = this.form.getSelectedItem();
            if (item == this.accountField) {
                OnlineGameService.getInputForm().setMode((byte) 90);
            } else if (item == this.maskedField) {
                OnlineGameService.getInputForm().setMode((byte) 91);
            } else if (item == this.okButton) {
                // The page is left only when binding succeeds. On failure it stays for another
                // try.
                if (SecretFormScreen.bindAccount("/op/user/bind_account", this.accountField.text, this.password, "")) {
                    this.onBack();
                }
            } else if (item == this.backButton) {
                this.onBack();
            }
        }
    }

    public final void onBack() {
        // Both Back and a successful bind return to state 0.
        OnlineGameService.instance.pendingState = 0;
    }
}
