/*
 * Builds one page on a background thread and installs it as the service's first screen, chosen by
 * a page-type code. The constructor turns the loading indicator on and starts the thread itself,
 * so callers only construct it. run clears loading after the switch whether the page was built,
 * the code matched no case, or an Exception was thrown.
 */
package unnamed;

final class ScreenAction extends Thread {
   private byte pageType;
   private OnlineGameService game;

   public ScreenAction(OnlineGameService game, byte pageType) {
      this.game = game;
      this.pageType = pageType;
      // setLoading runs on the caller's thread before start, so the indicator is on before run can
      // clear it.
      OnlineGameService.setLoading();
      // run may begin before the constructor returns, which is why both fields are assigned first.
      this.start();
   }

   public final void run() {
      try {
         // Codes 4, 9 and any other unlisted value build nothing and just clear loading.
         switch(this.pageType) {
         case 0:
            OnlineGameService.setFirstScreen(new ActivityScreen());
            break;
         case 1:
            OnlineGameService.setFirstScreen(new RankingMenu());
            break;
         case 2:
            OnlineGameService.setFirstScreen(new AchievementScreen());
            break;
         case 3:
            OnlineGameService.setFirstScreen(new ChallengeListScreen());
            break;
         case 5:
            OnlineGameService.setFirstScreen(new FriendScreen());
            break;
         case 6:
            OnlineGameService.setFirstScreen(new ListCache());
            break;
         case 7:
            OnlineGameService.setFirstScreen(new FriendListPage());
            break;
         case 8:
            OnlineGameService.setFirstScreen(new PasswordFormScreen());
            break;
         case 10:
            OnlineGameService.setFirstScreen(new SecretFormScreen());
            break;
         case 11:
            OnlineGameService.setFirstScreen(new RankingPage());
            break;
         case 12:
            OnlineGameService.setFirstScreen(new RankingScreen());
            break;
         case 32:
            OnlineGameService.setFirstScreen(new ChallengeSetupScreen());
            break;
         case 53:
            OnlineGameService.setFirstScreen(new NpcPage());
            break;
         case 111:
            OnlineGameService.setFirstScreen(new FriendProfilePage());
            break;
         case 112:
            OnlineGameService.setFirstScreen(new BattleStatusScreen());
         }
      } catch (Exception e) {
         // An Exception from building or installing the page is reported to the user as a load
         // failure, then printed.
         OnlineGameService.showAlert("页面加载失败,请重试");
         e.printStackTrace();
      }

      OnlineGameService.clearLoading();
   }
}
