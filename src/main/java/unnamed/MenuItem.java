/*
 * Plain data holder tied to a GameMap, storing a position, periods, tick counters, an image name,
 * the loaded image and one flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem {
   public GameMap parent;
   public int yTicks;
   public int xPeriod;
   public int y;
   public int yPeriod;
   public int xTicks;
   public int x;
   public String imageName;
   public boolean underTiles;
   public Image image;

   public MenuItem(GameMap parent) {
      this.parent = parent;
   }
}
