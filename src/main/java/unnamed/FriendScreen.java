/*
 * Shows a paged friend list and a paged friend-request list under an add-friend button and a
 * two-option tab row. update moves input focus among the button, the tab row and the visible menu,
 * while onEvent turns selections into pending state codes on OnlineGameService.instance,
 * confirmation dialogs, menu rebuilds or reloads. Friends load synchronously in the constructor;
 * later page changes and request loads go through setLoading and a load thread. The static helpers
 * at the end give package code access to the private loading and deleting steps. Paging values
 * come from OnlineGameService.totalPages and page, which are read right after each list call.
 */
package unnamed;

import java.util.Vector;

public final class FriendScreen extends MenuPanel {
    /**
     * Page asked of the service for friends; after each load it is replaced by the page the
     * service reports, and the previous and next buttons move it by one.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total pages and reported page from the last friend load, passed to Utils.layoutList when the
     * menu is built; the request fields below play the same roles for friend requests.
     */
    private int pageCount;
    private int currentPage;
    private int requestPage = 1;
    private int requestPageSize = 10;
    private int requestPageCount;
    private int requestCurrentPage;
    public ScrollList friendMenu;
    public Vector friends;
    public ScrollList requestMenu;
    private Vector requests;
    private Button addButton;
    private ScrollList tabs;
    /**
     * Running y cursor: the constructor advances it past the add button and the tab row, and both
     * menus are placed at its final value.
     */
    private int yOffset;
    /**
     * Static, so it stays set after this screen handles a row; it is written before the delete or
     * ignore dialog is opened.
     */
    public static UserInfo selectedFriend = null;

    public FriendScreen() {
        this.title = "好友";
        this.layoutMode = 2;
        // Must run before buildFriendMenu, which iterates friends. Layout example: innerY 30 puts
        // the button at 32, the tabs at 55 and the menu at 80.
        this.loadFriends();
        this.font = Utils.font;
        this.yOffset = this.innerY;
        this.yOffset += 2;
        this.addButton = new Button("添加好友", Utils.buttonFont, Utils.buttonFont.stringWidth("添加好友"));
        this.addButton.posX = this.innerX + (this.innerWidth - this.addButton.itemWidth) / 2;
        this.addButton.posY = this.yOffset;
        this.addButton.itemHeight = 21;
        this.addButton.focused = false;
        this.addButton.style = 1;
        this.addButton.font = Utils.buttonFont;
        this.addWidget(this.addButton);
        this.yOffset += this.addButton.itemHeight;
        this.yOffset += 2;
        this.tabs = this.addOptionRow("好友列表", "好友请求", this.innerX, this.yOffset, this.innerWidth, 25, 6);
        this.tabs.showSelection = true;
        this.tabs.scrollToTop();
        this.yOffset += 25;
        this.buildFriendMenu();
        this.addWidget(this.friendMenu);
        this.friendMenu.showSelection = false;
    }

    private void loadFriends() {
        this.friends = OnlineGameService.getFriendList(this.pageIndex, this.pageSize);
        // totalPages and page are read straight after the call because they are shared static
        // fields that the next list request overwrites.
        this.pageCount = OnlineGameService.totalPages;
        this.currentPage = OnlineGameService.page;
        this.pageIndex = this.currentPage;
    }

    /**
     * Focus sits in one of four places: the add button, the tab row, the friend menu or the
     * request menu. Only that widget is updated, and input codes move focus between them.
     */
    public final void update() {
        super.update();
        if(this.addButton.focused) {
            // Held action 6 hands focus back to the tab row; 8 lets the button process input and
            // then falls into the return.
            switch(GameLoop.heldAction) {
            case 6:
                this.addButton.focused = false;
                this.tabs.showSelection = true;
                return;
            case 8:
                this.addButton.update();
            default:
                return;
            }
        } else if(this.tabs.showSelection) {
            this.tabs.update();
            // Pressed 1 moves focus up to the add button; 6 moves it down into the menu of the
            // selected tab. A 6 with neither tab selected falls through to default.
            switch(GameLoop.pressedAction) {
            case 1:
                this.addButton.focused = true;
                this.tabs.showSelection = false;
                return;
            case 6:
                if(this.tabs.selectedIndex == 0) {
                    this.addButton.focused = false;
                    this.tabs.showSelection = false;
                    this.friendMenu.showSelection = true;
                    this.friendMenu.scrollToTop();
                    return;
                }

                if(this.tabs.selectedIndex == 1) {
                    this.addButton.focused = false;
                    this.tabs.showSelection = false;
                    this.requestMenu.showSelection = true;
                    this.requestMenu.scrollToTop();
                    return;
                }
            default:
                return;
            }
        } else if(this.friendMenu != null && this.friendMenu.showSelection) {
            // Pressed 1 on the first row, or on an empty menu, returns focus to the tabs. The
            // row's inner highlight is cleared and the index is set to -1 so that no row looks
            // selected.
            if(GameLoop.pressedAction == 1 && (this.friendMenu.selectedIndex == 0 || this.friendMenu.items.size() == 0)) {
                this.tabs.showSelection = true;
                this.friendMenu.showSelection = false;
                ((TextAreaItem)this.friendMenu.getSelectedItem()).textArea.showSelection = false;
                this.friendMenu.selectedIndex = -1;
                this.friendMenu.scrollToSelection();
                return;
            }

            this.friendMenu.update();
        } else if(this.requestMenu != null && this.requestMenu.showSelection) {
            if(GameLoop.pressedAction == 1 && (this.requestMenu.selectedIndex == 0 || this.requestMenu.items.size() == 0)) {
                this.tabs.showSelection = true;
                this.requestMenu.showSelection = false;
                ((TextAreaItem)this.requestMenu.getSelectedItem()).textArea.showSelection = false;
                this.requestMenu.selectedIndex = -1;
                this.requestMenu.scrollToSelection();
                return;
            }

            this.requestMenu.update();
        }

    }

    public final void onEvent(Object source, int eventId) {
        super.onEvent(source, eventId);
        // State code 52 is left for OnlineGameService to act on; this screen only records the
        // request.
        if(source == this.addButton) {
            OnlineGameService.instance.pendingState = 52;
        } else if(source == this.tabs) {
            // Switching tabs rebuilds the chosen menu from the cached list without a network call.
            // Both menus are removed first so that only one sits in children.
            if(this.tabs.selectedIndex == 0) {
                this.children.removeElement(this.requestMenu);
                this.children.removeElement(this.friendMenu);
                this.buildFriendMenu();
                this.children.addElement(this.friendMenu);
                this.friendMenu.showSelection = false;
                if(this.requestMenu != null) {
                    this.requestMenu.showSelection = false;
                }
            } else if(this.tabs.selectedIndex == 1) {
                // On the first visit to the request tab there are no cached requests, so a
                // background load is started instead of a build.
                if(this.requestMenu == null) {
                    this.refreshRequests();
                } else {
                    this.children.removeElement(this.friendMenu);
                    this.children.removeElement(this.requestMenu);
                    this.buildRequestMenu();
                    this.children.addElement(this.requestMenu);
                    this.friendMenu.showSelection = false;
                    this.requestMenu.showSelection = false;
                }
            }
        } else if(source == this.friendMenu) {
            EditableText selected;
            // Kind 0 is a friend row and kind 1 is a pager row. Rows are added in the same order
            // as friends, so for kind 0 selectedIndex indexes friends directly.
            switch((selected = this.friendMenu.getSelectedItem()).kind) {
            case 0:
                selectedFriend = (UserInfo)this.friends.elementAt(this.friendMenu.selectedIndex);
                TextAreaItem entry;
                // The inner index picks an action label in row order: 0 sends a message (state 9),
                // 1 opens the profile with a return page name (state 111), and 2 puts a delete
                // confirmation into screens[1].
                if((entry = (TextAreaItem)this.friendMenu.getSelectedItem()).textArea.selectedIndex == 0) {
                    MessagePage.targetUser = (UserInfo)this.friends.elementAt(this.friendMenu.selectedIndex);
                    OnlineGameService.instance.pendingState = 9;
                } else if(entry.textArea.selectedIndex == 1) {
                    Utils.log("...............xiang xi ye............");
                    FriendProfilePage.userInfo = (UserInfo)this.friends.elementAt(this.friendMenu.selectedIndex);
                    FriendProfilePage.returnPageName = "好友首页";
                    OnlineGameService.instance.pendingState = 111;
                    Utils.log("...............xiang xi ye............");
                } else if(entry.textArea.selectedIndex == 2) {
                    selectedFriend = (UserInfo)this.friends.elementAt(this.friendMenu.selectedIndex);
                    ConfirmDeleteDialog dialog;
                    (dialog = new ConfirmDeleteDialog(this)).showMessage("确认删除?");
                    OnlineGameService.screens[1] = dialog;
                }
                break;
            case 1:
                TextAreaItem pager;
                // Only the label text tells the two pager buttons apart: "上一页" steps back and any
                // other label steps forward, and then the list reloads on a thread.
                if((pager = (TextAreaItem)selected).textArea.selectedIndex != -1) {
                    if(((EditableText)pager.textArea.visibleItems.elementAt(pager.textArea.selectedIndex)).text.equals("上一页")) {
                        Utils.log("...prePage");
                        --this.pageIndex;
                        this.refreshFriends();
                    } else {
                        Utils.log("...nextPage");
                        ++this.pageIndex;
                        this.refreshFriends();
                    }
                }
            default:
            }
        } else if(source == this.requestMenu) {
            EditableText selected;
            // Request rows offer two actions. 0 accepts, which calls the service at once and
            // reloads the requests; 1 ignores, which only opens a confirmation dialog.
            switch((selected = this.requestMenu.getSelectedItem()).kind) {
            case 0:
                selectedFriend = (UserInfo)this.requests.elementAt(this.requestMenu.selectedIndex);
                TextAreaItem entry;
                if((entry = (TextAreaItem)this.requestMenu.getSelectedItem()).textArea.selectedIndex == 0) {
                    OnlineGameService.acceptFriend(selectedFriend.uid);
                    this.refreshRequests();
                } else if(entry.textArea.selectedIndex == 1) {
                    ConfirmIgnoreDialog dialog;
                    (dialog = new ConfirmIgnoreDialog(this)).showMessage("确认忽略?");
                    OnlineGameService.screens[1] = dialog;
                }
                break;
            case 1:
                TextAreaItem pager;
                if((pager = (TextAreaItem)selected).textArea.selectedIndex != -1) {
                    if(((EditableText)pager.textArea.visibleItems.elementAt(pager.textArea.selectedIndex)).text.equals("上一页")) {
                        Utils.log("...prePage");
                        --this.requestPage;
                        this.refreshRequests();
                    } else {
                        Utils.log("...nextPage");
                        ++this.requestPage;
                        this.refreshRequests();
                    }
                }
            }
        }

    }

    /**
     * Builds a fresh menu on each call, so callers must swap it into children themselves.
     */
    public final void buildFriendMenu() {
        this.friendMenu = new PagedMenu();
        this.friendMenu.setWidth(this.innerWidth);
        this.friendMenu.allowEmpty = true;
        this.friendMenu.showSelection = false;
        this.friendMenu.listener = this;

        TextAreaItem item;
        TextPanel panel;
        // Each row is a TextPanel holding the name, the location and then three action labels.
        // Only the action labels go into visibleItems, so textArea.selectedIndex 0 to 2 maps to
        // message, view and delete.
        for(int i = 0; i < this.friends.size(); ++i) {
            UserInfo friend = (UserInfo)this.friends.elementAt(i);
            item = new TextAreaItem();
            item.itemWidth = this.friendMenu.innerWidth;
            panel = new TextPanel();
            panel.paddingRight = 5;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            panel.font = Utils.font;
            panel.clipEnabled = false;
            item.layout(panel);
            panel.addStyledLabel(friend.name, 0);
            // A long name pushes the location onto its own line; otherwise the location sits at
            // half the menu width. With width 176 the cutoff is a 78-pixel name.
            if(Utils.font.stringWidth(friend.name) >= this.width / 2 - 10) {
                panel.addStyledLabel(friend.province + friend.city, 0);
            } else {
                panel.appendLabel(friend.province + friend.city, 0).posX = this.friendMenu.innerWidth / 2;
            }

            panel.visibleItems.addElement(panel.addStyledLabel("发信息", 5876190));
            EditableText viewButton = new EditableText(5876190, "查看", panel.font);
            panel.placeAfterLast(viewButton);
            // Screens narrower than 200 pixels get a 5-pixel gap after the previous label, and
            // wider ones get 10.
            if(this.width < 200) {
                viewButton.posX += 5;
            } else {
                viewButton.posX += 10;
            }

            panel.visibleItems.addElement(panel.items.lastElement());
            EditableText deleteButton = new EditableText(5876190, "删除", panel.font);
            panel.placeAfterLast(deleteButton);
            if(this.width < 200) {
                deleteButton.posX += 5;
            } else {
                deleteButton.posX += 10;
            }

            panel.visibleItems.addElement(panel.items.lastElement());
            panel.showSelection = false;
            panel.setSelectedIndex(0);
            item.layout(panel);
            this.friendMenu.addItem(item);
            item.layout(panel);
        }

        // An empty list still gets one placeholder row, whose size byte is width/40, for example 6
        // on a 240-wide screen. Paging controls are laid out only when there are friends.
        if(this.friends.size() == 0) {
            this.friendMenu.addItem(Utils.emptyItem(this.friendMenu.innerWidth, (byte) (this.width / 40)));
        } else {
            Utils.layoutList(this.friendMenu, this.width, this.pageCount, this.currentPage);
        }

        // The height runs from yOffset down to 25 past innerHeight; for example, innerHeight 200
        // with yOffset 80 gives 145.
        this.friendMenu.setBounds(this.innerX, this.yOffset, this.innerWidth, this.innerHeight + 25 - this.yOffset);
        this.friendMenu.showSelection = false;
    }

    public final void buildRequestMenu() {
        this.requestMenu = new PagedMenu();
        this.requestMenu.setWidth(this.innerWidth);
        this.requestMenu.allowEmpty = true;
        this.requestMenu.showSelection = false;
        this.requestMenu.listener = this;

        for(int i = 0; i < this.requests.size(); ++i) {
            UserInfo request = (UserInfo)this.requests.elementAt(i);
            TextAreaItem item = new TextAreaItem();
            // Item width comes from friendMenu, which the constructor always builds first.
            item.itemWidth = this.friendMenu.innerWidth;
            TextPanel panel = new TextPanel();
            panel.paddingRight = 5;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            panel.font = Utils.font;
            panel.clipEnabled = false;
            item.layout(panel);
            panel.addStyledLabel(request.name, 0);
            // Unlike friend rows, the location always stays on the name's line and the reject
            // label is pinned at half width. visibleItems therefore holds accept at 0 and reject
            // at 1.
            panel.appendLabel(request.province + request.city, 0).posX = this.friendMenu.innerWidth / 2;
            panel.visibleItems.addElement(panel.addStyledLabel("添加", 5876190));
            EditableText rejectButton = new EditableText(5876190, "拒绝", panel.font);
            panel.placeAfterLast(rejectButton);
            rejectButton.posX = this.requestMenu.innerWidth / 2;
            panel.visibleItems.addElement(panel.items.lastElement());
            panel.showSelection = false;
            panel.setSelectedIndex(0);
            item.layout(panel);
            this.requestMenu.addItem(item);
            item.layout(panel);
        }

        if(this.requests.size() == 0) {
            this.requestMenu.addItem(Utils.emptyItem(this.requestMenu.innerWidth, (byte) (this.width / 40)));
        } else {
            Utils.layoutList(this.requestMenu, this.width, this.requestPageCount, this.requestCurrentPage);
        }

        this.requestMenu.setBounds(this.innerX, this.yOffset, this.innerWidth, this.innerHeight + 25 - this.yOffset);
        this.requestMenu.showSelection = false;
    }

    /**
     * Sets the loading state and then starts a load thread instead of fetching here.
     */
    private void refreshFriends() {
        OnlineGameService.setLoading();
        (new FriendsLoadThread(this)).start();
    }

    void refreshRequests() {
        OnlineGameService.setLoading();
        (new RequestsLoadThread(this)).start();
    }

    /**
     * Going back only sets pending state 0 for OnlineGameService to handle.
     */
    public final void onBack() {
        OnlineGameService.instance.pendingState = 0;
    }

    static void loadFriendsStatic(FriendScreen screen) {
        screen.loadFriends();
    }

    static void loadRequestsStatic(FriendScreen screen) {
        // Same pattern as loadFriends: the page actually served replaces the one that was
        // requested.
        screen.requests = OnlineGameService.getFriendApplyList(screen.requestPage, screen.requestPageSize);
        screen.requestPageCount = OnlineGameService.totalPages;
        screen.requestCurrentPage = OnlineGameService.page;
        screen.requestPage = screen.requestCurrentPage;
    }

    /**
     * Deletes the friend on the service, then reloads the current friend page on a thread.
     */
    static void deleteFriend(FriendScreen screen, UserInfo user) {
        OnlineGameService.deleteFriend(user.uid);
        screen.refreshFriends();
    }
}
