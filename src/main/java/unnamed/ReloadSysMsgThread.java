package unnamed;

final class ReloadSysMsgThread extends Thread {
	private MessageScreen page;

	ReloadSysMsgThread(MessageScreen page) {
		this.page = page;
	}

	public final void run() {
		if (MessageScreen.isShowingAll(page)) {
			MessageScreen.systemMessagesAll = null;
		} else {
			MessageScreen.systemMessages = null;
		}
		Utils.log("this is reloadSysMsg");
		MessageScreen.reloadMessages(page);
		Utils.log("this is reloadSysMsg");
		page.children.removeElement(page.userList);
		page.children.removeElement(page.systemList);
		MessageScreen.refreshSystemList(page);
		page.addWidget(page.systemList);
		if (page.userList != null) {
			page.userList.showSelection = false;
		}
		page.systemList.showSelection = true;
		page.systemList.scrollToTop();
		OnlineGameService.finishLoading();
	}
}
