/*
 * Background thread that calls bindAccount with the screen's URL, name, password and source,
 * stores the outcome, clears loading, and launches the task only on success.
 */
package unnamed;

final class ValidationThread extends Thread {
   private SecretFormScreen page;

   ValidationThread(SecretFormScreen page) {
      this.page = page;
   }

   public final void run() {
      this.page.bound = SecretFormScreen.bindAccount(this.page.bindUrl, this.page.nameField.text, this.page.password, this.page.source);
      OnlineGameService.clearLoading();
      if(this.page.bound) {
         this.page.launchTask();
      }
   }
}
