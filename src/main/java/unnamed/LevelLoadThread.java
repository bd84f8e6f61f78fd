/*
 * Sends a challenge request off the UI thread and routes the reply. Status "0" stores the
 * challenge id, stops the service, records the level id and starts the callback. Status "3001"
 * shows the message on the setup screen, and any other status raises an alert.
 */
package unnamed;

final class LevelLoadThread extends Thread {
    private ChallengeSetupScreen owner;
    LevelLoadThread(ChallengeSetupScreen owner) {
        this.owner = owner;
    }
    public final void run() {
        String levelId = "0";
        GameInfo game = OnlineGameService.sponsorChallenge(owner.mode, this.owner.durationItem.text.trim(), ChallengeSetupScreen.playerId, levelId);
        // Loading is cleared before the null check, so it is dismissed even when no reply comes
        // back.
        OnlineGameService.clearLoading();
        if (game == null) {
            return;
        }
        if ("0".equals(game.status)) {
            OnlineGameService.challengerId = game.id;
            OnlineGameService.stop();
            OnlineGameService.challengeLeaderboardId = levelId;
            Utils.log(new StringBuffer("....................levelId:").append(levelId).toString());
            OnlineGameService.callback.start();
        } else if ("3001".equals(game.status)) {
            ChallengeSetupScreen.showMessage(this.owner, game.message);
        } else {
            OnlineGameService.showAlert(game.message);
        }
    }
}
