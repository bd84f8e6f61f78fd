/*
 * Shows a paged list of recommended games fetched from OnlineGameService, each with a player count
 * and a download label that opens the game's detail link. The constructor fetches one page through
 * loadGames and turns it into widgets through buildGameList. Later page changes repeat both steps
 * on a RefreshFriendThread, which reaches the two private methods through the static reloadGames
 * and rebuildGameList helpers. The paging fields are static, so every instance shares them and a
 * new page reopens at the last page viewed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendListPage extends MenuPanel {
	/**
	 * Page asked for on the next fetch. onEvent steps it by one, then loadGames replaces it with
	 * the page the service reports.
	 */
	private static int pageNum = 1;
	private static int pageSize = 10;
	private static int pageCount;
	private static int currentPage;

	private Image defaultImage = null;
	public ScrollList gameList;
	public Vector games;

	public FriendListPage() {
		this.layoutMode = 2;
		this.title = "逛逛";
		// Without a host callback the page gets the recommendation title and a menu with only a
		// return-to-game label; onBack then also stops the service instead of changing state.
		if (!OnlineGameService.hasCallback) {
			title = "精品推荐";
			menuLabels = new String[]{"", "返回游戏"};
		}
		this.loadGames();
		this.buildGameList();
		this.addWidget(this.gameList);
		this.gameList.showSelection = true;
		this.gameList.setSelectedIndex(0);
	}

	private void buildGameList() {
		this.gameList = new PagedMenu();
		gameList.setWidth(width);
		gameList.allowEmpty = true;
		gameList.setBounds(x, y, width, height);
		int size = games.size();
		for (int i = 0; i < size; i++) {
			UserProfile profile = (UserProfile) games.elementAt(i);
			// Build ImageTextItem
			if (i == 0) {
				ImageTextItem imageItem = new ImageTextItem();
				imageItem.padding = 6;
				imageItem.imageX = 0;
				imageItem.textGap = 0;
				imageItem.imageGap = 0;
				imageItem.highlighted = false;
				// Only the first row gets an image: the avatar loaded in loadGames, scaled to 40
				// by 40. Every later row is a text-only TextAreaItem.
				imageItem.setImage(Utils.scaleImage(defaultImage, 40, 40));
				imageItem.itemWidth = gameList.innerWidth;
				TextPanel panel = new TextPanel();
				panel.paddingLeft = 0;
				panel.paddingRight = 2;
				panel.paddingBottom = 2;
				panel.paddingTop = 2;
				panel.itemSpacing = 0;
				panel.font = Utils.font;
				panel.clipEnabled = false;
				// Called before the text is added and again afterwards, so both the wrap width
				// read from panel.innerWidth and the item's final size follow this item's layout.
				imageItem.layoutText(panel);
				Utils.appendText(panel, profile.title, panel.innerWidth, 5876190);
				panel.addFontLabel("有" + profile.userCount + "人在玩",
						Utils.font);
				panel.addStyledLabel("下载", 0xFF4500);
				// Adds the download label to visibleItems so it can be selected; onEvent opens the
				// link only when this panel's selected index is 0.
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
				areaItem.itemWidth = gameList.innerWidth;
				TextPanel panel = new TextPanel();
				panel.paddingRight = 2;
				panel.paddingBottom = 6;
				panel.paddingTop = 6;
				panel.itemSpacing = 0;
				panel.font = Utils.font;
				panel.clipEnabled = false;
				areaItem.layout(panel);
				Utils.appendText(panel, profile.title, panel.innerWidth, 5876190);
				panel.addFontLabel("有" + profile.userCount + "人在玩",
						Utils.font);
				panel.addStyledLabel("下载", 0xFF4500);
				panel.visibleItems.addElement(panel.items.lastElement());
				panel.showSelection = false;
				panel.setSelectedIndex(0);
				areaItem.layout(panel);
				gameList.addItem(areaItem);
				areaItem.posX = x;
				areaItem.layout(panel);
			}
		}
		// An empty page gets a placeholder sized from innerWidth / 40, so a width of 240 gives 6.
		// Otherwise layoutList receives the page count and the current page.
		if (games.size() == 0) {
			gameList.addItem(Utils
					.emptyItem(gameList.innerWidth, (byte) (innerWidth / 40)));
		} else {
			Utils.layoutList(gameList, innerWidth, pageCount, currentPage);
		}
	}

	private void reloadGamePage() {
		OnlineGameService.setLoading();
		new RefreshFriendThread(this).start();
	}


	private void loadGames() {
		// Registers a user first when none is set, before any game fetch.
		if (OnlineGameService.currentUser == null) {
			OnlineGameService.autoRegister();
		}
		// Fetches only while games is null, so RefreshFriendThread clears it before calling here
		// to force a new page.
		if (games == null) {
			games = OnlineGameService.getMoreGame(pageNum, FriendListPage.pageSize);
			pageCount = OnlineGameService.totalPages;
			pageNum = currentPage = OnlineGameService.page;
			// load default avatar
			if (games.size() > 0) {
				UserProfile firstProfile = (UserProfile) games.elementAt(0);
				String url = firstProfile.imageUrl;
				Utils.log(url);
				Image image = null;
				try {
					image = OnlineGameService.loadImage(url);
				} catch (Exception e) {
					// failed
				}
				if (image != null) {
					defaultImage = image;
				} else {
					defaultImage = OnlineGameService.iconSmall;
				}
			}
		}
	}

	public final void update() {
		super.update();
		gameList.showSelection = true;
		gameList.update();
	}

	public final void onEvent(Object source, int action) {
		super.onEvent(source, action);
		if (source == gameList) {
			EditableText selected = gameList.getSelectedItem();
			// Kind 0 rows are game entries. Kind 1 is handled as a paging row, and the text of its
			// selected button picks the direction.
			switch (selected.kind) {
			case 0:
				// 判断有没有选中下载按钮
				if (gameList.selectedIndex == 0) {
					ImageTextItem imageItem = (ImageTextItem) gameList.getSelectedItem();
					if (imageItem.textBlock.selectedIndex == 0) {
						// The row index is used directly on games, so rows must be built in the
						// same order as the Vector.
						UserProfile profile = (UserProfile) games.elementAt(gameList.selectedIndex);
						String iconUrl = profile.detailsUrl;
						Utils.openLink(OnlineGameService.defaultUrl,iconUrl);
					}
				} else {
					TextAreaItem areaItem = (TextAreaItem) gameList.getSelectedItem();
					if (areaItem.textArea.selectedIndex == 0) {
						UserProfile profile = (UserProfile) games.elementAt(gameList.selectedIndex);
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
					// The previous-page button steps back one page and any other selected button
					// steps forward. The list then reloads on a background thread.
					if (button.text.equals("上一页")) {
						pageNum--;
						this.reloadGamePage();
					} else {
						pageNum++;
						this.reloadGamePage();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public final void onBack() {
		// With a host callback, control goes back through pendingState 0; otherwise the whole
		// service stops.
		if (OnlineGameService.hasCallback) {
			OnlineGameService.instance.pendingState = 0;
		} else {
			OnlineGameService.stop();
		}
	}

	static void reloadGames(FriendListPage page) {
		page.loadGames();
	}

	static void rebuildGameList(FriendListPage page) {
		page.buildGameList();
	}
}
