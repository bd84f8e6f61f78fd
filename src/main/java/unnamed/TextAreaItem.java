/*
 * List item that wraps a TextPanel, sizing itself to the panel's content height plus padding and
 * placing the panel inside. layout must run before drawContent, which re-centres the panel from
 * the current posY and paints it; pointer events go to the panel once one is attached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextAreaItem
   extends EditableText {
   public TextPanel textArea;
   public int spacing = 9;
   public int rightPadding = 4;
   public int verticalPadding = 3;

   /**
    * The argument must be non-null, because setHeight and setBounds are called on it directly.
    */
   public final void layout(TextPanel textArea) {
      this.textArea = textArea;
      int textHeight = 0;
      if(this.textArea != null) {
         textHeight = this.textArea.contentHeight;
      }

      // For example, a content height of 30 gives an itemHeight of 36, with 3 pixels above and
      // below.
      this.itemHeight = textHeight + this.verticalPadding + this.verticalPadding;
      textArea.setHeight(this.itemHeight);
      // The panel starts at x=9 and stops 4 pixels short of the item's right edge; >> binds after
      // the subtraction, so the panel is centred vertically.
      textArea.setBounds(this.spacing, this.posY + (this.itemHeight - textArea.height >> 1), this.itemWidth - this.spacing - this.rightPadding, this.itemHeight);
   }

   public final void drawContent(Graphics g) {
      super.drawContent(g);
      // Recomputed on every paint so the panel follows posY changes made after layout.
      this.textArea.y = this.posY + (this.itemHeight - this.textArea.height >> 1);
      this.textArea.paint(g);
   }

   public final void onPointerPressed() {
      Utils.log(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerPressed>>>>>>>>>>>");
      if(this.textArea != null) {
         this.textArea.onPointerPressed();
      }

   }

   public final void onPointerReleased() {
      Utils.log(">>>>>>>>>>>>>>>>>>>>>>>CM_TextAreaListItem pointerReleased>>>>>>>>>>>");
      if(this.textArea != null) {
         this.textArea.onPointerReleased();
      }

   }
}
