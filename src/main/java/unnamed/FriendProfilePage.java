/*
 * Shows another user's profile, taken from the static userInfo. At the top is a header with an
 * avatar frame, name, city and an add-friend button, then a two-option tab row, and below it
 * either the user's activity list or their game list. Activity is fetched in the constructor.
 * Games are fetched only the first time their tab is chosen and are afterwards rebuilt from
 * gameData. Focus moves between header, tabs and the open list through their showSelection flags,
 * which update checks in that order, so the first flag found set wins. Each list keeps its own
 * page counters, and static helpers let worker threads reach the private loaders.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendProfilePage extends MenuPanel {
	/**
	 * Paging state for the activity list. pageNum is what the next fetch asks for, and it is
	 * replaced by the page the service reports.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private int pageCount;
	private int currentPage;

	/**
	 * A separate set of paging counters for the game list, filled by runLoadGame.
	 */
	private int gamePageNum = 1;
	private int gamePageSize = 10;
	private int gamePageCount;
	private int gameCurrentPage;

	/**
	 * Must be set before the page is built, because the constructor reads name, city and uid from
	 * it.
	 */
	public static UserInfo userInfo;
	/**
	 * Selects which state onBack returns to.
	 */
	public static String returnPageName;

	public ScrollList dynamicList;	// 动态
	private Vector dynamicData;	// TA动态

	private Vector gameData;	// TA游戏
	public ScrollList gameList;	// TA游戏

	private ImageTextItem friendPanel;
	private ScrollList tabMenu;

	/**
	 * Running y coordinate where the next block starts. After construction it is the top of
	 * whichever list is shown.
	 */
	private int contentY;

	private Image defaultAvatar = null;

	public FriendProfilePage() {
		this.layoutMode = 3;
		this.contentY = y;
		this.initFriendPanel();
		this.addWidget(friendPanel);
		// If the header ends at 60, contentY becomes 61, then 63, where the 25-pixel tab row goes,
		// then 88, which is the top of both lists.
		this.contentY = friendPanel.posY + friendPanel.itemHeight;
		this.contentY += 1;

		// add menu
		this.font = Utils.font;
		this.contentY += 2;
		this.tabMenu = this.addOptionRow("TA的动态", "TA的游戏", this.x, this.contentY, this.width, 25, 6);
		tabMenu.showSelection = true;
		tabMenu.scrollToTop();
		this.contentY += 25;

		// Activity is fetched synchronously here. Later page changes run on ReloadDynamicThread
		// instead.
		this.loadDynamicData();
		this.buildDynamicList();
		this.addWidget(dynamicList);
		dynamicList.showSelection = false;
	}

	private void initFriendPanel () {
		friendPanel = new ImageTextItem(y, width);
		friendPanel.setImage(OnlineGameService.avatarFrame);
		TextPanel panel = new TextPanel();
		panel.font = Utils.font;
		// The text width is what is left beside the frame. For example, a 240-wide item with a
		// 48-wide frame, imageX 4 and two gaps of 2 leaves 184.
		panel.innerWidth = friendPanel.itemWidth - friendPanel.image.getWidth() - friendPanel.imageX - friendPanel.textGap - friendPanel.imageGap;
		panel.paddingTop = 5;

		// add name
		panel.addStyledLabel(userInfo.name, 5876190);
		
		Utils.log("++++" + userInfo.city);
		// add content
		panel.addStyledLabel(userInfo.city, 0);


		//Button
		panel.placeAfterLast(new EditableText(16748288, "加好友", panel.font));
		// The add-friend label is added to visibleItems so it can be selected in this text block.
		panel.visibleItems.addElement(panel.items.lastElement());

		// set text panel
		panel.showSelection = false;
		friendPanel.layoutText(panel);
		// Sending the text block's events to this page lets onEvent recognise the add-friend press
		// by its source.
		friendPanel.textBlock.listener = this;
	}

	private void loadDynamicData() {
		dynamicData = OnlineGameService.getUserMovementList(userInfo.uid
				, this.pageNum, this.pageSize);
		pageCount = OnlineGameService.totalPages;
		currentPage = OnlineGameService.page;
		pageNum = currentPage;
	}

	public final void update() {
		super.update();
		if (friendPanel.textBlock.showSelection) {
			// While the header has focus, held action 6 rebuilds the header with selection off and
			// hands focus to the tabs. Held action 8 goes to the text block.
			switch (GameLoop.heldAction) {
			case 6:
				tabMenu.showSelection = true;
				children.removeElement(friendPanel);
				friendPanel = null;
				initFriendPanel();
				addWidget(friendPanel);
				friendPanel.textBlock.showSelection = false;
				break;
			case 8:
				friendPanel.textBlock.update();
				break;
			default:
				break;
			}
		} else if (tabMenu.showSelection) {
			tabMenu.update();
			// Pressed action 1 moves focus up to the header. Pressed action 6 moves focus down
			// into the list of the selected tab.
			switch (GameLoop.pressedAction) {
			case 1:
				friendPanel.textBlock.showSelection = true;
				friendPanel.textBlock.scrollToTop();
				tabMenu.showSelection = false;
				break;
			case 6:
				if (tabMenu.selectedIndex == 0) {
					tabMenu.showSelection = false;
					dynamicList.showSelection = true;
					dynamicList.scrollToTop();
				} else if (tabMenu.selectedIndex == 1) {
					tabMenu.showSelection = false;
					gameList.showSelection = true;
					gameList.scrollToTop();
				}
				break;
			default:
				break;
			}
		} else if (dynamicList != null && dynamicList.showSelection) {
			if (GameLoop.pressedAction == 1) {
				// Action 1 on the first row leaves the list and returns focus to the tabs with the
				// selection cleared; anywhere else it moves within the list.
				if (dynamicList.selectedIndex == 0) {
					tabMenu.showSelection = true;
					dynamicList.showSelection = false;
					dynamicList.setSelectedIndex(-1);
				} else {
					dynamicList.update();
				}
			} else {
				dynamicList.update();
			}
		} else if (gameList != null && gameList.showSelection) {
			if (GameLoop.pressedAction == 1) {
				// The game list uses the same exit, and also takes it when it has no items. The
				// selected row's inner panel is unselected so its download label no longer shows
				// as chosen.
				if (gameList.selectedIndex == 0
						|| gameList.items.size() == 0) {
					tabMenu.showSelection = true;
					gameList.showSelection = false;
					ImageTextItem imageItem = (ImageTextItem) gameList.getSelectedItem();
					TextPanel panel = imageItem.textBlock;
					panel.showSelection = false;
					gameList.selectedIndex = -1;
					gameList.scrollToSelection();
				} else {
					gameList.update();
				}
			} else {
				gameList.update();
			}
		}
	}

	public final void onEvent(Object source, int action) {
		super.onEvent(source, action);
		// Any event from the header's text block is treated as the add-friend press.
		if (source == friendPanel.textBlock) {
			Utils.log("addFriendButton press");
			OnlineGameService.addFriend(userInfo.uid);
			Utils.log("addFriendButton press");
		} else if (source == tabMenu) {
			// Both lists are removed before one is added back, so only the chosen tab's list is a
			// child. The activity list is rebuilt from the cached dynamicData without a new fetch.
			if (tabMenu.selectedIndex == 0) {
				children.removeElement(gameList);
				children.removeElement(dynamicList);
				this.buildDynamicList();
				children.addElement(this.dynamicList);
				dynamicList.showSelection = false;
				if (gameList != null) {
					gameList.showSelection = false;
				}
			} else if (tabMenu.selectedIndex == 1) {
				// Games are fetched only the first time their tab is picked; later picks rebuild
				// from gameData.
				if (gameData == null) {
					this.reloadGamePage();
				} else {
					children.removeElement(dynamicList);
					children.removeElement(gameList);
					this.buildGameList();
					children.addElement(gameList);
					dynamicList.showSelection = false;
					gameList.showSelection = true;
				}
			}
		} else if (source == dynamicList) {
			EditableText selected = dynamicList.getSelectedItem();
			switch (selected.kind) {
			case 1:
				TextAreaItem areaItem = (TextAreaItem) selected;
				// 翻页
				if (areaItem.textArea.selectedIndex != -1) {
					EditableText button = (EditableText) areaItem.textArea.visibleItems.elementAt(areaItem.textArea.selectedIndex);
					// The previous-page button steps back and any other selected button steps
					// forward. The new page is then fetched on ReloadDynamicThread.
					if (button.text.equals("上一页")) {
						Utils.log("...prePage");
						pageNum--;
						this.reloadDynamicPage();
					} else {
						Utils.log("...nextPage");
						pageNum++;
						this.reloadDynamicPage();
					}
				}
				break;
			default:
				break;
			}
		} else if (source == gameList) {
			EditableText selected = gameList.getSelectedItem();
			switch (selected.kind) {
			case 0:
				// 判断有没有选中下载按钮
				if (gameList.selectedIndex == 0) {
					ImageTextItem imageItem = (ImageTextItem) gameList.getSelectedItem();
					if (imageItem.textBlock.selectedIndex == 0) {
						// The row index is used directly on gameData, which matches the build
						// order in buildGameList.
						UserProfile profile = (UserProfile) gameData.elementAt(gameList.selectedIndex);
						String iconUrl = profile.detailsUrl;
						Utils.openLink(OnlineGameService.defaultUrl, iconUrl);
					}
				} else {
					TextAreaItem areaItem = (TextAreaItem) gameList.getSelectedItem();
					if (areaItem.textArea.selectedIndex == 0) {
						UserProfile profile = (UserProfile) gameData.elementAt(gameList.selectedIndex);
						String iconUrl = profile.detailsUrl;
						Utils.openLink(OnlineGameService.defaultUrl, iconUrl);
					}
				}
				break;
			case 1:
				TextAreaItem pagerItem = (TextAreaItem) selected;
				// 翻页
				if (pagerItem.textArea.selectedIndex != -1) {
					EditableText button = (EditableText)
					pagerItem.textArea.visibleItems.elementAt(pagerItem.textArea.selectedIndex);
					if (button.text.equals("上一页")) {
						Utils.log("...prePage");
						gamePageNum--;
						this.reloadGamePage();
					} else {
						Utils.log("...nextPage");
						gamePageNum++;
						this.reloadGamePage();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public final void buildDynamicList() {
		this.dynamicList = new PagedMenu();
		dynamicList.setWidth(width);
		dynamicList.allowEmpty = true;
		dynamicList.showSelection = false;
		dynamicList.listener = this;

		// Each activity entry becomes one text-only row in colour 0. Its panel is laid out both
		// before and after the text is added.
		for (int i = 0; i < dynamicData.size(); i++) {
			ListEntry entry = (ListEntry) dynamicData.elementAt(i);
			TextAreaItem areaItem = new TextAreaItem();
			Utils.log("---------------" + entry.text);
			areaItem.itemWidth = dynamicList.innerWidth;
			TextPanel panel = new TextPanel();
			panel.paddingRight = 5;
			panel.paddingBottom = 2;
			panel.paddingTop = 2;
			panel.font = Utils.font;
			panel.clipEnabled = false;
			areaItem.layout(panel);
			Utils.appendText(panel, entry.text, panel.innerWidth, 0);
			panel.showSelection = false;
			panel.setSelectedIndex(0);
			areaItem.layout(panel);
			dynamicList.addItem(areaItem);
			areaItem.layout(panel);
		}
		// Empty data gets a placeholder sized by innerWidth / 40; otherwise paging uses the
		// activity counters.
		if (dynamicData.size() == 0) {
			dynamicList.addItem(Utils
					.emptyItem(dynamicList.innerWidth, (byte) (innerWidth / 40)));
		} else {
			Utils.layoutList(dynamicList, innerWidth, pageCount, currentPage);
		}
		// The list starts at contentY with a height of height + 25 - contentY. For example, height
		// 280 and contentY 88 give 217.
		dynamicList.setBounds(x, contentY, width, height + 25 - contentY);
		dynamicList.showSelection = false;
	}

	public final void buildGameList() {
		this.gameList = new PagedMenu();
		gameList.setWidth(width);
		gameList.allowEmpty = true;
		gameList.showSelection = false;
		gameList.listener = this;

		// The first row carries defaultAvatar scaled to 35 by 35. Every other row is text only.
		for (int i = 0; i < this.gameData.size(); i++) {
			UserProfile profile = (UserProfile) gameData.elementAt(i);
			Utils.log("this is listBind_TA_Game");
			// Build ImageTextItem
			if (i == 0) {
				ImageTextItem imageItem = new ImageTextItem();
				imageItem.padding = 6;
				imageItem.imageX = 0;
				imageItem.textGap = 0;
				imageItem.highlighted = false;
				imageItem.imageGap = 0;
				imageItem.setImage(Utils.scaleImage(defaultAvatar, 35, 35));
				imageItem.itemWidth = gameList.innerWidth;

				TextPanel panel = new TextPanel();
				panel.paddingLeft = 0;
				panel.paddingRight = 5;
				panel.paddingBottom = 2;
				panel.paddingTop = 2;
				panel.itemSpacing = 0;
				panel.font = Utils.font;
				panel.clipEnabled = false;
				imageItem.layoutText(panel);
				Utils.appendText(panel, profile.title, panel.innerWidth, 5876190);
				EditableText button = new EditableText(16580608, "下载",
						panel.font);
				// The download button is placed after an empty label and added to visibleItems, so
				// onEvent reads it through the panel's selected index 0.
				panel.addLabel("");
				panel.placeAfterLast(button);
				panel.visibleItems.addElement(panel.items.lastElement());
				panel.showSelection = false;
				panel.setSelectedIndex(0);
				imageItem.layoutText(panel);
				gameList.addItem(imageItem);
				imageItem.layoutText(panel);
			} else {
				TextAreaItem areaItem = new TextAreaItem();
				areaItem.verticalPadding = 6;
				areaItem.spacing = 0;
				Utils.log("this is listBind_TA_Game");
				areaItem.itemWidth = gameList.innerWidth;
				TextPanel panel = new TextPanel();
				panel.paddingRight = 5;
				panel.paddingBottom = 6;
				panel.paddingTop = 6;
				panel.itemSpacing = 0;
				panel.font = Utils.font;
				panel.clipEnabled = false;
				areaItem.layout(panel);
				Utils.appendText(panel, profile.title, panel.innerWidth, 5876190);
				EditableText button = new EditableText(16580608, "下载",
						panel.font);
				panel.addLabel("");
				panel.placeAfterLast(button);
				panel.visibleItems.addElement(panel.items.lastElement());
				panel.showSelection = false;
				panel.setSelectedIndex(0);
				areaItem.layout(panel);
				gameList.addItem(areaItem);
				areaItem.layout(panel);
			}
		}
		if (gameData.size() == 0) {
			gameList.addItem(Utils.emptyItem(
					gameList.innerWidth, (byte) (innerWidth / 40)));
		} else {
			// Uses the game counters, so the two tabs page independently.
			Utils.layoutList(gameList, innerWidth, gamePageCount, gameCurrentPage);
		}
		gameList.setBounds(x, contentY, width, height + 25 - contentY);
		gameList.showSelection = false;
	}

	private void reloadDynamicPage() {
		OnlineGameService.setLoading();
		new ReloadDynamicThread(this).start();
	}

	private void reloadGamePage() {
		OnlineGameService.setLoading();
		// Shows the loading state and starts a worker with this page.
		new RemoveThread(this).start();
	}

	public final void onBack() {
		// Each of the three known return names maps to a pendingState. Any other name leaves the
		// state unchanged.
		if (returnPageName == "好友首页") {
			OnlineGameService.instance.pendingState = 5;
		} else if (returnPageName == "好友搜索结果") {
			OnlineGameService.instance.pendingState = 53;
		} else if (returnPageName == "成就排行") {
			OnlineGameService.instance.pendingState = 2;
		}
	}

	/**
	 * Static bridges let the worker threads call the private loader and set private fields.
	 */
	static void runLoadDynamic(FriendProfilePage page) {
		page.loadDynamicData();
	}

	static void runLoadGame(FriendProfilePage page) {
		// Fetches the current game page and copies the service's page totals into the game
		// counters.
		page.gameData = OnlineGameService.getUserGameList(userInfo.uid
				, page.gamePageNum, page.gamePageSize);
		page.gamePageCount = OnlineGameService.totalPages;
		page.gameCurrentPage = OnlineGameService.page;
		page.gamePageNum = page.gameCurrentPage;
		Image image;
		Utils.log("!!!!" + page.gameData.size());
		// The avatar is loaded only once per page object, from the first game's image URL. If
		// loading fails or returns null, the small service icon is used instead.
		if (page.gameData.size() > 0 && page.defaultAvatar == null) {
			UserProfile profile = (UserProfile) page.gameData.elementAt(0);
			String url = profile.imageUrl;
			image = null;

			try {
				image = OnlineGameService.loadImage(url);
			} catch (Exception e) {
				// failed
			}

			if (image != null) {
				page.defaultAvatar = image;
			} else {
				page.defaultAvatar = OnlineGameService.iconSmall;
			}
		}
	}
}
