/*
 * Shows the message screen: a send-message button, a two-tab option row, and under it a paged list
 * of either the player's messages or the system messages. The message vectors and the user paging
 * state are static and are filled by initMessages from OnlineGameService, whose totalPages and
 * page fields are read right after each fetch; the system paging state is per instance and is
 * filled by reloadMessages. update moves keyboard focus between the button, the tab row and the
 * active list. onEvent turns selections into actions by setting
 * OnlineGameService.instance.pendingState, opening a confirm dialog, or starting a background
 * reload thread. The package-level static helpers take the screen as an argument so such code can
 * reach its private state.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ListCache extends MenuPanel {

	/**
	 * User paging is static, so the page number survives a rebuild of the screen; userPageNo is
	 * the page requested next and is reset to the page the service reports.
	 */
	private static int userPageNo = 1;
	private static int pageSize = 10;
	private static int userPageCount;
	private static int userCurrentPage;

	/**
	 * System paging is per instance and only reloadMessages updates it.
	 */
	private int systemPageNo = 1;
	private int systemPageSize = 10;
	private int systemPageCount;
	private int systemCurrentPage;

	private ScrollList menu;

	public ScrollList userList;

	public ScrollList systemList;

	/**
	 * Rows of userList are built in this vector's order, so onEvent uses the list's selectedIndex
	 * directly as an index into it.
	 */
	public static Vector userMessages;

	public static Vector systemMessages;

	/**
	 * Holds the full system message set used while showAll is true; systemMessages is the default
	 * set.
	 */
	public static Vector systemMessagesAll;

	/** The selected */
	public static PlayerInfo selected = null;

	/** The show all system messages */
	private boolean showAll = false;
	/** The send message button */
	private Button sendButton;
	/** The read mark hash table */
	private static Hashtable readIds;
	/** Vertical layout cursor for the widget rows */
	private int yPos;

	/**
	 * Creates a new <code>ListCache</code> instance.
	 */
	public ListCache() {
		super();
		layoutMode = 2;
		title = "消息";

		// initMessages must run before buildUserList, which reads userMessages and the user paging
		// fields.
		initMessages();

		// send message button
		font = Utils.font;
		// yPos advances down the screen: a 2 pixel gap, the 21 pixel button, 2 more, then the 25
		// pixel tab row, ending at innerY + 50, where both lists start.
		yPos = innerY;
		yPos += 2;
		sendButton = new Button("发消息",
				Utils.buttonFont, Utils.buttonFont.stringWidth("发消息"));
		sendButton.style = 1;
		sendButton.posX = innerX + (innerWidth - sendButton.itemWidth) / 2;
		sendButton.posY = yPos;
		sendButton.itemHeight = 21;
		sendButton.focused = false;
		addWidget(sendButton);
		yPos += sendButton.itemHeight;
		yPos += 2;

		// menu
		menu = this.addOptionRow("我的消息", "系统消息", innerX, yPos, innerWidth, 25, 6);
		yPos += 25;
		// user list, default display user list
		buildUserList();
		addWidget(userList);
		userList.showSelection = false;
	}

	/**
	 * Builds the user list.
	 */
	public final void buildUserList() {
		// The list is recreated on each call; callers remove the old list from children first and
		// add the new one afterwards.
		this.userList = new PagedMenu();
		this.userList.setWidth(innerWidth);
		this.userList.allowEmpty = true;
		this.userList.showSelection = false;
		this.userList.listener = this;
		for (int i = 0; i < userMessages.size(); i++) {
			PlayerInfo message = (PlayerInfo) userMessages.elementAt(i);
			TextAreaItem item = new TextAreaItem();
			item.itemWidth = userList.innerWidth;
			TextPanel block = new TextPanel();
			block.paddingRight = 5;
			block.paddingBottom = 2;
			block.paddingTop = 2;
			block.font = Utils.font;
			block.clipEnabled = false;
			// item.layout(block) is repeated after the rows are added and again after addItem; the
			// panel's innerWidth, used by clipText below, is read after this first call.
			item.layout(block);
			// Status 1 rows add the arrow image after the sender; apart from that, both branches
			// build the same rows.
			if (message.status == 1) {
				// type 1 also shows the mark icon
				block.addStyledLabel(message.sender, 0);
				block.placeAfterLast(new StyledText(OnlineGameService.arrowImage));
				block.addOnSameRow(Utils.formatDate(message.dateline), 0);
				block.addStyledLabel(Utils.clipText(message.content, block.innerWidth,
						block.font), 0);
				// Only the view and delete labels go into visibleItems, in that order, so in
				// onEvent the inner selectedIndex 0 means view and 1 means delete.
				EditableText view = block.addStyledLabel("查看", 0x59a9de);
				block.visibleItems.addElement(block.items.lastElement());
				EditableText label = new EditableText(0x59a9de, "删除",
						block.font);
				block.placeAfterLast(label);
				// Puts delete on the same line, 10 pixels right of view; for example, view at posX
				// 0 with width 24 puts delete at 34.
				label.posX = view.posX + view.itemWidth + 10;
				block.visibleItems.addElement(block.items.lastElement());
				block.showSelection = false;
			} else {
				block.addStyledLabel(message.sender, 0);
				block.addOnSameRow(Utils.formatDate(message.dateline), 0);
				block.addStyledLabel(Utils.clipText(message.content, block.innerWidth,
						block.font), 0);
				EditableText view = block.addStyledLabel("查看", 0x59a9de);
				block.visibleItems.addElement(block.items.lastElement());
				EditableText label = new EditableText(0x59a9de, "删除",
						block.font);
				block.placeAfterLast(label);
				label.posX = view.posX + view.itemWidth + 10;
				block.visibleItems.addElement(block.items.lastElement());
				block.showSelection = false;
			}
			block.setSelectedIndex(0);
			item.layout(block);
			userList.addItem(item);
			item.layout(block);
		}
		// An empty page gets a placeholder row padded by width / 40 (6 for a 240 pixel width);
		// otherwise Utils.layoutList receives the page count and the current page.
		if (userMessages.size() == 0) {
			userList.addItem(Utils.emptyItem(userList.innerWidth,
					(byte) (width / 40)));
		} else {
			Utils.layoutList(userList, width, userPageCount, userCurrentPage);
		}
		// Height runs from yPos down to innerHeight + 25; with yPos at innerY + 50, an innerY of
		// 25 gives a height of innerHeight - 50.
		userList.setBounds(innerX, yPos,
				innerWidth, innerHeight + 25 - yPos);
		userList.showSelection = false;
	}

	/**
	 * Builds the system list.
	 */
	private void buildSystemList() {
		this.systemList = new PagedMenu();
		this.systemList.setWidth(innerWidth);
		this.systemList.allowEmpty = true;
		this.systemList.showSelection = false;
		this.systemList.listener = this;
		Vector msgs = null;
		// showAll, set by the view-more row, chooses which cached set is shown and which paging
		// branch runs below.
		if (showAll) {
			msgs = systemMessagesAll;
		} else {
			msgs = systemMessages;
		}
		// build message layout
		int size = msgs.size();
		for (int i = 0; i < size; i++) {
			PlayerInfo message = (PlayerInfo) msgs.elementAt(i);
			TextAreaItem item = new TextAreaItem();
			item.itemWidth = systemList.innerWidth;
			TextPanel block = new TextPanel();
			block.paddingRight = 5;
			block.paddingBottom = 2;
			block.paddingTop = 2;
			block.font = Utils.font;
			block.clipEnabled = false;
			item.layout(block);
			block.addStyledLabel("系统", 0);
			// The dateline is shown as given, unlike user rows, which pass it through
			// Utils.formatDate.
			block.addOnSameRow(message.dateline, 0);
			block.addStyledLabel(Utils.clipText(message.content,
					block.innerWidth, block.font), 0);
			block.showSelection = false;
			block.setSelectedIndex(0);
			item.layout(block);
			systemList.addItem(item);
			item.layout(block);
		}
		// The full view pages normally; the default view has no paging and instead ends with a
		// kind 1 view-more row, placed after a notice row when the set is empty.
		if (showAll) {
			if (systemMessagesAll.size() == 0) {
				systemList.addItem(Utils.emptyItem(systemList.innerWidth,
						(byte) (width / 40)));
			} else {
				Utils.layoutList(systemList, width, systemPageCount, systemCurrentPage);
			}
		} else {
			if (systemMessages.size() == 0) {
				systemList.addItem(Utils.messageItem(systemList.innerWidth,
						(byte) (width / 40), "没有最新的系统消息，请点击查看更多"));
			}
			TextAreaItem item = new TextAreaItem();
			item.kind = 1;
			item.itemWidth = systemList.innerWidth;
			TextPanel block = new TextPanel();
			block.paddingRight = (byte) (width / 40);
			block.paddingBottom = 2;
			block.paddingTop = 2;
			block.font = Utils.font;
			block.clipEnabled = false;
			item.layout(block);
			block.addLabel("");
			block.appendLabel("查看更多", 0x59a9de);
			// Registers the view-more label as a selectable entry; onEvent matches it by its text.
			block.visibleItems.addElement(block.items.lastElement());
			item.layout(block);
			systemList.addItem(item);
			item.layout(block);
		}
		systemList.setBounds(innerX, yPos,
				innerWidth, innerHeight + 25 - yPos);
		systemList.showSelection = false;
	}

	/**
	 * Inits the messages.
	 */
	private static void initMessages() {
		// The service's totalPages and page fields describe the last fetch, so they are read right
		// after getMessageList; userPageNo then follows the page the service actually returned.
		userMessages = OnlineGameService.getMessageList(userPageNo, pageSize);
		userPageCount = OnlineGameService.totalPages;
		userCurrentPage = OnlineGameService.page;
		userPageNo = userCurrentPage;
		Vector msgs = userMessages;
		Utils.log("......handleMsgs..........1");
		// readIds maps stored message ids to the Integer keys that Utils.removeReadId takes.
		readIds = Utils.loadReadIds();
		Utils.log(new StringBuffer()
				.append("......handleMsgs..........2:")
				.append(readIds.size()).toString());
		int size = msgs.size();
		for (int i = 0; i < size; i++) {
			PlayerInfo message = (PlayerInfo) msgs.elementAt(i);
			// Status 1 messages from the fetch have their ids stored; other messages are switched
			// to status 1 when their id is already stored, so the flag carries across fetches
			// until viewing the message removes the id.
			if (message.status == 1) {
				Utils.log(new StringBuffer().append("write...1:")
						.append(message.msgId).toString());
				// store the message key
				Utils.saveReadId(message.msgId);
				Utils.log("write...2");
			} else {
				if (readIds.containsKey(message.msgId)) {
					message.status = 1;
				}
			}
		}
		// Reloaded so that readIds includes the ids just saved, which removeByKey later looks up.
		readIds = Utils.loadReadIds();
	}

	/**
	 * Focus sits in one of four places: the send button, the tab row, the user list or the system
	 * list. Each branch handles this frame's action and returns; action codes 1, 2, 5 and 6 equal
	 * Canvas.UP, LEFT, RIGHT and DOWN.
	 */
	public final void update() {
		super.update();
		// While the button has focus, action 6 hands focus down to the tab row; any other action
		// goes to the button.
		if (sendButton.focused) {
			if (GameLoop.pressedAction == 6) {
				sendButton.focused = false;
				menu.showSelection = true;
			} else {
				sendButton.update();
			}
			return;
		}
		// On the tab row, 1 moves up to the button, 6 enters the list of the selected tab, and 2
		// or 5 let the menu switch tabs; other actions are ignored.
		if (menu.showSelection) {
			// tab menu has the focus
			if (GameLoop.pressedAction == 1) {
				menu.showSelection = false;
				sendButton.focused = true;
				return;
			} else if (GameLoop.pressedAction == 6) {
				if (menu.selectedIndex == 0) {
					menu.showSelection = false;
					userList.showSelection = true;
					userList.scrollToTop();
					return;
				} else if (menu.selectedIndex == 1) {
					menu.showSelection = false;
					systemList.showSelection = true;
					systemList.scrollToTop();
					return;
				}
			} else if (GameLoop.pressedAction == 2
					|| GameLoop.pressedAction == 5) {
				menu.update();
				return;
			}
		} else {
			if (userList != null) {
				if (userList.showSelection) {
					// user list
					// leaving the first row or an empty list returns to the tab menu
					if ((userList.selectedIndex == 0
							&& GameLoop.pressedAction == 1)
							|| userList.items.size() == 0) {
						// back to tab menu
						menu.showSelection = true;
						userList.showSelection = false;
						// The user list may have no selected row here, for example when it is
						// empty, so the inner selection is only hidden when a row exists.
						if (userList.getSelectedItem() != null) {
							((TextAreaItem) userList.
									getSelectedItem()).textArea.showSelection = false;
						}
						// Setting selectedIndex to -1 and reselecting clears the list's own
						// highlight once the row's inner highlight has been hidden.
						userList.selectedIndex = -1;
						userList.reselect();
					} else {
						userList.update();
					}
					return;
				}
			}
			// Uses the same exit rule as the user list: action 1 on row 0, or an empty list,
			// returns focus to the tab row.
			if (systemList != null) {
				if (systemList.showSelection) {
					// system list
					if ((systemList.selectedIndex == 0
							&& GameLoop.pressedAction == 1)
							|| systemList.items.size() == 0) {
						// back to tab menu
						menu.showSelection = true;
						systemList.showSelection = false;
						((TextAreaItem) systemList.
								getSelectedItem()).textArea.showSelection = false;
						systemList.selectedIndex = -1;
						systemList.reselect();
					} else {
						systemList.update();
					}
					return;
				}
			}
		}
	}

	public final void updateFocus() {
		super.updateFocus();
	}

	public final void handleRelease() {
		super.handleRelease();
	}

	public final void onEvent(Object object, int type) {
		super.onEvent(object, type);
		// selected is cleared on every event and only set for message rows, so a later
		// deleteSelected acts on the row chosen by the latest event.
		selected = null;
		// user list
		if (object == userList) {
			EditableText item = userList.
					getSelectedItem();
			// Kind 0 is a message row and kind 1 is a paging or view-more row; the inner panel's
			// selectedIndex tells which label was picked.
			switch (item.kind) {
			case 0:
				TextAreaItem parent = (TextAreaItem) userList.getSelectedItem();
				selected = (PlayerInfo) userMessages
						.elementAt(userList.selectedIndex);
				// Viewing a status 1 message removes its stored id and resets its status to 0
				// before opening the detail state 16; delete behaves the same for both statuses.
				if (selected.status == 1) {
					if (parent.textArea.selectedIndex == 0) {
						// view
						removeByKey(selected.msgId);
						selected.status = 0;
						MessageDetailScreen.message = selected;
						MessageDetailScreen.senderType = 0;
						OnlineGameService.instance.pendingState = 16;
					} else if (parent.textArea.selectedIndex == 1) {
						// delete
						confirmDelete();
					}
				} else {
					if (parent.textArea.selectedIndex == 0) {
						// view
						MessageDetailScreen.message = selected;
						MessageDetailScreen.senderType = 0;
						OnlineGameService.instance.pendingState = 16;
					} else if (parent.textArea.selectedIndex == 1) {
						// delete
						confirmDelete();
					}
				}
				break;
			case 1:
				parent = (TextAreaItem) item;
				if (parent.textArea.selectedIndex == -1) {
					break;
				}
				item = (EditableText) parent.textArea.visibleItems
						.elementAt(parent.textArea.selectedIndex);
				// Any kind 1 label other than the previous-page text is treated as next page.
				if (item.text.equals("上一页")) {
					// 上一页事件处理
					Utils.log("...prePage");
					userPageNo--;
					reloadUserPage();
					break;
				}
				// 下一页事件处理
				Utils.log("...nextPage");
				userPageNo++;
				reloadUserPage();
				break;
			default:
				break;
			}
		} else if (object == systemList) {
			EditableText item = systemList
					.getSelectedItem();
			switch (item.kind) {
			case 0:
				if (item instanceof TextAreaItem) {
					systemList.getSelectedItem();
					// The row index maps into whichever system set is on screen, matching the
					// order used by buildSystemList.
					if (showAll) {
						// if show all system message
						selected = (PlayerInfo) systemMessagesAll.elementAt(systemList.
								selectedIndex);
					} else {
						selected = (PlayerInfo) systemMessages.elementAt(systemList.
								selectedIndex);
					}
					MessageDetailScreen.message = selected;
					MessageDetailScreen.senderType = 1;
					OnlineGameService.instance.pendingState = 16;
				}
				break;
			case 1:
				TextAreaItem parent = (TextAreaItem) item;
				if (parent.textArea.selectedIndex == -1) {
					break;
				}
				item = (EditableText) parent.textArea.visibleItems.elementAt(parent.textArea.selectedIndex);
				if (item.text.equals("上一页")) {
					// 上一页事件处理
					// go to previous page
					Utils.log("...prePage");
					systemPageNo--;
					reloadSystemPage();
					break;
				}
				// go to next page
				if (item.text.equals("下一页")) {
					Utils.log("...nextPage");
					systemPageNo++;
					reloadSystemPage();
					break;
				}
				// 查看更多
				// view all system messages
				if (item.text.equals("查看更多")) {
					// Switching to the full set keeps systemPageNo unchanged; the reload fetches
					// with showAll now true.
					showAll = true;
					reloadSystemPage();
					break;
				}
				break;
			default:
				break;
			}
		} else if (object == menu) {
			// Tab switches rebuild the list and swap it into children; Vector.removeElement with a
			// null or absent list just returns false, which covers the first switch.
			if (menu.selectedIndex == 0) {
				// select user list
				children.removeElement(userList);
				children.removeElement(systemList);
				buildUserList();
				children.addElement(userList);
				userList.showSelection = false;
				if (systemList != null) {
					systemList.showSelection = false;
				}
			} else if (menu.selectedIndex == 1) {
				// select system list
				if (systemMessages == null) {
					reloadSystemPage();
				} else {
					children.removeElement(userList);
					children.removeElement(systemList);
					buildSystemList();
					children.addElement(systemList);
					systemList.showSelection = false;
					userList.showSelection = false;
				}
			}
		} else if (object == sendButton) {
			// send message
			Utils.log("sendMsgBtn perss");
			// OnlineGameService reads pendingState: 5 follows the send button, 16 a message view
			// and 0 the back action.
			OnlineGameService.instance.pendingState = 5;
		}
	}

	public final void onBack() {
		OnlineGameService.instance.pendingState = 0;
	}

	/**
	 * Reload user page.
	 */
	private void reloadUserPage() {
		// Both reloads show the loading state and run the fetch on a new thread instead of inside
		// onEvent.
		OnlineGameService.setLoading();
		new ScreenExitThread(this).start();
	}

	/**
	 * Reload system page.
	 */
	private void reloadSystemPage() {
		OnlineGameService.setLoading();
		new ReloadSysMsgThread(this).start();
	}

	/**
	 * Reinits the messages.
	 */
	static void reinitMessages() {
		initMessages();
	}

	/**
	 * Checks if is showing all.
	 *
	 * @param screen
	 *            the messages page
	 *
	 * @return true, if is showing all
	 */
	static boolean isShowingAll(ListCache screen) {
		return screen.showAll;
	}

	/**
	 * Fetches the current system message page.
	 *
	 * @param screen
	 *            the messages page
	 */
	static void reloadMessages(ListCache screen) {
		// The service call is the same in both branches; showAll only chooses which static vector
		// receives the result.
		Vector msgs;
		if (screen.showAll) {
			msgs = OnlineGameService.getSysMessageList(screen.systemPageNo, screen.systemPageSize,
					screen.showAll);
			systemMessagesAll = msgs;
		} else {
			msgs = OnlineGameService.getSysMessageList(
					screen.systemPageNo, screen.systemPageSize, screen.showAll);
			systemMessages = msgs;
		}
		// As in initMessages, page numbers come from the service's static fields right after the
		// call.
		screen.systemPageCount = OnlineGameService.totalPages;
		screen.systemCurrentPage = OnlineGameService.page;
		screen.systemPageNo = screen.systemCurrentPage;
	}

	/**
	 * Rebuild system list.
	 *
	 * @param screen
	 *            the messages page
	 */
	static void refreshSystemList(ListCache screen) {
		screen.buildSystemList();
	}

	/**
	 * Removes the selected message.
	 *
	 * @param screen
	 *            the messages page
	 */
	static void deleteSelected(ListCache screen) {
		// Both branches delete through the service first and change the local list only on
		// success; status 1 messages also drop their stored read id.
		if (selected.status == 1) {
			if (OnlineGameService.deleteMessage(selected.msgId)) {
				removeByKey(selected.msgId);
				userMessages.removeElement(selected);
				screen.userList.removeSelected();
			}
		} else {
			if (OnlineGameService.deleteMessage(selected.msgId)) {
				userMessages.removeElement(selected);
				screen.userList.removeSelected();
			}
		}
		// Once the page is emptied, reloadUserPage runs with userPageNo unchanged; for example,
		// deleting the last message on page 3 requests page 3 again.
		if (userMessages.size() == 0) {
			screen.reloadUserPage();
		}
	}

	/**
	 * Remove read message by key string.
	 *
	 * @param key
	 *            the key string
	 */
	private static void removeByKey(String key) {
		// The key must be present in readIds; its Integer value is what Utils.removeReadId takes,
		// and the map is reloaded afterwards to match storage.
		Integer rs = (Integer) readIds.get(key);
		Utils.removeReadId(rs.intValue());
		readIds = Utils.loadReadIds();
	}

	/**
	 * Confirm delete.
	 */
	private void confirmDelete() {
		RetryTask dialog = new RetryTask(this);
		dialog.showMessage("确认删除?");
		// screens[1] is the overlay slot that MessageScreen clears to close itself; the dialog is
		// given this screen as its owner.
		OnlineGameService.screens[1] = dialog;
	}

	/**
	 * Removes the message from cache.
	 *
	 * @param msg
	 *            the message info
	 */
	public static void removeMessage(PlayerInfo msg) {
		if (userMessages == null) {
			return;
		}
		// Removes only the first row whose msgId matches; breaking right after the removal avoids
		// reading past the shortened vector using the size taken before.
		int size = userMessages.size();
		for (int i = 0; i < size; i++) {
			String key = ((PlayerInfo) userMessages.elementAt(i)).msgId;
			if (msg.msgId.equals(key)) {
				userMessages.removeElementAt(i);
				break;
			}
		}
	}
}
