/*
 * Draws one map-tile-sized cell from the top-left square of an image with a stored transform, or a
 * black square when no image is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTile {
   protected Image image;
   private byte transform;
   /**
    * Frame number given at construction; it stays -1 when the no-argument constructor is used.
    */
   public int frame = -1;


   public ImageTile() {}

   public ImageTile(Image image, int frame) {
      this.image = image;
      this.frame = frame;
   }

   public final void draw(Graphics graphics, int x, int y) {
      if(this.image != null) {
         GraphicsUtil.drawImageRegionSafe(graphics, this.image, x, y, 0, 0, GameMap.tileSize, GameMap.tileSize, this.transform);
      } else {
         graphics.setColor(0);
         graphics.fillRect(x, y, GameMap.tileSize, GameMap.tileSize);
      }
   }

   public final void setTransform(byte transform) {
      this.transform = transform;
   }
}
