package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuPanel extends ListBase implements ChoiceListener {

    public String[] menuLabels;
    public byte layoutMode;
    public String title;
    public int leftIndex;
    public int rightIndex;

    public MenuPanel() {
        this.menuLabels = new String[]{"菜单", "上一级"};
        this.title = "";
        Utils.log("..........father init");
        innerX = 4;
        innerY = 28;
        innerWidth = this.width - 4 - 4;
        innerHeight = this.height - 25 - 25 - 3 - 3;
        leftIndex = 0;
        rightIndex = 1;
    }

    public void paintSelf(Graphics gc) {
        Graphics gr = gc;
        paintBody(gc);
        Graphics gr1 = gr;
        MenuPanel mn1 = this;
        int i2 = height - 25;
        gr1.setColor(16777215);
        gr1.drawString(mn1.menuLabels[leftIndex], 9, i2 + (25 - gr1.getFont().getHeight() >> 1), 20);
        Graphics g6 = gr1;
        mn1 = this;
        i2 = height - 25;
        g6.setColor(16777215);
        g6.drawString(mn1.menuLabels[rightIndex], width - 9, i2 + (25 - g6.getFont().getHeight() >> 1), 24);
        Graphics gr2 = gr;
        MenuPanel mn2 = this;
        int i1 = height - 25;
        gr2.setColor(16777215);
        gr2.drawString(mn2.menuLabels[leftIndex], 9, i1 + (25 - gr2.getFont().getHeight() >> 1), 20);
        paintSoftKeys(gr);
    }

    protected final void paintSoftKeys(Graphics gr) {
        int i1 = height - 25;
        gr.setColor(16777215);
        gr.drawString(menuLabels[rightIndex], width - 9, i1 + (25 - gr.getFont().getHeight() >> 1), 24);
    }

    protected final void paintBody(Graphics gr) {
        switch (layoutMode) {
            case 1:
                paintDefault(gr);
                return;
            case 2:
                Graphics gr1 = gr;
                MenuPanel mn1 = this;
                gr1.setClip(mn1.x, mn1.y, mn1.width, mn1.height);
                gr1.setColor(16777215);
                gr1.fillRect(mn1.x, mn1.y, mn1.width, mn1.height);
                int i1 = mn1.y;
                gr1.setColor(5876190);
                gr1.fillRect(mn1.x, i1, mn1.width, 12);
                i1 = i1 + 12;
                gr1.setColor(3315412);
                gr1.fillRect(mn1.x, i1, mn1.width, 11);
                gr1.setFont(Utils.menuFont);
                gr1.setColor(16777215);
                if (mn1.title == null) {
                    mn1.title = "";
                }
                gr1.drawString(mn1.title, mn1.width / 2, 25 - gr1.getFont().getHeight() >> 1, 17);
                i1 = mn1.y + mn1.height - 11;
                gr1.setColor(3315412);
                gr1.fillRect(mn1.x, i1, mn1.width, 11);
                i1 = i1 - 12;
                gr1.setColor(5876190);
                gr1.fillRect(mn1.x, i1, mn1.width, 12);
                gr1.setColor(12703200);
                gr1.fillRect(mn1.x, 23, mn1.width, mn1.height - 46);
                gr1.setColor(16777215);
                gr1.fillRect(mn1.innerX, mn1.innerY, mn1.innerWidth, mn1.innerHeight);
                return;
            case 3:
                Graphics gr2 = gr;
                ListBase panel = this;
                gr2.setClip(panel.x, panel.y, panel.width, panel.height);
                gr2.setColor(16777215);
                gr2.fillRect(panel.x, panel.y, panel.width, panel.height);
                int i2 = panel.y + panel.height - 11;
                gr2.setColor(3315412);
                gr2.fillRect(panel.x, i2, panel.width, 11);
                i2 = i2 - 12;
                gr2.setColor(5876190);
                gr2.fillRect(panel.x, i2, panel.width, 12);
                gr2.setColor(12703200);
                gr2.fillRect(panel.x, 23, panel.width, panel.height - 46);
                gr2.setColor(16777215);
                gr2.fillRect(panel.innerX, panel.y, panel.innerWidth, panel.height - 25 - 3);
                return;
            default:
                paintDefault(gr);
                return;
        }
    }

    private void paintDefault(Graphics gr) {
        gr.setClip(x, y, width, height);
        gr.setColor(16777215);
        gr.fillRect(x, y, width, height);
        int i1 = y;
        gr.setColor(5876190);
        gr.fillRect(x, i1, width, 12);
        gr.setColor(3315412);
        gr.fillRect(x, i1 + 12, width, 11);
        gr.drawImage(OnlineGameService.titleBar, 2, 25 - OnlineGameService.titleBar.getHeight() >> 1, 20);
        i1 = y + height - 11;
        gr.setColor(3315412);
        gr.fillRect(x, i1, width, 11);
        i1 = i1 - 12;
        gr.setColor(5876190);
        gr.fillRect(x, i1, width, 12);
        gr.setColor(12703200);
        gr.fillRect(x, 23, width, height - 46);
        gr.setColor(16777215);
        gr.fillRect(innerX, innerY, innerWidth, innerHeight);
    }

    public void onEvent(Object obj, int i) {
    }

    public void update() {
        super.update();
        MenuPanel panel = this;
        if (GameLoop.pressedAction == 99) {
            if (!panel.menuLabels[0].equals("")) {
                SubMenuScreen menuScreen = new SubMenuScreen();
                OnlineGameService.screens[1] = menuScreen;
                return;
            }
        } else if (GameLoop.pressedAction == 98) {
            if ("返回游戏".equals(panel.menuLabels[1])) {
                OnlineGameService.stop();
                return;
            }
            panel.onBack();
        }
    }

    public final void addWidget(BaseComponent g) {
        g.listener = this;
        this.children.addElement(g);
    }

    public final ScrollList addOptionRow(String name, String value, int itemHeight, int rowSpacing, int gap,
                                      int height, int selectedBg) {
        ScrollList bn = new BarItem();
        bn.align = 1;
        bn.font = Utils.font;
        bn.setBounds(itemHeight, rowSpacing, gap, height);
        bn.fullRowSelect = false;
        EditableText label = new HighlightedTextItem(this, name, ((BaseComponent) this).font);
        label.itemWidth = width / 2 - width / 50 - 2;
        label.itemHeight = height;
        label.posY = rowSpacing;
        bn.addItem(label);
        label.posX = selectedBg;
        EditableText valueItem = new RightTab(this, value, ((BaseComponent) this).font);
        valueItem.itemWidth = width / 2 - width / 50 - 2;
        valueItem.itemHeight = height;
        valueItem.posY = rowSpacing;
        bn.placeAfterLast(valueItem);
        valueItem.posX = valueItem.posX + 4;
        bn.showSelection = true;
        bn.setSelectedIndex(0);
        addWidget(bn);
        return bn;
    }

    public void updateFocus() {
        int count = this.children.size();

        int i;
        BaseComponent child;
        for (i = 0; i < count; ++i) {
            if ((child = (BaseComponent) this.children.elementAt(i)) instanceof Button) {
                Button item;
                (item = (Button) child).focused = false;
            } else if (child instanceof ScrollList) {
                ScrollList list;
                (list = (ScrollList) child).showSelection = false;
                EditableText selected;
                if ((selected = list.getSelectedItem()) != null) {
                    if (selected instanceof TextAreaItem) {
                        TextAreaItem areaItem;
                        (areaItem = (TextAreaItem) selected).textArea.showSelection = false;
                    } else if (selected instanceof ImageTextItem) {
                        ImageTextItem textItem;
                        (textItem = (ImageTextItem) selected).textBlock.showSelection = false;
                    }
                }
            } else if (child instanceof ImageTextItem) {
                ImageTextItem textItem;
                (textItem = (ImageTextItem) child).textBlock.showSelection = false;
            }
        }

        for (i = 0; i < count; ++i) {
            if ((child = (BaseComponent) this.children.elementAt(i)).isFocusable()) {
                if (child instanceof Button) {
                    Button item;
                    (item = (Button) child).focused = true;
                }

                if (child instanceof ScrollList) {
                    ScrollList list;
                    (list = (ScrollList) child).showSelection = true;
                }

                if (child instanceof ImageTextItem) {
                    ImageTextItem textItem;
                    (textItem = (ImageTextItem) child).textBlock.showSelection = true;
                }

                child.updateFocus();
                return;
            }
        }

    }

    public void handlePress() {
        if (GameLoop.lastPointerY > GameLoop.screenHeight - 25) {
            handleSoftKeys();
        } else {
            int count = this.children.size();

            for (int i = 0; i < count; ++i) {
                BaseComponent child;
                if ((child = (BaseComponent) this.children.elementAt(i)) instanceof Button) {
                    Button item;
                    (item = (Button) child).focused = false;
                }

                if (child.isFocusable()) {
                    if (child instanceof Button) {
                        Button item;
                        (item = (Button) child).focused = true;
                    }

                    if (child instanceof ScrollList) {
                        ScrollList list;
                        (list = (ScrollList) child).showSelection = true;
                    }

                    Utils.log(new StringBuffer("-------------------------is in ").append(child).toString());
                    child.handlePress();
                    break;
                }
            }

        }
    }

    public void handleSoftKeys() {
        if (RandomUtil.isPointInRect(GameLoop.lastPointerX, GameLoop.lastPointerY, 0, GameLoop.screenHeight - 25,
                Utils.menuFont.stringWidth("菜单") + 20, 30)) {
            if (menuLabels[0].equals("")) {
                return;
            }
            SubMenuScreen localSubMenuScreen = new SubMenuScreen();
            OnlineGameService.screens[1] = localSubMenuScreen;
            return;
        }
        if (RandomUtil.isPointInRect(GameLoop.lastPointerX, GameLoop.lastPointerY,
                GameLoop.screenWidth - Utils.menuFont.stringWidth("返回游戏") - 9, GameLoop.screenHeight - 25,
                Utils.menuFont.stringWidth("返回游戏") + 10, 30)) {
            if ("返回游戏".equals(menuLabels[1])) {
                OnlineGameService.stop();
            } else {
                onBack();
            }
        }
    }

    public void onBack() {
    }

    public final void focusNext() {
        int found = 0;
        int count = this.children.size();

        int i;
        BaseComponent child;
        for (i = 0; i < count; ++i) {
            if ((child = (BaseComponent) this.children.elementAt(i)) instanceof Button) {
                if (!((Button) child).focused) {
                    continue;
                }

                found = 1;
                break;
            }

            if (child instanceof ImageTextItem) {
                ImageTextItem textItem;
                if ((textItem = (ImageTextItem) child).textBlock != null) {
                    if (!textItem.textBlock.showSelection) {
                        continue;
                    }

                    found = 1;
                    break;
                }

                continue;
            }

            if (child instanceof ScrollList && ((ScrollList) child).showSelection) {
                found = 1;
                break;
            }
        }

        if (found == 0) {
            for (i = 0; i < count; ++i) {
                if ((child = (BaseComponent) this.children.elementAt(i)) instanceof Button) {
                    ((Button) child).focused = true;
                    break;
                }

                if (child instanceof ScrollList) {
                    ScrollList list;
                    switch ((list = (ScrollList) child).align) {
                        case 0:
                            list.showSelection = true;
                            list.scrollToTop();
                            break;
                        case 1:
                            list.showSelection = true;
                            break;
                        default:
                    }
                    break;
                }
            }
        }

    }
}
