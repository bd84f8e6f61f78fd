package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Tile {
   public String label;
   public int width;
   public int height;


   public Tile(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public abstract void draw(Graphics graphics, int x, int y);

   public abstract void update();
}
