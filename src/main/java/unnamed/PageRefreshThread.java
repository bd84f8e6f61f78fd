/*
 * Background thread that rebuilds a SecretFormScreen's menu: it detaches both current views with
 * selection off, runs buildMenu, and adds the list view back scrolled to the top.
 */
package unnamed;

final class PageRefreshThread extends Thread {
   private SecretFormScreen page;

   PageRefreshThread(SecretFormScreen page) {
      this.page = page;
   }

   public final void run() {
      if(this.page.listView != null) {
         this.page.children.removeElement(this.page.listView);
         this.page.listView.showSelection = false;
      }

      if(this.page.view != null) {
         this.page.children.removeElement(this.page.view);
         this.page.view.showSelection = false;
      }

      // listView must be non-null after buildMenu, because the next lines use it without a check.
      this.page.buildMenu();
      this.page.addWidget(this.page.listView);
      this.page.listView.showSelection = true;
      this.page.listView.scrollToTop();
      this.page.loadState = 0;
      OnlineGameService.clearLoading();
   }
}
