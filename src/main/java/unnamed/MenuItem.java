package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem {
   public GameMap parent;
   public int left;
   public int index;
   public int top;
   public int width;
   public int height;
   public int kind;
   public String label;
   public boolean selected;
   public Image image;

   public MenuItem(GameMap parent) {
      this.parent = parent;
   }
}
