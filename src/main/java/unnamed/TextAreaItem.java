package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextAreaItem
   extends EditableText {
   public TextLayout textArea;
   public int spacing = 9;
   public int bottomPadding = 4;
   public int sidePadding = 3;

   public final void layout(TextLayout textArea) {
      this.textArea = textArea;
      int textHeight = 0;
      if(this.textArea != null) {
         textHeight = this.textArea.textHeight;
      }

      this.itemHeight = textHeight + this.sidePadding + this.sidePadding;
      int spacing = this.spacing;
      textArea.setHeight(this.itemHeight);
      textArea.setBounds(spacing, this.posY + (this.itemHeight - textArea.boxHeight >> 1), this.itemWidth - spacing - this.bottomPadding, this.itemHeight);
   }

   public final void drawText(Graphics g) {
      super.drawText(g);
      this.textArea.y = this.posY + (this.itemHeight - this.textArea.boxHeight >> 1);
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
