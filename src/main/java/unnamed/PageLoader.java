package unnamed;

final class PageLoader extends Thread {
   private OnlineGameService game;

   PageLoader(OnlineGameService game) {
      this.game = game;
   }

   public final void run() {
      if(OnlineGameService.session == null) {
         OnlineGameService.initSession();
      }

      if(OnlineGameService.session != null) {
         this.game.secondaryPage = new SecondaryPage();
      } else {
         OnlineGameService.hideLoading();
      }
   }
}
