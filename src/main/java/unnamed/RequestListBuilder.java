package unnamed;

/**
 * Worker thread that parses rooms from the form url and shows each one as a row with allow and
 * deny buttons.
 */
final class RequestListBuilder extends Thread {
    private SecretFormScreen form;

    RequestListBuilder(SecretFormScreen form) {
        this.form = form;
    }

    public final void run() {
        SecretFormScreen page = this.form;
        RoomInfo room = null;
        // Parsing finishes before the old widgets are removed, so old content stays until new data
        // exists.
        page.rooms = SecretFormScreen.parseRooms(page.url);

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

        // Build request list
        this.form.listView = new PagedMenu();
        this.form.listView.setWidth(this.form.width);
        this.form.listView.allowEmpty = true;
        this.form.listView.setBounds(this.form.innerX, this.form.innerY,
                this.form.innerWidth, this.form.innerHeight + 25 - this.form.margin);

        for (int i = 0; i < this.form.rooms.size(); i++) {
            room = (RoomInfo) this.form.rooms.elementAt(i);
            TextAreaItem container = new TextAreaItem();
            container.itemWidth = this.form.listView.innerWidth;
            container.posY = this.form.innerY;
            container.font = Utils.font;

            // Info panel
            this.form.itemPanel = new TextPanel();
            this.form.itemPanel.paddingLeft = 2;
            // Right padding is width / 60, e.g. 240 gives 4.
            this.form.itemPanel.paddingRight = (byte) (this.form.width / 60);
            this.form.itemPanel.paddingBottom = 2;
            this.form.itemPanel.paddingTop = 2;
            this.form.itemPanel.font = Utils.font;
            this.form.itemPanel.clipEnabled = false;
            this.form.itemPanel.showSelection = false;
            this.form.itemPanel.setSelectedIndex(0);

            // Wrap width is the container width minus both panel paddings, the container's right
            // padding and its spacing.
            Utils.appendText(this.form.itemPanel, room.configName,
                    container.itemWidth - this.form.itemPanel.paddingLeft
                    - this.form.itemPanel.paddingRight - container.rightPadding
                    - container.spacing, 0);

            // Buttons
            EditableText allow = new EditableText(0x59a9de, "允许", Utils.font);
            allow.posX = this.form.itemPanel.paddingLeft;
            this.form.itemPanel.addItem(allow);

            EditableText deny = new EditableText(0x59a9de, "拒绝", Utils.font);
            this.form.itemPanel.placeAfterLast(deny);
            deny.posX = deny.posX + 20;

            // configValue "1" makes only deny selectable and greys allow. "0" does the reverse.
            // Any other value leaves neither selectable. configValue must be non-null.
            if (room.configValue.equals("1")
                    || (room.params != null && room.configValue.equals("1"))) {
                this.form.itemPanel.visibleItems.addElement(deny);
                allow.color = 0xADADAD;
            } else if (room.configValue.equals("0")) {
                this.form.itemPanel.visibleItems.addElement(allow);
                deny.color = 0xADADAD;
            }

            // Account status
            if (room.params != null && room.configValue.equals("1")) {
                EditableText status;
                if (GameLoop.screenWidth < 240) {
                    status = new EditableText(0x59a9de, "已绑定", Utils.font);
                } else {
                    status = new EditableText(0x59a9de, "账号已绑定", Utils.font);
                }
                status.color = 0xADADAD;
                this.form.itemPanel.placeAfterLast(status);
                status.posX = status.posX + 20;
            }

            container.layout(this.form.itemPanel);
            this.form.listView.addItem(container);
        }

        // Layout
        this.form.addWidget(this.form.listView);
        this.form.listView.showSelection = true;
        this.form.listView.scrollToTop();
        page.loadState = 1;
        OnlineGameService.clearLoading();
    }
}
