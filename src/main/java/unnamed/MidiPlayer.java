package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Wraps an MMAPI Player for the resource "/<id>.mid".
 */
public final class MidiPlayer {
   private Player player;
   private static boolean busy = false;
   public final int getState() {
      return this.player.getState();
   }
   public static MidiPlayer create(String id,int loopCount) {
      return new MidiPlayer(id,loopCount);
   }
   public MidiPlayer(String id,int loopCount) {
      String path = "/" + id + ".mid";
      InputStream is = this.getClass().getResourceAsStream((path));
      // Any failure here is swallowed and can leave player null. stop, play and release check for
      // null; getState, realize and prefetch need a non-null player.
      try {
         this.player = Manager.createPlayer(is,"audio/midi");
         this.player.realize();
         this.player.prefetch();
         this.player.setLoopCount(1);
      } catch(Exception e) { }
   }
   public final void stop() {
      if(this.player != null && this.player.getState() == Player.STARTED) {
         try {
            this.player.stop();
         } catch (MediaException exception) {
         }
      }
   }
   public final void play() {
      // Starts only from PREFETCHED. A stopped MMAPI player returns to PREFETCHED, so play can
      // restart it.
      if(this.player != null && this.player.getState() == Player.PREFETCHED) {
         try {
            this.player.start();
         } catch (MediaException exception) {
         }
         System.out.println("play() --------------------------------");
      }
   }
   public final void release() {
      if(this.player == null) {
         return;
      }
      // The reference is dropped after close, so later stop, play and release do nothing.
      this.player.close();
      this.player = null;
      System.out.println("release() -----------------------------");
   }
   public final void realize() {
      try {
         this.player.realize();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
   public final void prefetch() {
      try {
         this.player.prefetch();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}
