/*
 * Reloads a ListCache's system messages on a separate thread. It clears the cached list that
 * matches isShowingAll and calls reloadMessages. It then replaces the user and system list widgets
 * with a rebuilt system list that takes focus, and finally clears the loading state.
 */
package unnamed;

final class ReloadSysMsgThread extends Thread {
	private ListCache page;

	ReloadSysMsgThread(ListCache page) {
		this.page = page;
	}

	public final void run() {
		if (ListCache.isShowingAll(page)) {
			ListCache.systemMessagesAll = null;
		} else {
			ListCache.systemMessages = null;
		}
		Utils.log("this is reloadSysMsg");
		ListCache.reloadMessages(page);
		Utils.log("this is reloadSysMsg");
		page.children.removeElement(page.userList);
		page.children.removeElement(page.systemList);
		ListCache.refreshSystemList(page);
		page.addWidget(page.systemList);
		if (page.userList != null) {
			page.userList.showSelection = false;
		}
		page.systemList.showSelection = true;
		page.systemList.scrollToTop();
		OnlineGameService.clearLoading();
	}
}
