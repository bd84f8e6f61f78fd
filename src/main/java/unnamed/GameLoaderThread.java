package unnamed;

final class GameLoaderThread extends Thread {
   private OnlineGameService game;

   GameLoaderThread(OnlineGameService cm) {
      this.game = cm;
   }

   public final void run() {
      if(OnlineGameService.session == null) {
         OnlineGameService.initSession();
      }

      if(OnlineGameService.session != null) {
         OnlineGameService.loadResources();
         Utils.log("before new CM_Base_Main_Page");
         OnlineGameService cm = this.game;
         MainPage page = new MainPage();
         cm.mainPage = page;
         Utils.log("after new CM_Base_Main_Page");
      } else {
         OnlineGameService.hideLoading();
      }
   }
}
