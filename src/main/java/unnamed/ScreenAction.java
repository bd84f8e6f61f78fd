package unnamed;

final class ScreenAction extends Thread {
   private byte pageType;
   private OnlineGameService game;

   public ScreenAction(OnlineGameService game, byte pageType) {
      this.game = game;
      this.pageType = pageType;
      OnlineGameService.showLoading();
      this.start();
   }

   public final void run() {
      try {
         switch(this.pageType) {
         case 0:
            OnlineGameService.setPage(new MainPage());
            break;
         case 1:
            OnlineGameService.setPage(new GameListScreen());
            break;
         case 2:
            OnlineGameService.setPage(new AchievementScreen());
            break;
         case 3:
            OnlineGameService.setPage(new ChallengeListScreen());
            break;
         case 5:
            OnlineGameService.setPage(new FriendScreen());
            break;
         case 6:
            OnlineGameService.setPage(new ListCache());
            break;
         case 7:
            OnlineGameService.setPage(new SecondaryPage());
            break;
         case 8:
            OnlineGameService.setPage(new PasswordFormScreen());
            break;
         case 10:
            OnlineGameService.setPage(new SecretFormScreen());
            break;
         case 11:
            OnlineGameService.setPage(new RankingPage());
            break;
         case 12:
            OnlineGameService.setPage(new LeaderboardScreen());
            break;
         case 32:
            OnlineGameService.setPage(new ChallengeSetupScreen());
            break;
         case 53:
            OnlineGameService.setPage(new NpcPage());
            break;
         case 111:
            OnlineGameService.setPage(new FriendProfilePage());
            break;
         case 112:
            OnlineGameService.setPage(new BattleStatusScreen());
         }
      } catch (Exception e) {
         OnlineGameService.showMessage("页面加载失败,请重试");
         e.printStackTrace();
      }

      OnlineGameService.hideLoading();
   }
}
