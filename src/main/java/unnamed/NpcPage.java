package unnamed;

import java.util.Vector;

/**
 * 查找好友的结果（状态 53，findPlayers）：每人一行，加好友或查看（FriendProfilePage，返回到这里）
 */
public final class NpcPage extends MenuPanel {
    /** 查找的昵称、手机号（FormScreen 填） */
    public static String searchName;
    public static String searchTel;
    public static int pageNo = 1;
    private static int pageSize = 10;
    private Vector players;
    private ScrollList list;

    public NpcPage() {
        this.title = "查找结果";
        this.layoutMode = 2;
        // The search runs in the constructor. pageNo is then replaced by the page the server
        // reports.
        this.players = OnlineGameService.findPlayers(searchName, searchTel, pageNo, pageSize);
        int totalPages = OnlineGameService.totalPages;
        pageNo = OnlineGameService.page;
        this.font = Utils.font;
        this.list = new PagedMenu();
        this.list.setWidth(this.innerWidth);
        this.list.allowEmpty = true;
        for (int i = 0; i < this.players.size(); ++i) {
            UserInfo player = (UserInfo) this.players.elementAt(i);
            // Each row shows the name, then province and city at half width. 加好友 (index 0) and 查看
            // (index 1) are its selectable items.
            TextAreaItem item = new TextAreaItem();
            item.itemWidth = this.list.innerWidth;
            TextPanel panel = new TextPanel();
            panel.paddingRight = 5;
            panel.paddingBottom = 2;
            panel.paddingTop = 2;
            panel.font = Utils.font;
            panel.clipEnabled = false;
            item.layout(panel);
            panel.addStyledLabel(player.name, 0);
            panel.appendLabel(player.province + player.city, 0).posX = this.list.innerWidth / 2;
            panel.visibleItems.addElement(panel.addStyledLabel("加好友", 5876190));
            EditableText viewButton = new EditableText(5876190, "查看", panel.font);
            panel.placeAfterLast(viewButton);
            viewButton.posX += 10;
            panel.visibleItems.addElement(viewButton);
            panel.showSelection = false;
            panel.setSelectedIndex(0);
            item.layout(panel);
            this.list.addItem(item);
            item.layout(panel);
        }

        // An empty result shows one placeholder row. Otherwise layoutList lays out the list with
        // the page count and page number.
        if (this.players.size() == 0) {
            this.list.addItem(Utils.emptyItem(this.list.innerWidth, (byte) (this.width / 40)));
        } else {
            Utils.layoutList(this.list, this.width, totalPages, pageNo);
        }

        this.list.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
        this.addWidget(this.list);
        this.list.scrollToTop();
    }

    public final void update() {
        super.update();
        this.list.update();
    }

    public final void onEvent(Object source, int action) {
        super.onEvent(source, action);
        if (source == this.list) {
            TextAreaItem selected = (TextAreaItem) this.list.getSelectedItem();
            // list.selectedIndex is used as the index into players, so player rows must come first
            // in the list and stay in the order of players.
            if (selected.kind == 0) {
                UserInfo player = (UserInfo) this.players.elementAt(this.list.selectedIndex);
                if (selected.textArea.selectedIndex == 0) {
                    OnlineGameService.addFriend(player.uid);
                } else if (selected.textArea.selectedIndex == 1) {
                    FriendProfilePage.userInfo = player;
                    FriendProfilePage.returnPageName = "好友搜索结果";
                    OnlineGameService.instance.pendingState = 111;
                }
            } else if (selected.kind == 1 && selected.textArea.selectedIndex != -1) {
                if (((EditableText) selected.textArea.visibleItems.elementAt(selected.textArea.selectedIndex)).text.equals("上一页")) {
                    --pageNo;
                } else {
                    ++pageNo;
                }
                OnlineGameService.instance.pendingState = 53;
            }
        }
    }

    public final void onBack() {
        // Back goes to the search form. searchName and searchTel are kept.
        OnlineGameService.instance.pendingState = 52;
    }
}
