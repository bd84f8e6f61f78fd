/*
 * Lays out text items in a vertical content column, paints the part inside a viewport with a
 * scroll bar, and tracks one selected item. The add and place methods give each item a posY in
 * content coordinates and keep contentHeight as the running total; painting shifts by scrollY, so
 * only rows that meet the view are drawn. Selection moves by keys in processKeys or by the pointer
 * in selectItemAtPointer; clampSelection keeps it in range and scrollToSelection brings it into
 * view. Pointer and drag data come from GameLoop's static fields, and pointer handlers rewrite
 * those fields into list coordinates for nested TextAreaItem and ImageTextItem children.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollList extends BaseComponent {
	/**
	 * When true, moving the selection above the first item clears it and hides the highlight,
	 * instead of wrapping or stopping at the top.
	 */
	public boolean allowEmpty;
	/**
	 * When true, painting clips to the item area and restores the previous clip afterwards.
	 */
	public boolean clipEnabled = true;
	/**
	 * Sum of row heights plus itemSpacing between rows, kept by addItem, insertItemAtTop and
	 * removeSelected; items placed with addItemRaw add nothing to it.
	 */
	public int contentHeight;
	public int height;
	/**
	 * Width left for items: width less the 5-pixel scroll bar and the left and right padding.
	 */
	public int innerWidth;
	/**
	 * Index into visibleItems, or -1 when nothing is selected; it is a short, so setSelectedIndex
	 * truncates larger ints.
	 */
	public short selectedIndex = -1;
	public int width;
	/**
	 * Height of the viewport: height less the top and bottom padding.
	 */
	public int viewHeight;
	public int x;
	public int y;
	/**
	 * After construction both fields name the same Vector, so indexes into either match; a
	 * subclass may give visibleItems a vector of its own.
	 */
	public Vector items;
	public Vector visibleItems;
	/**
	 * Item the highlight was last painted under, or null; set by paintItems and cleared at the
	 * start of each pointer handler.
	 */
	public EditableText focusedItem;
	public boolean showSelection;
	public boolean fullRowSelect;
	private boolean drawSelection;
	/**
	 * Recomputed on every paint: true when the content is taller than the viewport, which adds the
	 * scroll bar and narrows the highlight.
	 */
	public boolean overflowing;
	/**
	 * Distance in pixels from the content top to the viewport top; 0 shows the first row.
	 */
	public int scrollY;
	/**
	 * scrollY when a press began, the base the drag distance is measured from.
	 */
	private int savedScrollY;
	/**
	 * Whether stepping past the last item jumps to the first, and past the first to the last; both
	 * are applied in clampSelection.
	 */
	public boolean wrapAtBottom = true;
	public boolean wrapAtTop = true;
	public byte itemSpacing;
	public byte paddingLeft;
	public byte paddingRight;
	public byte paddingTop;
	public byte paddingBottom;
	/** MenuPanel.focusNext 把焦点交给它时：0 = 选中第一项，1 = 保留原来的选择 */
	public byte focusMode;
	public Font font;
	private int highlightColor;
	/**
	 * When true, LEFT and RIGHT in processKeys dispatch prevAction and nextAction; it starts equal
	 * to fullRowSelect.
	 */
	public boolean handleKeys;

	public ScrollList() {
		super();
		focusMode = 0;
		fullRowSelect = true;
		showSelection = true;
		allowEmpty = false;
		focusedItem = null;
		wrapAtBottom = true;
		wrapAtTop = true;
		itemSpacing = 0;
		drawSelection = true;
		overflowing = false;
		paddingLeft = 0;
		paddingRight = 0;
		paddingTop = 0;
		paddingBottom = 0;
		highlightColor = 5876190;
		handleKeys = fullRowSelect;
		init();
		font = defaultFont;

		visibleItems = (items = new Vector());

	}

	/**
	 * Copied from Utils.font when the class is initialised, so later changes to Utils.font don't
	 * reach new lists.
	 */
	private static Font defaultFont = Utils.font;

	/**
	 * Sizes a new item to its text in the list font; its posY is set only when it is added to the
	 * list.
	 */
	private EditableText createItem(String text) {
		EditableText item = new EditableText();
		item.text = text;
		item.itemWidth = this.font.stringWidth(text);
		item.itemHeight = this.font.getHeight();

		return item;
	}

	/**
	 * Brings selectedIndex back into 0..size-1 after a step past either end, following the wrap
	 * flags; an index already in range is left alone.
	 */
	public final void clampSelection() {
		if (visibleItems.size() == 0) {
			// an empty list selects nothing: an index moved below it comes back to -1
			if (selectedIndex < 0)
				selectedIndex = -1;
			return;
		}
		// Below the first item, allowEmpty wins, then a list without wrapAtTop stops at 0; with
		// wrapAtTop the index falls through to the last item.
		if (selectedIndex < 0) {
			if (allowEmpty) {
				showSelection = false;
				selectedIndex = -1;
				return;
			}
			if (!wrapAtTop) {
				selectedIndex = 0;
				return;
			}
		} else if (selectedIndex > visibleItems.size() - 1) {
			if (wrapAtBottom) {
				selectedIndex = 0;
				return;
			}
		} else {
			return;
		}
		// Reached by wrapping above the top or by running past the bottom without wrapAtBottom:
		// with 5 items, -1 or 5 becomes 4 in those cases, while 5 with wrapAtBottom becomes 0.
		selectedIndex = (short) (visibleItems.size() - 1);
	}

	/**
	 * setWidth and setHeight derive innerWidth and viewHeight from the padding, so the padding
	 * must be set before this call.
	 */
	public final void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		setWidth(w);
		setHeight(h);
	}

	public final void setWidth(int width) {
		this.width = width;
		// With width 100 and paddings 2 and 3, innerWidth is 100 - 5 - 2 - 3 = 90.
		this.innerWidth = width - 5 - paddingLeft - paddingRight;
	}

	public final void setHeight(int height) {
		this.height = height;
		viewHeight = height - paddingTop - paddingBottom;
	}

	/**
	 * Draws the selection highlight and each item that meets the viewport, clipped to the given
	 * area; x, y is the screen corner of the content and w, h its visible size. An empty list
	 * draws nothing.
	 */
	private void paintItems(Graphics g, int x, int y, int w, int h,
			boolean drawSel) {
		int size = items.size();
		if (size == 0) {
			return;
		}

		if (clipEnabled) {
			Utils.saveClip(g);
			g.setClip(x, y, w, h);
		}

		// From here drawing uses content coordinates, so an item at posY lands at y + posY -
		// scrollY; the translate after the loop undoes this exactly.
		g.translate(x, y - scrollY);
		if (showSelection && (selectedIndex != -1)
				&& drawSel
				&& visibleItems.size() > 0) {

			// The highlight is drawn before the items so their text sits on top of it; paintItem
			// compares items with focusedItem to pick the selected look.
			focusedItem = ((EditableText) visibleItems
					.elementAt(selectedIndex));

			if (Utils.isVisible(
					scrollY,
					h, focusedItem.posY,
					focusedItem.itemHeight)) {
				if (fullRowSelect) {
					g.setColor(15461355);
					// With a scroll bar the band stops short of it; without one it spans the full
					// list width.
					if (overflowing)
						g.fillRect(paddingLeft, focusedItem.posY,
								innerWidth - paddingLeft - 1,
								focusedItem.itemHeight);
					else {
						g.fillRect(paddingLeft, focusedItem.posY,
								width, focusedItem.itemHeight);
					}
				} else {
					focusedItem.fill(g, highlightColor);
				}
			}
		} else
			focusedItem = null;

		// Items that Utils.isVisible finds outside the viewport are skipped.
		for (int i = 0; i < size; i++) {
			EditableText item = (EditableText) items
					.elementAt(i);

			if (Utils.isVisible(scrollY, h,
					item.posY, item.itemHeight)) {
				paintItem(item, g);
			}
		}

		g.translate(-x, -y + scrollY);
		if (clipEnabled) {
			Utils.restoreClip(g);
		}
	}

	/**
	 * Paints the items left of the scroll bar when the content overflows, or across the full width
	 * otherwise, then the bar. When the content fits, the height passed down is contentHeight, so
	 * the clip ends at the last row.
	 */
	public final void paint(Graphics g) {
		int h = contentHeight;

		overflowing = contentHeight > viewHeight;
		int itemsX = x + paddingLeft;
		int barX = (x + width) - 5;
		int y = this.y + paddingTop;
		if (overflowing)
			h = viewHeight;
		if (overflowing)
			paintItems(g, itemsX, y, innerWidth, h, drawSelection);
		else
			paintItems(g, itemsX, y, width, h, drawSelection);

		if (overflowing) {
			if (clipEnabled) {
				Utils.saveClip(g);
			}
			// scroll bar: track and thumb sized by the visible share of the content
			if (contentHeight != 0 && contentHeight >= viewHeight) {
				int offset = scrollY;
				// Keeps the thumb inside the track when scrollY runs past the end of the content.
				if (offset + viewHeight > contentHeight) {
					offset = contentHeight - viewHeight;
				}
				g.setClip(barX, y, 5, viewHeight);
				g.setColor(13816530);
				g.fillRect(barX, y, 5, viewHeight);
				// With viewHeight 100, contentHeight 400 and scrollY 150, the thumb is 25 pixels
				// tall and 37 down; scrollY 350 is first cut to 300, which puts the thumb at 75,
				// ending at the track bottom.
				int thumbHeight = viewHeight * viewHeight / contentHeight;
				int thumbY = offset * viewHeight / contentHeight;
				g.setColor(7105644);
				g.fillRect(barX, y + thumbY, 5, thumbHeight);
			}
			if (clipEnabled) {
				Utils.restoreClip(g);
			}
		}
	}

	/**
	 * With fullRowSelect, the selected item uses paintWhiteText over the highlight band; otherwise
	 * each item draws its own selected or unselected look through paintText or paintWithColor.
	 */
	public void paintItem(EditableText item, Graphics g) {
		g.setFont(font);
		if (fullRowSelect) {
			if (focusedItem == item) {
				item.paintWhiteText(g);
			} else {
				item.paint(g);
			}
		} else {
			if (focusedItem == item) {
				item.paintText(g);
			} else {
				item.paintWithColor(g);
			}
		}
	}

	/**
	 * Starts a new row below everything added so far, with itemSpacing only between rows: with
	 * spacing 2 and items 10 high, the first gets posY 0, the second 12, and contentHeight ends at
	 * 22.
	 */
	public final void addItem(EditableText item) {
		if (items.size() > 0) {
			contentHeight += itemSpacing;
		}
		item.posY = contentHeight;
		items.addElement(item); 
		contentHeight += item.itemHeight;
		item.list = this;
	}

	/**
	 * Adds a row above all others by pushing every item down by the new height plus spacing, so
	 * with items 10 high and spacing 2 an item at posY 0 moves to 12. selectedIndex is left
	 * unchanged.
	 */
	public final EditableText insertItemAtTop(String text, int color) {
		EditableText item = createItem(text);
		item.color = color;
		int height = item.itemHeight;
		if (items.size() > 0) {
			height += itemSpacing;
		}

		for (int i = 0; i < items.size(); i++) {
			EditableText below = (EditableText) items
					.elementAt(i);
			below.posY += height;
		}

		items.insertElementAt(item, 0);
		contentHeight += height;
		item.list = this;
		return item;
	}

	/**
	 * Centres the item across innerWidth; the shift rounds an odd leftover down.
	 */
	public final void centerItem(EditableText item) {
		item.posX = (innerWidth - item.itemWidth) >> 1;
	}

	/**
	 * Appends without touching posY or contentHeight, so the caller must place the item, normally
	 * on a row already counted.
	 */
	public final void addItemRaw(EditableText item) {
		items.addElement(item);
		item.list = this;
	}

	public final EditableText addLabel(String text) {
		EditableText label = createItem(text);
		addItem(label);
		return label;
	}

	public final EditableText addStyledLabel(String text, int color) {
		EditableText label = addLabel(text);
		label.color = color;
		return label;
	}

	public final EditableText addFontLabel(String text, Font f) {
		EditableText label = addLabel(text);
		label.color = 0;
		label.font = f;
		return label;
	}

	/**
	 * Puts the label right after the last item when it fits within innerWidth, else on a new row;
	 * its width is measured in the list font before f is assigned.
	 */
	public final EditableText addInlineFontLabel(String text, int color, Font f) {
		EditableText label = createItem(text);
		label.color = color;
		label.font = f;
		if (items.size() > 0) {
			EditableText last = (EditableText) items.lastElement();
			if (((last.posX + last.itemWidth) + label.itemWidth) <= innerWidth) {
				placeAfterLast(label);
				return label;
			}
		}
		addItem(label);
		return label;
	}

	/**
	 * Splits text that won't fit after the last item. If the last item ends at 80, innerWidth is
	 * 100 and each character is 6 wide, the running width reaches 86, 92, 98, 104, so breakIndex
	 * is 3. The first three characters join the row, the rest starts a new row, and the head piece
	 * is returned.
	 */
	public final EditableText addWrappedLabel(String text, int num) {
		EditableText label = createItem(text);
		label.color = 0;
		if (items.size() > 0) {
			EditableText last = (EditableText) items
					.lastElement();
			if (((last.posX + last.itemWidth) + label.itemWidth) > innerWidth) {
				int w = last.posX + last.itemWidth;
				int breakIndex = 0;
				// find the first character that no longer fits on the row
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					w += font.charWidth(c);
					if (w >= innerWidth) {
						breakIndex = i;
						break;
					}

				}
				EditableText head = createItem(text.substring(0, breakIndex));
				head.color = 0;
				placeAfterLast(head);
				addStyledLabel(text.substring(breakIndex), 0);
				return head;
			}
		}
		placeAfterLast(label);
		return label;
	}

	/**
	 * Right-aligns the label on the last row if it fits after the last item, else starts a new row
	 * with it.
	 */
	public final EditableText addOnSameRow(String text, int color) {
		EditableText label = createItem(text);
		label.color = color;
		if (items.size() > 0) {
			EditableText last = (EditableText) items.lastElement();
			if (((last.posX + last.itemWidth) + label.itemWidth) <= innerWidth) {
				placeInLastRow(label);
				return label;
			}
		}
		addItem(label);
		return label;
	}

	/**
	 * Unlike addOnSameRow, puts the label right-aligned on the last row whether or not it fits.
	 */
	public final EditableText addToLastRow(String text, int color) {
		EditableText label = createItem(text);
		label.color = color;
		placeInLastRow(label); 
		return label;
	}

	public final EditableText appendLabel(String text, int color) {
		EditableText label = createItem(text);
		label.color = color;
		placeAfterLast(label);
		return label;
	}

	public final EditableText appendFontLabel(String text, Font f) {
		EditableText label = createItem(text);
		label.color = 5876190;
		label.font = f;
		placeAfterLast(label);
		return label;
	}

	/**
	 * Shares the last item's row, with the item flush against innerWidth; on an empty list the
	 * item becomes the first row.
	 */
	public final EditableText placeInLastRow(EditableText item) {
		if (items.size() > 0) {
			EditableText last = (EditableText) items.lastElement();
			item.posX = innerWidth - item.itemWidth;
			item.posY = last.posY;
			addItemRaw(item);
		} else {
			addItem(item);
		}
		return item;
	}

	/**
	 * Places the item directly right of the last one on the same row; on an empty list it becomes
	 * the first row.
	 */
	public final void placeAfterLast(EditableText item) {
		if (items.size() > 0) {
			EditableText last = (EditableText) items
					.lastElement();
			item.posX = last.posX + last.itemWidth;
			item.posY = last.posY;
			addItemRaw(item);
		} else {
			addItem(item);
		}
	}

	/**
	 * Removes the selected item and closes the gap. With three items 10 high and spacing 2,
	 * removing index 1 takes out 12 pixels: contentHeight goes from 34 to 22, the last item moves
	 * from posY 24 to 12, and scrollY drops by 12, stopping at 0.
	 */
	public final void removeSelected() {
		if ((selectedIndex >= 0) && (selectedIndex < items.size())) {
			EditableText item = (EditableText) items.elementAt(selectedIndex);
			if (items.size() != 0) {
				int index = items.indexOf(item);
				items.removeElement(item);
				int removedHeight = item.itemHeight;
				if (items.size() > 0) {
					removedHeight += itemSpacing;
				}
				contentHeight -= removedHeight;
				// shift the following items up
				for (; index < items.size(); index++) {
					((EditableText) items.elementAt(index)).posY -= removedHeight;
				}
				scrollY -= removedHeight;
				if (scrollY < 0) {
					scrollY = 0;
				}
			}
		}
		// If the removed item was last, the selection steps back to the new last item; on an
		// emptied list it becomes -1.
		if (selectedIndex >= items.size()) {
			selectedIndex--;
		}
	}

	/**
	 * Clears the selection, then selects the item under the pointer. A text-area or image-text
	 * item also gets the press, with GameLoop's shared pointer fields rewritten into list
	 * coordinates, so later readers in the same event see the rewritten values.
	 */
	public void onPointerPressed() {
		focusedItem = null;
		selectedIndex = -1;
		selectItemAtPointer();
		Utils.log("::::::::::CM_list selIdx:" + selectedIndex);
		if (selectedIndex == -1)
			return;

		EditableText baseItem = getSelectedItem();
		if (baseItem instanceof TextAreaItem
				|| baseItem instanceof ImageTextItem) {
			// make the pointer position relative to the list content
			GameLoop.pointerX = GameLoop.pointerX - x - paddingLeft;
			// contentPointerY is the pointer's y in content coordinates, scrollY included; a
			// nested TextPanel reads it in its selectItemAtPointer.
			GameLoop.contentPointerY = (GameLoop.pointerY = GameLoop.pointerY - y - paddingTop) + scrollY;
			Utils.log(".............item pointerPressed");
			baseItem.onPointerPressed();
		} else {
			Utils.log("baseItem pressed...");
		}
	}

	/**
	 * Selects as a press does; if an item is under the pointer, the listener gets event code 1
	 * after any nested item has handled the release.
	 */
	public void onPointerReleased() {

		focusedItem = null;
		selectedIndex = -1;
		selectItemAtPointer();
		if (selectedIndex == -1)
			return;

		EditableText baseItem = getSelectedItem();
		if (baseItem instanceof TextAreaItem
				|| baseItem instanceof ImageTextItem) {
			// make the pointer position relative to the list content
			GameLoop.pointerX = GameLoop.pointerX - x - paddingLeft;
			GameLoop.contentPointerY = (GameLoop.pointerY = GameLoop.pointerY - y - paddingTop) + scrollY;
			Utils.log(".............item pointerReleased");
			baseItem.onPointerReleased();
		}

		if (selectedIndex == -1)
			return;
		if (listener != null) {
			Utils.log("...menuAction...");
			listener.onEvent(this, 1);
		}
	}

	/**
	 * Tests the raw pointer against the list area without the scroll bar and, unlike
	 * selectItemAtPointer, without removing the graphics translation.
	 */
	public final boolean isPointerInside() {
		if (RandomUtil.isPointInRect(GameLoop.pointerX, GameLoop.pointerY, x, y,
				innerWidth, viewHeight)) {
			return true;
		}
		Utils.log("yOff:" + (scrollY)
				+ " GameLoop.currentGraphics.getTranslateY():"
				+ GameLoop.currentGraphics.getTranslateY());
		return false;
	}

	/**
	 * Hit-tests the pointer against visibleItems, selects the first match and notifies through
	 * selectAndNotify. A pointer outside the view leaves the selection as the caller set it. The
	 * last highlighted item first gets an onPointerPressed call.
	 */
	public void selectItemAtPointer() {
		if (focusedItem != null) {
			Utils.log("  " + focusedItem);
			focusedItem.onPointerPressed();
		}

		// Removing the current graphics translation puts the pointer in the same space as this.x
		// and this.y.
		int x = GameLoop.pointerX - GameLoop.currentGraphics.getTranslateX()
				- this.x;
		int y = GameLoop.pointerY - GameLoop.currentGraphics.getTranslateY()
				- this.y;
		if (!RandomUtil.isPointInRect(x, y, 0, 0, innerWidth, viewHeight)) {
			return;
		}
		// After the bounds test, adding scrollY moves the point into content coordinates, to
		// compare with posY.
		y += scrollY;

		short idx = -1;
		for (short i = 0; i < visibleItems.size(); i++) {
			EditableText item = (EditableText) visibleItems
					.elementAt(i);
			if (fullRowSelect) {
				// Full-row mode matches any point in the row band from paddingLeft across
				// innerWidth; otherwise the item's own contains test decides.
				if (RandomUtil.isPointInRect(x, y, paddingLeft,
						item.posY, innerWidth, item.itemHeight)) {
					idx = i;
					break;
				}
			} else if (item.contains(x, y)) {
				idx = i;
				break;
			}
		}
		Utils
				.log("********************************************pIdx:"
						+ idx
						+ "      selIdx:" + selectedIndex);

		if (idx != -1) {
			boolean needUpdate = selectedIndex != idx;
			if (idx == -1) {
				selectedIndex = 0;
				clampSelection();
				selectedIndex = -1;
				return;
			}
			selectedIndex = idx;
			clampSelection();
			if (needUpdate) {
				selectAndNotify(true);
				return;
			}
			selectAndNotify(true);
		}
	}

	public final void reselect() {
		selectAndNotify(true);
	}

	/**
	 * Passes the current index as the action, so the base dispatch receives the selected row
	 * number.
	 */
	public final void selectAndNotify(boolean selectOnly) {
		dispatchAction(selectOnly, selectedIndex);
	}

	/**
	 * Clamps the selection, then scrolls the least distance that shows the selected item. A partly
	 * hidden item is aligned at its hidden edge; a wholly hidden one is aligned at the top when
	 * above the view and at the bottom when below it.
	 */
	public final void scrollToSelection() {
		clampSelection();
		if (showSelection && (selectedIndex != -1)
				&& (visibleItems.size() > 0)) {
			EditableText item = (EditableText) visibleItems
					.elementAt(selectedIndex);

			boolean scrollUp = false;
			boolean scrollDown = false;

			int top = item.posY - scrollY;
			int bottom = item.posY + item.itemHeight - scrollY;

			boolean topVisible = Utils.inRange(top, viewHeight);
			boolean bottomVisible = Utils.inRange(bottom, viewHeight);

			if (topVisible || bottomVisible) {
				scrollUp = topVisible == false;
				scrollDown = bottomVisible == false;
			} else {
				if (bottom < 0) {
					scrollUp = true;
				} else if (viewHeight < top) {
					scrollDown = true;
				}
			}

			// top is negative here, so adding it brings the item's top to the view's top.
			if (scrollUp) {
				scrollY = scrollY + top;
			}

			// With scrollY 0, viewHeight 100 and an item 10 high at posY 95, only the bottom at
			// 105 is out, so scrollY becomes 0 + 105 - 100 = 5.
			if (scrollDown) {
				scrollY = (((scrollY + bottom) - viewHeight));
			}
		}
	}

	/**
	 * Reads one action per frame from GameLoop, the repeating held action when useRepeatKeys is
	 * set, and turns UP and DOWN into selection moves; the focused item is updated first.
	 */
	protected void processKeys() {
		if (focusedItem != null) {
			focusedItem.update();
		}
		int action = GameLoop.pressedAction;
		if (useRepeatKeys) {
			action = GameLoop.heldAction;
		}

		if (action == Canvas.UP || action == Canvas.DOWN) {
			moveSelection(action);
		} else if (GameLoop.keyHoldFrames > 6) {
			action = GameLoop.pressedKey;
			if (useRepeatKeys)
				action = GameLoop.heldKey;
			moveSelection(action);
		}

		if (handleKeys) {
			switch (action) {
			case Canvas.LEFT:
				dispatchAction(false, prevAction);
				break;
			case Canvas.RIGHT:
				dispatchAction(false, nextAction);
				return;
			}
		}
	}

	/**
	 * Does nothing while the selection is hidden, as clampSelection leaves it after an allowEmpty
	 * list steps above its top.
	 */
	public void update() {
		if (!showSelection) {
			return;
		}
		updateState();
		processKeys();
	}

	/**
	 * Action -2 stands for the current selection and is replaced by selectedIndex; every other
	 * action goes to the base class.
	 */
	public final void dispatchAction(boolean selectOnly, int action) {
		if (action == -2) {
			selectAndNotify(selectOnly);
			return;
		}
		super.dispatchAction(selectOnly, action);
	}

	/**
	 * A focused item that reports it is not at its top, or not at its bottom, keeps the matching
	 * key and the selection stays. Otherwise the index steps by one, and scrollToSelection clamps
	 * or wraps it.
	 */
	private void moveSelection(int dir) {

		switch (dir) {
		case Canvas.UP:
			if (focusedItem != null && !focusedItem.isAtTop())
				return;
			selectedIndex--;
			break;
		case Canvas.DOWN:
			if (focusedItem != null && !focusedItem.isAtBottom())
				return;
			selectedIndex++;
			break;
		default:
			return;
		}

		scrollToSelection();
	}

	/**
	 * Passing -1 scrolls the first item into view, then leaves nothing selected; any other index
	 * is clamped and scrolled to.
	 */
	public final void setSelectedIndex(int index) {

		if (index == -1) {
			selectedIndex = 0;// setting 0 value for firstIndex
			scrollToSelection();
			selectedIndex = -1;
			return;
		}
		selectedIndex = (short) index;
		scrollToSelection();
	}

	/**
	 * Applies drag scrolling when the last pointer position lies in the list area, then paints;
	 * only overflowing content moves.
	 */
	public void updateAndPaint(Graphics g) {
		if (RandomUtil.isPointInRect(GameLoop.lastPointerX, GameLoop.lastPointerY, x, y,
						innerWidth, viewHeight)) {
			if (GameLoop.pointerDown && (!GameLoop.dragging)) {
				savedScrollY = scrollY;
			}

			if (GameLoop.dragging) {
				if (overflowing) {
					// Dragging the finger up makes delta positive. The scroll is measured from
					// savedScrollY each frame rather than added to the current scrollY, so frames
					// don't compound.
					int delta = GameLoop.dragStartY - GameLoop.dragY;

					scrollY = contentHeight != 0 && contentHeight >= viewHeight ? Utils.scrollBy(false, savedScrollY,
							delta, viewHeight, contentHeight) : savedScrollY;
					Utils.log("###"
							+ scrollY + "  PointY:"
							+ GameLoop.pointerY + " "
							+ "###startY:" + GameLoop.dragStartY + " "
							+ "###LastY:" + GameLoop.dragY);

				}
			}
		}
		paint(g);
	}

	public final boolean isAtTop() {
		return scrollY == 0;
	}

	/**
	 * Also true when all the content fits in the view.
	 */
	public final boolean isAtBottom() {
		return (scrollY + viewHeight) >= contentHeight;
	}

	/**
	 * Indexes items, while the selection is kept against visibleItems; the two agree only while
	 * both name the same vector.
	 */
	public final EditableText getSelectedItem() {
		if ((selectedIndex >= 0) && (selectedIndex < items.size())) {
			return (EditableText) items
					.elementAt(selectedIndex);
		}
		return null;
	}

	/**
	 * Selects the first item and scrolls it into view; an empty list is left unchanged.
	 */
	public final void scrollToTop() {
		if (items.size() > 0) {
			setSelectedIndex(0);
		}
	}

}
