package unnamed;

/**
 * Worker thread that removes whatever the form currently shows and replaces it with a login form
 * built from formFields.
 */
final class LoginFormBuilder extends Thread {
    private SecretFormScreen form;

    LoginFormBuilder(SecretFormScreen form) {
        this.form = form;
    }

    public final void run() {
        // Hide existing listView
        if (this.form.listView != null) {
            this.form.children.removeElement(this.form.listView);
            this.form.listView.showSelection = false;
        }

        // Hide existing statusBar
        if (this.form.statusBar != null) {
            this.form.children.removeElement(this.form.statusBar);
            this.form.statusBar.visible = false;
        }

        // Hide existing view
        if (this.form.view != null) {
            this.form.children.removeElement(this.form.view);
            this.form.view.showSelection = false;
        }

        // Build login form
        SecretFormScreen page = this.form;
        page.view = new ScrollList();
        page.view.setBounds(page.innerX, page.innerY, page.innerWidth, page.innerHeight);
        page.view.fullRowSelect = false;
        page.view.paddingTop = 6;
        page.view.itemSpacing = 8;
        page.font = Utils.font;

        // Integer four fifths of the view's inner width, e.g. 200 gives 160. Every text field is
        // built with this value.
        int fieldHeight = page.view.innerWidth * 4 / 5;
        for (int i = 0; i < page.formFields.size(); i++) {
            ServerInfo info = (ServerInfo) page.formFields.elementAt(i);
            if (info.name != null && info.name.equals("name")) {
                page.nameField = new TextItem(info.label, page.font, fieldHeight);
                // Content width is the rendered width of six full-width characters in the current
                // font.
                page.nameField.setContentWidth(page.font.stringWidth("啊啊啊啊啊啊"));
            } else if (info.name != null && info.name.equals("password")) {
                page.passwordField = new TextItem(info.label, page.font, fieldHeight);
                page.passwordField.setTextOffset(page.passwordField.valueOffset);
                page.passwordField.setContentWidth(page.font.stringWidth("啊啊啊啊啊啊"));
            } else if (info.name == null || !info.name.equals("source")) {
                if (info.name != null && info.name.equals("submit")) {
                    page.submitButton = new Button(info.label, page.font);
                } else if (info.name != null && info.name.equals("button")) {
                    page.extraButton = new Button(info.label, page.font);
                }
            } else {
                page.source = info.value;
            }
        }

        // Items are added only when all four controls exist; otherwise the view is added empty.
        if (page.nameField != null && page.passwordField != null
                && page.submitButton != null && page.extraButton != null) {
            page.view.addItem(page.nameField);
            page.view.centerItem(page.nameField);
            page.view.addItem(page.passwordField);
            page.view.centerItem(page.passwordField);
            page.view.addItem(page.submitButton);
            // The submit button's right edge sits 10 px left of centre, e.g. width 240 and button
            // width 50 give posX 60. The extra button follows it, shifted 20 px further right.
            page.submitButton.posX = page.width / 2 - 10 - page.submitButton.itemWidth;
            page.view.placeAfterLast(page.extraButton);
            page.extraButton.posX = page.extraButton.posX + 20;
        }

        // Layout
        this.form.addWidget(this.form.view);
        this.form.view.showSelection = true;
        this.form.view.scrollToTop();
        // loadState becomes 1 only after the view is attached.
        this.form.loadState = 1;
        OnlineGameService.clearLoading();
    }
}
