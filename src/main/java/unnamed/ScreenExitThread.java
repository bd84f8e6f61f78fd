package unnamed;

final class ScreenExitThread extends Thread {
    private MessageScreen owner;

    ScreenExitThread(MessageScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // Clear cached message lists so they reload
        MessageScreen.userMessages = null;
        MessageScreen.reinitMessages();

        // Rebuild user list
        ((Panel) this.owner).children.removeElement(this.owner.userList);
        ((Panel) this.owner).children.removeElement(this.owner.systemList);
        this.owner.buildUserList();
        this.owner.addWidget(this.owner.userList);

        // Show user list by default
        if (this.owner.systemList != null) {
            this.owner.systemList.showSelection = false;
        }
        this.owner.userList.showSelection = true;
        this.owner.userList.scrollToTop();

        GameState.hideLoading();
    }
}
