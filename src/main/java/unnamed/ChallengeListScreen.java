/*
 * Shows the user's challenges as two paged lists, active and completed, below a start-challenge
 * button, a win-rate and points row, and a two-option arena menu that picks which list is shown.
 * The constructor fetches the stats and the first active page synchronously. Later page changes go
 * through reloadActiveList or reloadCompletedList: these raise a loading overlay and start a
 * worker thread, which calls back into reloadPage or loadCompletedPage and then buildActiveList or
 * buildCompletedList. Focus is held by flags that update checks in order: startButton.focused,
 * arenaMenu.showSelection, then whichever list has showSelection set. The completed list stays
 * null until its arena option is first activated.
 */
package unnamed;

import java.util.Vector;

/**
 * 挑战列表界面 - 展示活动挑战和已完成挑战
 */
 public final class ChallengeListScreen  extends MenuPanel
{
    /** 活动挑战页码 */
    private int page = 1;

    /** 活动挑战分页大小 */
    private int pageSize = 10;

    /** 活动挑战总页数 */
    private int pageCount;

    /** 活动挑战加载后的页码 */
    private int pageNumber;

    /** 已完成挑战页码 */
    private int completedPage = 1;

    /** 已完成挑战分页大小 */
    private int completedPageSize = 10;

    /** 已完成挑战总页数 */
    private int completedPageCount;

    /** 已完成挑战加载后的页码 */
    private int completedPageNumber;

    /** 活动挑战列表数据 */
    private Vector challenges;

    /** 已完成挑战列表数据 */
    private Vector completedChallenges;

    /** 胜率 */
    private String winRate = "";

    /** 荣誉点数 */
    private String winPoints = "";

    /** 活动挑战列表 */
    public ScrollList activeList;

    /** 已完成挑战列表 */
    public ScrollList completedList;

    /** 发起挑战按钮 */
    private Button startButton;

    /** 竞技场菜单 */
    private ScrollList arenaMenu;

    /** 列表Y坐标 */
    private int listY;

    /**
     * Widgets are stacked top-down with listY as a running cursor: a 2px gap, the 21px button, a
     * 2px gap, the stats row, a 2px gap and the 25px arena row. Every list built later starts at
     * the final listY, so buildActiveList and buildCompletedList depend on the value settled here.
     */
    public ChallengeListScreen()
    {
        this.title = "挑战";
        this.layoutMode = 2;

        // 加载统计数据
        String[] stats = OnlineGameService.getUserChallenger();
        // Only elements 2 and 3 of the stats array are read, so it must hold at least four entries
        // or these lines throw.
        this.winRate = stats[2];
        this.winPoints = stats[3];

        // 加载第一页数据
        this.loadPage();

        // 构建界面
        font = Utils.font;

        // 设置列表Y坐标
        listY = this.innerY;

        // Leaves a 2px gap above the start button.
        listY+=2;

        // 创建发起挑战按钮
        startButton = new Button("发起挑战", Utils.buttonFont, Utils.buttonFont.stringWidth("发起挑战"));
        startButton.style = 1;
        // Centres the button in the inner area; for example, innerWidth 200 and itemWidth 60 give
        // innerX + 70.
        startButton.posX = this.innerX + (this.innerWidth - startButton.itemWidth) / 2;
        startButton.posY = listY;
        startButton.itemHeight = 21;
        startButton.focused = false;
        addWidget(startButton);
        listY+=startButton.itemHeight;

        listY+=2;

        // 创建胜率和积分显示
        EditableText winRateItem = new EditableText(0, new StringBuffer("胜率:").append(winRate).toString(), Utils.font);
        EditableText pointsItem = new EditableText(0, new StringBuffer("荣誉点数:").append(winPoints).toString(), Utils.font);
        // 分两边
        winRateItem.posX = this.innerX + 6;
        winRateItem.posY = listY;
        pointsItem.posY = listY;
        // The points label is right-aligned with a 6px margin, mirroring the win-rate label's 6px
        // left margin, so its x depends on its own measured width.
        pointsItem.posX = this.innerX + this.innerWidth - pointsItem.itemWidth - 6;
        addWidget(winRateItem);
        addWidget(pointsItem);
        listY+=winRateItem.itemHeight;

        listY+=2;

        // 创建竞技场菜单
        arenaMenu = addOptionRow("竞技场", "查看战果", this.innerX, listY, this.innerWidth, 25, 6);
        arenaMenu.showSelection = true;
        arenaMenu.scrollToTop();
        // Steps past the 25px row height given to addOptionRow so the lists start directly below
        // it.
        listY += 25;

        // 构建活动列表
        buildActiveList();
        addWidget(activeList);

        // Focus starts on the arena menu: with the button and the active list unfocused, update
        // routes the first input to arenaMenu.
        startButton.focused = false;
        activeList.showSelection = false;
    }

    /**
     * 加载挑战列表数据
     */
    private void loadPage()
    {
        // The page count and current page come from OnlineGameService static fields right after
        // the fetch; loadCompletedPage reads the same fields after its own fetch, so each read has
        // to follow its call directly.
        this.challenges = OnlineGameService.getChallengerArenaList(this.page, this.pageSize);
        this.pageCount = OnlineGameService.totalPages;

        // 更新当前页信息
        this.pageNumber = OnlineGameService.page;
        // Adopts the page number the service reports, so any later page-- or page++ starts from
        // the page actually returned, not the one requested.
        this.page = this.pageNumber;
    }

    /**
     * Hands input to one focus holder per frame, checked in the order start button, arena menu,
     * active list, completed list; each branch returns or ends so the input is not handled twice.
     */
    public final void update()
    {
        super.update();

        if (this.startButton.focused)
        {
            // While the button has focus, held action 6 hands focus back to the arena menu, held
            // action 8 lets the button process input and possibly fire its event, and other
            // actions are ignored.
            switch (GameLoop.heldAction)
            {
                case 6:
                    startButton.focused = false;
                    arenaMenu.showSelection = true;
                    break;

                case 8:
                    startButton.update();
                    break;
            }
            return;
        }

        if (this.arenaMenu.showSelection)
        {
            arenaMenu.update();
           
            // Pressed action 1 moves focus up to the start button; action 6 moves it down into the
            // list that matches the selected option.
            switch (GameLoop.pressedAction)
            {
                case 1:
                    startButton.focused = true;
                    arenaMenu.showSelection = false;
                    break;

                case 6:
                    // Option 1 is ignored while no completed list exists, because that list only
                    // appears once onEvent has loaded it.
                    if (arenaMenu.selectedIndex == 1 && completedList == null)
                    {
                        break;
                    }
                    if (arenaMenu.selectedIndex == 0)
                    {
                        startButton.focused = false;
                        arenaMenu.showSelection = false;
                        activeList.showSelection = true;
                        activeList.scrollToTop();
                    }
                    else if (arenaMenu.selectedIndex == 1)
                    {
                        startButton.focused = false;
                        arenaMenu.showSelection = false;
                        completedList.showSelection = true;
                        completedList.scrollToTop();
                    }
                    break;
            }
            return;
        }

        if (this.activeList != null && this.activeList.showSelection)
        {
            // Action 1 on the first row, or on an empty list, returns focus to the arena menu. It
            // clears the row's inner button highlight and sets selectedIndex to -1 so no row stays
            // marked.
            if (GameLoop.pressedAction == 1 && (activeList.selectedIndex == 0 || activeList.items.size() == 0))
            {
                arenaMenu.showSelection = true;
                activeList.showSelection = false;
                
                //去掉之前的选中元素与焦点
                ((TextAreaItem)activeList.getSelectedItem()).textArea.showSelection = false;
                activeList.selectedIndex = -1;
                activeList.scrollToSelection();
                
                return;
            }
            // Otherwise the list handles the input itself, which can call onEvent with the list as
            // sender.
            activeList.update();
        }
        else if (this.completedList != null && this.completedList.showSelection)
        {
            // Same exit rule as the active list: action 1 on the first row or on an empty list
            // returns focus to the arena menu.
            if (GameLoop.pressedAction == 1 && (completedList.selectedIndex == 0 || completedList.items.size() == 0))
            {
                arenaMenu.showSelection = true;
                completedList.showSelection = false;
                
                //去掉之前的选中元素与焦点
                ((TextAreaItem)completedList.getSelectedItem()).textArea.showSelection = false;
                completedList.selectedIndex = -1;
                completedList.scrollToSelection();

                return;
            }
            completedList.update();
        }
    }

    /**
     * Dispatches by sender. The start button requests state 1, the arena menu rebuilds or loads
     * the chosen list, and a list row either acts on its challenge or turns the page.
     */
    public final void onEvent(Object sender, int eventCode)
    {
        super.onEvent(sender, eventCode);

        if (sender == this.startButton)
        {
            OnlineGameService.instance.pendingState = 1;
        }
        else if (sender == this.arenaMenu)
        {
            // Rebuilds the active list from the challenges already held, with no refetch; both
            // lists are removed first so only the new one remains among children.
            if (arenaMenu.selectedIndex == 0)
            {
                // 切换到活动列表
                children.removeElement(completedList);
                children.removeElement(activeList);
                buildActiveList();
                children.addElement(activeList);
                activeList.showSelection = false;
                if (completedList != null)
                {
                    completedList.showSelection = false;
                }
            }
            else if (arenaMenu.selectedIndex == 1)
            {
                // 已完成列表尚未创建时先在后台加载
                if (completedList == null)
                {
                    // The first activation fetches asynchronously; the worker thread builds the
                    // list and gives it focus.
                    reloadCompletedList();
                }
                else
                {
                    // 切换到已完成列表
                    children.removeElement(activeList);
                    children.removeElement(completedList);
                    // Later activations rebuild from the cached completedChallenges with no
                    // network call and leave no row selected.
                    this.buildCompletedList();
                    children.addElement(completedList);
                    if (activeList != null)
                    {
                        activeList.showSelection = false;
                    }
                    completedList.showSelection = false;
                    completedList.setSelectedIndex(-1);
                }
            }
        }
        else if (sender == activeList)
        {
            EditableText selectedItem = activeList.getSelectedItem();
            // Kind 0 is a challenge record row; kind 1 is a pager row whose buttons are told apart
            // by their labels.
            switch (selectedItem.kind)
            {
                case 0:
                    TextAreaItem textView = (TextAreaItem)activeList.getSelectedItem();
                    // The row index maps straight into challenges because buildActiveList adds one
                    // row per record in the same order.
                    GameInfo challenge = (GameInfo)this.challenges.elementAt(activeList.selectedIndex);

                    // Inner button 0 starts the game for both handled types: the challenge id and
                    // leaderboard id are written to service statics around stop(), then
                    // callback.start() runs.
                    if (textView.textArea.selectedIndex == 0)//应战/继续/参加
                    {

                        if (challenge.challengerType == 5)
                        {
                            OnlineGameService.challengerId = challenge.id;
                            OnlineGameService.stop();
                            OnlineGameService.challengeLeaderboardId = challenge.leaderboardId;
                            Utils.log("....................levelId:" + OnlineGameService.challengeLeaderboardId);
                            OnlineGameService.callback.start();
                        }
                        else if (challenge.challengerType == 0)
                        {
                            OnlineGameService.challengerId = challenge.id;
                            OnlineGameService.stop();
                            OnlineGameService.challengeLeaderboardId = challenge.leaderboardId;
                            Utils.log("....................levelId:" + OnlineGameService.challengeLeaderboardId);
                            OnlineGameService.callback.start();
                        }
                    }
                    else if (textView.textArea.selectedIndex == 1)//拒绝/删除/查看
                    {
                        Utils.log("...............xiang xi ye............");
                        // For type 5 the second button views the record, which is published in
                        // BattleStatusScreen.challenge before state 112 is requested.
                        if (challenge.challengerType == 5)//查看
                        {
                            Utils.log("this is  challengerType55555555555555555");
                            BattleStatusScreen.challenge = challenge;
                            OnlineGameService.instance.pendingState = 112;
                        }
                        else if (challenge.challengerType == 0)//删除或拒绝挑战
                        {

                            // For type 0 the second button deletes or declines. After the server
                            // call, the record and its row are removed at the same index so the
                            // data and the view stay aligned.
                            OnlineGameService.deleteChallenger(challenge.id);
                            challenges.removeElementAt(activeList.selectedIndex);
                            activeList.removeSelected();
                            // Once a page's last record is gone, the previous page (or page 1) is
                            // refetched synchronously and the list is rebuilt with its first row
                            // focused; for example, deleting the only record on page 3 loads page
                            // 2.
                            if (challenges.size() == 0)
                            {
                                if (this.page > 1) this.page--;
                                loadPage();
                                children.removeElement(activeList);
                                buildActiveList();
                                addWidget(activeList);
                                activeList.setSelectedIndex(0);
                                activeList.showSelection = true;
                            }
                        }
                    }
                    break;
                case 1:
                    TextAreaItem nextPageItem = (TextAreaItem)selectedItem;
                    // A selectedIndex of -1 means no pager button is highlighted, so nothing
                    // happens.
                    if (nextPageItem.textArea.selectedIndex != -1)
                    {
                        EditableText click = (EditableText)nextPageItem.textArea.visibleItems.elementAt(nextPageItem.textArea.selectedIndex);
                        // Any label other than the previous-page one counts as next page.
                        if (click.text.equals("上一页"))//上一页
                        {
                            Utils.log("...prePage");
                            // Only the requested page changes here; loadPage, run by the worker
                            // thread, then replaces it with the page the service reports.
                            this.page--;
                            this.reloadActiveList();
                        }
                        else
                        {
                            Utils.log("...nextPage");
                            this.page++;
                            this.reloadActiveList();
                        }
                    }
                    break;
            }
        }
        else if (sender == completedList)
        {
            EditableText selectedItem = completedList.getSelectedItem();
            switch (selectedItem.kind)
            {
                case 0:
                    completedList.getSelectedItem();
                    // Only type 5 records respond; rows of other types do nothing when activated.
                    GameInfo completedChallenge = (GameInfo)this.completedChallenges.elementAt(completedList.selectedIndex);
                    if (completedChallenge.challengerType == 5)//战况
                    {
                        BattleStatusScreen.challenge = completedChallenge;
                        OnlineGameService.instance.pendingState = 112;
                    }
                    break;
                case 1:
                    TextAreaItem nextPageItem = (TextAreaItem)selectedItem;
                    if (nextPageItem.textArea.selectedIndex != -1)
                    {
                        EditableText click = (EditableText)nextPageItem.textArea.visibleItems.elementAt(nextPageItem.textArea.selectedIndex);
                        if (click.text.equals("上一页"))//上一页
                        {
                            Utils.log("...prePage");
                            // loadCompletedPage later corrects completedPage to the page the
                            // service actually returned.
                            this.completedPage--;
                            this.reloadCompletedList();


                        }
                        else
                        {
                            Utils.log("...nextPage");
                            this.completedPage++;
                            this.reloadCompletedList();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 构建活动挑战列表
     */
    public final void buildActiveList()
    {
        // 创建分页菜单
        activeList = new PagedMenu();
        // Each call creates a new PagedMenu, so callers remove the previous list from children
        // before adding this one, as onEvent and the refresh threads do.
        activeList.setWidth(innerWidth);
        activeList.allowEmpty = true;
        activeList.showSelection = false;
        activeList.listener = this;

        // 添加每条挑战记录
        for (int i = 0; i < this.challenges.size(); i++)
        {
            // Each challenge becomes one row: a TextAreaItem wrapping a TextPanel that holds the
            // wrapped content text followed by inline buttons.
            GameInfo challenge = (GameInfo)this.challenges.elementAt(i);

            TextAreaItem item = new TextAreaItem();
            item.itemWidth = activeList.innerWidth;
            TextPanel textView = new TextPanel();
            textView.paddingRight = 5;
            textView.paddingBottom = 2;
            textView.paddingTop = 2;
            textView.font = Utils.font;
            textView.clipEnabled = false;
            // The textView.width passed to appendText as the wrap width is read after this first
            // layout call.
            item.layout(textView);

            Utils.appendText(textView, challenge.content, textView.width, 0);
            //用户与挑战者比较若不同，游戏按钮变成应战或拒绝，否则显示继续和删除
            Utils.log("challenge.challengerUid" + challenge.challengerUid);
            Utils.log("GameCommunity.user.UID" + OnlineGameService.currentUser.uid);
            switch (challenge.challengerType)
            {
                case 0:
                    String continueLabel;
                    String deleteLabel;
                    // The challenge's own sender sees continue and delete, while anyone else sees
                    // accept and decline; onEvent treats both pairs alike by button index.
                    if (challenge.challengerUid.equals(OnlineGameService.currentUser.uid))//继续,删除
                    {
                        // 按钮
                        continueLabel = "继续";
                        deleteLabel = "删除";
                    }
                    else//应战,拒绝
                    {
                        continueLabel = "应战";
                        deleteLabel = "拒绝";
                    }
                    EditableText continueButton = new EditableText(0x59A9DE, continueLabel, textView.font);
                    EditableText deleteButton = new EditableText(0x59A9DE, deleteLabel, textView.font);
                    textView.addItem(continueButton);
                    // The buttons get 6px and 10px offsets after placement, so the second sits a
                    // little apart from the first.
                    continueButton.posX += 6;
                    textView.placeAfterLast(deleteButton);
                    deleteButton.posX += 10;
                    // The order of visibleItems defines textArea.selectedIndex: 0 for the first
                    // button and 1 for the second, which onEvent checks.
                    textView.visibleItems.addElement(continueButton);
                    textView.visibleItems.addElement(deleteButton);
                    break;

                case 5:
                    // 按钮
                    EditableText replyButton = new EditableText(0x59A9DE, "参加", textView.font);
                    EditableText viewButton = new EditableText(0x59A9DE, "查看", textView.font);
                    textView.addItem(replyButton);
                    replyButton.posX +=6;
                    textView.placeAfterLast(viewButton);
                    viewButton.posX += 10;
                    textView.visibleItems.addElement(replyButton);
                    textView.visibleItems.addElement(viewButton);
                    break;
            }
            textView.showSelection = false;
            // Preselects inner button 0 while keeping its highlight off.
            textView.setSelectedIndex(0);
            item.layout(textView);
            activeList.addItem(item);
            item.layout(textView);
        }

        if (this.challenges.size() == 0)
        {
            // An empty page gets a single placeholder row instead of a pager; its second argument
            // is width/40, so a width of 240 gives 6.
            activeList.addItem(Utils.emptyItem(activeList.innerWidth, (byte)(width/40)));
        }
        else
        {
            // 恢复分页状态
            Utils.layoutList(activeList, width, this.pageCount, this.pageNumber);
        }
        // The height innerHeight + 25 - listY fills the list from listY downward; for example,
        // innerHeight 280 and listY 80 give 225.
        this.activeList.setBounds(this.innerX, listY, this.innerWidth, this.innerHeight + 25 - listY);
        this.activeList.showSelection = false;
    }

    /**
     * 构建已完成挑战列表
     */
    public final void buildCompletedList()
    {
        // 创建分页菜单
        completedList = new PagedMenu();
        completedList.setWidth(innerWidth);
        completedList.allowEmpty = true;
        completedList.showSelection = false;
        completedList.listener = this;

        // 添加每条已完成挑战记录
        for (int i = 0; i < this.completedChallenges.size(); i++)
        {
            GameInfo challenge = (GameInfo)this.completedChallenges.elementAt(i);
            TextAreaItem item = new TextAreaItem();
            item.itemWidth = activeList.innerWidth;
            TextPanel textView = new TextPanel();
            textView.paddingRight = 5;
            textView.paddingBottom = 2;
            textView.paddingTop = 2;
            textView.font = Utils.font;
            textView.clipEnabled = false;
            item.layout(textView);

            Utils.appendText(textView, challenge.content, textView.width, 0);
            
            // Only type 5 records get a view button; other records show text only, and onEvent
            // ignores them.
            if (challenge.challengerType == 5)//战况
            {
                // 按钮
                EditableText statusButton = new EditableText(0x59A9DE, "查看", textView.font);
                statusButton.posX +=6;
                textView.addItem(statusButton);

                textView.visibleItems.addElement(statusButton);
            }
            textView.showSelection = false;
            textView.setSelectedIndex(0);
            item.layout(textView);
            completedList.addItem(item);
            item.layout(textView);
            completedList.listener = this;
        }

        if (this.completedChallenges.size() == 0)
        {
            completedList.addItem(Utils.emptyItem(completedList.innerWidth, (byte)(width/40)));
        }
        // 恢复分页状态
        else
        {
            Utils.layoutList(completedList, this.width, this.completedPageCount, this.completedPageNumber);
        }
        // Uses the same bounds as the active list, so both occupy one area and only one is kept
        // among children at a time.
        this.completedList.setBounds(this.innerX, listY, this.innerWidth, this.innerHeight + 25 - listY);
        this.completedList.showSelection = false;
    }

    /**
     * 重新加载活动列表
     * <p>用于刷新挑战数据</p>
     */
    private void reloadActiveList()
    {
        // The overlay is raised on the calling thread before the worker starts;
        // ActiveListRefreshThread clears it when finished.
        OnlineGameService.setLoading();

        new ActiveListRefreshThread(this).start();
    }

    /**
     * 重新加载已完成列表
     * <p>用于刷新已完成挑战数据</p>
     */
    private void reloadCompletedList()
    {
        OnlineGameService.setLoading();

        // CompletedListRefreshThread clears the overlay after building and focusing the completed
        // list.
        new CompletedListRefreshThread(this).start();
    }

    public final void onBack()
    {
        OnlineGameService.instance.pendingState = 0;
    }

    /**
     * Static bridge that lets the worker thread reach the private loadPage.
     */
    static void reloadPage(ChallengeListScreen screen)
    {
        screen.loadPage();
    }

    /**
     * Mirrors loadPage for completed challenges and is called from CompletedListRefreshThread; it
     * reads the service's shared page statics right after the fetch.
     */
    static void loadCompletedPage(ChallengeListScreen screen)
    {
        screen.completedChallenges = OnlineGameService.getChallengerResultList(screen.completedPage, screen.completedPageSize);
        screen.completedPageCount = OnlineGameService.totalPages;
        screen.completedPageNumber = OnlineGameService.page;
        // Adopts the page the service reports, as loadPage does.
        screen.completedPage = screen.completedPageNumber;
    }
}
