package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cmgcenter.PlatformServer;

/**
 * 一局结束（主角倒下，世界画面状态 1）：确定键先问“是否提交成绩”，按住也不连着提交；
 * “是”把分数交到排行榜，挑战中的一局还交到挑战上。游戏由 HeroTest 的 newGame 在测试地图上开始。
 */
public class GameEndTest {

    @Test
    public void scoreAtTheEndGoesToTheRankingAndTheChallenge() throws Exception {
        HttpServer server = PlatformServer.start(0);
        // Set before HeroTest.phone starts the phone, so the game talks to this free-port server.
        System.setProperty("cmgcenter.host", "127.0.0.1:" + server.getAddress().getPort());
        HeroTest.phone();
        new HeroTest().newGame();                 // 主选单上“开始游戏”，在测试地图上
        SimpleGame game = SimpleGame.instance;
        WorldScreen world = game.worldScreen;

        // 这一局是挑战：向悟空（20001）发起，像 ChallengeStartThread 那样记下它
        OnlineGameService.autoRegister();
        GameInfo challenge = OnlineGameService.sponsorChallenge(1, "6", "20001", "0");
        OnlineGameService.challengerId = challenge.id;
        OnlineGameService.challengeLeaderboardId = "0";

        // State 1 is set directly instead of letting the hero fall.
        world.state = 1;
        WorldScreen.score = 42;
        game.onKeyDown(Canvas.KEY_NUM5);          // 按住确定键两帧
        world.update();
        world.update();
        game.onKeyUp(Canvas.KEY_NUM5);
        assertEquals(3, world.state);
        game.onKeyDown(-6);                       // 左软键“是”
        world.update();
        game.onKeyUp(-6);
        assertEquals(4, world.state);

        Vector top = OnlineGameService.getHighScores(1, 10);
        // The player is expected at index 1, the second ranking entry, holding the submitted 42.
        UserInfo me = (UserInfo) top.elementAt(1);
        assertEquals(OnlineGameService.currentUser.uid, me.uid);
        assertEquals(42, me.score);
        assertEquals(42, ((UserInfo) OnlineGameService.getChallengerSituationList(1, 10, challenge.id).elementAt(0)).score);
        server.stop(0);
    }
}
