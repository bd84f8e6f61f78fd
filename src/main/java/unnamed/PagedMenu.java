/*
 * Extends ScrollList so that rows carrying an inner text panel (ImageTextItem or TextAreaItem)
 * keep two levels of selection. The list moves between rows, while held LEFT and RIGHT move
 * between labels inside the selected row. Pointer presses and releases clear the inner selection
 * before the base class handles them, and painting adds divider lines between full-width rows.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A ScrollList whose rows may hold an inner text layout that takes the
 * horizontal keys.
 */

public final class PagedMenu extends ScrollList {

	/**
	 * The current row's inner highlight is hidden before ScrollList.update may move to another
	 * row, then shown on whichever row is selected afterwards; a row with no inner selection is
	 * scrolled back to its top.
	 */
	public final void update() {
		EditableText item = this.getSelectedItem();
		if (item instanceof ImageTextItem) {
			ImageTextItem node = (ImageTextItem) this.
					getSelectedItem();
			if (node != null) {
				node.textBlock.showSelection = false;
				if (node.textBlock.selectedIndex < 0) {
					node.textBlock.scrollToTop();
				}
			}
			super.update();
			item = this.getSelectedItem();
			if (item instanceof ImageTextItem) {
				node = (ImageTextItem) item;
				if (node != null) {
					node.textBlock.showSelection = true;
					// LEFT and RIGHT step the inner index by one, and clampSelection is applied
					// after each step.
					if (GameLoop.heldAction == Canvas.LEFT) {
						node.textBlock.selectedIndex--;
						node.textBlock.clampSelection();
					} else {
						if (GameLoop.heldAction == Canvas.RIGHT) {
							node.textBlock.selectedIndex++;
							node.textBlock.clampSelection();
						}
					}
				}
			}
		} else if (item instanceof TextAreaItem) {
			TextAreaItem node = (TextAreaItem) this
					.getSelectedItem();
			if (node != null) {
				node.textArea.showSelection = false;
				if (node.textArea.selectedIndex < 0) {
					node.textArea.scrollToTop();
				}
			}
			super.update();
			item = this.getSelectedItem();
			if (item instanceof TextAreaItem) {
				node = (TextAreaItem) item;
				if (node != null) {
					node.textArea.showSelection = true;
					if (GameLoop.heldAction == Canvas.LEFT) {
						node.textArea.selectedIndex--;
						node.textArea.clampSelection();
					} else {
						if (GameLoop.heldAction == Canvas.RIGHT) {
							node.textArea.selectedIndex++;
							node.textArea.clampSelection();
						}
					}
				}
			}
		} else {
			// repeat events
			if (GameLoop.heldAction == Canvas.DOWN) {
				// Rows without an inner panel skip ScrollList.update and step one row for each
				// held DOWN or UP.
				setSelectedIndex(selectedIndex + 1);
			} else {
				if (GameLoop.heldAction == Canvas.UP) {
					setSelectedIndex(selectedIndex - 1);
				}
			}
		}
	}

	/**
	 * On press.
	 */
	public final void onPointerPressed() {
		clearSelection();
		super.onPointerPressed();
	}

	/**
	 * On release.
	 */
	public final void onPointerReleased() {
		clearSelection();
		super.onPointerReleased();
	}

	/**
	 * Clear selection.
	 */
	private void clearSelection() {
		// Resetting the inner index to -1 means the next update scrolls that row's panel back to
		// its top.
		Object item = getSelectedItem();
		if (item == null) {
			return;
		}
		if (item instanceof TextAreaItem) {
			TextAreaItem parent = (TextAreaItem) item;
			parent.textArea.setSelectedIndex(-1);
		} else if (item instanceof ImageTextItem) {
			ImageTextItem parent = (ImageTextItem) item;
			parent.textBlock.setSelectedIndex(-1);
		}
	}

	public final void paintItem(EditableText item, Graphics g) {
		g.setFont(font);
		if (fullRowSelect) {
			if (focusedItem == item) {
				item.paintWhiteText(g);
			} else {
				item.paint(g);
			}
			// draw a divider under every item but the last
			boolean isLastOne = false;
			// The item's position is found by identity; for example, with 4 items only the one at
			// index 3 gets no line.
			int size;
			if ((size = items.size()) != 0) {
				int index = -1;
				for (int i = 0, len = items.size(); i < len; i++) {
					if (item == items.elementAt(i)) {
						index = i;
						break;
					}
				}
				if (index == (size - 1)) {
					isLastOne = true;
				}
			}
			if (!isLastOne) {
				int oldColor = g.getColor();
				g.setColor(0xc1d5e0);
				// The line runs along the row's bottom edge from paddingLeft to the full width,
				// and the previous color is restored for later drawing.
				g.drawLine(paddingLeft, item.posY
						+ item.itemHeight,
						width, item.posY + item.itemHeight);
				g.setColor(oldColor);
			}
		} else {
			if (focusedItem == item) {
				item.paintText(g);
			} else {
				item.paintWithColor(g);
			}
		}
	}
}
