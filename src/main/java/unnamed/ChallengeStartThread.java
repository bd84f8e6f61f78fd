/*
 * Sends the challenge request off the UI thread using the setup screen's selected level, mode,
 * trimmed duration text and player id, then clears the loading overlay. Status "0" starts the
 * challenge game through the service, "3001" shows a two-button dialog and any other status shows
 * an alert. A null result does nothing further.
 */
package unnamed;

/**
 * 发起挑战工作线程
 */
final class ChallengeStartThread  extends Thread
{
    /** 父界面 */
    private ChallengeSetupScreen owner;

    ChallengeStartThread(ChallengeSetupScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        String levelId = ((MessageInfo)this.owner.levels.elementAt(this.owner.levelIndex)).leaderboardId;
        // 发送挑战请求
        GameInfo result = OnlineGameService.sponsorChallenge(this.owner.mode, this.owner.durationItem.text.trim(), this.owner.playerId, levelId);

        // 隐藏等待界面
        OnlineGameService.clearLoading();

        if (result != null)
        {
            if ("0".equals(result.status))//挑战请求发起成功
            {
                OnlineGameService.challengerId = result.id;
                OnlineGameService.stop();
                OnlineGameService.challengeLeaderboardId = levelId;
                Utils.log("....................levelId:" + levelId);
                OnlineGameService.callback.start();
            }
            else if("3001".equals(result.status))
            {
                ChallengeSetupScreen.showMessage(this.owner, result.message);
            }
            else
            {
                OnlineGameService.showAlert(result.message);
            }
        }
    }
}
