package unnamed;

final class BindAccountThread extends Thread {
   private SharingSettingsScreen page;

   BindAccountThread(SharingSettingsScreen page) {
      this.page = page;
   }

   public final void run() {
      this.page.bound = SharingSettingsScreen.bindAccount(this.page.bindUrl, ((EditableText)this.page.nameField).text, this.page.password, this.page.source);
      OnlineGameService.clearLoading();
      if(this.page.bound) {
         this.page.launchTask();
      }
   }
}
