/*
 * Tab label drawn offset by half the owner's width and centred in its own width. When it is
 * selected in a list that shows selection, it gets a filled highlight with white text; when
 * selected without shown selection, a white box; otherwise plain black text. fill does nothing
 * here.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class FriendTab extends EditableText {
   private MenuPanel owner;


   FriendTab(MenuPanel owner, String text, Font font) {
      super(0, text, font);
      this.owner = owner;
   }

   public final void drawContent(Graphics graphics) {
      if(this.list.getSelectedItem() == this) {
         if(this.list.showSelection) {
            graphics.setColor(3315412);
            graphics.fillRect(this.owner.width / 2, this.posY + 1, this.itemWidth, this.itemHeight - 1);
            graphics.setColor(16777215);
            // Vertical centring example: itemHeight 25 with a 15-pixel font puts the text 5 pixels
            // below posY.
            graphics.drawString(super.text, this.owner.width / 2 + this.itemWidth / 2, this.posY + (this.itemHeight - graphics.getFont().getHeight() >> 1), 17);
            return;
         }

         graphics.setColor(16777215);
         graphics.fillRect(this.owner.width / 2, this.posY + 1, this.itemWidth, this.itemHeight - 1);
      }

      graphics.setColor(0);
      graphics.drawString(super.text, this.owner.width / 2 + this.itemWidth / 2, this.posY + (this.itemHeight - graphics.getFont().getHeight() >> 1), 17);
   }

   public final void fill(Graphics graphics, int value) {}
}
