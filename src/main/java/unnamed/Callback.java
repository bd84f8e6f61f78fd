package unnamed;

/**
 * 游戏交给 OnlineGameService.start 的回调：开始挑战关卡，游戏随后调用 uploadChallengeScore
 */
public interface Callback {
    void start();
}
