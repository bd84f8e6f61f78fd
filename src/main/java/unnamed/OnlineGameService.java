/*
 * Runs an online social-game layer on top of a host MIDlet. start swaps the display to a GameLoop
 * driven by this scene, and stop puts back the display that was current before. Every server call
 * goes through fetchWithRetry and doRequest, which build a signed GET URL under /cmgcenter, skip a
 * repeat of the same request made within one second, and return the raw reply bytes or null.
 * Callers read a status and message from those bytes with substring helpers, or turn them into
 * Vectors with parseList and the per-element pull parsers, which also leave paging numbers in the
 * static totalPages and page. The scene holds two screen slots, a main page and an alert overlay.
 * It paints both in order, sends ticks and pointer events only to the topmost visible one, and
 * maps menu action codes and input-form commands onto screens and fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Almost all state is static, so one active session is assumed at a time. instance points at the
 * scene that start created. ChoiceListener lets the shared InputForm report typed text back
 * through onEvent.
 */
public final class OnlineGameService extends GameCanvasBase implements ChoiceListener {

    /**
     * appKey is sent as the X-OF-Key header on every request, and encodeKey is mixed into the
     * X-OF-Signature built by sign. Both stay as set by setAppKeys until that method is called
     * again.
     */
    private static String appKey = "";
    private static String encodeKey = "";
    /**
     * currentUser is filled by autoRegister. When its account or uid is non-null, doRequest sends
     * them as the UB and UID headers. It stays null until a login reply with status "0" has been
     * parsed.
     */
    public static UserInfo currentUser;
    public static int applicationId = 0;
    /**
     * callingLineId is sent as the x-up-calling-line-id header only when it is neither null nor
     * empty.
     */
    public static String callingLineId = "";
    static GameLoop gameLoop;
    public static MIDlet midlet;
    /**
     * The displayable that was on screen before start replaced it with the game loop. stop hands
     * it back to Display.
     */
    private static Displayable previousDisplayable;
    public static Callback callback;
    /**
     * running is true between start and stop. showAlert does nothing while it is false, so network
     * helpers called before start fail without any popup.
     */
    static boolean running = false;
    /**
     * "-1" is the marker for no active challenge. hasChallenger compares against it,
     * clearChallenger and start restore it, and uploadChallengeScore sends whatever value it holds
     * as challenger_id.
     */
    public static String challengerId = "-1";
    public static String challengeLeaderboardId = "";
    /**
     * Nine on/off flags filled by parseModules from the product module list. The indices are 0
     * leaderboard, 1 achievement, 2 challenger, 3 friend, 5 message, 6 stroll, 7 userAccount and 8
     * sharing. No tag maps to index 4, so it keeps the true value that loadModules or the
     * constructor gave it.
     */
    public static boolean[] modulesEnabled;
    /** 下载链接的前缀，服务器给出完整地址时为空 */
    public static String defaultUrl = "";

    public static boolean debugMode = false;
    /**
     * getLeaderboardTypes sets this flag: true when the server answered with a list of
     * leaderboards, false when it returned one leaderboard's ranks directly.
     */
    public static boolean gameListMode = true;
    public static boolean hasCallback = true;
    public static boolean launched = false;
    ActivityScreen mainPage;
    FriendListPage secondaryPage;
    public static OnlineGameService instance;
    /**
     * Slot 0 holds the main page and slot 1 the alert overlay that showAlert builds. render paints
     * in ascending index, so the alert is drawn over the page. onTick searches from the highest
     * index down, so the alert takes the tick and pointer events while it is visible.
     */
    public static BaseComponent[] screens;
    /**
     * Position index of the loading square, from 0 to 4. render advances it every second frame,
     * counted by blinkCounter.
     */
    private int loadingStep;
    private int blinkCounter;
    /**
     * While loading is true, render draws the moving square and onTick skips all screen updates
     * and pointer handling. Screens are frozen until a loader clears it.
     */
    private static boolean loading;
    /**
     * totalPages and page are output shared by parseList and parseMessageList. Both reset them to
     * 1, then overwrite them from the paging attributes of a container tag. Read them right after
     * the call whose paging you need, because the next parse overwrites them.
     */
    public static int totalPages;
    public static int page;
    /**
     * These remember the most recent request. doRequest refuses to send the same path and query
     * again within requestInterval milliseconds of lastRequestTime.
     */
    private static String lastUrl;
    private static String lastData;
    private static long lastRequestTime;
    private static long requestInterval;
    /**
     * Created lazily by getInputForm and reused for every text entry. onEvent tells the callers
     * apart only by their command code.
     */
    private static InputForm inputForm;
    /**
     * A single sprite sheet. The crops in the static block cut fixed regions out of it, so a
     * change to the sheet's layout needs those numbers changed too.
     */
    private static Image sourceImage;
    public static final Image iconSmall;
    public static final Image iconLarge;
    public static final Image arrowImage;
    public static final Image panelImage;
    public static Image checkedIcon;
    public static Image uncheckedIcon;
    public static Image avatarFrame;
    public static Image titleBar;

    static {
        // Static setup gives paging a default of one page, starts the request history empty with a
        // 1000 ms interval, and slices the icons out of the sprite sheet before any instance
        // exists.
        totalPages = 1;
        page = 1;
        lastUrl = "";
        lastData = "";
        lastRequestTime = 0L;
        requestInterval = 1000L;
        checkedIcon = null;
        uncheckedIcon = null;
        avatarFrame = null;
        titleBar = null;
        // The sheet is loaded once when the class loads. Every Image field below is a crop of it.
        sourceImage = RandomUtil.loadImage("/res/p.png");
        iconSmall = Utils.crop(sourceImage, 1, 1, 32, 32);
        iconLarge = Utils.crop(sourceImage, 70, 1, 32, 32);
        arrowImage = Utils.crop(sourceImage, 81, 37, 11, 8);
        panelImage = Utils.crop(sourceImage, 1, 55, 100, 50);
        checkedIcon = Utils.crop(sourceImage, 103, 17, 15, 15);
        uncheckedIcon = Utils.crop(sourceImage, 103, 1, 15, 15);
        avatarFrame = Utils.crop(sourceImage, 34, 1, 35, 35);
        titleBar = Utils.crop(sourceImage, 1, 37, 80, 17);
    }

    /**
     * 有回调函数
     */
    public static void start(MIDlet midlet, Callback callback) {
        // Session start for hosts that pass a Callback. It resets GameLoop statics, marks the
        // service running, drops the cached ranking, achievement and system-message lists so the
        // new session fetches them again, and clears any challenge. Then it builds the loop and
        // the scene, starts the loop thread and shows the loop.
        hasCallback = true;
        OnlineGameService.callback = callback;
        // Runs before the new GameLoop is created, so frame counters and stop flags from an
        // earlier session don't leak into this one.
        resetGameState();
        running = true;
        OnlineGameService.midlet = midlet;
        launched = true;
        // These lists are held statically by other screens. Setting them to null makes those
        // screens reload from the server, and System.gc gives back their memory on small devices.
        RankingScreen.topRanks = null;
        AchievementScreen.todoAchievements = null;
        AchievementScreen.doneAchievements = null;
        ListCache.systemMessages = null;
        ListCache.systemMessagesAll = null;
        System.gc();
        challengerId = "-1";
        // The loop object and the scene are both created before the thread starts and before
        // setScene. The constructor also requests state 99, which makes onTick start loading the
        // main page.
        gameLoop = new GameLoop();
        instance = new OnlineGameService();
        (new Thread(gameLoop)).start();
        GameLoop.setScene(instance);
        // The current displayable must be captured before setCurrent(gameLoop). Taken afterwards,
        // it would be the loop itself, and stop could not return to the host's screen.
        previousDisplayable = Display.getDisplay(OnlineGameService.midlet).getCurrent();
        Display.getDisplay(OnlineGameService.midlet).setCurrent(gameLoop);
    }

    /**
     * 无回调函数
     */
    public static void start(MIDlet midlet) {
        // Variant for hosts without a callback. Unlike the other start, it leaves the cached lists
        // and challengerId as they are. It overrides the constructor's state 99 with 100, so
        // onTick runs PageLoader and waits for secondaryPage instead of mainPage.
        hasCallback = false;
        resetGameState();
        running = true;
        OnlineGameService.midlet = midlet;
        launched = true;
        gameLoop = new GameLoop();
        instance = new OnlineGameService();
        instance.pendingState = 100;
        (new Thread(gameLoop)).start();
        GameLoop.setScene(instance);
        previousDisplayable = Display.getDisplay(OnlineGameService.midlet).getCurrent();
        Display.getDisplay(OnlineGameService.midlet).setCurrent(gameLoop);
    }

    public static void stop() {
        // Needs a prior start, because instance and midlet are used without null checks. It
        // requests state -1 on the scene, gives the display back to the host screen saved by
        // start, and sets GameLoop.stopped.
        running = false;
        instance.pendingState = -1;
        Display.getDisplay(midlet).setCurrent(previousDisplayable);
        GameLoop.stopped = true;
    }

    private static void resetGameState() {
        // Puts the GameLoop statics back to their start values and sets sceneCounter to 0 and
        // maxStep to 10. Both start methods call it before they create a new loop, and it also
        // drops the references to the old loop and to the saved displayable.
        gameLoop = null;
        previousDisplayable = null;
        GameCanvasBase.sceneCounter = 0;
        GameCanvasBase.maxStep = 10;
        GameLoop.hidden = false;
        GameLoop.stopped = false;
        GameLoop.currentGraphics = null;
        GameLoop.frameStart = 0L;
        GameLoop.frameTime = 0L;
        GameLoop.frameCount = 0;
    }

    public OnlineGameService() {
        // The constructor publishes itself as instance and allocates fresh screen slots, which
        // discards any screens from an earlier session. It enables all nine modules until
        // loadModules asks the server, and requests state 99 so the first ticks load the main
        // page.
        instance = this;
        screens = new BaseComponent[2];
        modulesEnabled = new boolean[9];

        for (int i = 0; i < modulesEnabled.length; ++i) {
            modulesEnabled[i] = true;
        }

        super.pendingState = 99;
    }

    public static void setLoading() {
        // Lets outside code turn on the loading indicator, which also freezes input in onTick
        // until clearLoading runs or a loader finishes.
        loading = true;
    }

    public static void clearLoading() {
        loading = false;
    }

    public static void setAppKeys(int id, String key, String secret) {
        // Stores the application id and both keys used by every later request. Only the id reaches
        // the log. The two key values are masked.
        applicationId = id;
        appKey = key;
        encodeKey = secret;
        Utils.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        Utils.log(new StringBuffer("ApplicationId:").append(id).toString());
        Utils.log("Key:***");
        Utils.log("EncodeKey:***");
        Utils.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }


    public static void setSoftKeys(int leftKey, int rightKey) {
        // Stores the device's soft-key codes in GameLoop, which compares incoming key codes
        // against them. The log shows the codes.
        GameLoop.leftSoftKey = leftKey;
        GameLoop.rightSoftKey = rightKey;
        Utils.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        Utils.log(new StringBuffer("leftSoftKeyCode:").append(leftKey).toString());
        Utils.log(new StringBuffer("rightSoftKeyCode:").append(rightKey).toString());
        Utils.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    public static void autoRegister() {

        // Tries to log in up to three times, pausing one second before the second and third
        // attempts only. Each attempt calls fetchWithRetry, so up to six doRequest calls can
        // happen. currentUser stays null if every attempt fails. doRequest also calls this method
        // when a reply carries status 1003.
        for (int i = 0; i < 3; ++i) {
            if (i != 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                }

            }

            // The loop stops at the first non-null user. That happens only when fetchLoginInfo saw
            // status "0".
            currentUser = fetchLoginInfo();
            if (currentUser != null) {
                break;
            }
        }

        System.out.println(currentUser);
    }

    private static UserInfo fetchLoginInfo() {
        // connected separates two kinds of failure. If no bytes came back, the user is told to
        // change network settings. If bytes came back but parsing or the status check failed, a
        // maintenance notice is shown.
        boolean connected = false;

        try {
            // No query string, so the signature covers the path alone and the request is a plain
            // GET of the auto_reg path.
            byte[] data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/auto_reg").toString(), null);

            connected = data != null;
            String response;
            // If fetchWithRetry returned null, building the String throws here. connected is still
            // false at that point, so the catch shows the network alert.
            Utils.log(response = new String(data, "UTF-8"));
            InputStream stream = new ByteArrayInputStream(data);
            XmlParser parser = createParser(stream);
            // parseUser reads from the start of the reply and stops at the first closing user or
            // highScore tag, or at the end of the document. Fields outside that element are
            // ignored.
            UserInfo ui = parseUser(parser);


            stream.close();

            // Status is read from the raw text, not from the parser. Only "0" counts as success.
            // Any other status shows the server's message and returns null, so autoRegister tries
            // again.
            if (extractStatus(response).equals("0")) {
                return ui;
            } else {
                showAlert(extractMessage(response));
                return null;
            }
        } catch (Exception ex) {
            if (!connected) {
                Utils.log("net bad....!!!!!!!!!!");
                showAlert("连接失败,请修改网络设置,采用CMWAP连接");
            } else {
                Utils.log("net ok....!!!!!!!!!!");
                showAlert("系统维护中,请稍后登陆");
            }

            ex.printStackTrace();
            return null;
        }
    }

    private static boolean updateNickName(String name) {
        try {
            // The nickname goes in unencoded. encodeParams URL-encodes it when the URL is built,
            // and the signature is computed over the sorted raw values.
            byte[] data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/up_nick_name").toString(), new StringBuffer("name=").append(name).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("upNickName ").append(response).toString());
            // The server's message is shown on both success and failure. The boolean lets onEvent
            // decide whether to update the cached name.
            showMessage(response);
            return extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //发送信息
    public static void sendMessage(String friendId, String message) {
        // Sends a private message. Nothing is returned, so the caller sees the outcome only
        // through the alert that showMessage raises.
        try {
            Utils.log("sending message to.......");

            byte[] data = fetchWithRetry("/op/message/send_message", new StringBuffer("friendId=").append(friendId).append("&message=").append(message).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("sendMsgTo ").append(response).toString());
            showMessage(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //删除好友
    public static boolean deleteFriend(String friendId) {
        // Each friend action below posts one friendId to its own path, shows the server message,
        // and returns true only for status "0". A null reply or a reply without the tags ends up
        // in the catch and returns false.
        try {
            byte[] data = fetchWithRetry("/op/friend_requests/friend_delete", new StringBuffer("friendId=").append(friendId).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("deleteUserFriend ").append(response).toString());
            showMessage(response);
            return extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //添加好友
    public static boolean addFriend(String friendId) {
        // Sends a friend request. Same status rule as deleteFriend.
        try {
            byte[] data = fetchWithRetry("/op/friend_requests/friend_add", new StringBuffer("friendId=").append(friendId).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("addFriend").append(response).toString());
            showMessage(response);
            return extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //接受好友请求
    public static boolean acceptFriend(String friendId) {
        // Accepts a pending request from friendId. The log tag reuses the addFriend label.
        try {
            byte[] data = fetchWithRetry("/op/friend_requests/friend_accept", new StringBuffer("friendId=").append(friendId).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("addFriend").append(response).toString());
            showMessage(response);
            return extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //忽略好友请求
    public static boolean ignoreFriend(String friendId) {
        // Declines a pending request from friendId without adding the friend.
        try {
            byte[] data = fetchWithRetry("/op/friend_requests/friend_ignore", new StringBuffer("friendId=").append(friendId).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("ignoreFriend").append(response).toString());
            showMessage(response);
            return extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    //上传成绩
    public static String[] uploadScore(int score, String leaderboardId) {
        // Returns a two-element array: ["0", server message] on success, otherwise ["999", a fixed
        // retry text]. Both the non-zero-status branch and the exception branch produce the same
        // failure pair.
        try {
            byte[] data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/leaderboards/").toString(), new StringBuffer("leaderboard_id=").append(leaderboardId).append("&score=").append(score).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("uploadScore ").append(response).toString());
            String[] result;
            if (extractStatus(response).equals("0")) {
                result = (new String[]{"0", extractMessage(response)});
            } else {
                result = (new String[]{"999", "上传成绩失败，请稍后再试"});
            }

            Utils.log(new StringBuffer("+++++++++=+++++").append(result[0]).append(result[1]).toString());
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return (new String[]{"999", "上传成绩失败，请稍后再试"});
        }
    }

    /** 游戏交来的分数，sync() 时上传（ReportTask、DelayedTask） */
    private static int pendingScore;

    public static void setUserId(int score) {
        // Stores the score only and makes no network call. sync sends the stored value later.
        pendingScore = score;
    }

    public static void sync() {
        // Uploads the stored score to leaderboard "0". The result array is discarded, so failures
        // are visible only through the log.
        uploadScore(pendingScore, "0");
    }

    //更新用户设置
    public static boolean updateUserSetting(String configId, String configValue) {
        try {
            // Saves one user setting as a config_id / config_value pair. Same status rule and
            // alert as the friend actions.
            byte[] data = fetchWithRetry("/op/user/update_userCfg", new StringBuffer("config_id=").append(configId).append("&config_value=").append(configValue).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("updateUserSetting").append(response).toString());
            showMessage(response);
            return extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static boolean hasChallenger() {
        // True whenever challengerId holds anything other than the "-1" marker, including an empty
        // string.
        if (challengerId.equals("-1")) {
            return false;
        } else {
            return true;
        }
    }

    public static void clearChallenger() {
        challengerId = "-1";
    }

    //发起挑战
    public static GameInfo sponsorChallenge(int experimentNum, String timeLong, String targetUid, String leaderboardId) {
        try {
            // Starts a challenge against one user. people_num, honor_use and challenger_type are
            // fixed at 1, 0 and 0. Only the experiment count, duration, target uid and leaderboard
            // come from the caller.
            byte[] data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/challenger/user_sponsor_challenge").toString(), new StringBuffer("experiment_num=").append(experimentNum).append("&time_long=").append(timeLong).append("&people_num=1").append("&honor_use=0").append("&challenger_type=0").append("&by_challenger_uid=").append(targetUid).append("&g_leaderboard_id=").append(leaderboardId).toString());

            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("sponsor_challenger ").append(response).toString());
            String status = extractStatus(response);
            GameInfo challenger;
            // On success the same bytes are parsed again from the start. parseChallenger fills id,
            // content, challengerUid, challengerType and leaderboardId up to the first closing
            // challenger tag.
            if ("0".equals(status)) {
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                challenger = parseChallenger(createParser(stream));
                challenger.status = "0";
                showAlert("创建挑战成功");
            } else {
                // On failure a bare GameInfo carries the status and message, so callers can tell a
                // server refusal (non-null, status not "0") from a transport or parse error
                // (null).
                challenger = new GameInfo();
                challenger.status = status;
                challenger.message = extractMessage(response);
            }

            return challenger;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    //上传挑战分数
    public static String[] uploadChallengeScore(int score) {
        // Reports a score for the challenge held in challengerId and challengeLeaderboardId, so
        // those statics must be set before the call. Returns ["0", text] or ["999", a fixed
        // failure text], like uploadScore.
        byte[] data = null;
        String[] result;
        try {
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/challenger/upload_challenge_score").toString(), new StringBuffer("challenger_id=").append(challengerId).append("&leaderboard_id=").append(challengeLeaderboardId).append("&challenge_score=").append(score).toString());

            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("uploadChallengerResult ").append(response).toString());
            result = null;

            if (extractStatus(response).equals("0")) {
                String message = "";
                // The two arrays are parallel: each open tag at index i is paired with the close
                // tag at the same index.
                String[] startTag = new String[]{"<message>", "<challengeScore>", "<challengeRank>"};
                String[] endTag = new String[]{"</message>", "</challengeScore>", "</challengeRank>"};
                // A plain substring test on the whole reply. For a reply that contains "user" with
                // <message>OK</message><challengeScore>120</challengeScore><challengeRank>3</challengeRank>,
                // the text becomes "OK 您的擂台分数为:120 擂台排名为:3". Each part is added only if its open
                // tag appears.
                if (response.indexOf("user") != -1) {
                    if (response.indexOf(startTag[0]) != -1) {
                        message = new StringBuffer(String.valueOf(message)).append(response.substring(response.indexOf(startTag[0]) + startTag[0].length(), response.indexOf(endTag[0]))).toString();
                    }

                    if (response.indexOf(startTag[1]) != -1) {
                        message = new StringBuffer(String.valueOf(message)).append(" 您的擂台分数为:").toString();
                        message = new StringBuffer(String.valueOf(message)).append(response.substring(response.indexOf(startTag[1]) + startTag[1].length(), response.indexOf(endTag[1]))).toString();
                    }

                    if (response.indexOf(startTag[2]) != -1) {
                        message = new StringBuffer(String.valueOf(message)).append(" 擂台排名为:").toString();
                        message = new StringBuffer(String.valueOf(message)).append(response.substring(response.indexOf(startTag[2]) + startTag[2].length(), response.indexOf(endTag[2]))).toString();
                    }

                    result = (new String[]{"0", message});
                } else {
                    // Without "user" in the reply, only the message text is returned. If that tag
                    // is missing too, the result is ["0", ""].
                    if (response.indexOf(startTag[0]) != -1) {
                        message = response.substring(response.indexOf(startTag[0]) + startTag[0].length(), response.indexOf(endTag[0]));
                    }

                    result = (new String[]{"0", message});
                }
            } else {
                result = (new String[]{"999", "上传游戏挑战成绩失败,请稍后再试"});
            }

            Utils.log(new StringBuffer("++++++++++++++").append(result[0]).append(result[1]).toString());
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = new String[]{"999", "上传挑战成绩失败，请稍后再试"};
            return result;
        }
    }

    //删除挑战
    public static boolean deleteChallenger(String id) {
        // Deletes the challenge with the given id. It does not touch challengerId. Same status
        // rule and alert as the friend actions.
        byte[] data = null;
        try {
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/challenger/delete_challenger").toString(), new StringBuffer("challengerId=").append(id).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("deleteChallenger ").append(response).toString());
            showMessage(response);
            return extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static String[] getUserChallenger() {
        byte[] data = null;

        try {
            // Result slots are 0 victoryNum, 1 failureNum, 2 ratio and 3 honorPoints. A slot whose
            // tag is missing stays null.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/challenger/user_challenger").toString(), null);
            Utils.log(new StringBuffer("getUserChallenger:").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseChallengerResult(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the caller gets four nulls, not null, so it can index the array
            // without a check.
            return new String[4];
        }
    }

    //获取好友排行榜
    public static Vector getFriendsScores(int pageNo, int pageSize) {
        // Each list fetch below shares one shape: fetch a page, log the reply, hand the bytes to
        // parseList. An empty Vector comes back on any exception, so callers can't tell a network
        // error from an empty page.
        byte[] data = null;

        try {
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/leaderboards/friends_scores").toString(), new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("friends_scores").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //获取高分排行榜
    public static Vector getHighScores(int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // data_span=0 is sent on every high-score request. Only the page number and size vary.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/leaderboards/high_scores").toString(), new StringBuffer("data_span=0&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("highScoresTop10").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //  获取高分排行榜(过滤)
    public static Vector getHighScoresFiltered(String leaderboardId, String leaderboardType, int pageNo, int pageSize) {
        // Same path as getHighScores, with leaderboard_id and leaderboard_type added so the server
        // can narrow the ranking.
        byte[] data = null;

        try {
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/leaderboards/high_scores").toString(), new StringBuffer("data_span=0&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).append("&leaderboard_id=").append(leaderboardId).append("&leaderboard_type=").append(leaderboardType).toString());
            Utils.log(new StringBuffer("highScoresTop10").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //显示消息提示
    public static void showMessage(String string) {
        // Takes the text between the first <message> and the first </message> and shows it as an
        // alert. If either tag is missing, substring throws, and the calling method's catch turns
        // that into its failure value.
        String startTag = "<message>";
        String endTag = "</message>";
        String message = string.substring(string.indexOf(startTag) + startTag.length(), string.indexOf(endTag));
        Utils.log(new StringBuffer("+++message:").append(message).toString());
        showAlert(message);
    }

    //得到消息
    private static String extractMessage(String string) {
        // Same slicing as showMessage, without the alert. For "<message>done</message>" it returns
        // "done".
        String startTag = "<message>";
        String endTag = "</message>";
        return string.substring(string.indexOf(startTag) + startTag.length(), string.indexOf(endTag));
    }

    //得到状态
    public static String extractStatus(String string) {
        // For "<status>0</status>" it returns "0". Nothing is trimmed, so whitespace inside the
        // tag makes every comparison with "0" fail. A missing tag throws, as in extractMessage.
        String startTag = "<status>";
        String endTag = "</status>";
        return string.substring(string.indexOf(startTag) + startTag.length(), string.indexOf(endTag));
    }

    public static Vector findPlayers(String name, String tel, int pageNo, int pageSize) {
        try {
            // Paging is always sent. name and tel are appended only when non-empty, and are
            // trimmed first. For name " ann " on page 1 of 10, the query is
            // "pageNo=1&pageSize=10&name=ann".
            String query = new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();
            if (name != null && !"".equals(name)) {
                query = new StringBuffer(String.valueOf(query)).append("&name=").append(name.trim()).toString();
            }

            if (tel != null && !"".equals(tel)) {
                query = new StringBuffer(String.valueOf(query)).append("&tel=").append(tel.trim()).toString();
            }

            Utils.log(new StringBuffer("....................").append(query).toString());
            byte[] data = fetchWithRetry("/op/friend_requests/friend_query", query);
            Utils.log(new StringBuffer("findPlayers").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //获取好友列表
    public static Vector getFriendList(int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // Returns one page of the current user's friends. The paging attributes land in
            // totalPages and page.
            data = fetchWithRetry("/op/friend_requests/friend_list", new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getFriendList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //获取好友申请列表
    public static Vector getFriendApplyList(int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // Returns the pending friend requests. The applyList container supplies the paging.
            data = fetchWithRetry("/op/friend_requests/friend_applyList", new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getFriendApplyList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static void getLeaderboardTypes() {
        // Fetches the leaderboard overview and routes it by the reply's root element. A list of
        // leaderboards goes to RankingMenu.entries. A single leaderboard's ranks go straight to
        // RankingScreen, and the scene then moves to state 12.
        byte[] data = null;
        try {
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/leaderboards/game_type_leaderboard_list").toString(), null);
            Utils.log(new StringBuffer("getLeadBoardTypeList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            XmlParser parser;
            (parser = new XmlParser(reader)).next();
            parser.next();
            switch (parser.eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.tagName.equals("gameLeaderboardListResponse")) {
                        gameListMode = true;
                        // The probe parser has already consumed the root, so the bytes are parsed
                        // again from a fresh stream.
                        RankingMenu.entries = parseList(new ByteArrayInputStream(data));
                        return;
                    }
                    if (parser.tagName.equals("leaderboardResponse")) {
                        gameListMode = false;
                        loading = false;
                        RankingScreen.topRanks = parseList(new ByteArrayInputStream(data));
                        // parseList has just set totalPages and page from this reply. They are
                        // copied before any other parse can overwrite them.
                        RankingScreen.topPageCount = totalPages;
                        RankingScreen.topPage = RankingScreen.topCurrentPage = page;
                        // Asks the scene to switch to state 12 once the ranks are stored. loading
                        // was cleared just before, so the new screen gets ticks right away.
                        instance.pendingState = 12;
                        return;
                    } else {
                        // Any other root element is an error. It goes to the catch below together
                        // with network and parse failures.
                        throw new Exception();
                    }
                default:
            }
        } catch (Throwable thrown) {
            // The error goes up to the caller unchanged, including checked exceptions, even though
            // the method declares none. A null reply arrives here as a NullPointerException.
            throw rethrow(thrown);
        }
    }

    public static Vector getGameLevels() {
        byte[] data = null;

        try {
            // Levels come back as MessageInfo entries with only title and leaderboardId filled,
            // through parseLevels.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/leaderboards/game_levels").toString(), null);
            Utils.log(new StringBuffer("getGameLevels").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //游戏动向列表
    public static Vector getMovementList(int pageNo, int pageSize) {
        byte[] data = null;
        try {

            // Recent activity for this game, one ListEntry per movement element. Only the message
            // text is kept.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/game_movement").toString(), new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getMovementList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //好友动向列表
    public static Vector getFriendMovementList(int pageNo, int pageSize) {
        byte[] data = null;
        try {

            // Same shape as getMovementList, limited to the activity of the user's friends.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/friend_movement").toString(), new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getFriendMovementList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //获得单个用户的动向
    public static Vector getUserMovementList(String uid, int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // Activity of a single user, chosen by uid.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/user_movement").toString(), new StringBuffer("uid=").append(uid).append("&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getUserMovementList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //获得单个用户的游戏列表
    public static Vector getUserGameList(String uid, int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // Games played by one user. Each userGame element becomes a UserProfile through
            // parseGame.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/user_game_list").toString(), new StringBuffer("uid=").append(uid).append("&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getUserGameList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //获得成就列表
    public static Vector getAchievementList() {
        byte[] data = null;

        try {
            // The full achievement list for this game, with no paging parameters. Each achievement
            // element becomes an AchievementEntry.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/achievements").toString(), null);
            Utils.log(new StringBuffer("getAchievementList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static String[] unlockAchievement(String achievementId) {
        byte[] data = null;
        String response = "";

        String[] result;
        try {
            // The achievement id goes both into the path and into the query. Status and message
            // are returned as the server sent them, and no alert is shown here, so the caller
            // decides what to display.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/achievements/").append(achievementId).append("/unlock").toString(), new StringBuffer("achievementId=").append(achievementId).toString());
            response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("unlockAchievement ").append(response).toString());
            String status = extractStatus(response);
            String message = extractMessage(response);
            result = (new String[]{status, message});
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returned when the request or the tag slicing fails, in the same ["999", text] shape
            // as the score uploads.
            result = new String[]{"999", "打开成就失败，请稍后再试"};
            return result;
        }
    }

    public static Vector getMessageList(int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // Private messages use parseMessageList rather than parseList, because their items are
            // message elements under a messages container.
            data = fetchWithRetry("/op/message/receive_messages", new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getMessageList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseMessageList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static Vector getSysMessageList(int pageNo, int pageSize, boolean flag) {
        byte[] data = null;

        try {
            // true asks for a page of all system messages (all_flag=1). false sends no parameters,
            // and the server's default list comes back.
            if (flag) {
                data = fetchWithRetry("/op/message/user_sys_msgList", new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).append("&all_flag=").append("1").toString());
            } else {
                data = fetchWithRetry("/op/message/user_sys_msgList", null);
            }

            Utils.log(new StringBuffer("getSysMessageList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseMessageList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    //删除消息
    public static boolean deleteMessage(String msgId) {
        byte[] data = null;
        String response = "";

        try {
            // Deletes one message by id. Same status rule and alert as the friend actions.
            data = fetchWithRetry("/op/message/delete_message", new StringBuffer("msgid=").append(msgId).toString());
            response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("deleteMessage ").append(response).toString());
            showMessage(response);
            return extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static Vector getMoreGame(int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // The recommended-games list. Entries come from game or gameInfo elements through
            // parseGame.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/gameStore/recommended_game_list").toString(), new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getMoreGame").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static Vector getChallengerArenaList(int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // Challenges that involve the current user. Each challenger element becomes a
            // GameInfo.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/challenger/my_challenge_list").toString(), new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getChallengerArenaList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static Vector getChallengerResultList(int pageNo, int pageSize) {
        byte[] data = null;

        try {
            // The user's challenge results as a paged list.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/challenger/my_challenge_exp").toString(), new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            Utils.log(new StringBuffer("getChallengerResultList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static Vector getChallengerSituationList(int pageNo, int pageSize, String challengerId) {
        byte[] data = null;

        try {
            // Participants of one challenge. challengeUser elements become UserInfo entries with
            // name, uid, score and rank.
            data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/challenger/challenge_situation").toString(), new StringBuffer("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).append("&challenger_id=").append(challengerId).toString());
            Utils.log(new StringBuffer("getChallengerSituationList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static Vector getSettingList() {
        byte[] data = null;
        try {
            // The user's setting items. parseList turns installType, synInstall and cfgDetails
            // elements into RoomInfo entries.
            data = fetchWithRetry("/op/user/user_install_list", null);
            Utils.log(new StringBuffer("getSettingList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return parseList(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static void loadModules() {

        // Everything is switched on before the request, so a failed fetch or a missing tag leaves
        // that module enabled and does not hide its feature.
        modulesEnabled = new boolean[9];
        for (int i = 0; i < modulesEnabled.length; ++i) {
            modulesEnabled[i] = true;
        }

        Utils.log("getModulesEnabled");
        //获取
        try {
            byte[] data = fetchWithRetry(new StringBuffer("/op/games/").append(applicationId).append("/product_module_list").toString(), null);
            Utils.log(new StringBuffer("getModulesEnabled").append(new String(data, "UTF-8")).toString());
            // parseModules changes only the flags whose tags appear in the reply.
            parseModules(new ByteArrayInputStream(data));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Shows a notice only when every one of the nine flags ended up false.
        boolean allDisabled = true;
        for (int i = 0; i < modulesEnabled.length; ++i) {

            if (modulesEnabled[i]) {
                allDisabled = false;
                break;
            }
        }

        if (allDisabled) {
            showAlert("弱联网功能未开启");
            return;
        }
    }

    private static void parseModules(InputStream stream) throws IOException {
        // Scans the whole module list. Each recognised tag sets its flag to true only when its
        // trimmed text is exactly "true", so any other text turns the module off. A tag that
        // appears more than once ends with its last value.
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        XmlParser parser = new XmlParser(reader);

        // The outer loops never repeat. The innermost loop runs until the end of the document, and
        // the return after it leaves the method.
        while (true) {
            while (true) {
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    switch (parser.eventType) {
                        case XmlPullParser.START_TAG:
                            if (parser.tagName.equals("leaderboard")) {
                                // next moves from the start tag onto its text, and readText
                                // returns that text.
                                parser.next();
                                modulesEnabled[0] = "true".equals(parser.readText().trim());
                            } else if (parser.tagName.equals("achievement")) {
                                parser.next();
                                modulesEnabled[1] = "true".equals(parser.readText().trim());
                            } else if (parser.tagName.equals("challenger")) {
                                parser.next();
                                modulesEnabled[2] = "true".equals(parser.readText().trim());
                            } else if (parser.tagName.equals("friend")) {
                                parser.next();
                                modulesEnabled[3] = "true".equals(parser.readText().trim());
                            } else if (parser.tagName.equals("message")) {
                                parser.next();
                                modulesEnabled[5] = "true".equals(parser.readText().trim());
                            } else if (parser.tagName.equals("stroll")) {
                                parser.next();
                                modulesEnabled[6] = "true".equals(parser.readText().trim());
                            } else if (parser.tagName.equals("userAccount")) {
                                parser.next();
                                modulesEnabled[7] = "true".equals(parser.readText().trim());
                            } else if (parser.tagName.equals("sharing")) {
                                parser.next();
                                modulesEnabled[8] = "true".equals(parser.readText().trim());
                            }
                        default:
                    }
                }

                return;
            }
        }
    }



    private static Vector parseMessageList(InputStream stream) throws IOException {
        // Parses a message inbox. Paging goes back to 1 first, so a reply without a paging
        // container reports a single page.
        totalPages = page = 1;
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        XmlParser parser = new XmlParser(reader);
        Vector messages = new Vector();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.eventType) {
                case XmlPullParser.START_TAG:
                    // Every message element and every sysMsgList element becomes one PlayerInfo
                    // through parseMessage. A failed item is logged and skipped, and the scan goes
                    // on from wherever the item parser stopped.
                    if (parser.tagName.equals("message")) {
                        try {
                            messages.addElement(parseMessage(parser));
                            break;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                    } else {
                        if (parser.tagName.equals("messages")) {

                            // Paging is read only when the messages tag has at least two
                            // attributes. If they exist but don't parse as integers, the exception
                            // leaves this method and the caller returns an empty Vector.
                            if (parser.attrCount >= 2) {
                                totalPages = Integer.parseInt(parser.getAttribute("pagecount"));
                                page = Integer.parseInt(parser.getAttribute("currentPage"));
                            }
                        } else {
                            if (parser.tagName.equals("sysMsgList")) {
                                try {
                                    messages.addElement(parseMessage(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                case XmlPullParser.END_TAG:
            }
        }


        return messages;
    }

    /**
     * 解析xml流中的数据
     */
    public static Vector parseList(InputStream is) throws IOException {
        // A general list parser for most replies. It reads until the end of the document, sends
        // each known item element to its own parser (which consumes up to that item's closing
        // tag), and takes paging from container elements. Paging goes back to 1 first.
        totalPages = page = 1;
        InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
        XmlParser parser = new XmlParser(inputStreamReader);
        Vector vector = new Vector();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.eventType) {
                case XmlPullParser.START_TAG:
                    // A status other than "0" stops parsing and returns whatever was gathered so
                    // far. That is usually nothing, because status comes before the items. Status
                    // "0" lets the scan go on.
                    if (parser.tagName.equals("status")) {
                        try {
                            parser.next();
                            String string = parser.readText();
                            if ("0".equals(string)) {
                                break;
                            } else {
                                return vector;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    } else if (!parser.tagName.equals("user") && !parser.tagName.equals("highScore")) {
                        if (parser.tagName.equals("movement")) {
                            try {
                                vector.addElement(parseMovement(parser));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (parser.tagName.equals("userGame")) {
                            try {
                                vector.addElement(parseGame(parser));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (parser.tagName.equals("game")) {
                            try {
                                vector.addElement(parseGame(parser));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (parser.tagName.equals("levels")) {
                            try {
                                vector.addElement(parseLevels(parser));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (parser.tagName.equals("achievement")) {
                            try {
                                vector.addElement(parseAchievement(parser));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (parser.tagName.equals("gameInfo")) {
                            try {
                                vector.addElement(parseGame(parser));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (!parser.tagName.equals("users") && !parser.tagName.equals("highScores")
                                && !parser.tagName.equals("applyList")
                                && !parser.tagName.equals("comments")
                                && !parser.tagName.equals("challengers")
                                && !parser.tagName.equals("movements")
                                && !parser.tagName.equals("gameList")) {
                            // Tags that are neither items nor containers fall through every test
                            // here and are ignored.
                            if (parser.tagName.equals("leaderboard")) {
                                try {
                                    vector.addElement(parseLeaderboard(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (parser.tagName.equals("message")) {
                                try {
                                    Utils.log("this is praseXMl");

                                    vector.addElement(parseMessage(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (parser.tagName.equals("challenger")) {
                                try {
                                    Utils.log("this is praseXMl");

                                    vector.addElement(parseChallenger(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (parser.tagName.equals("challengeUser")) {
                                try {
                                    Utils.log("this is praseXMl");

                                    vector.addElement(parseChallengeUser(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (parser.tagName.equals("cfgDetails")) {
                                try {
                                    Utils.log("cfgDetails");

                                    vector.addElement(parseCfgDetails(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (parser.tagName.equals("installType")) {
                                try {
                                    Utils.log("installType");

                                    vector.addElement(parseCfgItem(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (parser.tagName.equals("synInstall")) {
                                try {
                                    Utils.log("synInstall");

                                    vector.addElement(parseSynInstall(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (parser.tagName.equals("clientMenu")) {
                                try {
                                    Utils.log("clientMenu");
                                    vector.addElement(parseClientMenu(parser));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // Container tags such as users, highScores, applyList, comments,
                            // challengers, movements and gameList supply paging only when they
                            // carry at least two attributes. For pagecount="3" currentPage="2" the
                            // statics become 3 and 2.
                            if (parser.attrCount >= 2) {
                                totalPages = Integer.parseInt(parser
                                        .getAttribute("pagecount"));
                                page = Integer.parseInt(parser
                                        .getAttribute("currentPage"));
                            }
                        }
                        break;
                    }
                    // A user or highScore element becomes a UserInfo. Unlike the other items, a
                    // parse failure here is dropped without a log.
                    try {
                        vector.addElement(parseUser(parser));
                    } catch (Exception ex) {
                    }
                    break;
                case XmlPullParser.END_TAG:
            }
        }

        return vector;
    }

    /**
     * Wraps a byte stream in a UTF-8 reader for XmlParser. Every parse in this class decodes as
     * UTF-8.
     */
    private static XmlParser createParser(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        return new XmlParser(reader);
    }

    private static String[] parseChallengerResult(InputStream stream) throws IOException {
        // Fills the four challenge-result slots in the order documented at getUserChallenger. It
        // stops at the closing userChallengerResponse tag or at the end of the document.
        String[] result = new String[4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        XmlParser parser = new XmlParser(reader);

        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("victoryNum")) {
                            parser.next();
                            result[0] = parser.readText();
                        } else if (parser.tagName.equals("failureNum")) {
                            parser.next();
                            result[1] = parser.readText();
                        } else if (parser.tagName.equals("ratio")) {
                            parser.next();
                            result[2] = parser.readText();
                        } else if (parser.tagName.equals("honorPoints")) {
                            parser.next();
                            result[3] = parser.readText();
                        }
                    default:
                        break;
                    // Start tags reach this check only by their own path: the default case breaks
                    // first, so a start tag never falls through to the END_TAG test.
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("userChallengerResponse")) {
                            return result;
                        }
                }
            }

            return result;
        }
    }

    private static RoomInfo parseCfgItem(XmlParser parser) throws IOException {
        // Reads one installType element into a RoomInfo. Only the title goes into name and
        // requestPath is kept. id and description are read and discarded.
        RoomInfo item = new RoomInfo();

        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        //如果标签里面的是id
                        if (parser.tagName.equals("id")) {
                            parser.next();
                            //读取id里面的内容
                            parser.readText();
                        } else {
                            // endsWith rather than equals, so any tag whose name ends in "title"
                            // fills name.
                            if (parser.tagName.endsWith("title")) {
                                parser.next();

                                item.name = parser.readText();
                            } else if (parser.tagName.equals("description")) {
                                parser.next();
                                parser.readText();
                            }// 请求路径
                            else if (parser.tagName.equals("requestPath")) {
                                parser.next();
                                item.requestPath = parser.readText();
                            }
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("installType")) {
                            return item;
                        }
                }
            }

            return item;
        }
    }

    //同步安装设置
    private static RoomInfo parseSynInstall(XmlParser parser) throws IOException {
        // Reads one synInstall element. Config id, name, value and action are copied. A
        // promptDialog tag only has to be present to set the flag to "1", and its text is never
        // read. A params child is handed to parseParams.
        RoomInfo item = new RoomInfo();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("configId")) {
                            parser.next();
                            item.configId = parser.readText();
                        } else if (parser.tagName.endsWith("configName")) {
                            parser.next();

                            item.configName = parser.readText();
                        } else if (parser.tagName.equals("description")) {
                            parser.next();
                            parser.readText();
                        }// 配置值
                        else if (parser.tagName.equals("configValue")) {
                            parser.next();
                            item.configValue = parser.readText();
                        }// 是否是提示
                        else if (parser.tagName.equals("promptDialog")) {
                            // No next or readText here, so any text inside promptDialog is simply
                            // skipped by the following loop passes.
                            item.promptDialog = "1";
                        } else if (parser.tagName.equals("action")) {
                            parser.next();
                            item.action = parser.readText();
                        } else if (parser.tagName.equals("params")) {
                            // 解析参数
                            item.params = parseParams(parser);
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("synInstall")) {
                            return item;
                        }
                }
            }

            return item;
        }
    }

    private static ClientMenuInfo parseClientMenu(XmlParser parser) throws IOException {
        // Reads one clientMenu element, keeping only menuName, action, params and the promptDialog
        // flag. The closing clientMenu tag ends the scan only when promptDialog is "1". Otherwise
        // reading goes on, and at the end of the document the menu is returned only if the flag is
        // "1", else null.
        ClientMenuInfo menu = new ClientMenuInfo();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("menuId")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("menuKey")) {
                            parser.next();
                            parser.readText();

                        }// 按钮的标题
                        else if (parser.tagName.equals("menuName")) {
                            parser.next();
                            menu.menuName = parser.readText();
                        } else if (parser.tagName.equals("requestPath")) {
                            parser.next();
                            parser.readText();
                        }// 图标路径
                        else if (parser.tagName.equals("iconUrl")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("iconKey")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("showOrder")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("promptDialog")) {
                            menu.promptDialog = "1";
                        } else if (parser.tagName.equals("action")) {
                            parser.next();
                            menu.action = parser.readText();
                        } else if (parser.tagName.equals("params")) {
                            // 解析参数
                            menu.params = parseParams(parser);

                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:

                        // Both conditions are needed to stop. A menu without promptDialog keeps
                        // reading past its own closing tag into later elements.
                        if (parser.tagName.equals("clientMenu") && menu.promptDialog.equals("1")) {
                            return menu;
                        }
                }
            }
            if (menu.promptDialog.equals("1")) {
                return menu;

            } else {
                return null;

            }
        }
    }

    private static Vector parseParams(XmlParser parser) throws IOException {
        // Builds one ServerInfo per attribute element from its name, cname and value attributes.
        // The type and orderNum attributes are read and discarded. It ends at the closing params
        // tag.
        Vector params = new Vector();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:

                        if (parser.tagName.equals("attribute")) {

                            ServerInfo param = new ServerInfo();
                            param.name = parser.getAttribute("name");
                            param.label = parser.getAttribute("cname");
                            param.value = parser.getAttribute("value");
                            parser.getAttribute("type");
                            parser.getAttribute("orderNum");
                            params.addElement(param);

                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("params")) {
                            return params;

                        }
                }
            }

            return params;
        }
    }

    //配置详情
    private static RoomInfo parseCfgDetails(XmlParser parser) throws IOException {
        // Reads one cfgDetails element into a RoomInfo with configId, configName and configValue.
        // The description is read and discarded.
        RoomInfo item = new RoomInfo();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("configId")) {
                            parser.next();
                            item.configId = parser.readText();
                        } else if (parser.tagName.equals("configName")) {
                            parser.next();
                            item.configName = parser.readText();
                        } else if (parser.tagName.equals("description")) {
                            parser.next();
                            parser.readText();
                        }// 配置值
                        else if (parser.tagName.equals("configValue")) {
                            parser.next();
                            item.configValue = parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("cfgDetails")) {
                            return item;
                        }
                }
            }

            return item;
        }
    }

    private static ListEntry parseMovement(XmlParser parser) throws IOException {
        // Only the message text of a movement is kept, in text. uid, name and profilePictureUrl
        // are read and discarded.
        ListEntry movement = new ListEntry();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("uid")) {
                            parser.next();
                            parser.readText();
                        }// 用户昵称
                        else if (parser.tagName.equals("name")) {
                            parser.next();
                            parser.readText();
                        }//用户头像
                        else if (parser.tagName.equals("profilePictureUrl")) {
                            parser.next();
                            parser.readText();
                        }// 消息
                        else if (parser.tagName.equals("message")) {
                            parser.next();
                            movement.text = parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("movement")) {
                            return movement;
                        }
                }
            }

            return movement;
        }
    }

    private static AchievementEntry parseAchievement(XmlParser parser) throws IOException {
        // Reads one achievement. feint must be an integer, or the NumberFormatException ends this
        // item and parseList logs it and drops the item.
        AchievementEntry achievement = new AchievementEntry();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("iconUrl")) {
                            parser.next();
                            parser.readText();
                        }// 成就名称
                        else if (parser.tagName.equals("title")) {
                            parser.next();
                            achievement.name = parser.readText();
                        }//描述
                        else if (parser.tagName.equals("description")) {
                            parser.next();
                            achievement.description = parser.readText();
                        } else if (parser.tagName.equals("feint")) {
                            parser.next();
                            achievement.feint = Integer.parseInt(parser.readText());
                        }// 是否解锁
                        else if (parser.tagName.equals("isUnlocked")) {
                            parser.next();
                            // Only the exact text "true" counts as unlocked. "TRUE" or text with
                            // surrounding spaces leaves it false.
                            achievement.unlocked = "true".equals(parser.readText());
                        }// 解锁日期
                        else if (parser.tagName.equals("unlockDate")) {
                            parser.next();
                            achievement.unlockDate = parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("achievement")) {
                            return achievement;
                        }
                }
            }

            return achievement;
        }
    }

    private static GameInfo parseChallenger(XmlParser parser) throws IOException {
        // Reads one challenger element. id, content, challengerUid, challengerType and
        // leaderboardId are kept, and the other fields are read and discarded. A non-integer
        // challengerType throws out of the method.
        GameInfo challenger = new GameInfo();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("challengerId")) {
                            parser.next();
                            challenger.id = parser.readText();
                        } else if (parser.tagName.equals("content")) {
                            parser.next();
                            challenger.content = parser.readText();
                        } else if (parser.tagName.equals("challengerUid")) {
                            parser.next();
                            challenger.challengerUid = parser.readText();
                        } else if (parser.tagName.equals("ratio")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("honorPoints")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("challengerType")) {
                            parser.next();
                            challenger.challengerType = Integer.parseInt(parser.readText());
                        } else if (parser.tagName.equals("participantNum")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("score")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("availableTime")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("startTime")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("experimentNum")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("leaderboardId")) {
                            parser.next();
                            challenger.leaderboardId = parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("challenger")) {
                            return challenger;
                        }
                }
            }

            return challenger;
        }
    }

    private static UserInfo parseChallengeUser(XmlParser parser) throws IOException {
        // Reads one challengeUser. challengeScore and challengeRank must be integers. A bad value
        // throws, and parseList drops that participant.
        UserInfo user = new UserInfo();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("name")) {
                            parser.next();
                            user.name = parser.readText();
                        } else if (parser.tagName.equals("uid")) {
                            parser.next();
                            user.uid = parser.readText();
                        } else if (parser.tagName.equals("challengeScore")) {
                            parser.next();
                            user.score = Integer.parseInt(parser.readText());
                        } else if (parser.tagName.equals("challengeRank")) {
                            parser.next();
                            user.rank = Integer.parseInt(parser.readText());
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("challengeUser")) {
                            return user;
                        }
                }
            }

            return user;
        }
    }

    private static PlayerInfo parseMessage(XmlParser parser) throws IOException {
        // Reads one message or system message. It ends at the first closing message tag, or at the
        // end of the document for an element without one. status is parsed as an integer and must
        // be numeric.
        PlayerInfo messageInfo = new PlayerInfo();

        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("msgid")) {
                            parser.next();
                            messageInfo.msgId = parser.readText();
                        } else if (parser.tagName.equals("msgfromid")) {
                            parser.next();
                            messageInfo.fromId = parser.readText();
                        } else if (parser.tagName.equals("msgfrom")) {
                            parser.next();
                            messageInfo.sender = parser.readText();
                        } else if (parser.tagName.equals("content")) {
                            parser.next();
                            messageInfo.content = parser.readText();
                        } else if (parser.tagName.equals("dateline")) {
                            parser.next();
                            messageInfo.dateline = parser.readText();
                        } else if (parser.tagName.equals("status")) {
                            parser.next();
                            messageInfo.status = Integer.parseInt(parser.readText());
                        } else if (parser.tagName.equals("msgTitle")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("message")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("type")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("createDate")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("subject")) {
                            parser.next();
                            parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("message")) {
                            return messageInfo;
                        }
                }
            }

            return messageInfo;
        }
    }

    private static UserInfo parseUser(XmlParser parser) throws IOException {
        // Reads one user or highScore entry. name and nickName both fill name, gamerScore and
        // score both fill score, gameFeint and feint both fill gameFeint, and mood fills
        // signature. When a tag appears twice, the later value wins.
        UserInfo user = new UserInfo();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("uid")) {
                            parser.next();
                            user.uid = parser.readText();
                        } else if (parser.tagName.equals("ub")) {
                            parser.next();
                            user.account = parser.readText();
                        } else if (parser.tagName.equals("gameFeint")) {
                            parser.next();
                            user.gameFeint = parser.readText();
                        } else if (parser.tagName.equals("rank")) {
                            parser.next();
                            // rank must be an integer. Text that isn't throws out of parseUser.
                            user.rank = Integer.parseInt(parser.readText());
                        } else if (!parser.tagName.equals("name")
                                && !parser.tagName.equals("nickName")) {
                            if (parser.tagName.equals("gamerScore")
                                    || parser.tagName.equals("score")) {
                                parser.next();
                                user.score = Integer.parseInt(parser.readText());
                            } else if (parser.tagName.equals("profilePictureUrl")) {
                                parser.next();
                                user.profilePictureUrl = parser.readText();
                            } else if (parser.tagName.equals("province")) {
                                parser.next();
                                user.province = parser.readText();
                            } else if (parser.tagName.equals("city")) {
                                parser.next();
                                user.city = parser.readText();
                            } else if (parser.tagName.equals("mood")) {
                                parser.next();
                                user.signature = parser.readText();
                            } else if (parser.tagName.equals("feint")) {
                                parser.next();
                                user.gameFeint = parser.readText();
                            } else if (parser.tagName.equals("completeDate")) {
                                parser.next();
                                user.completeDate = parser.readText();
                            } else if (parser.tagName.equals("achievementNum")) {
                                parser.next();
                                parser.readText();
                            }
                        } else {
                            // Reached for name and nickName, because the condition above excludes
                            // exactly those two tags.
                            parser.next();
                            user.name = parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("user")
                                || parser.tagName.equals("highScore")) {
                            return user;
                        }
                }
            }

            return user;
        }
    }

    private static UserProfile parseGame(XmlParser parser) throws IOException {
        // Reads one game entry into a UserProfile, keeping productName as title, gameImgUrl,
        // userNum and gameDetailsUrl. It stops at the first closing gameInfo or userGame tag, so
        // an element named game ends only at such a tag or at the end of the document.
        UserProfile gameEntry = new UserProfile();
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("productName")) {
                            parser.next();
                            gameEntry.title = parser.readText();
                        } else if (parser.tagName.equals("productId")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("lastDate")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("typeName")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("gameImgUrl")) {
                            parser.next();
                            gameEntry.imageUrl = parser.readText();
                        } else if (parser.tagName.equals("userNum")) {
                            parser.next();
                            gameEntry.userCount = parser.readText();
                        } else if (parser.tagName.equals("sharingNum")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("achievementNum")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("gameFeint")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("highestScore")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("rank")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("gameDetailsUrl")) {
                            parser.next();
                            gameEntry.detailsUrl = parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("gameInfo")
                                || parser.tagName.equals("userGame")) {
                            return gameEntry;
                        }
                }
            }

            return gameEntry;
        }
    }


    private static MessageInfo parseLeaderboard(XmlParser parser) throws IOException {
        // The attributes are read before the parser moves on, so this must be called while the
        // parser sits on the leaderboard start tag, as parseList does.
        MessageInfo leaderboardInfo = new MessageInfo();
        //排行榜ID
        leaderboardInfo.leaderboardId = parser.getAttribute("leaderboardId");
        leaderboardInfo.parent = parser.getAttribute("parent");
        Utils.log("this is parseLeaderBoardFromXml");

        Utils.log(leaderboardInfo.parent);
        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("title")) {
                            parser.next();
                            leaderboardInfo.title = parser.readText();
                        } else if (parser.tagName.equals("type")) {
                            parser.next();
                            leaderboardInfo.type = parser.readText();
                        } else if (parser.tagName.equals("description")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("startTime")) {
                            parser.next();
                            parser.readText();
                        } else if (parser.tagName.equals("endTime")) {
                            parser.next();
                            parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("leaderboard")) {
                            return leaderboardInfo;
                        }
                }
            }

            return leaderboardInfo;
        }
    }

    private static MessageInfo parseLevels(XmlParser parser) throws IOException {
        // Reads one levels element. The leaderboard id comes from a child tag here, unlike
        // parseLeaderboard, which reads it from an attribute.
        MessageInfo leaderboardInfo = new MessageInfo();

        while (true) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.tagName.equals("title")) {
                            parser.next();
                            leaderboardInfo.title = parser.readText();
                        } else if (parser.tagName.equals("leaderboardId")) {
                            parser.next();
                            leaderboardInfo.leaderboardId = parser.readText();
                        }
                    default:
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.tagName.equals("levels")) {
                            return leaderboardInfo;
                        }
                }
            }

            return leaderboardInfo;
        }
    }



    public static byte[] fetchBytes(String url) {
        // A GET with no query. The argument is a path appended under /cmgcenter, not a full URL.
        return fetchWithRetry(url, null);
    }

    public static byte[] fetchWithRetry(String path, String query) {
        // One retry after a one-second pause. The pause also lets a request that doRequest refused
        // as a duplicate go through. Two identical calls 300 ms apart make the second one wait
        // until about 1300 ms, past the 1000 ms window, so its retry is sent.
        byte[] result;
        if ((result = doRequest(path, query)) == null) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            result = doRequest(path, query);
        }

        return result;
    }

    /**
     * 第一个参数是接口路径，第二个参数是请求参数
     */
    private static byte[] doRequest(String path, String query) {
        // Performs one signed GET and returns the reply bytes, or null when the request is refused
        // as a duplicate, the reply is not octet-stream, or anything throws.
        HttpConnection conn = null;
        InputStream stream = null;

        try {
            // Duplicate check. Inside the interval, the same path with an equal query is refused.
            // A null query counts as equal only when the previous query was also null.
            if (System.currentTimeMillis() - lastRequestTime < requestInterval) {
                if (query == null) {
                    if (lastData == null && path.equals(lastUrl)) {
                        Utils.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        Utils.log(new StringBuffer("url:").append(path).toString());
                        Utils.log(new StringBuffer("url_last:").append(lastUrl).toString());
                        Utils.log(new StringBuffer("data:").append(query).toString());
                        Utils.log(new StringBuffer("data_last:").append(lastData).toString());
                        Utils.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        return null;
                    }
                } else if (query.equals(lastData) && path.equals(lastUrl)) {
                    Utils.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                    Utils.log(new StringBuffer("url:").append(path).toString());
                    Utils.log(new StringBuffer("url_last:").append(lastUrl).toString());
                    Utils.log(new StringBuffer("data:").append(query).toString());
                    Utils.log(new StringBuffer("data_last:").append(lastData).toString());
                    Utils.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                    return null;
                }
            }

            // The request is recorded before it is sent, so a request that then fails still blocks
            // an identical one for the next second.
            lastUrl = path;
            lastData = query;
            lastRequestTime = System.currentTimeMillis();
            if (query == null) {
                Utils.log(new StringBuffer("http://10.0.0.172:80/").append("cmgcenter").append(path).toString());
                // Paths are always mounted under /cmgcenter on the base from serverUrl. A query is
                // URL-encoded piece by piece and appended after "?".
                conn = (HttpConnection) Connector.open(new StringBuffer(serverUrl()).append("/cmgcenter").append(path).toString());
            } else {
                conn = (HttpConnection) Connector.open(new StringBuffer(serverUrl()).append("/cmgcenter").append(path).append("?").append(encodeParams(query)).toString());
            }

            //设置头信息
            conn.setRequestProperty("X-Online-Host", "gamecenter.example");
            //设置请求方法
            conn.setRequestMethod("GET");
            //按排序后的参数计算签名
            conn.setRequestProperty("X-OF-Signature", sign(path, sortParams(query)));
            Utils.log(new StringBuffer(" sig  ").append(sign(path, query)).toString());
            //key验证
            conn.setRequestProperty("X-OF-Key", appKey);
            // The server is asked for XML, and OS_TYPE is sent with a fixed value. The key header
            // identifies the application, and the signature header is computed from the path and
            // the sorted, unencoded query.
            conn.setRequestProperty("Response-Type", "xml");
            if (callingLineId != null && !callingLineId.equals("")) {
                conn.setRequestProperty("x-up-calling-line-id", callingLineId);
            }

            // UB and UID are added only after a login has filled currentUser, so the auto_reg
            // request goes without them.
            if (currentUser != null && currentUser.account != null) {
                conn.setRequestProperty("UB", currentUser.account);
            }

            if (currentUser != null && currentUser.uid != null) {
                conn.setRequestProperty("UID", currentUser.uid);
            }

            conn.setRequestProperty("OS_TYPE", "2");
            stream = conn.openInputStream();


            byte[] result;
            // Only replies whose Content-Type contains application/octet-stream are read. Any
            // other type gives null, and fetchWithRetry treats that as a failure and retries once.
            if (conn.getHeaderField("Content-Type").indexOf("application/octet-stream") != -1) {


                result = readAll(stream);

                //状态为1003时重新自动注册
                if ("1003".equals(extractStatus(new String(result, "UTF-8")))) {
                    // Status 1003 starts a new login inside this request. The nested calls
                    // overwrite the duplicate-check fields and currentUser. These bytes are still
                    // returned, so the caller sees the 1003 reply. A readable reply without status
                    // tags throws in extractStatus, and the method returns null.
                    autoRegister();
                }
            } else {

                result = null;
            }

            return result;
        } catch (Exception ex) {
            // Any exception, including a missing Content-Type header, is reported to the caller
            // only as null.
            return null;
        } finally {
            // The stream and the connection are closed only when a connection was opened. A close
            // failure is logged and does not change the returned value.
            if (conn != null) {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                    conn.close();
                } catch (IOException ex) {

                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * 请求数据时的编码格式处理UTF-8
     */
    private static String encodeParams(String data) {
        // Splits the query on "&", URL-encodes each whole key=value piece with UrlEncoder, and
        // joins the pieces with "&" again. A null or empty query gives "".
        if (data != null && !"".equals(data)) {
            String ret = "";
            //数据通过&分割
            String[] splitData = RandomUtil.splitString(data, "&");
            int len = splitData.length;

            for (int i = 0; i < len; ++i) {
                //按UTF-8处理编码
                ret = new StringBuffer(String.valueOf(ret)).append(UrlEncoder.encode(splitData[i], "UTF-8")).append("&").toString();
            }

            // Drops the single "&" that the loop leaves at the end.
            return ret.substring(0, ret.length() - 1);
        } else {
            return "";
        }
    }

    //按参数名排序后重新拼接
    private static String sortParams(String data) {
        // Splits the query into key/value pairs, orders them with EntryComparator, and joins them
        // back as raw key=value text for signing. For "score=5&leaderboard_id=0", the output holds
        // the same two pairs in the comparator's order.
        if (data != null && !"".equals(data)) {
            String[] parts = RandomUtil.splitString(data, "&");
            StringPairComparator[] pairs = new StringPairComparator[parts.length];

            int i;
            for (i = 0; i < pairs.length; ++i) {
                // Each piece must contain "=" with a value after it, because index 1 is read
                // without a check.
                String[] keyValue = RandomUtil.splitString(parts[i], "=");
                StringPairComparator pair = new StringPairComparator();
                pair.primaryKey = keyValue[0];
                pair.secondaryKey = keyValue[1];
                pairs[i] = pair;
            }

            Utils.sort(pairs, new EntryComparator());
            StringBuffer buffer = new StringBuffer();

            for (i = 0; i < pairs.length; ++i) {
                buffer.append(pairs[i].primaryKey);
                buffer.append("=");
                buffer.append(pairs[i].secondaryKey);
                buffer.append("&");
            }

            String joined = buffer.toString();
            // Removes the trailing "&" added after the last pair. Null or empty input returns ""
            // without sorting.
            return joined.substring(0, joined.length() - 1);
        } else {
            return "";
        }
    }

    public static Image loadImage(String url) {
        // Public entry point for images. It delegates to fetchImage, which returns null on any
        // failure.
        return fetchImage(url);
    }

    private static Image fetchImage(String url) {
        String[] hostAndPath;
        // Utils.parseImageUrl gives two parts. Element 0 is sent as the X-Online-Host header and
        // element 1 is appended to the server base. A null result ends the method without a
        // request.
        if ((hostAndPath = Utils.parseImageUrl(url)) == null) {
            return null;
        } else {
            Image image = null;
            HttpConnection conn = null;
            InputStream imageStream = null;

            try {
                Utils.log(new StringBuffer("get img ").append(url).toString());
                Utils.log(new StringBuffer("http://10.0.0.172:80").append(hostAndPath[1]).toString());
                Utils.log(hostAndPath[0]);
                conn = (HttpConnection) Connector.open(new StringBuffer(serverUrl()).append(hostAndPath[1]).toString());
                conn.setRequestProperty("X-Online-Host", hostAndPath[0]);
                conn.setRequestProperty("Accept", "*/*");
                byte[] imageData;
                imageStream = conn.openInputStream();
                // The whole reply is buffered and decoded as one image. Images skip the duplicate
                // check and the signature headers that doRequest adds.
                return image = Image.createImage(imageData = readAll(imageStream), 0, imageData.length);
            } catch (Exception ex) {
                ex.printStackTrace();
                // image is still null here, so every failure, including an undecodable reply,
                // returns null.
                return image;
            } finally {
                if (conn != null) {
                    try {
                        if (imageStream != null) {
                            imageStream.close();
                        }
                        conn.close();
                    } catch (IOException ex) {

                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    //服务器地址: 系统属性 cmgcenter.host (如 127.0.0.1:8090) 指向别的服务器, 没有时走 CMWAP 代理
    private static String serverUrl() {
        String host = System.getProperty("cmgcenter.host");
        return new StringBuffer("http://").append(host != null ? host : "10.0.0.172:80").toString();
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int count;
        // Reads in 256-byte chunks until end of stream. The whole reply is held in memory, so very
        // large replies cost heap on the device.
        byte[] buffer = new byte[256];
        while ((count = stream.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    //请求数据时，采用的签名算法
    private static String sign(String path, String params) {
        // Signature input is path, "+", encodeKey, "+GET+" and the sorted parameters. For path
        // "/op/user/user_install_list" with no query, it is the path, the key and "+GET+" with
        // nothing after it.
        StringBuffer buffer = new StringBuffer();
        buffer.append(path);
        buffer.append("+");
        buffer.append(encodeKey);
        if (params != null) {
            buffer.append("+GET+");
            buffer.append(params);
        } else {
            buffer.append("+GET+");
        }

        // Every occurrence of encodeKey followed by "&" is cut out of the assembled text before
        // Utils.hash computes the value sent as X-OF-Signature.
        return Utils.hash(Utils.removeAll(buffer.toString(), new StringBuffer(String.valueOf(encodeKey)).append("&").toString()));
    }

    public static void setFirstScreen(BaseComponent screen) {
        // Replaces the main page directly, without changing state or clearing loading.
        screens[0] = screen;
    }

    public final void handleMenuAction(int action) {
        // Maps a menu action code onto the main slot. Most codes hand the work to a ScreenAction
        // built with that code. A few build their screen here. Codes not listed do nothing.
        switch (action) {
            case 0:
                // Action 0 returns to the loaded main page and clears loading, so input reaches it
                // again.
                loading = false;
                screens[0] = this.mainPage;
                break;
            case 1:
                new ScreenAction(this, (byte) 1);
                break;
            case 2:
                new ScreenAction(this, (byte) 2);
                break;
            case 3:
                new ScreenAction(this, (byte) 3);
                break;
            case 5:
                new ScreenAction(this, (byte) 5);
                break;
            case 6:
                new ScreenAction(this, (byte) 6);
                break;
            case 7:
                new ScreenAction(this, (byte) 7);
                break;
            case 8:
                new ScreenAction(this, (byte) 8);
                break;
            case 9:
                // Opens the message page in mode 9 with a return state of 5. MessagePage reads
                // both statics when it is built, so they are set before the constructor runs.
                MessagePage.returnState = 5;
                MessagePage.messageType = 9;
                screens[0] = new MessagePage();
                break;
            case 10:
                new ScreenAction(this, (byte) 10);
                break;
            case 11:
                new ScreenAction(this, (byte) 11);
                break;
            case 12:
                new ScreenAction(this, (byte) 12);
                break;
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            // These codes are handled elsewhere, or not at all, and fall through to the default
            // break.
            default:
                break;
            case 16:
                // Opens a message detail screen in the main slot.
                screens[0] = new MessageDetailScreen();
                break;
            case 17:
                // Message page in mode 17, returning to state 6.
                MessagePage.messageType = 17;
                MessagePage.returnState = 6;
                screens[0] = new MessagePage();
                break;
            case 32:
                new ScreenAction(this, (byte) 32);
                break;
            case 52:
                // Opens the search form, whose name and tel fields onEvent fills through commands
                // 6 and 3.
                screens[0] = new FormScreen();
                break;
            case 53:
                new ScreenAction(this, (byte) 53);
                break;
            case 99:
                // Blocks the calling thread in 100 ms steps until GameLoop.screenHeight differs
                // from initialHeight, then builds the menu. If the height never changes, this loop
                // never ends.
                do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                while (GameLoop.initialHeight == GameLoop.screenHeight);

                MenuPanel menu = new MenuPanel();
                // The first label is empty and the second is "返回游戏", the back-to-game entry.
                menu.menuLabels = (new String[]{"", "返回游戏"});
                screens[0] = menu;
                break;
            case 100:
                do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                while (GameLoop.initialHeight == GameLoop.screenHeight);

                // Same wait as case 99. The menu comes from RenderedScreen with the download entry
                // and the back-to-game entry.
                MenuPanel downloadMenu = new RenderedScreen();
                downloadMenu.menuLabels[0] = "下载";
                downloadMenu.menuLabels[1] = "返回游戏";
                screens[0] = downloadMenu;
                break;
            case 111:
                new ScreenAction(this, (byte) 111);
                break;
            case 112:
                new ScreenAction(this, (byte) 112);
        }

    }

    public final void render(Graphics g) {
        // Clips to the scene's default size and paints each visible screen from slot 0 up,
        // resetting the clip before each screen so one screen's clip can't cut off the next.
        g.setClip(0, 0, super.defaultWidth, super.defaultHeight);

        int i;
        for (i = 0; i < screens.length; ++i) {
            BaseComponent screen;
            if ((screen = screens[i]) != null) {
                if (screen.visible) {
                    g.setClip(0, 0, super.defaultWidth, super.defaultHeight);
                    screen.paint(g);
                }
            }
        }

        // The loading square moves through x = centre-20, -10, 0, +10, +20, and its side grows
        // from 5 to 9. The step advances on even blinkCounter values, so each position is shown
        // for two frames, and the step wraps from 5 back to 0.
        if (loading) {
            g.setClip(0, 0, this.defaultWidth, this.defaultHeight);
            int color = g.getColor();
            g.setColor(13303664);
            int centerX = this.defaultWidth >> 1;
            int x = 0;
            if (this.loadingStep == 0) {
                x = centerX - 20;
            } else if (this.loadingStep == 1) {
                x = centerX - 10;
            } else if (this.loadingStep == 2) {
                x = centerX;
            } else if (this.loadingStep == 3) {
                x = centerX + 10;
            } else if (this.loadingStep == 4) {
                x = centerX + 20;
            }

            g.fillRect(x, this.defaultHeight >> 1, 5 + this.loadingStep, 5 + this.loadingStep);
            // The previous colour is put back so the screens painted on the next frame don't
            // inherit the indicator colour.
            g.setColor(color);
            if (this.blinkCounter % 2 == 0) {
                ++this.loadingStep;
            }

            ++this.blinkCounter;
            if (this.loadingStep >= 5) {
                this.loadingStep = 0;
            }

        }
    }

    public static void showAlert(String text) {
        // Builds an alert frame with the wrapped text and puts it in slot 1, where it replaces any
        // earlier alert. Outside a running session the call is ignored.
        if (running) {
            MessageScreen screen = new MessageScreen();
            // The wrap width leaves 5 and 6 pixels of margin inside the frame's inner width.
            int textWidth = screen.innerWidth - 5 - 6;
            String[] lines = RandomUtil.wrapText(Utils.font, text, textWidth);
            // Each wrapped line counts as the font height plus one pixel. For a 12-pixel font and
            // 10 lines, that is 130.
            int totalHeight = lines.length * (Utils.font.getHeight() + 1);
            TextPanel textLayout = TextPanel.createWrapped(text, textWidth, Utils.font);
            //往Frame添加元素
            screen.addWidget(textLayout);
            //文本高度超出时，重新设置消息窗体位置
            if (totalHeight < screen.innerHeight) {
                textLayout.setBounds(screen.innerX, screen.innerY, screen.innerWidth, screen.innerHeight);
            } else {
                // Text taller than the inner area grows the frame to the text height plus 25
                // pixels for the title area. Continuing the example, height becomes 155, and on a
                // 320-pixel screen y = 82 and innerY = 107.
                screen.height = totalHeight + 25;
                screen.innerHeight = totalHeight;
                // Centred vertically, but never above the top edge. When the frame is taller than
                // the screen, y becomes 0 and the bottom is cut off.
                screen.y = (GameLoop.screenHeight - screen.height) / 2 > 0 ? (GameLoop.screenHeight - screen.height) / 2 : 0;
                screen.innerY = screen.y + 25;
                textLayout.setBounds(screen.innerX, screen.innerY, screen.innerWidth, totalHeight);
            }

            screens[1] = screen;
        }
    }

    public final void onTick() {

        // State 99 loads the main page. The loader thread starts once, on the tick where stateTime
        // is 0, and the state changes to 0 once mainPage is non-null.
        if (super.state == 99) {
            if (stateTime == 0) {
                loading = true;
                new GameLoaderThread(this).start();
            }
            if (this.mainPage != null) {
                Utils.log(".........base_Main_Page is not null.........1");
                loading = false;
                Utils.log(".........base_Main_Page is not null.........2");

                Utils.log(".........base_Main_Page is not null.........3");
                super.pendingState = 0;
                Utils.log(".........base_Main_Page is not null.........4");
            }
        } else if (super.state == 100) {
            // State 100 does the same through PageLoader and waits for secondaryPage, then
            // requests state 7.
            if (stateTime == 0) {
                loading = true;
                new PageLoader(this).start();
            }

            if (this.secondaryPage != null) {
                loading = false;
                super.pendingState = 7;
            }
        }

        // While loading, no screen is updated and pointer events are not delivered, so taps during
        // a load are lost.
        if (!loading) {
            int i;

            // Only the topmost visible screen is updated, which is the alert in slot 1 when one is
            // showing. A MenuPanel also gets focusNext on every tick.
            for (i = screens.length - 1; i >= 0; --i) {
                BaseComponent screen;
                //如果存在，并且还在显示中
                if ((screen = screens[i]) != null && screen.visible) {
                    screen.update();
                    if (screen instanceof MenuPanel) {
                        ((MenuPanel) screen).focusNext();
                    }
                    break;
                }
            }

            //触摸事件
            if (GameLoop.pointerJustPressed || GameLoop.pointerJustReleased) {
                // Pointer input goes to the same topmost visible screen. A press moves the focus
                // and a release triggers the focused item. Press is checked first when both flags
                // are set.
                for (i = screens.length - 1; i >= 0; --i) {
                    BaseComponent screen;
                    if ((screen = screens[i]) != null && screen.visible) {
                        //触摸按下
                        if (GameLoop.pointerJustPressed) {
                            Utils.log("+++++++++++++RuoLianWang pointerPressed");
                            screen.updateFocus();
                        }
                        //触摸抬起
                        else if (GameLoop.pointerJustReleased) {
                            Utils.log("+++++++++++++RuoLianWang pointerReleased");
                            screen.handleRelease();
                        }
                        break;
                    }
                }

            }
        }
    }

    public static InputForm getInputForm() {
        // A single form shared by every text entry. Its listener is the scene that existed when
        // the form was first created.
        if (inputForm == null) {
            inputForm = new InputForm();
            inputForm.listener = instance;
        }

        return inputForm;
    }

    public final void onEvent(Object source, int command) {
        // Only events from the shared input form are handled. The command code tells which screen
        // field receives the text, and the casts assume screens[0] holds the matching screen type,
        // or a ClassCastException follows.
        if (source == inputForm) {
            String text = inputForm.getTextField().getString();
            switch (command) {
                case 1:
                    // A nickname is rejected for special characters first, then unless
                    // Utils.byteLength is between 4 and 16 inclusive. A valid name is sent through
                    // updateNickName.
                    if (Utils.hasSpecialChar(text)) {
                        showAlert("含有特殊字符");
                    } else if (Utils.byteLength(text) <= 16 && Utils.byteLength(text) >= 4) {
                        if (Utils.byteLength(text) == 0) {
                            showAlert("不能为空!");
                        } else if (updateNickName(text)) {
                            // The cached name changes only after the server accepted it. The
                            // header is rebuilt only when the main slot holds an ActivityScreen.
                            currentUser.name = text;
                            if (screens[0] instanceof ActivityScreen) {
                                ActivityScreen mainScreen = (ActivityScreen) screens[0];
                                // The old header is removed before buildHeader replaces it, so the
                                // screen doesn't keep both.
                                mainScreen.children.removeElement(mainScreen.header);
                                mainScreen.buildHeader();
                                mainScreen.addWidget(mainScreen.header);
                            }
                        }
                    } else {
                        showAlert("输入的昵称长度请大于4,小于16");
                    }
                    break;
                case 2:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                default:
                    break;
                case 3:
                    ((FormScreen) screens[0]).telField.text = text;
                    break;
                case 6:
                    ((FormScreen) screens[0]).nameField.text = text;
                    break;
                case 11:
                case 13:
                case 14:
                    // Commands 11, 13 and 14 read the multi-line text box, not the single-line
                    // text field, and write the result into the message page's input field.
                    text = inputForm.getTextBox().getString();
                    ((MessagePage) screens[0]).inputField.setText(text);
                    break;
                case 90:
                    ((PasswordFormScreen) screens[0]).accountField.text = text;
                    break;
                case 91:
                    PasswordFormScreen passwordScreen = (PasswordFormScreen) screens[0];
                    // The real text is kept in password and the field shows one '*' per character,
                    // so "abc12" is displayed as "*****".
                    char[] mask = new char[text.length()];

                    for (int i = 0; i < text.length(); ++i) {
                        mask[i] = '*';
                    }

                    passwordScreen.password = text;
                    passwordScreen.maskedField.text = new String(mask);
                    break;
                case 92:
                    ((SecretFormScreen) screens[0]).nameField.text = text;
                    break;
                case 93:
                    // Same masking as command 91, for the secret form's password field.
                    SecretFormScreen secretScreen = (SecretFormScreen) screens[0];
                    char[] secretMask = new char[text.length()];

                    for (int i = 0; i < text.length(); ++i) {
                        secretMask[i] = '*';
                    }

                    secretScreen.password = text;
                    secretScreen.passwordField.text = new String(secretMask);
            }
        }

    }

    /**
     * Throws the given Throwable unchanged, even a checked one, because the cast to T is unchecked
     * and disappears at run time. The declared RuntimeException return lets callers write throw
     * rethrow(x) so the compiler sees the path end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
