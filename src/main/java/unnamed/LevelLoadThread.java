package unnamed;

final class LevelLoadThread extends Thread {
    private ChallengeSetupScreen task;
    LevelLoadThread(ChallengeSetupScreen task) {
        this.task = task;
    }
    public final void run() {
        String levelId = "0";
        GameInfo game = GameState.fetchGameInfo(task.mode, ((TextButton) this.task.durationItem).text.trim(), ChallengeSetupScreen.playerId, levelId);
        GameState.finishRequest();
        if (game == null) {
            return;
        }
        if ("0".equals(game.province)) {
            GameState.gameId = game.id;
            GameState.startGame();
            GameState.levelId = levelId;
            Utils.log(new StringBuffer("....................levelId:").append(levelId).toString());
            GameState.nextStage.enter();
        } else if ("3001".equals(game.province)) {
            ChallengeSetupScreen.showMessage(this.task, game.city);
        } else {
            GameState.showError(game.city);
        }
    }
}
