/*
 * Background thread that registers a user automatically if none exists, then builds the main
 * ActivityScreen on the service; if there is still no user, it clears the loading state instead.
 */
package unnamed;

final class GameLoaderThread extends Thread {
   private OnlineGameService game;

   GameLoaderThread(OnlineGameService game) {
      this.game = game;
   }

   public final void run() {
      if(OnlineGameService.currentUser == null) {
         OnlineGameService.autoRegister();
      }

      if(OnlineGameService.currentUser != null) {
         OnlineGameService.loadModules();
         Utils.log("before new CM_Base_Main_Page");
         this.game.mainPage = new ActivityScreen();
         Utils.log("after new CM_Base_Main_Page");
      } else {
         OnlineGameService.clearLoading();
      }
   }
}
