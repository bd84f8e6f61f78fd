package unnamed;

final class ReloadPlayerDynamicThread extends Thread
{
    private ActivityScreen owner;

    ReloadPlayerDynamicThread(final ActivityScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.friends = null;
        ActivityScreen.refreshFriends(this.owner);
        this.owner.children.removeElement(this.owner.friendList);
        this.owner.children.removeElement(this.owner.dynamicList);
        ActivityScreen.rebuildFriendList(this.owner);
        this.owner.addWidget(this.owner.friendList);
        this.owner.friendList.showSelection = true;
        if (this.owner.dynamicList != null) {
            this.owner.dynamicList.showSelection = false;
        }
        this.owner.friendList.scrollToTop();
        OnlineGameService.clearLoading();
    }
}
