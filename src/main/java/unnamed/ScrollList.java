package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollList extends BaseComponent {
	public boolean allowEmpty;
	public boolean clipEnabled = true;
	public int contentHeight;
	public int height;
	public int innerWidth;
	public short selectedIndex = -1;
	public int width;
	public int viewHeight;
	public int x;
	public int y;
	public Vector items;
	public Vector visibleItems;
	public EditableText focusedItem;
	public boolean showSelection;
	public boolean fullRowSelect;
	private boolean useDrag;
	public boolean overflowing;
	public int scrollY;
	private int savedScrollY;
	public boolean wrapSelection = true;
	public boolean selectFirst = true;
	public byte itemSpacing;
	public byte paddingLeft;
	public byte paddingRight;
	public byte paddingTop;
	public byte paddingBottom;
	public byte align;
	public Font font;
	private int highlightColor;
	public boolean handleKeys;

	public ScrollList() {
		super();
		align = 0;
		fullRowSelect = true;
		showSelection = true;
		allowEmpty = false;
		focusedItem = null;
		wrapSelection = true;
		selectFirst = true;
		itemSpacing = 0;
		useDrag = true;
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

	private static Font defaultFont = Utils.font;

	private EditableText createItem(String text) {
		EditableText item = new EditableText();
		item.text = text;
		item.itemWidth = this.font.stringWidth(text);
		item.itemHeight = this.font.getHeight();

		return item;
	}

	public final void clampSelection() {
		if (visibleItems.size() == 0) {
			// an empty list selects nothing: an index moved below it comes back to -1
			if (selectedIndex < 0)
				selectedIndex = -1;
			return;
		}
		if (selectedIndex < 0) {
			if (allowEmpty) {
				showSelection = false;
				selectedIndex = -1;
				return;
			}
			if (!selectFirst) {
				selectedIndex = 0;
				return;
			}
		} else if (selectedIndex > visibleItems.size() - 1) {
			if (wrapSelection) {
				selectedIndex = 0;
				return;
			}
		} else {
			return;
		}
		selectedIndex = (short) (visibleItems.size() - 1);
	}

	public final void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		setWidth(w);
		setHeight(h);
	}

	public final void setWidth(int width) {
		this.width = width;
		this.innerWidth = width - 5 - paddingLeft - paddingRight;
	}

	public final void setHeight(int height) {
		this.height = height;
		viewHeight = height - paddingTop - paddingBottom;
	}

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

		g.translate(x, y - scrollY);
		if (showSelection && (selectedIndex != -1)
				&& drawSel
				&& visibleItems.size() > 0) {

			focusedItem = ((EditableText) visibleItems
					.elementAt(selectedIndex));

			if (Utils.isVisible(
					scrollY,
					h, focusedItem.posY,
					focusedItem.itemHeight)) {
				if (fullRowSelect) {
					g.setColor(15461355);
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

		for (int i = 0; i < size; i++) {
			EditableText item2 = (EditableText) items
					.elementAt(i);

			boolean drawItem = Utils.isVisible(scrollY, h,
					item2.posY, item2.itemHeight);

			if (drawItem) {
				paintItem(item2, g);
			}
		}

		g.translate(-x, -y + scrollY);
		if (clipEnabled) {
			Utils.restoreClip(g);
		}
	}

	public final void paint(Graphics g) {
		int h = contentHeight;

		overflowing = contentHeight > viewHeight;
		int x1 = x + paddingLeft;
		int x2 = (x + width) - 5;
		int y = this.y + paddingTop;
		if (overflowing)
			h = viewHeight;
		if (overflowing)
			paintItems(g, x1, y, innerWidth, h, useDrag);
		else
			paintItems(g, x1, y, width, h, useDrag);

		if (overflowing) {
			if (clipEnabled) {
				Utils.saveClip(g);
			}
			// scroll bar: track and thumb sized by the visible share of the content
			if (contentHeight != 0 && contentHeight >= viewHeight) {
				int offset = scrollY;
				if (offset + viewHeight > contentHeight) {
					offset = contentHeight - viewHeight;
				}
				g.setClip(x2, y, 5, viewHeight);
				g.setColor(13816530);
				g.fillRect(x2, y, 5, viewHeight);
				int thumbHeight = viewHeight * viewHeight / contentHeight;
				int thumbY = offset * viewHeight / contentHeight;
				g.setColor(7105644);
				g.fillRect(x2, y + thumbY, 5, thumbHeight);
			}
			if (clipEnabled) {
				Utils.restoreClip(g);
			}
		}
	}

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

	public final void addItem(EditableText item) {
		if (items.size() > 0) {
			contentHeight += itemSpacing;
		}
		item.posY = contentHeight;
		items.addElement(item); 
		contentHeight += item.itemHeight;
		item.list = this;
	}

	public final EditableText insertItemAtTop(String t, int col) {
		EditableText item = createItem(t);
		item.color = col;
		int height = item.itemHeight;
		if (items.size() > 0) {
			height += itemSpacing;
		}

		for (int i = 0; i < items.size(); i++) {
			EditableText item2 = (EditableText) items
					.elementAt(i);
			item2.posY += height;
		}

		items.insertElementAt(item, 0);
		contentHeight += height;
		item.list = this;
		return item;
	}

	public final void centerItem(EditableText item) {
		item.posX = (innerWidth - item.itemWidth) >> 1;
	}

	public final void addItemRaw(EditableText item) {
		items.addElement(item);
		item.list = this;
	}

	public final EditableText addLabel(String s) {
		EditableText tbtn = createItem(s);
		addItem(tbtn);
		return tbtn;
	}

	public final EditableText addStyledLabel(String s, int color) {
		EditableText lb = addLabel(s);
		lb.color = color;
		return lb;
	}

	public final EditableText addFontLabel(String s, Font f) {
		EditableText tbtn3 = addLabel(s);
		tbtn3.color = 0;
		tbtn3.font = f;
		return tbtn3;
	}

	public final EditableText addInlineFontLabel(String text, int color, Font f) {
		EditableText lbtn = createItem(text);
		lbtn.color = color;
		lbtn.font = f;
		if (items.size() > 0) {
			EditableText last = (EditableText) items.lastElement();
			if (((last.posX + last.itemWidth) + lbtn.itemWidth) <= innerWidth) {
				placeAfterLast(lbtn);
				return lbtn;
			}
		}
		addItem(lbtn);
		return lbtn;
	}

	public final EditableText addWrappedLabel(String text, int num) {
		EditableText nbtn = createItem(text);
		nbtn.color = 0;
		if (items.size() > 0) {
			EditableText last = (EditableText) items
					.lastElement();
			if (((last.posX + last.itemWidth) + nbtn.itemWidth) > innerWidth) {
				int w = last.posX + last.itemWidth;
				int wido = 0;
				// find the first character that no longer fits on the row
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					w += font.charWidth(c);
					if (w >= innerWidth) {
						wido = i;
						break;
					}

				}
				EditableText lb = null;
				lb = createItem(text.substring(0, wido));
				lb.color = 0;
				placeAfterLast(lb);
				addStyledLabel(text.substring(wido), 0);
				return lb;
			}
		}
		placeAfterLast(nbtn);
		return nbtn;
	}

	public final EditableText addOnSameRow(String text, int color) {
		EditableText lbtn = createItem(text);
		lbtn.color = color;
		if (items.size() > 0) {
			EditableText last = (EditableText) items.lastElement();
			if (((last.posX + last.itemWidth) + lbtn.itemWidth) <= innerWidth) {
				placeInLastRow(lbtn);
				return lbtn;
			}
		}
		addItem(lbtn);
		return lbtn;
	}

	public final EditableText addToLastRow(String text, int color) {
		EditableText tbtn = createItem(text);
		tbtn.color = color;
		placeInLastRow(tbtn); 
		return tbtn;
	}

	public final EditableText appendLabel(String t, int col) {
		EditableText tbtn = createItem(t);
		tbtn.color = col;
		placeAfterLast(tbtn);
		return tbtn;
	}

	public final EditableText appendFontLabel(String txt, Font f) {
		EditableText tbtn2 = createItem(txt);
		tbtn2.color = 5876190;
		tbtn2.font = f;
		placeAfterLast(tbtn2);
		return tbtn2;
	}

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
		if (selectedIndex >= items.size()) {
			selectedIndex--;
		}
	}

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
			GameLoop.selectedIndex = (GameLoop.pointerY = GameLoop.pointerY - y - paddingTop) + scrollY;
			Utils.log(".............item pointerPressed");
			baseItem.onPointerPressed();
		} else {
			Utils.log("baseItem pressed...");
		}
	}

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
			GameLoop.selectedIndex = (GameLoop.pointerY = GameLoop.pointerY - y - paddingTop) + scrollY;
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

	public void selectItemAtPointer() {
		if (focusedItem != null) {
			Utils.log("  " + focusedItem);
			focusedItem.onPointerPressed();
		}

		int x = GameLoop.pointerX - GameLoop.currentGraphics.getTranslateX()
				- this.x;
		int y = GameLoop.pointerY - GameLoop.currentGraphics.getTranslateY()
				- this.y;
		if (!RandomUtil.isPointInRect(x, y, 0, 0, innerWidth, viewHeight)) {
			return;
		}
		y += scrollY;

		short idx = -1;
		for (short i = 0; i < visibleItems.size(); i++) {
			EditableText item = (EditableText) visibleItems
					.elementAt(i);
			if (fullRowSelect) {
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

	public final void selectAndNotify(boolean notify) {
		dispatchAction(notify, selectedIndex);
	}

	public final void scrollToSelection() {
		clampSelection();
		if (showSelection && (selectedIndex != -1)
				&& (visibleItems.size() > 0)) {
			EditableText item1, item2;
			item1 = (item2 = (EditableText) visibleItems
					.elementAt(selectedIndex));

			boolean flag = false;
			boolean flag2 = false;

			int y = item2.posY - scrollY;
			int y2 = item1.posY + item1.itemHeight - scrollY;
			int y3 = y;
			y = y2;

			boolean topVisible = Utils.inRange(y3, viewHeight);
			boolean bottomVisible = Utils.inRange(y, viewHeight);

			if (topVisible || bottomVisible) {
				flag = topVisible == false;
				flag2 = bottomVisible == false;
			} else {
				if (y < 0) {
					flag = true;
				} else if (viewHeight < y3) {
					flag2 = true;
				}
			}

			if (flag) {
				scrollY = scrollY + y3;
			}

			if (flag2) {
				scrollY = (((scrollY + y) - viewHeight));
			}
		}
	}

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

	public void update() {
		if (!showSelection) {
			return;
		}
		updateState();
		processKeys();
	}

	public final void dispatchAction(boolean first, int num) {
		if (num == -2) {
			selectAndNotify(first);
			return;
		}
		super.dispatchAction(first, num);
	}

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

	public void updateAndPaint(Graphics g) {
		if (RandomUtil.isPointInRect(GameLoop.lastPointerX, GameLoop.lastPointerY, x, y,
						innerWidth, viewHeight)) {
			if (GameLoop.pointerDown && (!GameLoop.dragging)) {
				savedScrollY = scrollY;
			}

			if (GameLoop.dragging) {
				if (overflowing) {
					int startY = GameLoop.dragStartY;
					int lastY = GameLoop.dragY;
					int delta = startY - lastY;
					int vh = viewHeight;
					int sy = savedScrollY;
					int ch = contentHeight;

					scrollY = ch != 0 && ch >= vh ? Utils.scrollBy(false, sy,
							delta, vh, ch) : sy;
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

	public final boolean isAtBottom() {
		return (scrollY + viewHeight) >= contentHeight;
	}

	public final EditableText getSelectedItem() {
		if ((selectedIndex >= 0) && (selectedIndex < items.size())) {
			return (EditableText) items
					.elementAt(selectedIndex);
		}
		return null;
	}

	public final void scrollToTop() {
		if (items.size() > 0) {
			setSelectedIndex(0);
		}
	}

}
