package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendListPage extends MenuScreen {
	private static int pageNum = 1;
	private static int pageSize = 10;
	private static int itemCount;
	private static int pageCount;

	private Image defaultImage = null;
	public ScrollList friendList;
	public Vector friendData;

	public FriendListPage() {
		this.layoutMode = 2;
		this.title = "逛逛";
		if (!OnlineGameService.loggedIn) {
			title = "精品推荐";
			menuLabels = new String[]{"", "返回游戏"};
		}
		FriendListPage page = this;
		page.loadFriendData();
		page.buildFriendList();
		page.addWidget(page.friendList);
		page.friendList.showSelection = true;
		page.friendList.scrollTo(0);
	}

	private void buildFriendList() {
		this.friendList = new PagedMenu();
		friendList.setWidth(width);
		friendList.allowEmpty = true;
		friendList.setBounds(x, y, width, height);
		int size = friendData.size();
		for (int i = 0; i < size; i++) {
			UserProfile profile = (UserProfile) friendData.elementAt(i);
			// Build ImageTextItem
			if (i == 0) {
				ImageTextItem imageItem = new ImageTextItem();
				imageItem.padding = 6;
				imageItem.imageX = 0;
				imageItem.textGap = 0;
				imageItem.imageGap = 0;
				imageItem.highlighted = false;
				imageItem.setImage(Utils.scaleImage(defaultImage, 40, 40));
				imageItem.width = friendList.innerWidth;
				TextPanel panel = new TextPanel();
				panel.paddingLeft = 0;
				panel.paddingRight = 2;
				panel.paddingBottom = 2;
				panel.paddingTop = 2;
				panel.itemSpacing = 0;
				panel.font = Utils.font;
				panel.framed = false;
				imageItem.layoutText(panel);
				Utils.appendText(panel, profile.title, panel.innerWidth, 5876190);
				panel.addFontLine("有" + profile.hint + "人在玩",
						Utils.font);
				panel.addLink("下载", 0xFF4500);
				panel.elements.addElement(panel.items.lastElement());
				panel.showSelection = false;
				panel.scrollTo(0);
				imageItem.layoutText(panel);
				friendList.addItem(imageItem);
				imageItem.layoutText(panel);
			} else {
				TextAreaItem areaItem = new TextAreaItem();
				areaItem.sidePadding = 6;
				areaItem.spacing = 0;
				areaItem.width = friendList.innerWidth;
				TextPanel panel = new TextPanel();
				panel.paddingRight = 2;
				panel.paddingBottom = 6;
				panel.paddingTop = 6;
				panel.itemSpacing = 0;
				panel.font = Utils.font;
				panel.framed = false;
				areaItem.layoutText(panel);
				Utils.appendText(panel, profile.title, panel.innerWidth, 5876190);
				panel.addFontLine("有" + profile.hint + "人在玩",
						Utils.font);
				panel.addLink("下载", 0xFF4500);
				panel.elements.addElement(panel.items.lastElement());
				panel.showSelection = false;
				panel.scrollTo(0);
				areaItem.layoutText(panel);
				friendList.addItem(areaItem);
				areaItem.x = x;
				areaItem.layoutText(panel);
			}
		}
		if (friendData.size() == 0) {
			friendList.addItem(Utils
					.emptyItem(friendList.innerWidth, (byte) (innerWidth / 40)));
		} else {
			Utils.layoutList(friendList, innerWidth, itemCount, pageCount);
		}
	}

	private void reloadFriendPage() {
		OnlineGameService.flushCache();
		Thread t = new RefreshFriendThread(this);
		t.start();
	}


	private void loadFriendData() {
		if (OnlineGameService.screenCache == null) {
			OnlineGameService.initCache();
		}
		if (friendData == null) {
			friendData = OnlineGameService.getFriends(pageNum, FriendListPage.pageSize);
			itemCount = OnlineGameService.totalCount;
			pageNum = pageCount = OnlineGameService.currentPage;
			// load default avatar
			if (friendData.size() > 0) {
				UserProfile firstProfile = (UserProfile) friendData.elementAt(0);
				String url = firstProfile.profilePictureUrl;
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
					defaultImage = OnlineGameService.defaultImage;
				}
			}
		}
	}

	public final void update() {
		super.update();
		friendList.showSelection = true;
		friendList.update();
	}

	public final void onEvent(Object source, int action) {
		super.onEvent(source, action);
		if (source == friendList) {
			TextButton selected = friendList.getSelectedItem();
			switch (selected.kind) {
			case 0:
				// 判断有没有选中下载按钮
				if (friendList.selectedIndex == 0) {
					ImageTextItem imageItem = (ImageTextItem) friendList.getSelectedItem();
					if (imageItem.textBlock.selectedIndex == 0) {
						UserProfile profile = (UserProfile) friendData.elementAt(friendList.selectedIndex);
						String iconUrl = profile.iconUrl;
						Utils.openLink(OnlineGameService.defaultUrl,iconUrl);
					}
				} else {
					TextAreaItem areaItem = (TextAreaItem) friendList.getSelectedItem();
					if (areaItem.textArea.selectedIndex == 0) {
						UserProfile profile = (UserProfile) friendData.elementAt(friendList.selectedIndex);
						String iconUrl = profile.iconUrl;
						Utils.openLink(OnlineGameService.defaultUrl, iconUrl);
					}
				}
				break;
			case 1:
				TextAreaItem pagerItem = (TextAreaItem) selected;
				// 翻页
				if (pagerItem.textArea.selectedIndex != -1) {
					TextButton button = (TextButton)
					pagerItem.textArea.elements.elementAt(pagerItem.textArea.selectedIndex);
					if (button.text.equals("上一页")) {
						pageNum--;
						this.reloadFriendPage();
					} else {
						pageNum++;
						this.reloadFriendPage();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public final void onBack() {
		if (OnlineGameService.loggedIn) {
			ScreenState state = (ScreenState) OnlineGameService.screenState;
			state.pendingState = 0;
		} else {
			OnlineGameService.showMain();
		}
	}

	static void reloadFriendData(FriendListPage page) {
		page.loadFriendData();
	}

	static void rebuildFriendList(FriendListPage page) {
		page.buildFriendList();
	}
}
