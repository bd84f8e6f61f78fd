package unnamed;

final class PageRefreshThread extends Thread {
   private SecretFormScreen page;

   PageRefreshThread(SecretFormScreen page) {
      this.page = page;
   }

   public final void run() {
      if(this.page.mainMenu != null) {
         this.page.children.removeElement(this.page.mainMenu);
         this.page.mainMenu.showSelection = false;
      }

      if(this.page.subMenu != null) {
         this.page.children.removeElement(this.page.subMenu);
         this.page.subMenu.showSelection = false;
      }

      this.page.buildMenu();
      this.page.attachMenu(this.page.mainMenu);
      this.page.mainMenu.showSelection = true;
      this.page.mainMenu.scrollToTop();
      this.page.pendingState = 0;
      OnlineGameService.clearLoading();
   }
}
