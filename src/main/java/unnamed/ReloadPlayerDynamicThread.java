/*
 * Worker that refetches the current player page for an ActivityScreen, rebuilds its list, then
 * clears the service's loading state.
 */
package unnamed;

final class ReloadPlayerDynamicThread extends Thread
{
    private ActivityScreen owner;

    ReloadPlayerDynamicThread(final ActivityScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.playerDynamics = null;
        ActivityScreen.reloadPlayerDynamics(this.owner);
        this.owner.children.removeElement(this.owner.playerDynamicList);
        this.owner.children.removeElement(this.owner.dynamicList);
        ActivityScreen.rebuildPlayerDynamicList(this.owner);
        this.owner.addWidget(this.owner.playerDynamicList);
        // Focus goes to the new player list and the friends list is deselected, so the player
        // stays in the list they paged.
        this.owner.playerDynamicList.showSelection = true;
        if (this.owner.dynamicList != null) {
            this.owner.dynamicList.showSelection = false;
        }
        this.owner.playerDynamicList.scrollToTop();
        OnlineGameService.clearLoading();
    }
}
