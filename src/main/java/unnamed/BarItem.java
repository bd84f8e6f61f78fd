/*
 * A list row that is stepped with the left and right keys. Each step moves the selection, scrolls
 * it into view and reports the new index to the listener. Painting fills the row background before
 * the inherited drawing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BarItem extends ScrollList {

    public final void updateFocus() {
    }

    protected final void processKeys() {
        if (focusedItem != null) {
            focusedItem.update();
        }

        int action = GameLoop.pressedAction;
        // When repeat keys are on, the held action replaces the one-shot press, so holding a
        // direction keeps stepping.
        if (this.useRepeatKeys) {
            action = GameLoop.heldAction;
        }

        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
            if (action == Canvas.LEFT) {
                --this.selectedIndex;
            } else {
                ++this.selectedIndex;
            }

            scrollToSelection();
            this.listener.onEvent(this, this.selectedIndex);
        }

    }

    public final void updateAndPaint(Graphics gc) {
        gc.setColor(5876190);
        gc.fillRect(this.x, this.y, this.width, this.height);
        super.updateAndPaint(gc);
    }
}
