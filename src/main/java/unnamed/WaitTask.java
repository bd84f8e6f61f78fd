/*
 * Handles a confirm dialog's result: selection 1 sets the online service's pending state to 3, and
 * any other selection sleeps 600 ms.
 */
package unnamed;

final class WaitTask extends ConfirmDialog {
    public final void onResult() {
        if (this.selection == 1) {
            OnlineGameService.instance.pendingState = 3;
        }else {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
