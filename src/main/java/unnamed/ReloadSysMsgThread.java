package unnamed;

final class ReloadSysMsgThread extends Thread {
	private MessageListScreen page;

	ReloadSysMsgThread(MessageListScreen page) {
		this.page = page;
	}

	public final void run() {
		if (MessageListScreen.isShowingAll(page)) {
			MessageListScreen.systemMessagesAll = null;
		} else {
			MessageListScreen.systemMessages = null;
		}
		Utils.log("this is reloadSysMsg");
		MessageListScreen.reloadMessages(page);
		Utils.log("this is reloadSysMsg");
		page.children.removeElement(page.userList);
		page.children.removeElement(page.systemList);
		MessageListScreen.refreshSystemList(page);
		page.addWidget(page.systemList);
		if (page.userList != null) {
			page.userList.showSelection = false;
		}
		page.systemList.showSelection = true;
		page.systemList.scrollToTop();
		OnlineGameService.clearLoading();
	}
}
