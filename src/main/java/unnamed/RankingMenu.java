package unnamed;

import java.util.Vector;

/**
 * 排行榜列表（状态 1）：game_type_leaderboard_list 给出的各个榜，选中一个后由 RankingScreen（状态 12）显示；
 * 服务器直接给出排名（只有一个榜）时 getLeaderboardTypes 自己转到 12
 */
public final class RankingMenu extends MenuPanel {
    /** 各个榜（MessageInfo：caption 标题，footer 榜的 id） */
    public static Vector entries;
    private ScrollList list;

    public RankingMenu() {
        this.title = "排行榜";
        this.layoutMode = 2;
        // This must run before the list is built, because entries is read below.
        OnlineGameService.getLeaderboardTypes();
        this.font = Utils.font;
        this.list = new ScrollList();
        this.list.fullRowSelect = false;
        this.list.itemSpacing = 6;
        this.list.paddingTop = 6;
        this.list.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
        // Rows are added only in gameListMode. Otherwise the list stays empty.
        if (OnlineGameService.gameListMode) {
            for (int i = 0; i < entries.size(); ++i) {
                MessageInfo board = (MessageInfo) entries.elementAt(i);
                this.list.addStyledLabel(board.title, 0).itemWidth = this.list.innerWidth;
            }
        }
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
            // selectedIndex indexes entries directly, so the rows must match the order of entries
            // one to one.
            MessageInfo board = (MessageInfo) entries.elementAt(this.list.selectedIndex);
            RankingScreen.leaderboardId = board.leaderboardId;
            RankingScreen.screenTitle = board.title;
            OnlineGameService.instance.pendingState = 12;
        }
    }

    public final void onBack() {
        OnlineGameService.instance.pendingState = 0;
    }
}
