/*
 * Profile activity screen: a header with the current user's scaled avatar, name and location, a
 * two-option tab row, and below them a paged list of either the player's own entries or friends'
 * entries. Focus moves among header, tab row and the two lists by toggling their showSelection
 * flags, and update routes input to whichever holds it. The player list is loaded synchronously in
 * the constructor; the friends list is first loaded when its tab is chosen, and every page change
 * reloads on a worker thread that calls back into the static helpers at the bottom. Page numbers
 * and counts are static, so they outlive any one instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ActivityScreen extends MenuPanel {
    /**
     * Player's own entries as returned by getMovementList; each element is a ListEntry.
     */
    public Vector playerDynamics;
    /**
     * Friends' entries; null until the friends tab is first opened, which onEvent uses to decide
     * whether a load is needed.
     */
    public Vector dynamics;
    public ImageTextItem header;
    public ScrollList playerDynamicList;
    public ScrollList dynamicList;
    /**
     * Row built by addOptionRow; selectedIndex 0 is the player tab, 1 the friends tab.
     */
    private ScrollList tabMenu;
    /**
     * Y where the next widget starts; after construction it is the top of the list area, below the
     * header gap and the 25-pixel tab row.
     */
    private int listY;
    /**
     * Page to request next; after each load it is overwritten with the page the service reports.
     */
    private static int playerPage;
    private static int playerPageSize;
    private static int playerPageCount;
    /**
     * Page the service last reported, handed to layoutList together with the page count.
     */
    private static int playerCurrentPage;
    private static int dynamicPage;
    private static int dynamicPageSize;
    private static int dynamicPageCount;
    private static int dynamicCurrentPage;

    public ActivityScreen() {
        this.layoutMode = 1;
        try {
            this.listY = this.innerY;
            this.buildHeader();
            this.addWidget(this.header);
            // The list area starts one pixel below the header, leaving the gap that paint fills
            // with the separator line.
            this.listY = this.header.posY + this.header.itemHeight;
            ++this.listY;
            final int listY = this.listY;
            this.listY = 0;
            this.menuLabels = new String[] { "\u83dc\u5355", "\u8fd4\u56de\u6e38\u620f" };
            // Player entries are loaded before the list is built, so playerDynamics is set when
            // buildPlayerDynamicList runs.
            this.loadPlayerDynamics();
            this.listY = listY;
            this.font = Utils.font;
            // The tab row is 25 pixels tall and sits right under the header gap; the lists start
            // below it.
            this.tabMenu = this.addOptionRow("\u73a9\u5bb6\u52a8\u6001", "\u597d\u53cb\u52a8\u6001", this.innerX, this.listY, this.innerWidth, 25, 6);
            this.listY += 25;
            this.buildPlayerDynamicList();
            this.addWidget(this.playerDynamicList);
            this.header.textBlock.showSelection = false;
            this.playerDynamicList.showSelection = false;
            // Initial focus is the tab row; header and list start without a selection.
            this.tabMenu.showSelection = true;
            this.tabMenu.scrollToTop();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new header item on each call; update calls it again to drop the header's
     * selection. The name label is followed by an appended label in a fixed color, and that last
     * item is also added to visibleItems; an event from the header's text block makes onEvent open
     * the input form in mode 1.
     */
    public final void buildHeader() {
        this.header = new ImageTextItem(this.innerY, this.innerWidth);
        this.header.setImage(Utils.scaleImage(OnlineGameService.avatarFrame, 35, 35));
        final TextPanel textPanel = new TextPanel();
        textPanel.font = Utils.font;
        textPanel.paddingTop = 5;
        textPanel.addStyledLabel(OnlineGameService.currentUser.name, 0);
        textPanel.appendLabel("(\u4fee\u6539)", 5876190);
        textPanel.visibleItems.addElement(textPanel.items.lastElement());
        // String.valueOf turns a null province into "null" rather than throwing; city follows it
        // directly with no separator.
        textPanel.addStyledLabel(new StringBuffer(String.valueOf(OnlineGameService.currentUser.province)).append(OnlineGameService.currentUser.city).toString(), 0);
        this.header.layoutText(textPanel);
        this.header.textBlock.listener = this;
    }

    /**
     * Rebuilds the player list from the cached playerDynamics without fetching; callers remove the
     * old list from children first, as onEvent and the reload thread do. Each entry becomes a
     * TextAreaItem with wrapped text; an empty vector gives one placeholder item, otherwise
     * layoutList gets playerPageCount and playerCurrentPage.
     */
    private void buildPlayerDynamicList() {
        this.playerDynamicList = new PagedMenu();
        this.playerDynamicList.setWidth(this.innerWidth);
        this.playerDynamicList.allowEmpty = true;
        this.playerDynamicList.showSelection = false;
        this.playerDynamicList.listener = this;
        // The list's bottom edge is always y = innerHeight + 25, whatever listY is, e.g.
        // innerHeight 280 and listY 70 give height 235, ending at 305.
        this.playerDynamicList.setBounds(this.innerX, this.listY, this.innerWidth, this.innerHeight + 25 - this.listY);
        for (int i = 0; i < this.playerDynamics.size(); ++i) {
            final ListEntry listEntry = (ListEntry)this.playerDynamics.elementAt(i);
            final TextAreaItem textAreaItem = new TextAreaItem();
            textAreaItem.itemWidth = this.playerDynamicList.innerWidth;
            final TextPanel panel = new TextPanel();
            panel.font = Utils.font;
            textAreaItem.layout(panel);
            panel.clipEnabled = false;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            // appendText wraps to panel.width, which is read after the first layout call above.
            Utils.appendText(panel, listEntry.text, panel.width, 0);
            textAreaItem.layout(panel);
            this.playerDynamicList.addItem(textAreaItem);
            textAreaItem.layout(panel);
        }
        if (this.playerDynamics.size() == 0) {
            this.playerDynamicList.addItem(Utils.emptyItem(this.playerDynamicList.innerWidth, (byte)(this.width / 40)));
        }
        else {
            Utils.layoutList(this.playerDynamicList, this.width, ActivityScreen.playerPageCount, ActivityScreen.playerCurrentPage);
        }
    }

    /**
     * Same construction as the player list, but from dynamics and the friends page counters;
     * dynamics must already be non-null, which onEvent ensures by loading first.
     */
    private void buildDynamicList() {
        this.dynamicList = new PagedMenu();
        this.dynamicList.setWidth(this.innerWidth);
        this.dynamicList.allowEmpty = true;
        this.dynamicList.showSelection = false;
        this.dynamicList.listener = this;
        this.dynamicList.setBounds(this.innerX, this.listY, this.innerWidth, this.innerHeight + 25 - this.listY);
        for (int i = 0; i < this.dynamics.size(); ++i) {
            final ListEntry listEntry = (ListEntry)this.dynamics.elementAt(i);
            final TextAreaItem textAreaItem = new TextAreaItem();
            textAreaItem.itemWidth = this.dynamicList.innerWidth;
            final TextPanel panel = new TextPanel();
            panel.font = Utils.font;
            textAreaItem.layout(panel);
            panel.clipEnabled = false;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            Utils.appendText(panel, listEntry.text, panel.width, 0);
            textAreaItem.layout(panel);
            this.dynamicList.addItem(textAreaItem);
            textAreaItem.layout(panel);
        }
        if (this.dynamics.size() == 0) {
            this.dynamicList.addItem(Utils.emptyItem(this.dynamicList.innerWidth, (byte)(this.width / 40)));
        }
        else {
            Utils.layoutList(this.dynamicList, this.width, ActivityScreen.dynamicPageCount, ActivityScreen.dynamicCurrentPage);
        }
    }

    /**
     * Fetches page playerPage of size playerPageSize, then copies totalPages and page from the
     * service; the requested page is replaced by the reported one, so the next request starts from
     * the page the service actually returned.
     */
    private void loadPlayerDynamics() {
        this.playerDynamics = new Vector();
        this.playerDynamics = OnlineGameService.getMovementList(ActivityScreen.playerPage, ActivityScreen.playerPageSize);
        ActivityScreen.playerPageCount = OnlineGameService.totalPages;
        ActivityScreen.playerPage = (ActivityScreen.playerCurrentPage = OnlineGameService.page);
    }

    /**
     * Shows the loading state, then refetches and rebuilds on a ReloadPlayerDynamicThread, which
     * clears the loading state when it finishes.
     */
    private void reloadPlayerPage() {
        OnlineGameService.setLoading();
        new ReloadPlayerDynamicThread(this).start();
    }

    /**
     * Same for the friends list through RefreshGridThread; also used for the first friends load.
     */
    private void reloadDynamicPage() {
        OnlineGameService.setLoading();
        new RefreshGridThread(this).start();
    }

    /**
     * Focus flags are checked in the order header, tab row, player list, friends list, and only
     * the first one found set is handled each frame; each branch moves focus by flipping
     * showSelection flags.
     */
    @Override
    public final void update() {
        super.update();
        block10 : {
            if (this.header.textBlock.showSelection) {
                // Action 6 on the header rebuilds it to clear its selection and returns focus to
                // the tab row.
                if (GameLoop.heldAction == 6) {
                    this.tabMenu.showSelection = true;
                    this.children.removeElement(this.header);
                    this.header = null;
                    this.buildHeader();
                    this.addWidget(this.header);
                    this.header.textBlock.showSelection = false;
                    return;
                }
                // Action 8 passes input to the header's text block.
                if (GameLoop.heldAction == 8) {
                    this.header.textBlock.update();
                }
                break block10;
            }
            if (this.tabMenu.showSelection) {
                this.tabMenu.update();
                switch (GameLoop.pressedAction) {
                    // Action 1 moves focus from the tab row up to the header's first element.
                    case 1: {
                        this.tabMenu.showSelection = false;
                        this.header.textBlock.showSelection = true;
                        this.header.textBlock.setSelectedIndex(0);
                        return;
                    }
                    case 6: {
                        // The friends tab keeps focus until its list has been built by the first
                        // load.
                        if (this.tabMenu.selectedIndex == 1 && this.dynamicList == null) {
                            return;
                        }
                        this.tabMenu.showSelection = false;
                        if (this.tabMenu.selectedIndex == 0) {
                            this.playerDynamicList.showSelection = true;
                            this.playerDynamicList.setSelectedIndex(0);
                            return;
                        }
                        if (this.tabMenu.selectedIndex == 1) {
                            this.dynamicList.showSelection = true;
                            this.dynamicList.setSelectedIndex(0);
                            return;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            else if (this.playerDynamicList.showSelection) {
                // Action 1 on the first item returns focus to the tab row instead of moving within
                // the list.
                if (GameLoop.heldAction == 1 && this.playerDynamicList.selectedIndex == 0) {
                    this.playerDynamicList.showSelection = false;
                    this.tabMenu.showSelection = true;
                    this.playerDynamicList.setSelectedIndex(-1);
                    return;
                }
                this.playerDynamicList.update();
            }
            else if (this.dynamicList != null && this.dynamicList.showSelection) {
                if (GameLoop.heldAction == 1 && this.dynamicList.selectedIndex == 0) {
                    this.dynamicList.showSelection = false;
                    this.tabMenu.showSelection = true;
                    this.dynamicList.setSelectedIndex(-1);
                    return;
                }
                this.dynamicList.update();
            }
        }
    }

    /**
     * super.onEvent runs first; then header events open the input form in mode 1, tab row events
     * swap which list is in children, and list events page through that list. Paging happens only
     * for a selected item of kind 1 that is a TextAreaItem with a selected element: the page
     * counter is changed first, so the worker thread requests the new page.
     */
    @Override
    public final void onEvent(final Object o, final int n) {
        super.onEvent(o, n);
        EditableText textButton = null;
        if (o == this.header.textBlock) {
            OnlineGameService.getInputForm().setMode((byte) 1);
        }
        else if (o == this.tabMenu) {
            if (this.tabMenu.selectedIndex == 0) {
                // Both lists are removed before the chosen one is added back, so at most one list
                // is in children.
                this.children.removeElement(this.dynamicList);
                this.children.removeElement(this.playerDynamicList);
                this.buildPlayerDynamicList();
                this.children.addElement(this.playerDynamicList);
                if (this.dynamicList != null) {
                    this.dynamicList.showSelection = false;
                }
                this.playerDynamicList.showSelection = false;
                this.playerDynamicList.setSelectedIndex(-1);
            }
            else if (this.tabMenu.selectedIndex == 1) {
                // First visit loads and builds through the worker thread; later visits rebuild
                // from the cached entries.
                if (this.dynamics == null) {
                    this.reloadDynamicPage();
                }
                else {
                    this.children.removeElement(this.dynamicList);
                    this.children.removeElement(this.playerDynamicList);
                    this.buildDynamicList();
                    this.children.addElement(this.dynamicList);
                    this.dynamicList.showSelection = false;
                    if (this.playerDynamicList != null) {
                        this.playerDynamicList.showSelection = false;
                    }
                    this.dynamicList.setSelectedIndex(-1);
                }
            }
        }
        if (o == this.playerDynamicList) {
            switch ((textButton = this.playerDynamicList.getSelectedItem()).kind) {
                case 1: {
                    if (!(textButton instanceof TextAreaItem)) {
                        break;
                    }
                    final TextAreaItem textAreaItem;
                    if ((textAreaItem = (TextAreaItem)textButton).textArea.selectedIndex != -1) {
                        // Matching this label decrements the page and any other selected text
                        // increments it, e.g. with playerPage 3 the label gives 2 and anything
                        // else 4.
                        if (((EditableText)textAreaItem.textArea.visibleItems.elementAt(textAreaItem.textArea.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                            --ActivityScreen.playerPage;
                            this.reloadPlayerPage();
                        }
                        else {
                            ++ActivityScreen.playerPage;
                            this.reloadPlayerPage();
                        }
                        break;
                    }
                    break;
                }
            }
        }
        else if (o == this.dynamicList) {
            switch ((textButton = this.dynamicList.getSelectedItem()).kind) {
                case 1: {
                    if (!(textButton instanceof TextAreaItem)) {
                        break;
                    }
                    final TextAreaItem textAreaItem;
                    if ((textAreaItem = (TextAreaItem)textButton).textArea.selectedIndex != -1) {
                        if (((EditableText)textAreaItem.textArea.visibleItems.elementAt(textAreaItem.textArea.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                            --ActivityScreen.dynamicPage;
                            this.reloadDynamicPage();
                        }
                        else {
                            ++ActivityScreen.dynamicPage;
                            this.reloadDynamicPage();
                        }
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws a one-pixel separator across the full width just below the header, in the gap the
     * constructor leaves.
     */
    public final void paint(final Graphics graphics) {
        super.paint(graphics);
        graphics.setFont(Utils.font);
        graphics.setColor(11908533);
        graphics.fillRect(0, this.header.posY + this.header.itemHeight, this.width, 1);
    }

    /**
     * Backing out stops the online service.
     */
    public final void onBack() {
        OnlineGameService.stop();
    }

    public final void onShow() {
        super.onShow();
    }

    public final void onHide() {
        super.onHide();
    }

    /**
     * Static entry points that let the worker threads reach the private load and build methods.
     */
    static void reloadPlayerDynamics(final ActivityScreen activityScreen) {
        activityScreen.loadPlayerDynamics();
    }

    static void rebuildPlayerDynamicList(final ActivityScreen activityScreen) {
        activityScreen.buildPlayerDynamicList();
    }

    /**
     * Fetches friends page dynamicPage and, like loadPlayerDynamics, replaces the requested page
     * with the one the service reports.
     */
    static void loadDynamics(final ActivityScreen activityScreen) {
        activityScreen.dynamics = new Vector();
        activityScreen.dynamics = OnlineGameService.getFriendMovementList(ActivityScreen.dynamicPage, ActivityScreen.dynamicPageSize);
        ActivityScreen.dynamicPageCount = OnlineGameService.totalPages;
        ActivityScreen.dynamicPage = (ActivityScreen.dynamicCurrentPage = OnlineGameService.page);
    }

    static void rebuildDynamicList(final ActivityScreen activityScreen) {
        activityScreen.buildDynamicList();
    }

    static {
        // Both lists start at page 1 with 10 entries per page.
        ActivityScreen.playerPage = 1;
        ActivityScreen.playerPageSize = 10;
        ActivityScreen.dynamicPage = 1;
        ActivityScreen.dynamicPageSize = 10;
    }
}
