package unnamed;

import javax.microedition.lcdui.Graphics;

final class RenderedScreen
   extends MenuScreen {
 
   public final void paintSelf(Graphics g) {
      this.paintBody(g);
      this.paintSoftKeys(g);
   }

   public final void onEnter() {
      if(GameLoop.pressAction == 98) {
         OnlineGameService.goBack();
      } else {
         super.onEnter();
      }
   }
}
