/*
 * Menu panel that paints its body, then its soft keys; pressed action 98 stops the online service
 * instead of running the normal menu update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RenderedScreen
   extends MenuPanel {
 
   public final void paintSelf(Graphics g) {
      this.paintBody(g);
      this.paintSoftKeys(g);
   }

   public final void update() {
      if(GameLoop.pressedAction == 98) {
         OnlineGameService.stop();
      } else {
         super.update();
      }
   }
}
