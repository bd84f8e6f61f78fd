package unnamed;

final class ScreenExitThread extends Thread {
    private ListCache owner;

    ScreenExitThread(ListCache owner) {
        this.owner = owner;
    }

    /**
     * Cached user messages are cleared and reinitialised before rebuilding, so buildUserList sees
     * fresh data. Loading is cleared last.
     */
    public final void run() {
        // Clear cached message lists so they reload
        ListCache.userMessages = null;
        ListCache.reinitMessages();

        // Rebuild user list
        this.owner.children.removeElement(this.owner.userList);
        this.owner.children.removeElement(this.owner.systemList);
        this.owner.buildUserList();
        this.owner.addWidget(this.owner.userList);

        // Show user list by default
        if (this.owner.systemList != null) {
            this.owner.systemList.showSelection = false;
        }
        this.owner.userList.showSelection = true;
        this.owner.userList.scrollToTop();

        OnlineGameService.clearLoading();
    }
}
