/*
 * Background thread that registers a user if none exists, then builds a FriendListPage as the
 * secondary page, or clears loading if there is still no user.
 */
package unnamed;

final class PageLoader extends Thread {
   private OnlineGameService game;

   PageLoader(OnlineGameService game) {
      this.game = game;
   }

   public final void run() {
      if(OnlineGameService.currentUser == null) {
         OnlineGameService.autoRegister();
      }

      if(OnlineGameService.currentUser != null) {
         this.game.secondaryPage = new FriendListPage();
      } else {
         OnlineGameService.clearLoading();
      }
   }
}
