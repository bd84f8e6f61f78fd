package unnamed;

final class ReloadUserMsgThread extends Thread {
    private MessageListScreen owner;

    ReloadUserMsgThread(MessageListScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // Clear cached message lists so they reload
        MessageListScreen.userMessages = null;
        MessageListScreen.reinitMessages();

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
