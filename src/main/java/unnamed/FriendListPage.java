package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendListPage extends MenuPanel {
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
		if (!OnlineGameService.hasCallback) {
			title = "精品推荐";
			menuLabels = new String[]{"", "返回游戏"};
		}
		FriendListPage page = this;
		page.loadFriendData();
		page.buildFriendList();
		page.addWidget(page.friendList);
		page.friendList.showSelection = true;
		page.friendList.setSelectedIndex(0);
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
				imageItem.itemWidth = friendList.innerWidth;
				TextPanel panel = new TextPanel();
				panel.paddingLeft = 0;
				panel.paddingRight = 2;
				panel.paddingBottom = 2;
				panel.paddingTop = 2;
				panel.itemSpacing = 0;
				panel.font = Utils.font;
				panel.clipEnabled = false;
				imageItem.layoutText(panel);
				Utils.appendText(panel, profile.title, panel.innerWidth, 5876190);
				panel.addFontLabel("有" + profile.userCount + "人在玩",
						Utils.font);
				panel.addStyledLabel("下载", 0xFF4500);
				panel.visibleItems.addElement(panel.items.lastElement());
				panel.showSelection = false;
				panel.setSelectedIndex(0);
				imageItem.layoutText(panel);
				friendList.addItem(imageItem);
				imageItem.layoutText(panel);
			} else {
				TextAreaItem areaItem = new TextAreaItem();
				areaItem.verticalPadding = 6;
				areaItem.spacing = 0;
				areaItem.itemWidth = friendList.innerWidth;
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
				friendList.addItem(areaItem);
				areaItem.posX = x;
				areaItem.layout(panel);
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
		OnlineGameService.setLoading();
		Thread t = new RefreshFriendThread(this);
		t.start();
	}


	private void loadFriendData() {
		if (OnlineGameService.currentUser == null) {
			OnlineGameService.autoRegister();
		}
		if (friendData == null) {
			friendData = OnlineGameService.getMoreGame(pageNum, FriendListPage.pageSize);
			itemCount = OnlineGameService.totalPages;
			pageNum = pageCount = OnlineGameService.page;
			// load default avatar
			if (friendData.size() > 0) {
				UserProfile firstProfile = (UserProfile) friendData.elementAt(0);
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
		friendList.showSelection = true;
		friendList.update();
	}

	public final void onEvent(Object source, int action) {
		super.onEvent(source, action);
		if (source == friendList) {
			EditableText selected = friendList.getSelectedItem();
			switch (selected.kind) {
			case 0:
				// 判断有没有选中下载按钮
				if (friendList.selectedIndex == 0) {
					ImageTextItem imageItem = (ImageTextItem) friendList.getSelectedItem();
					if (imageItem.textBlock.selectedIndex == 0) {
						UserProfile profile = (UserProfile) friendData.elementAt(friendList.selectedIndex);
						String iconUrl = profile.detailsUrl;
						Utils.openLink(OnlineGameService.defaultUrl,iconUrl);
					}
				} else {
					TextAreaItem areaItem = (TextAreaItem) friendList.getSelectedItem();
					if (areaItem.textArea.selectedIndex == 0) {
						UserProfile profile = (UserProfile) friendData.elementAt(friendList.selectedIndex);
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
		if (OnlineGameService.hasCallback) {
			ScreenState state = (ScreenState) OnlineGameService.instance;
			state.pendingState = 0;
		} else {
			OnlineGameService.stop();
		}
	}

	static void reloadFriendData(FriendListPage page) {
		page.loadFriendData();
	}

	static void rebuildFriendList(FriendListPage page) {
		page.buildFriendList();
	}
}
