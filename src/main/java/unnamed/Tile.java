/*
 * Base class for a map cell with a position and a label; subclasses supply drawing at given
 * coordinates and updating.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Tile {
   public String label;
   public int x;
   public int y;


   public Tile(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public abstract void draw(Graphics graphics, int x, int y);

   public abstract void update();
}
