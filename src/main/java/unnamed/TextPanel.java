/*
 * Scrollable text panel on top of ScrollList: UP and DOWN scroll the content 4 pixels at a time
 * instead of moving the selection, LEFT and RIGHT step the selection, and FIRE sends selectedIndex
 * to the listener. Items are hit-tested one by one rather than as full rows. A pointer event first
 * clears the selection, then the base handler picks the item under the pointer. Inside another
 * list, the pointer's content position can come from GameLoop.contentPointerY.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class TextPanel extends ScrollList {
	/**
	 * When true, update picks its case from the held key code instead of the held game action.
	 */
	private boolean altKeys = true;

	public TextPanel() {
		super();
		init();
		fullRowSelect = false;
		handleKeys = false;
		// Gives the panel a visibleItems vector separate from items, so selection and hit testing
		// run over visibleItems alone.
		visibleItems = new Vector();
		font = Utils.font;
	}

	public final void update() {
		int action = GameLoop.heldAction;
		if (altKeys) {
			action = GameLoop.heldKey;
		}
		switch (action) {

		// Scrolls only when the content is taller than the view; the wrap flag is passed on to
		// Utils.scrollBy.
		case Canvas.UP:
			if (overflowing) {
				scrollY = Utils.scrollBy(wrapAtTop, scrollY,
						-4, viewHeight,
						contentHeight);
			}
			return;

		case Canvas.LEFT:
		case Canvas.RIGHT:

			// The direction comes from heldAction, even when altKeys chose the case from heldKey.
			if (GameLoop.heldAction == Canvas.LEFT) {
				selectedIndex--;

			} else if (GameLoop.heldAction == Canvas.RIGHT) {
				selectedIndex++;
			}
			scrollToSelection();
			return;

		case Canvas.DOWN:
			if (overflowing) {
				scrollY = Utils.scrollBy(wrapAtBottom, scrollY,
						4, viewHeight,
						contentHeight);
			}
			return;

		case Canvas.FIRE:
			if (listener != null) {
				listener.onEvent(this, selectedIndex);
			}
			break;
		}
	}

	public final void selectItemAtPointer() {
		if (focusedItem != null) {
			Utils.log("  " + focusedItem);
			focusedItem.onPointerPressed();
		}

		int x = 0;
		int y = 0;

		// An enclosing list stored the pointer's content position; this panel's own scrollY is
		// added before the bounds test, unlike the screen-pointer branch below.
		if(GameLoop.contentPointerY!=-1)
		{// use the pointer position already stored by the enclosing list
			x= GameLoop.pointerX - this.x;
			y = (GameLoop.contentPointerY - this.y) + scrollY;

			// Reset to -1 so a later event without an enclosing list takes the screen-pointer
			// branch.
			GameLoop.contentPointerY = -1;

			if (!RandomUtil.isPointInRect(x, y, 0, 0, innerWidth,
					viewHeight)) {
				return;
			}

		}else{
			x = GameLoop.pointerX - GameLoop.currentGraphics.getTranslateX()
			- this.x;
			y = GameLoop.pointerY - GameLoop.currentGraphics.getTranslateY()
			- this.y;
			if (!RandomUtil.isPointInRect(x, y, 0, 0, innerWidth,
					viewHeight)) {
				return;
			}
			y += scrollY;
		}

		short idx = -1;
		for (short i = 0; i < visibleItems.size(); i++) {
			EditableText item = (EditableText) visibleItems
			.elementAt(i);
			if (fullRowSelect) {
				if (RandomUtil.isPointInRect(x, y, paddingLeft,
						item.posY, innerWidth,
						item.itemHeight)) {
					idx = i;
					break;
				}
			} else if (item.contains(x, y)) {
				idx = i;
				break;
			}
		}

		if (idx != -1) {
			boolean needUpdate = selectedIndex != idx;
			// setSelectedIndex also scrolls the match into view before the listener is notified.
			setSelectedIndex(idx);
			if (needUpdate) {
				reselect();
				return;
			}
			selectAndNotify(true);
		}
	}

	/**
	 * Splits text into lines that fit width with RandomUtil.wrapText and adds each line as its own
	 * row in font; the caller still sets the bounds.
	 */
	public static final TextPanel createWrapped(String text, int width, Font font) {
		TextPanel panel = new TextPanel();
		panel.font = font;
		String lines[] = RandomUtil.wrapText(font, text, width);
		for (int j = 0; j < lines.length; j++) {
			EditableText item = panel
			.addLabel(lines[j]);
			item.font = font;
		}

		return panel;
	}

	public final void onPointerPressed() {
		resetSelection();
		super.onPointerPressed();
	}

	public final void onPointerReleased() {
		resetSelection();
		super.onPointerReleased();

	}

	/**
	 * Scrolls to the first item and leaves nothing selected, as setSelectedIndex(-1) does, and
	 * drops the highlighted item.
	 */
	private void resetSelection() {
		setSelectedIndex(-1);
		focusedItem = null;

	}
}
