package unnamed;

final class BindAccountThread extends Thread {
   private SharingSettingsScreen page;

   BindAccountThread(SharingSettingsScreen page) {
      this.page = page;
   }

   public final void run() {
      this.page.loading = SharingSettingsScreen.updateSettings(this.page.sharingTitle, ((EditableText)this.page.nameField).text, this.page.shareText, this.page.sourceUrl);
      OnlineGameService.clearLoading();
      if(this.page.loading) {
         this.page.launchTask();
      }
   }
}
