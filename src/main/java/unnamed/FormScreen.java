package unnamed;

/**
 * 查找好友（状态 52）：按昵称或手机号（InputForm 模式 6、3）查找，两项都空时不查；结果在 NpcPage（状态 53）
 */
public final class FormScreen extends MenuPanel {
    /** 手机号 */
    public TextItem telField;
    /** 昵称 */
    public TextItem nameField;
    private ScrollList form;
    private Button searchButton;
    private Button backButton;

    public FormScreen() {
        this.title = "添加好友";
        this.layoutMode = 2;
        this.font = Utils.font;
        this.form = newForm(this);
        this.nameField = addField(this.form, "昵称:");
        this.telField = addField(this.form, "手机号:");
        this.searchButton = new Button("查找", this.font);
        this.backButton = new Button("返回", this.font);
        addButtons(this, this.form, this.searchButton, this.backButton);
    }

    /** 表单页（这里和 PasswordFormScreen）的列表：输入框一栏一个，居中；最后一行两个按钮 */
    static ScrollList newForm(MenuPanel page) {
        ScrollList form = new ScrollList();
        form.setBounds(page.innerX, page.innerY, page.innerWidth, page.innerHeight);
        form.fullRowSelect = false;
        form.paddingTop = 6;
        form.itemSpacing = 8;
        return form;
    }

    static TextItem addField(ScrollList form, String label) {
        // The field is four fifths of the form width. Its input area is as wide as six full-width
        // characters in the form font.
        TextItem field = new TextItem(label, form.font, form.innerWidth * 4 / 5);
        field.setContentWidth(form.font.stringWidth("啊啊啊啊啊啊"));
        form.addItem(field);
        form.centerItem(field);
        return field;
    }

    static void addButtons(MenuPanel page, ScrollList form, Button ok, Button back) {
        form.addItem(ok);
        // The right edge of OK sits 10 px left of the page centre. Back goes where placeAfterLast
        // puts it, plus 20 px, so the pair straddles the centre.
        ok.posX = page.width / 2 - 10 - ok.itemWidth;
        form.placeAfterLast(back);
        back.posX += 20;
        page.addWidget(form);
        form.scrollToTop();
    }

    public final void update() {
        super.update();
        this.form.update();
    }

    public final void onEvent(Object source, int action) {
        super.onEvent(source, action);
        if (source == this.form) {
            EditableText item = this.form.getSelectedItem();
            if (item == this.nameField) {
                OnlineGameService.getInputForm().setMode((byte) 6);
            } else if (item == this.telField) {
                OnlineGameService.getInputForm().setMode((byte) 3);
            } else if (item == this.searchButton) {
                String name = this.nameField.text;
                String tel = this.telField.text;
                // Searching needs at least one non-blank field, and whitespace alone counts as
                // blank. The untrimmed strings are what get stored.
                if ((name == null || "".equals(name.trim())) && (tel == null || "".equals(tel.trim()))) {
                    OnlineGameService.showAlert("不能为空!");
                    return;
                }
                NpcPage.searchName = name;
                NpcPage.searchTel = tel;
                // A new search always starts from the first page of results.
                NpcPage.pageNo = 1;
                // Entering state 53 builds NpcPage, and NpcPage runs the search with these values.
                OnlineGameService.instance.pendingState = 53;
            } else if (item == this.backButton) {
                this.onBack();
            }
        }
    }

    public final void onBack() {
        OnlineGameService.instance.pendingState = 5;
    }
}
