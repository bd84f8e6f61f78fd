package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.press;
import static unnamed.Phone.type;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.sun.net.httpserver.HttpServer;

import cmgcenter.PlatformServer;

/** 排行榜、成就、挑战、逛逛、账号：SDK 自己的页面对着替身服务器 */
public class SdkGamesTest {
    private static HttpServer server;
    private static String host;
    private String me;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.start(null);
        new GameLoop();
        // Port 0 lets the OS pick a free port. The real port is read back into host, and the SDK
        // requests follow the cmgcenter.host property.
        server = PlatformServer.start(0);
        host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("cmgcenter.host", host);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** 每个测试一个新注册的玩家 */
    @Before
    public void register() {
        // currentUser is cleared so autoRegister creates a new player; no two tests share a uid.
        new OnlineGameService();
        OnlineGameService.midlet = MIDletBridge.getCurrentMIDlet();
        OnlineGameService.currentUser = null;
        OnlineGameService.autoRegister();
        me = OnlineGameService.currentUser.uid;
    }

    /** 别的玩家在服务器上做的事（不经 SDK）：返回回复 */
    private static String other(String uid, String request) throws Exception {
        URLConnection c = new URL("http://" + host + "/cmgcenter/op/" + request).openConnection();
        if (uid != null) {
            c.setRequestProperty("UID", uid);
        }
        InputStream in = c.getInputStream();
        // The \A delimiter makes the whole body a single token.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static String between(String text, String tag) {
        // Text between the first <tag> and </tag>; the +2 skips '<' and '>'. For "uid" in
        // "<uid>20001</uid>" it returns "20001". If the tag is absent, indexOf gives -1 and
        // substring throws.
        return text.substring(text.indexOf("<" + tag + ">") + tag.length() + 2, text.indexOf("</" + tag + ">"));
    }

    private static String newPlayer() throws Exception {
        return between(other(null, "games/0/auto_reg"), "uid");
    }

    private static String challenge(String from, String to, String hours) throws Exception {
        return between(other(from, "games/0/challenger/user_sponsor_challenge?time_long=" + hours
                + "&by_challenger_uid=" + to + "&g_leaderboard_id=0"), "challengerId");
    }

    private static void pressTimes(BaseComponent page, int action, int times) {
        for (int i = 0; i < times; i++) {
            press(page, action);
        }
    }

    /** 排行榜列表选一个榜到 12；总排名、好友排名各有 11 人以上时翻到第 2 页 */
    @Test
    public void rankingsPageThroughTotalAndFriends() throws Exception {
        // Eleven friends scoring 10 to 110. Both the total and the friend ranking then run past
        // one page of 10.
        for (int i = 1; i <= 11; i++) {
            String uid = newPlayer();
            other(uid, "games/0/leaderboards/?leaderboard_id=0&score=" + i * 10);
            other(uid, "friend_requests/friend_add?friendId=" + me);
            other(me, "friend_requests/friend_accept?friendId=" + uid);
        }
        RankingMenu boards = new RankingMenu();
        OnlineGameService.screens[0] = boards;
        // FIRE on the first board records state 12 and leaderboard "0".
        press(boards, Canvas.FIRE);
        assertEquals(12, OnlineGameService.instance.pendingState);
        assertEquals("0", RankingScreen.leaderboardId);

        final RankingScreen page = new RankingScreen();
        OnlineGameService.screens[0] = page;
        assertEquals(10, RankingScreen.topRanks.size());
        // Eleven DOWNs pass the ten rows onto the page row. FIRE then loads page 2 on the page
        // thread, hence the wait.
        pressTimes(page, Canvas.DOWN, 11);
        press(page, Canvas.FIRE);
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return RankingScreen.topRanks != null && RankingScreen.topPage == 2;
            }
        });
        assertEquals(2, RankingScreen.topRanks.size());

        press(page, Canvas.UP);
        press(page, Canvas.RIGHT);
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return page.friends != null && page.friendListView != null && page.children.contains(page.friendListView);
            }
        });
        assertEquals(10, page.friends.size());
        // With friend scores 110 down to 10, the eleventh friend, at score 10, is alone on page 2.
        pressTimes(page, Canvas.DOWN, 11);
        press(page, Canvas.FIRE);
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return page.friends != null && page.friends.size() == 1;
            }
        });
        assertEquals(10, ((UserInfo) page.friends.elementAt(0)).score);
    }

    /** 用 API 解锁一个成就后，成就页分出已解锁和未解锁 */
    @Test
    public void achievementsAreSplitIntoUnlockedAndLocked() {
        // The tests treat "0" in element 0 of a reply as success.
        assertEquals("0", OnlineGameService.unlockAchievement("1000")[0]);
        // These lists are static. They are nulled first so values from an earlier test cannot
        // satisfy the asserts.
        AchievementScreen.doneAchievements = AchievementScreen.todoAchievements = null;
        new AchievementScreen();
        assertEquals(1, AchievementScreen.doneAchievements.size());
        assertEquals("初出茅庐", ((AchievementEntry) AchievementScreen.doneAchievements.elementAt(0)).name);
        assertEquals(1, AchievementScreen.todoAchievements.size());
        assertEquals("齐天大圣", ((AchievementEntry) AchievementScreen.todoAchievements.elementAt(0)).name);
    }

    /** 游戏的回调：挑战开始时记下挑战的 id（OnlineGameService 已先把界面交还游戏） */
    private static final class Game implements Callback {
        String challengerId;

        public void start() {
            challengerId = OnlineGameService.challengerId;
        }
    }

    /** 竞技场：拒绝删掉挑战；应战交给游戏，游戏交回分数后“查看”擂台战况；对手也交了分数，挑战进战果，统计算一败 */
    @Test
    public void arenaChallengeIsPlayedByTheGameAndItsScoreShown() throws Exception {
        String rival = newPlayer();
        String accepted = challenge(rival, me, "6");
        // A second, newer challenge from the same rival. That is the one refused below, leaving
        // "accepted" as the only one.
        challenge(rival, me, "6");
        Game game = new Game();
        OnlineGameService.callback = game;
        ChallengeListScreen page = new ChallengeListScreen();
        OnlineGameService.screens[0] = page;
        press(page, Canvas.DOWN);
        press(page, Canvas.RIGHT);
        press(page, Canvas.FIRE);                  // 拒绝（最新的那个）
        assertEquals(1, OnlineGameService.getChallengerArenaList(1, 10).size());
        press(page, Canvas.FIRE);                  // 剩下那个的“应战”
        assertEquals(accepted, game.challengerId);
        // The score goes to the challenge the game just started.
        assertEquals("0", OnlineGameService.uploadChallengeScore(321)[0]);

        page = new ChallengeListScreen();
        OnlineGameService.screens[0] = page;
        press(page, Canvas.DOWN);
        press(page, Canvas.RIGHT);
        press(page, Canvas.FIRE);                  // 查看
        assertEquals(112, OnlineGameService.instance.pendingState);
        new BattleStatusScreen();
        assertEquals(321, ((UserInfo) OnlineGameService.getChallengerSituationList(1, 10, accepted).elementAt(0)).score);

        // Once the rival also scores (100 against 321), the challenge counts as finished. The list
        // page's stats and results are read from a fresh page.
        other(rival, "games/0/challenger/upload_challenge_score?challenger_id=" + accepted + "&challenge_score=100");
        page = new ChallengeListScreen();
        assertEquals("胜率:100%", ((EditableText) page.children.elementAt(1)).text);
        assertEquals("荣誉点数:10", ((EditableText) page.children.elementAt(2)).text);
        assertEquals(accepted, ((GameInfo) OnlineGameService.getChallengerResultList(1, 10).elementAt(0)).id);
    }

    /** 查看战果还在载入时按下键不出错；翻页行上没选中上一页/下一页时点它什么也不做（竞技场、战果） */
    @Test
    public void arenaListsBeforeTheyAreLoadedAndPageRowsWithoutAPage() throws Exception {
        String rival = newPlayer();
        // Each round leaves one open challenge and one finished one (me 1, rival 2). With 11 of
        // each, both lists get a page row.
        for (int i = 0; i < 11; i++) {
            challenge(rival, me, "6");
            String done = challenge(rival, me, "6");
            other(me, "games/0/challenger/upload_challenge_score?challenger_id=" + done + "&challenge_score=1");
            other(rival, "games/0/challenger/upload_challenge_score?challenger_id=" + done + "&challenge_score=2");
        }
        final ChallengeListScreen page = new ChallengeListScreen();
        OnlineGameService.screens[0] = page;
        // RIGHT starts loading results in the background. The DOWN right after must not fail while
        // that list is still null.
        press(page, Canvas.RIGHT);                 // 查看战果，后台载入
        press(page, Canvas.DOWN);
        Phone.awaitPage("results", new Phone.Check() {
            public boolean done() {
                return page.completedList != null && page.children.contains(page.completedList);
            }
        });
        ScrollList[] lists = {page.activeList, page.completedList};
        for (int i = 0; i < lists.length; i++) {
            // Selects the last row, the page row, and clears its inner selection as a touch on
            // blank space would. onEvent must then do nothing.
            lists[i].selectedIndex = (short) (lists[i].items.size() - 1);
            ((TextAreaItem) lists[i].getSelectedItem()).textArea.selectedIndex = -1; // 触屏点在翻页行的空处
            assertEquals(1, lists[i].getSelectedItem().kind);
            page.onEvent(lists[i], 1);
        }
    }

    /** 没有关卡选择时（不是游戏列表模式）：确定上按下键不跳到不存在的行 */
    @Test
    public void setupWithoutLevelsKeepsDownOnItsOwnRows() {
        // Without the game list there is no level row. The flag is static and other tests expect
        // true, so finally restores it.
        OnlineGameService.gameListMode = false;
        try {
            ChallengeSetupScreen setup = new ChallengeSetupScreen();
            TextPanel form = (TextPanel) setup.children.elementAt(0);
            // Row 2 is the confirm row; a further DOWN must stay on it.
            press(setup, Canvas.DOWN);             // 确定
            assertEquals(2, form.selectedIndex);
            press(setup, Canvas.DOWN);
            assertEquals(2, form.selectedIndex);
        } finally {
            OnlineGameService.gameListMode = true;
        }
    }

    /** 发起挑战：排行榜上点“发起挑战”，选 12 小时，确定后挑战建好并交给游戏 */
    @Test
    public void challengeIsSponsoredFromTheRankingAndHandedToTheGame() throws Exception {
        Game game = new Game();
        OnlineGameService.callback = game;
        // Statics are set directly instead of going through the ranking menu.
        RankingScreen.leaderboardId = "0";
        RankingScreen.topPage = 1;
        RankingScreen ranking = new RankingScreen();
        OnlineGameService.screens[0] = ranking;
        press(ranking, Canvas.DOWN);
        // The first row's sponsor action records that player's id and state 32.
        press(ranking, Canvas.FIRE);               // 第一名（悟空）的“发起挑战”
        assertEquals(32, OnlineGameService.instance.pendingState);
        assertEquals("20001", ChallengeSetupScreen.playerId);

        final ChallengeSetupScreen setup = new ChallengeSetupScreen();
        OnlineGameService.screens[0] = setup;
        press(setup, Canvas.RIGHT);
        press(setup, Canvas.FIRE);                 // 持续时间 ＞：12 小时
        assertEquals("12", ((EditableText) setup.durationItem).text);
        press(setup, Canvas.DOWN);
        press(setup, Canvas.DOWN);
        press(setup, Canvas.FIRE);                 // 确定
        final Game started = game;
        // Creating and starting the challenge runs on the page thread; wait until the callback's
        // start() has stored the id.
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return started.challengerId != null;
            }
        });
        GameInfo sponsored = (GameInfo) OnlineGameService.getChallengerArenaList(1, 10).elementAt(0);
        assertEquals(sponsored.id, game.challengerId);
        assertEquals("0", OnlineGameService.challengeLeaderboardId);
    }

    /** 联网失败时挑战页照样打开（统计空着）；发起挑战页载入失败，重试时重新取关卡 */
    @Test
    public void challengePagesOpenAgainAfterAFailedRequest() throws Exception {
        // With levels null and a level id set, a retry has to fetch the levels again.
        ChallengeSetupScreen.levels = null;
        ChallengeSetupScreen.selectedLevelId = "0";
        // Nothing answers on port 1, so every request fails.
        System.setProperty("cmgcenter.host", "127.0.0.1:1");
        // join() waits for the action to finish. Action 3 must still open the challenge list after
        // failed requests.
        new ScreenAction(OnlineGameService.instance, (byte) 3).join();
        assertTrue(OnlineGameService.screens[0] instanceof ChallengeListScreen);
        // A failed action 32 leaves the list page in place.
        new ScreenAction(OnlineGameService.instance, (byte) 32).join();
        assertTrue(OnlineGameService.screens[0] instanceof ChallengeListScreen);
        System.setProperty("cmgcenter.host", host);
        // With the server back, the same action opens the setup page, so the earlier failure did
        // not stick.
        new ScreenAction(OnlineGameService.instance, (byte) 32).join();
        assertTrue(OnlineGameService.screens[0] instanceof ChallengeSetupScreen);
    }

    /** 逛逛：推荐游戏的“下载”交给手机打开下载地址 */
    @Test
    public void recommendedGameIsDownloadedThroughThePhone() throws Exception {
        final String[] request = new String[1];
        // The URL handed to the phone arrives as message text; the listener keeps the last one.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                request[0] = text;
            }
        });
        FriendListPage page = new FriendListPage();
        OnlineGameService.screens[0] = page;
        press(page, Canvas.FIRE);
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return request[0] != null;
            }
        });
        assertTrue(request[0].endsWith("http://gamecenter.example/download/sanguo.jad"));
    }

    /** 账号：填帐号和密码（密码只显示 *），确定后绑定成功回主页 */
    @Test
    public void accountIsBoundAndThePageGoesBack() {
        // running is set only around the submit and turned off before the assert.
        OnlineGameService.running = true;
        PasswordFormScreen page = new PasswordFormScreen();
        OnlineGameService.screens[0] = page;
        type(90, "wukong");
        type(91, "pw");
        // Field 91 shows one '*' per character: "pw" gives "**".
        assertEquals("**", ((EditableText) page.maskedField).text);
        press(page, Canvas.DOWN);
        press(page, Canvas.DOWN);
        press(page, Canvas.FIRE);
        OnlineGameService.running = false;
        assertEquals(0, OnlineGameService.instance.pendingState);
    }
}
