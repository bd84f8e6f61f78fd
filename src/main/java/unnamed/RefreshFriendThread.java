package unnamed;

final class RefreshFriendThread extends Thread {
	private FriendListPage page;

	RefreshFriendThread(FriendListPage page) {
		this.page = page;
	}

	public final void run() {
		page.friendData = null;
		FriendListPage.reloadFriendData(page);
		page.children.removeElement(page.friendList);
		FriendListPage.rebuildFriendList(page);
		page.addWidget(page.friendList);
		page.friendList.showSelection = true;
		page.friendList.scrollToTop();
		OnlineGameService.clearLoading();
	}
}
