package unnamed;

import java.util.Vector;

/**
 * Leaderboard with a tab bar. Tab 0 shows the overall top list, whose data and paging are static
 * and shared across instances. Tab 1 shows the per-instance friend list.
 */
public final class RankingScreen extends MenuPanel {
   private int friendPage = 1;
   private int friendPageSize = 10;
   private int friendPageCount;
   private int friendCurrentPage;
   /**
    * topPage is the requested page. topCurrentPage and topPageCount are what the server last
    * reported.
    */
   public static int topPage = 1;
   private static int topPageSize = 10;
   public static int topPageCount;
   public static int topCurrentPage;
   public static String leaderboardId;
   public Vector friends;
   public static Vector topRanks;
   public ScrollList topListView;
   public ScrollList friendListView;
   private ScrollList tabBar;
   public static String screenTitle;
   private int listY = 0;
   private int headerHeight = 25;
   /**
    * Top ranks load synchronously on the constructing thread. Friends load lazily in the
    * background when tab 1 is first chosen.
    */
   public RankingScreen() {
      this.title = screenTitle;
      this.layoutMode = 3;
      super.innerY = super.y;
      loadTopRanks();
      this.font = Utils.font;
      this.listY = this.y;
      this.tabBar = this.addOptionRow("总排名","好友排名",this.x,this.listY,this.width,this.headerHeight,0);
      this.tabBar.listener = this;
      this.tabBar.showSelection = true;
      this.tabBar.scrollToTop();
      // Lists start directly below the tab bar.
      this.listY += this.headerHeight;
      this.buildTopList();
      this.addWidget(this.topListView);
      this.topListView.listener = this;
      this.topListView.showSelection = false;
   }
   private void buildFriendList() {
      this.friendListView = new PagedMenu();
      this.friendListView.setWidth(super.innerWidth);
      this.friendListView.allowEmpty = true;
      this.friendListView.showSelection = false;
      this.friendListView.listener = this;
      // List height subtracts the header, 25 and 3, e.g. 320 - 25 - 25 - 3 = 267.
      this.friendListView.setBounds(super.innerX,this.listY,super.innerWidth,super.height - this.headerHeight - 25 - 3);
      int count = this.friends.size();
      for(int i = 0; i < count; ++i) {
         TextAreaItem container = new TextAreaItem();
         UserInfo user = (UserInfo)this.friends.elementAt(i);
         Utils.log("++++++++++++============" + this.friends.size());
         // Width comes from topListView, so the top list must be built before any friend list. The
         // constructor ensures this.
         container.itemWidth = this.topListView.innerWidth;
         TextPanel panel = new TextPanel();
         panel.paddingRight = 5;
         panel.paddingBottom = 2;
         panel.paddingTop = 2;
         panel.font = Utils.font;
         panel.clipEnabled = false;
         container.layout(panel);
         // Blank names are replaced in the shared UserInfo, so the placeholder persists.
         if(user.name == null || user.name.length() == 0) {
            user.name = "游客";
         }
         panel.addStyledLabel(user.rank + "." + user.name,0);
         panel.addToLastRow(Utils.formatDate(user.completeDate),0);
         panel.addStyledLabel("  分数:" + user.score,0);
         // The challenge link is added only for other users, as visible item 0 of the row. Rows
         // for the current user have no visible items; onEvent checks for both cases.
         if(!user.uid.equals(OnlineGameService.currentUser.uid)) {
            panel.addOnSameRow("发起挑战",0x59a9de);
            panel.visibleItems.addElement(panel.items.lastElement());
         }
         container.layout(panel);
         this.friendListView.addItem(container);
         container.layout(panel);
      }
      // An empty page shows a placeholder and skips paging layout.
      if(count == 0) {
         this.friendListView.addItem(Utils.emptyItem(this.friendListView.innerWidth,(byte)(super.width / 40)));
         return;
      }
      Utils.layoutList(this.friendListView,super.width,this.friendPageCount,this.friendCurrentPage);
   }
   private void buildTopList() {
      this.topListView = new PagedMenu();
      this.topListView.setWidth(super.innerWidth);
      this.topListView.allowEmpty = true;
      this.topListView.showSelection = false;
      this.topListView.listener = this;
      this.topListView.setBounds(super.innerX,this.listY,super.innerWidth,super.height - this.headerHeight - 25 - 3);
      int count = topRanks.size();
      for(int i = 0; i < count; ++i) {
         TextAreaItem container = new TextAreaItem();
         UserInfo user = (UserInfo)topRanks.elementAt(i);
         container.itemWidth = this.topListView.innerWidth;
         TextPanel panel = new TextPanel();
         panel.paddingRight = 5;
         panel.paddingBottom = 2;
         panel.paddingTop = 2;
         panel.font = Utils.font;
         panel.clipEnabled = false;
         container.layout(panel);
         if(user.name == null || user.name.length() == 0) {
            user.name = "游客";
         }
         panel.addStyledLabel(user.rank + "." + user.name,0);
         panel.addToLastRow(Utils.formatDate(user.completeDate),0);
         panel.addStyledLabel("  分数:" + user.score,0);
         if(!user.uid.equals(OnlineGameService.currentUser.uid)) {
            panel.addOnSameRow("发起挑战",0x59a9de);
            panel.visibleItems.addElement(panel.items.lastElement());
         }
         container.layout(panel);
         this.topListView.addItem(container);
         container.layout(panel);
      }
      if(count == 0) {
         this.topListView.addItem(Utils.emptyItem(this.topListView.innerWidth,(byte)(super.width / 40)));
         return;
      }
      Utils.layoutList(this.topListView,super.width,topPageCount,topCurrentPage);
   }
   /**
    * Page counters are OnlineGameService statics from the last request, so they must be read
    * immediately after it. topPage is overwritten with the page the server returned.
    */
   private static void loadTopRanks() {
      topRanks = OnlineGameService.getHighScores(topPage,topPageSize);
      topPageCount = OnlineGameService.totalPages;
      topPage = topCurrentPage = OnlineGameService.page;
      Utils.log("TOP>SIZE+++++++" + topRanks.size());
   }
   public final void onEvent(Object caller,int type) {
      super.onEvent(caller,type);
      if(caller == this.tabBar) {
         if(this.tabBar.selectedIndex == 0) {
            if(topRanks == null) {
               this.loadTopPage();
            }
            super.children.removeElement(this.friendListView);
            super.children.removeElement(this.topListView);
            this.buildTopList();
            super.children.addElement(this.topListView);
            if(this.friendListView != null) {
               this.friendListView.showSelection = false;
            }
            this.topListView.showSelection = false;
            this.topListView.setSelectedIndex(-1);
         } else if(this.tabBar.selectedIndex == 1) {
            // On the first visit, friends load in the background. The loader attaches the list
            // itself, so this returns here.
            if(this.friends == null) {
               this.loadFriendPage();
               return;
            }
            super.children.removeElement(this.topListView);
            super.children.removeElement(this.friendListView);
            this.buildFriendList();
            super.children.addElement(this.friendListView);
            this.friendListView.showSelection = false;
            if(this.topListView != null) {
               this.topListView.showSelection = false;
            }
            this.friendListView.setSelectedIndex(-1);
         }
      } else {
         if(caller == this.friendListView) {
            EditableText item = this.friendListView.getSelectedItem();
            switch (item.kind) {
            case 0:
               if(item instanceof TextAreaItem) {
                  TextAreaItem cItem = (TextAreaItem)item;
                  // Acts only when the challenge link, index 0, is selected.
                  if(cItem.textArea.visibleItems.size() == 0 || cItem.textArea.selectedIndex != 0) {
                     return;
                  }
                  // The list's selected index maps directly into friends, so row order must match
                  // the vector.
                  UserInfo user = (UserInfo)this.friends.elementAt(this.friendListView.selectedIndex);
                  ChallengeSetupScreen.returnState = 12;
                  ChallengeSetupScreen.playerId = user.uid;
                  ChallengeSetupScreen.selectedLevelId = leaderboardId;
                  OnlineGameService.instance.pendingState = 32;
               }
               break;
            case 1:
               if(item instanceof TextAreaItem) {
                  TextAreaItem cItem = (TextAreaItem)item;
                  if(cItem.textArea.selectedIndex == -1) {
                     return;
                  }
                  EditableText custom = (EditableText)cItem.textArea.visibleItems.elementAt(cItem.textArea.selectedIndex);
                  // Any selection other than the "上一页" label moves forward. The page is not
                  // clamped here; the server's returned page replaces it.
                  if(custom.text.equals("上一页")) {
                     --this.friendPage;
                     this.loadFriendPage();
                  } else {
                     ++this.friendPage;
                     this.loadFriendPage();
                  }
                  return;
               }
               break;
            }
         }
         if(caller == this.topListView) {
            EditableText item = this.topListView.getSelectedItem();
            switch (item.kind) {
            case 0:
               if(!(item instanceof TextAreaItem)) {
                  return;
               }
               TextAreaItem cItem = (TextAreaItem)item;
               Utils.log("##################:" + cItem.textArea.selectedIndex);
               if(cItem.textArea.visibleItems.size() == 0 || cItem.textArea.selectedIndex != 0) {
                  return;
               }
               UserInfo user = (UserInfo)topRanks.elementAt(this.topListView.selectedIndex);
               ChallengeSetupScreen.returnState = 12;
               ChallengeSetupScreen.playerId = user.uid;
               ChallengeSetupScreen.selectedLevelId = leaderboardId;
               OnlineGameService.instance.pendingState = 32;
               break;
            // Kind 1 falls through to an empty default, which does nothing.
            case 1:
               if(item instanceof TextAreaItem) {
                  cItem = (TextAreaItem)item;
                  if(cItem.textArea.selectedIndex == -1) {
                     return;
                  }
                  EditableText custom = (EditableText)cItem.textArea.visibleItems.elementAt(cItem.textArea.selectedIndex);
                  if(custom.text.equals("上一页")) {
                     --topPage;
                     this.loadTopPage();
                  } else {
                     ++topPage;
                     this.loadTopPage();
                  }
               }
            default:
            }
         }
      }
   }
   /**
    * Loading is set before the thread starts. The loader clears it when it finishes.
    */
   private void loadTopPage() {
      OnlineGameService.setLoading();
      new TopListLoader(this).start();
   }
   private void loadFriendPage() {
      OnlineGameService.setLoading();
      new FriendListLoader(this).start();
   }
   public final void update() {
      super.update();
      if(this.tabBar.showSelection) {
         this.tabBar.update();
         // Action 6 moves focus from the tab bar into the active list.
         switch (GameLoop.pressedAction) {
         case 6:
            if(this.tabBar.selectedIndex == 0) {
               this.tabBar.showSelection = false;
               this.topListView.showSelection = true;
               this.topListView.scrollToTop();
            } else if(this.tabBar.selectedIndex == 1){
               this.tabBar.showSelection = false;
               this.friendListView.showSelection = true;
               this.friendListView.scrollToTop();
            }
         default:
         }
      } else {
         if(this.topListView != null && this.topListView.showSelection) {
            // Action 1 on row 0 hands focus back to the tab bar. It also clears the row's inner
            // selection so no stale highlight remains.
            if(GameLoop.pressedAction == 1 && this.topListView.selectedIndex == 0) {
               if(this.topListView.getSelectedItem() instanceof TextAreaItem) {
                  TextAreaItem containItem = (TextAreaItem)this.topListView.getSelectedItem();
                  containItem.textArea.showSelection = false;
                  containItem.textArea.setSelectedIndex(-1);
               }
               this.tabBar.showSelection = true;
               this.topListView.showSelection = false;
               this.topListView.setSelectedIndex(-1);
               return;
            }
            this.topListView.update();
         } else if(this.friendListView != null && this.friendListView.showSelection) {
            if(GameLoop.pressedAction == 1 && this.friendListView.selectedIndex == 0) {
               if(this.friendListView.getSelectedItem() instanceof TextAreaItem) {
                  TextAreaItem containItem = (TextAreaItem)this.friendListView.getSelectedItem();
                  containItem.textArea.showSelection = false;
                  containItem.textArea.setSelectedIndex(-1);
               }
               this.tabBar.showSelection = true;
               this.friendListView.showSelection = false;
               this.friendListView.setSelectedIndex(-1);
            } else {
               this.friendListView.update();
            }

         }
      }
   }
   public final void updateFocus() {
      super.updateFocus();
   }
   public final void handleRelease() {
      super.handleRelease();
   }
   /**
    * The back target depends on gameListMode.
    */
   public final void onBack() {
      if(OnlineGameService.gameListMode) {
         OnlineGameService.instance.pendingState = 1;
      } else {
         OnlineGameService.instance.pendingState = 0;
      }
   }
   /**
    * Static entry points used by the loader threads.
    */
   static void reloadTopRanks() {
      loadTopRanks();
   }
   static void rebuildTopList(RankingScreen screen) {
      screen.buildTopList();
   }
   static void fetchFriendRanks(RankingScreen screen) {
      screen.friends = OnlineGameService.getFriendsScores(screen.friendPage,screen.friendPageSize);
      screen.friendPageCount = OnlineGameService.totalPages;
      screen.friendCurrentPage = OnlineGameService.page;
      // friendPage is overwritten with the page the server actually returned.
      screen.friendPage = screen.friendCurrentPage;
   }
   static void rebuildFriendList(RankingScreen screen) {
      screen.buildFriendList();
   }
}
