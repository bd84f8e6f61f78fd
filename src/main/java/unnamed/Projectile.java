/*
 * A sprite that starts hidden with a random velocity and draws two 19-pixel cells cut from a
 * shared strip image, the second raised by offsets[frame]. update and onFocus are empty, so frame,
 * visibility and movement must be advanced elsewhere.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile
   extends Widget {
   public byte speedX;
   public byte speedY;
   public byte frame = 0;
   public boolean landed;
   public byte delay = 0;
   private final int[] sizes = new int[]{40, 80};
   public final byte[] offsets = new byte[]{0, 8, 20, 48, 50, 48, 32, 0, 2, 0};
   public byte speed = 4;
   public byte acceleration = 2;
   public boolean collected = false;
   public Monster owner;

   public Projectile(int index, int posX, int posY, byte type, Monster owner) {
      this.index = index;
      this.posX = posX;
      this.posY = posY;
      this.delay = 1;
      this.landed = false;
      this.frame = 0;
      this.visible = false;
      this.collected = false;
      this.owner = owner;
      // range falls between 40 and 80. speedX is a random signed share of range divided by 10
      // (offsets.length), and speedY is the integer square root of what remains, so the pair's
      // length times 10 is roughly range. For example, range 50 and a pick of 30 give speedX 3 and
      // speedY isqrt(2500-900)/10 = 4, with a random sign.
      int range = RandomUtil.randomRange(this.sizes[0], this.sizes[1]);
      this.speedX = (byte)(RandomUtil.randomRange(-range, range) / this.offsets.length);
      this.speedY = (byte)(RandomUtil.isqrt(range * range - this.speedX * this.offsets.length * this.speedX * this.offsets.length) / this.offsets.length);
      this.speedY = (byte)(RandomUtil.nextBounded(2) == 0 ? -this.speedY : this.speedY);
   }

   public final void paint(Graphics g, int offsetX, int offsetY) {
      if(UiDrawer.images[0] == null) {
         UiDrawer.loadImage(0);
      }

      if(this.visible) {
         if(UiDrawer.images[0] != null) {
            // The cell sits 9 pixels left of and 19 pixels above posX/posY; shifting the image
            // left by index*19 selects strip column index.
            g.setClip(this.posX - 9 - offsetX, this.posY - 19 - offsetY, 19, 19);
            g.drawImage(UiDrawer.images[0], this.posX - 9 - offsetX - this.index * 19, this.posY - 19 - offsetY, 0);
            // frame must stay within 0..9 to index offsets.
            g.setClip(this.posX - 9 - offsetX, this.posY - 19 - this.offsets[this.frame] - offsetY, 19, 19);
            g.drawImage(UiDrawer.images[0], this.posX - 9 - offsetX - this.index * 19, this.posY - 19 - this.offsets[this.frame] - offsetY, 0);
         }

         // Resets the clip to the full screen so later painting is not confined to the cell.
         g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
      }
   }

   public final void update() {
   }

   public final void onFocus() {
   }
}
