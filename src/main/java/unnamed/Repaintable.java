package unnamed;

/**
 * Display hooks: request a repaint, flush pending repaints, and stop.
 */
public interface Repaintable {
   public void repaint();
   public void serviceRepaints();
   public void stop();
}
