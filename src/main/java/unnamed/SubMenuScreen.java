/*
 * Builds a popup list from fixed label tables, keeping only labels whose module flag is enabled.
 * It records their target states in the same order, so a list index maps directly to a state.
 * Selecting a row closes the popup by clearing screens[1] and sets pendingState. Pressed actions
 * 98 and 99 close it without choosing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 主页面“菜单”弹出的功能菜单：列出 modulesEnabled 打开的功能，选中后转到那一页；软键关掉它
 */
final class SubMenuScreen extends MenuPanel {
    /**
     * LABELS, MODULES and STATES are parallel arrays and must keep the same length and order;
     * module index 4 is skipped.
     */
    private static final String[] LABELS = {"排行榜", "我的成就", "挑战", "好友", "消息", "逛逛", "账号", "分享设置"};
    /** 每一项对应 modulesEnabled 的下标和要转到的状态（排行榜先到 1，只有一个榜时再转 12） */
    private static final int[] MODULES = {0, 1, 2, 3, 5, 6, 7, 8};
    private static final int[] STATES = {1, 2, 3, 5, 6, 7, 8, 10};

    private ScrollList menu;
    /**
     * Compacted target states: only the first count entries are used, matching the visible rows.
     * For example, if module 2 is off, row 2 leads to state 5.
     */
    private int[] states = new int[STATES.length];

    SubMenuScreen() {
        this.setLayout((byte) 4);
        // The inner area is set to the whole panel, and the list is then inset by 6 pixels on each
        // side.
        this.innerX = this.x;
        this.innerY = this.y;
        this.innerWidth = this.width;
        this.innerHeight = this.height;
        this.menu = new ScrollList();
        this.menu.fullRowSelect = false;
        this.menu.itemSpacing = 4;
        this.menu.setBounds(this.x + 6, this.y + 6, this.width - 12, this.height - 12);
        int count = 0;
        for (int i = 0; i < LABELS.length; ++i) {
            if (OnlineGameService.modulesEnabled[MODULES[i]]) {
                this.menu.addStyledLabel(LABELS[i], 0).itemWidth = this.menu.innerWidth;
                this.states[count++] = STATES[i];
            }
        }
        this.addWidget(this.menu);
        this.menu.scrollToTop();
    }

    public final void paintSelf(Graphics g) {
        g.setClip(this.x, this.y, this.width, this.height);
        g.setColor(16777215);
        g.fillRect(this.x, this.y, this.width, this.height);
        // The border uses the same value as Utils.textColor; width and height are reduced by 1 so
        // the outline stays inside the clip.
        g.setColor(5876190);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
    }

    public final void update() {
        this.menu.update();
        if (GameLoop.pressedAction == 98 || GameLoop.pressedAction == 99) {
            OnlineGameService.screens[1] = null;
        }
    }

    public final void onEvent(Object source, int action) {
        if (source == this.menu) {
            OnlineGameService.screens[1] = null;
            // Row index indexes the compacted states, so it matches only because rows were added
            // in the same loop.
            OnlineGameService.instance.pendingState = this.states[this.menu.selectedIndex];
        }
    }
}
