package unnamed;

final class BindAccountThread extends Thread {
   private SecretFormScreen page;

   BindAccountThread(SecretFormScreen page) {
      this.page = page;
   }

   public final void run() {
      this.page.loading = SecretFormScreen.updateSettings(this.page.sharingTitle, ((EditableText)this.page.nameField).text, this.page.shareText, this.page.sourceUrl);
      OnlineGameService.clearLoading();
      if(this.page.loading) {
         this.page.launchTask();
      }
   }
}
