/*
 * A full-screen menu panel with colored header and footer bands and two soft-key labels, which
 * also acts as the listener for the widgets it holds. Painting chooses one of three body layouts
 * by layoutMode and then draws the left and right labels from menuLabels. Action codes 99 and 98,
 * and taps in the bottom 25 pixels, act as the two soft keys. The left key opens a SubMenuScreen
 * in screens[1] unless its label is empty. The right key stops the service when its label is
 * "返回游戏" and otherwise calls the overridable onBack. The focus methods move the highlight among
 * Button, ScrollList and ImageTextItem children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuPanel extends ListBase implements ChoiceListener {

    /**
     * Holds the soft-key texts. leftIndex and rightIndex pick which entry each side shows.
     */
    public String[] menuLabels;
    public byte layoutMode;
    public String title;
    public int leftIndex;
    public int rightIndex;

    public MenuPanel() {
        this.menuLabels = new String[]{"菜单", "上一级"};
        this.title = "";
        Utils.log("..........father init");
        // The inner area sits 4 pixels in from each side and starts 3 pixels below the 25-pixel
        // header. Its height leaves both 25-pixel bars and a 3-pixel gap at each end, so a height
        // of 320 gives 264.
        innerX = 4;
        innerY = 28;
        innerWidth = this.width - 4 - 4;
        innerHeight = this.height - 25 - 25 - 3 - 3;
        leftIndex = 0;
        rightIndex = 1;
    }

    public void paintSelf(Graphics gc) {
        paintBody(gc);
        int barY = height - 25;
        gc.setColor(16777215);
        // Labels are centred vertically in the bottom 25-pixel bar. With a 16-pixel font, (25 -
        // 16) >> 1 = 4, so the text starts 4 pixels below barY.
        gc.drawString(menuLabels[leftIndex], 9, barY + (25 - gc.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        gc.setColor(16777215);
        gc.drawString(menuLabels[rightIndex], width - 9, barY + (25 - gc.getFont().getHeight() >> 1), Graphics.TOP | Graphics.RIGHT);
        gc.setColor(16777215);
        gc.drawString(menuLabels[leftIndex], 9, barY + (25 - gc.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        paintSoftKeys(gc);
    }

    protected final void paintSoftKeys(Graphics gr) {
        int barY = height - 25;
        gr.setColor(16777215);
        gr.drawString(menuLabels[rightIndex], width - 9, barY + (25 - gr.getFont().getHeight() >> 1), Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Layout 2 draws a text title in the header. Layout 3 has no header, and its white area starts
     * at y. Layout 1 and any other value use paintDefault.
     */
    protected final void paintBody(Graphics gr) {
        switch (layoutMode) {
            case 1:
                paintDefault(gr);
                return;
            case 2:
                gr.setClip(x, y, width, height);
                gr.setColor(16777215);
                gr.fillRect(x, y, width, height);
                int barY = y;
                gr.setColor(5876190);
                gr.fillRect(x, barY, width, 12);
                barY = barY + 12;
                gr.setColor(3315412);
                gr.fillRect(x, barY, width, 11);
                gr.setFont(Utils.menuFont);
                gr.setColor(16777215);
                // A null title is replaced with an empty string so that drawString always gets a
                // string.
                if (title == null) {
                    title = "";
                }
                gr.drawString(title, width / 2, 25 - gr.getFont().getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
                barY = y + height - 11;
                gr.setColor(3315412);
                gr.fillRect(x, barY, width, 11);
                barY = barY - 12;
                gr.setColor(5876190);
                gr.fillRect(x, barY, width, 12);
                gr.setColor(12703200);
                // The grey band starts at 23, just below the 12- and 11-pixel header stripes. Its
                // height leaves 23 pixels for the matching footer stripes, so 46 is taken off in
                // total.
                gr.fillRect(x, 23, width, height - 46);
                gr.setColor(16777215);
                gr.fillRect(innerX, innerY, innerWidth, innerHeight);
                return;
            case 3:
                gr.setClip(x, y, width, height);
                gr.setColor(16777215);
                gr.fillRect(x, y, width, height);
                int bottomBarY = y + height - 11;
                gr.setColor(3315412);
                gr.fillRect(x, bottomBarY, width, 11);
                bottomBarY = bottomBarY - 12;
                gr.setColor(5876190);
                gr.fillRect(x, bottomBarY, width, 12);
                gr.setColor(12703200);
                gr.fillRect(x, 23, width, height - 46);
                gr.setColor(16777215);
                // The white area runs from y down to 28 pixels above the bottom, which leaves room
                // for the 25-pixel bar and a 3-pixel gap.
                gr.fillRect(innerX, y, innerWidth, height - 25 - 3);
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
        int barY = y;
        gr.setColor(5876190);
        gr.fillRect(x, barY, width, 12);
        gr.setColor(3315412);
        gr.fillRect(x, barY + 12, width, 11);
        // The default layout draws the titleBar image at the left instead of text, centred
        // vertically in the 25-pixel header.
        gr.drawImage(OnlineGameService.titleBar, 2, 25 - OnlineGameService.titleBar.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
        barY = y + height - 11;
        gr.setColor(3315412);
        gr.fillRect(x, barY, width, 11);
        barY = barY - 12;
        gr.setColor(5876190);
        gr.fillRect(x, barY, width, 12);
        gr.setColor(12703200);
        gr.fillRect(x, 23, width, height - 46);
        gr.setColor(16777215);
        gr.fillRect(innerX, innerY, innerWidth, innerHeight);
    }

    public void onEvent(Object source, int action) {
    }

    public void update() {
        // The inherited update runs first. Action 99 then mirrors the left soft-key tap, and 98
        // mirrors the right one.
        super.update();
        if (GameLoop.pressedAction == 99) {
            if (!menuLabels[0].equals("")) {
                OnlineGameService.screens[1] = new SubMenuScreen();
                return;
            }
        } else if (GameLoop.pressedAction == 98) {
            // A right label of "返回游戏" stops the service instead of calling onBack.
            if ("返回游戏".equals(menuLabels[1])) {
                OnlineGameService.stop();
                return;
            }
            onBack();
        }
    }

    /**
     * Widgets report their events to this panel through listener. They are kept in insertion
     * order, which is the order the focus methods scan.
     */
    public final void addWidget(BaseComponent widget) {
        widget.listener = this;
        this.children.addElement(widget);
    }

    /**
     * Builds a BarItem row holding two items side by side: a HighlightedTextItem at leftX and a
     * FriendTab placed after it and shifted 4 pixels right. Each item is width/2 - width/50 - 2
     * wide, so a panel 240 wide gives 114. The height parameter shadows the panel field, so the
     * items take the row's height. focusMode 1 makes focusNext show the selection without
     * scrolling to the top.
     */
    public final ScrollList addOptionRow(String leftText, String rightText, int rowX, int rowY, int rowWidth,
                                      int height, int leftX) {
        ScrollList row = new BarItem();
        row.focusMode = 1;
        row.font = Utils.font;
        row.setBounds(rowX, rowY, rowWidth, height);
        row.fullRowSelect = false;
        EditableText leftItem = new HighlightedTextItem(this, leftText, this.font);
        leftItem.itemWidth = width / 2 - width / 50 - 2;
        leftItem.itemHeight = height;
        leftItem.posY = rowY;
        row.addItem(leftItem);
        leftItem.posX = leftX;
        EditableText rightItem = new FriendTab(this, rightText, this.font);
        rightItem.itemWidth = width / 2 - width / 50 - 2;
        rightItem.itemHeight = height;
        rightItem.posY = rowY;
        row.placeAfterLast(rightItem);
        rightItem.posX = rightItem.posX + 4;
        row.showSelection = true;
        row.setSelectedIndex(0);
        addWidget(row);
        return row;
    }

    /**
     * Two passes. The first clears the highlight on every Button, ScrollList (including its
     * selected text item) and ImageTextItem. The second highlights only the first focusable child
     * and lets that child update its own focus. If no child is focusable, everything stays
     * cleared.
     */
    public void updateFocus() {
        int count = this.children.size();

        int i;
        BaseComponent child;
        for (i = 0; i < count; ++i) {
            if ((child = (BaseComponent) this.children.elementAt(i)) instanceof Button) {
                ((Button) child).focused = false;
            } else if (child instanceof ScrollList) {
                ScrollList list = (ScrollList) child;
                list.showSelection = false;
                EditableText selected;
                if ((selected = list.getSelectedItem()) != null) {
                    if (selected instanceof TextAreaItem) {
                        ((TextAreaItem) selected).textArea.showSelection = false;
                    } else if (selected instanceof ImageTextItem) {
                        ((ImageTextItem) selected).textBlock.showSelection = false;
                    }
                }
            } else if (child instanceof ImageTextItem) {
                ((ImageTextItem) child).textBlock.showSelection = false;
            }
        }

        for (i = 0; i < count; ++i) {
            if ((child = (BaseComponent) this.children.elementAt(i)).isFocusable()) {
                if (child instanceof Button) {
                    ((Button) child).focused = true;
                }

                if (child instanceof ScrollList) {
                    ((ScrollList) child).showSelection = true;
                }

                if (child instanceof ImageTextItem) {
                    ((ImageTextItem) child).textBlock.showSelection = true;
                }

                child.updateFocus();
                return;
            }
        }

    }

    public void handleRelease() {
        // A release within 25 pixels of the screen bottom goes to the soft keys. Otherwise Buttons
        // scanned before the first focusable child lose focus, and that first focusable child is
        // highlighted and receives the release. Scanning stops there.
        if (GameLoop.lastPointerY > GameLoop.screenHeight - 25) {
            handleSoftKeys();
        } else {
            int count = this.children.size();

            for (int i = 0; i < count; ++i) {
                BaseComponent child;
                if ((child = (BaseComponent) this.children.elementAt(i)) instanceof Button) {
                    ((Button) child).focused = false;
                }

                if (child.isFocusable()) {
                    if (child instanceof Button) {
                        ((Button) child).focused = true;
                    }

                    if (child instanceof ScrollList) {
                        ((ScrollList) child).showSelection = true;
                    }

                    Utils.log(new StringBuffer("-------------------------is in ").append(child).toString());
                    child.handleRelease();
                    break;
                }
            }

        }
    }

    public void handleSoftKeys() {
        // The left hit box starts at x 0 and is as wide as "菜单" plus 20 pixels. The right hit box
        // is sized to "返回游戏" plus 10 pixels whatever the right label shows. Both boxes are 30
        // pixels tall and start 25 pixels above the bottom.
        if (RandomUtil.isPointInRect(GameLoop.lastPointerX, GameLoop.lastPointerY, 0, GameLoop.screenHeight - 25,
                Utils.menuFont.stringWidth("菜单") + 20, 30)) {
            // An empty left label disables the left soft key.
            if (menuLabels[0].equals("")) {
                return;
            }
            OnlineGameService.screens[1] = new SubMenuScreen();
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

    /**
     * Empty hook that subclasses override to handle the right soft key.
     */
    public void onBack() {
    }

    public final void focusNext() {
        // If any Button is focused, or any ScrollList or ImageTextItem text block shows its
        // selection, nothing changes. Otherwise the first Button or ScrollList is given focus.
        // focusMode 0 also scrolls the list to the top, mode 1 only shows the selection, and any
        // other mode leaves the list as it is but still ends the scan. ImageTextItems are never
        // given focus in this fallback pass.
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
                    switch ((list = (ScrollList) child).focusMode) {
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
