package cmgcenter;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the carrier game platform server "cmgcenter" that the game's online SDK (OnlineGameService) talks
 * to; the real one sits behind the CMWAP proxy 10.0.0.172 and cannot be had. It answers the SDK's GET requests
 * (/cmgcenter/op/...) on 127.0.0.1 with the XML the SDK parses, from state kept in memory and seeded from
 * seed.properties next to this class; image URLs get a small PNG. It does not check the request signature.
 * Start: java -cp target/test-classes cmgcenter.PlatformServer 8090, and run the game with
 * -Dcmgcenter.host=127.0.0.1:8090. Tests call start(0) and read the port from the returned server.
 */
public final class PlatformServer implements HttpHandler {

    static final class User { String uid, ub, name, tel = "", province = "", city = "", mood = "开心"; int feint; }
    static final class Score { String board, uid, date; int score; }
    static final class Msg { String id, to, from, fromName, content, date; boolean seen; }
    static final class Challenge {
        String id, sponsor, target, board, content; long end;
        Map<String, Integer> scores = new LinkedHashMap<>();
        boolean done() { return scores.size() == 2 || System.currentTimeMillis() > end; }
    }

    /** endpoints answered before a user is known (start(MIDlet) shows recommended games without logging in) */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("auto_reg", "gameStore/recommended_game_list",
            "product_module_list", "leaderboards/game_type_leaderboard_list", "leaderboards/game_levels",
            "leaderboards/high_scores", "game_movement"));

    private final Properties seed = new Properties();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final List<String[]> requests = new ArrayList<>();     // friend requests {from, to}
    private final List<Msg> messages = new ArrayList<>();
    private final List<String[]> movements = new ArrayList<>();    // {uid, text}, oldest first
    private final List<Score> scores = new ArrayList<>();
    private final Map<String, String> unlocked = new HashMap<>();  // uid|achievementId -> date
    private final List<Challenge> challenges = new ArrayList<>();
    private final Set<String> sysSeen = new HashSet<>();           // users who got the newest system message
    private final Map<String, String> config = new HashMap<>();    // uid|configId -> value
    private int nextUid = 10001, nextId = 1;
    /** a 32x32 blue square, the answer to every image URL */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKklEQVR42u3NQQkAAAgEsKtpREuZxRQ+hMH+S/WcikAgEAgEAoFAIPgSLKIogGqtsf8RAAAAAElFTkSuQmCC");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new PlatformServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("cmgcenter stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    PlatformServer() throws IOException {
        seed.load(new InputStreamReader(PlatformServer.class.getResourceAsStream("seed.properties"), StandardCharsets.UTF_8));
        User u = new User();
        u.uid = seed.getProperty("player.uid");
        u.ub = "ub" + u.uid;
        u.name = seed.getProperty("player.name");
        u.tel = seed.getProperty("player.tel");
        u.province = seed.getProperty("player.province");
        u.city = seed.getProperty("player.city");
        users.put(u.uid, u);
        score(u, board(null), Integer.parseInt(seed.getProperty("player.score")));
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
        System.out.println("cmgcenter: " + path + (raw == null ? "" : "?" + raw));
        boolean image = path.matches(".*\\.(png|jpg|gif)");
        byte[] body = image ? PNG : null;
        int code = 200;
        try {
            String xml = image ? null : answer(path, query(raw), ex.getRequestHeaders());
            if (xml != null) body = xml.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
        }
        if (body == null && code == 200) code = 404;
        ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }

    private String answer(String path, Map<String, String> q, Headers headers) {
        if (!path.startsWith("/cmgcenter/op/")) return null;
        String p = path.substring("/cmgcenter/op/".length()).replaceFirst("^games/[^/]*/", "");
        User me = users.get(headers.getFirst("UID"));
        if (me == null && !OPEN.contains(p)) { // the SDK registers again; its message-list parser takes any <message> as an item
            return reply("1003", p.matches("message/.*_(messages|msgList)") ? null : "请重新登录", "");
        }
        switch (p) {
            case "auto_reg": {
                if (me == null) {
                    me = new User();
                    me.uid = String.valueOf(nextUid++);
                    me.ub = "ub" + me.uid + Long.toHexString(System.nanoTime());
                    me.name = "玩家" + me.uid;
                    me.province = seed.getProperty("newplayer.province"); // the platform knows it from the phone number
                    me.city = seed.getProperty("newplayer.city");
                    if (headers.getFirst("x-up-calling-line-id") != null) me.tel = headers.getFirst("x-up-calling-line-id");
                    users.put(me.uid, me);
                    requests.add(new String[]{seed.getProperty("player.uid"), me.uid}); // the seed player asks to be friends
                }
                return reply("0", "登录成功", userXml("user", me, board(null)).replace("<user>", "<user>" + el("ub", me.ub))); // ub only to its owner
            }
            case "up_nick_name":
                me.name = q.get("name");
                return reply("0", "修改昵称成功", "");
            case "friend_requests/friend_add": {
                User to = find(q.get("friendId"));
                if (to == null || to == me) return reply("1", "没有这个玩家", "");
                if (friendsOf(me.uid).contains(to.uid)) return reply("1", "你们已经是好友了", "");
                if (request(me.uid, to.uid) == null) requests.add(new String[]{me.uid, to.uid});
                return reply("0", "好友申请已发出,请等待对方确认", "");
            }
            case "friend_requests/friend_accept":
            case "friend_requests/friend_ignore": {
                User from = find(q.get("friendId"));
                String[] r = from == null ? null : request(from.uid, me.uid);
                if (r == null) return reply("1", "没有这个好友申请", "");
                requests.remove(r);
                if (p.endsWith("ignore")) return reply("0", "已忽略好友申请", "");
                friendsOf(me.uid).add(from.uid);
                friendsOf(from.uid).add(me.uid);
                move(me, "和 " + from.name + " 成为了好友");
                return reply("0", "已添加 " + from.name + " 为好友", "");
            }
            case "friend_requests/friend_delete": {
                User f = find(q.get("friendId"));
                if (f == null || !friendsOf(me.uid).remove(f.uid)) return reply("1", "没有这个好友", "");
                friendsOf(f.uid).remove(me.uid);
                return reply("0", "已删除好友", "");
            }
            case "friend_requests/friend_list":
            case "friend_requests/friend_applyList":
            case "friend_requests/friend_query": {
                List<String> items = new ArrayList<>();
                for (User u : users.values()) {
                    boolean in = p.endsWith("friend_list") ? friendsOf(me.uid).contains(u.uid)
                            : p.endsWith("applyList") ? request(u.uid, me.uid) != null
                            : u != me && (q.get("name") == null || u.name.contains(q.get("name")))
                              && (q.get("tel") == null || u.tel.equals(q.get("tel")));
                    if (in) items.add(userXml("user", u, board(null)));
                }
                return page(p.endsWith("applyList") ? "applyList" : "users", items, q);
            }
            case "message/send_message": {
                User to = find(q.get("friendId"));
                if (to == null) return reply("1", "没有这个玩家", "");
                Msg m = new Msg();
                m.id = String.valueOf(nextId++);
                m.to = to.uid;
                m.from = me.uid;
                m.fromName = me.name;
                m.content = decode(q.get("message")); // MessagePage URL-encodes the text once more (UrlEncoder.encode): the platform decodes it again
                m.date = now();
                messages.add(m);
                return reply("0", "发送成功", "");
            }
            case "message/receive_messages": {
                List<String> items = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).to.equals(me.uid)) items.add(msgXml(messages.get(i)));
                }
                String list = page("messages", items, q);
                for (Msg m : messages) m.seen |= list.contains("<msgid>" + m.id + "</msgid>"); // new (status 1) only once: the SDK keeps the unread mark
                return list;
            }
            case "message/user_sys_msgList": {
                Msg m = new Msg();
                m.id = "s1";
                m.from = "0";
                m.fromName = "系统";
                m.content = seed.getProperty("sysmsg");
                m.date = seed.getProperty("sysmsg.date");
                List<String> items = new ArrayList<>();
                if (q.containsKey("all_flag") || sysSeen.add(me.uid)) items.add(msgXml(m)); // without all_flag: only what is new
                return page("messages", items, q);
            }
            case "message/delete_message": {
                for (Msg m : messages) {
                    if (m.id.equals(q.get("msgid")) && m.to.equals(me.uid)) {
                        messages.remove(m);
                        return reply("0", "删除成功", "");
                    }
                }
                return reply("1", "没有这条消息", "");
            }
            case "leaderboards/": {
                int s = Integer.parseInt(q.get("score"));
                score(me, board(q.get("leaderboard_id")), s);
                return reply("0", "上传成绩成功", "");
            }
            case "leaderboards/high_scores":
            case "leaderboards/friends_scores": {
                List<String> items = new ArrayList<>();
                for (Score s : ranking(board(q.get("leaderboard_id")))) {
                    if (p.endsWith("high_scores") || s.uid.equals(me.uid) || friendsOf(me.uid).contains(s.uid)) {
                        items.add(userXml("highScore", users.get(s.uid), s.board));
                    }
                }
                return page("highScores", items, q);
            }
            case "leaderboards/game_type_leaderboard_list":
                return xml("gameLeaderboardListResponse", "0", null, "<leaderboards><leaderboard leaderboardId=\""
                        + seed.getProperty("leaderboard.id") + "\" parent=\"" + seed.getProperty("leaderboard.parent") + "\">"
                        + el("title", seed.getProperty("leaderboard.title")) + el("type", seed.getProperty("leaderboard.type"))
                        + "</leaderboard></leaderboards>");
            case "leaderboards/game_levels":
                return reply("0", null, "<levels>" + el("title", seed.getProperty("level.title"))
                        + el("leaderboardId", seed.getProperty("level.leaderboardId")) + "</levels>");
            case "game_movement":
            case "friend_movement":
            case "user_movement": {
                List<String> items = new ArrayList<>();
                for (int i = movements.size() - 1; i >= 0; i--) {
                    String uid = movements.get(i)[0];
                    if (p.equals("game_movement") || (p.equals("user_movement") ? uid.equals(q.get("uid"))
                            : friendsOf(me.uid).contains(uid))) {
                        items.add("<movement>" + el("uid", uid) + el("name", users.get(uid).name)
                                + el("profilePictureUrl", seed.getProperty("avatarUrl")) + el("message", movements.get(i)[1]) + "</movement>");
                    }
                }
                return page("movements", items, q);
            }
            case "user_game_list":
                return page("gameList", Arrays.asList(gameXml("userGame", "game", String.valueOf(users.size()))), q);
            case "gameStore/recommended_game_list":
                return page("gameList", Arrays.asList(gameXml("gameInfo", "recommended", seed.getProperty("recommended.userNum"))), q);
            case "achievements": {
                StringBuilder b = new StringBuilder("<achievements>");
                for (String id : seed.getProperty("achievements").split(",")) {
                    String a = "achievement." + id, date = unlocked.get(me.uid + "|" + id);
                    b.append("<achievement>").append(el("id", id)).append(el("title", seed.getProperty(a + ".title")))
                            .append(el("description", seed.getProperty(a + ".description"))).append(el("feint", seed.getProperty(a + ".feint")))
                            .append(el("isUnlocked", String.valueOf(date != null))).append(el("unlockDate", date == null ? "" : date)).append("</achievement>");
                }
                return reply("0", null, b + "</achievements>");
            }
            case "product_module_list": {
                StringBuilder b = new StringBuilder("<modules>");
                List<String> on = Arrays.asList(seed.getProperty("modules").split(","));
                for (String m : new String[]{"leaderboard", "achievement", "challenger", "friend", "message", "stroll", "userAccount", "sharing"}) {
                    b.append(el(m, String.valueOf(on.contains(m))));
                }
                return reply("0", null, b + "</modules>"); // <message> here is the message module's switch
            }
            case "challenger/user_sponsor_challenge": {
                User to = find(q.get("by_challenger_uid"));
                if (to == null || to == me) return reply("3001", "请选择一位其他玩家来挑战", "");
                Challenge c = new Challenge();
                c.id = String.valueOf(nextId++);
                c.sponsor = me.uid;
                c.target = to.uid;
                c.board = q.get("g_leaderboard_id");
                c.end = System.currentTimeMillis() + Long.parseLong(q.get("time_long")) * 3600000L;
                c.content = me.name + " 向 " + to.name + " 发起了挑战";
                challenges.add(c);
                move(me, "向 " + to.name + " 发起了挑战");
                return reply("0", "创建挑战成功", challengerXml(c));
            }
            case "challenger/my_challenge_list":
            case "challenger/my_challenge_exp": {
                List<String> items = new ArrayList<>();
                for (int i = challenges.size() - 1; i >= 0; i--) {
                    Challenge c = challenges.get(i);
                    if ((c.sponsor.equals(me.uid) || c.target.equals(me.uid)) && c.done() == p.endsWith("exp")) {
                        items.add(challengerXml(c));
                    }
                }
                return page("challengers", items, q);
            }
            case "challenger/challenge_situation": {
                Challenge c = challenge(q.get("challenger_id"));
                StringBuilder b = new StringBuilder("<challengeUsers>");
                int rank = 0;
                for (String uid : c == null ? new ArrayList<String>() : ranked(c)) {
                    b.append("<challengeUser>").append(el("name", users.get(uid).name)).append(el("uid", uid))
                            .append(el("challengeScore", String.valueOf(c.scores.get(uid)))).append(el("challengeRank", String.valueOf(++rank)))
                            .append("</challengeUser>");
                }
                return reply("0", null, b + "</challengeUsers>");
            }
            case "challenger/upload_challenge_score": {
                Challenge c = challenge(q.get("challenger_id"));
                if (c == null || c.done()) return reply("1", "挑战已结束", "");
                c.scores.put(me.uid, Math.max(Integer.parseInt(q.get("challenge_score")), c.scores.getOrDefault(me.uid, 0)));
                if (c.done()) move(me, "完成了与 " + users.get(c.sponsor.equals(me.uid) ? c.target : c.sponsor).name + " 的挑战");
                return reply("0", "上传挑战成绩成功", "<user>" + el("challengeScore", String.valueOf(c.scores.get(me.uid)))
                        + el("challengeRank", String.valueOf(ranked(c).indexOf(me.uid) + 1)) + "</user>");
            }
            case "challenger/delete_challenger": {
                Challenge c = challenge(q.get("challengerId"));
                if (c == null || !(c.sponsor.equals(me.uid) || c.target.equals(me.uid))) return reply("1", "没有这个挑战", "");
                challenges.remove(c);
                return reply("0", c.sponsor.equals(me.uid) ? "挑战已删除" : "已拒绝挑战", "");
            }
            case "challenger/user_challenger": {
                int won = 0, lost = 0;
                for (Challenge c : challenges) {
                    if (c.done() && (c.sponsor.equals(me.uid) || c.target.equals(me.uid)) && !c.scores.isEmpty()) {
                        if (ranked(c).get(0).equals(me.uid)) won++; else lost++;
                    }
                }
                return xml("userChallengerResponse", "0", null, el("victoryNum", String.valueOf(won))
                        + el("failureNum", String.valueOf(lost)) + el("ratio", (won + lost == 0 ? 0 : won * 100 / (won + lost)) + "%")
                        + el("honorPoints", String.valueOf(won * 10)));
            }
            case "user/user_install_list":
                return reply("0", null, "<installTypes><installType>" + el("title", seed.getProperty("installType.title"))
                        + el("requestPath", seed.getProperty("installType.requestPath")) + "</installType></installTypes>");
            case "user/update_userCfg":
                if (!seed.getProperty("config.id").equals(q.get("config_id"))) return reply("1", "没有这项设置", "");
                config.put(me.uid + "|" + q.get("config_id"), q.get("config_value"));
                return reply("0", "设置已保存", "");
            case "user/bind_account": // the bind form of the setting (its action; source given) and the account page
                if (q.get("name") == null || q.get("name").isEmpty()) return reply("1", "请输入帐号", "");
                if (!q.getOrDefault("source", "").isEmpty()) config.put(me.uid + "|" + seed.getProperty("config.id"), "1");
                return reply("0", "绑定成功", "");
        }
        if (p.matches("achievements/[^/]+/unlock")) {
            String id = p.split("/")[1], a = "achievement." + id;
            if (seed.getProperty(a + ".title") == null) return reply("1", "没有这个成就", "");
            if (unlocked.containsKey(me.uid + "|" + id)) return reply("0", "成就已经解锁过了", "");
            unlocked.put(me.uid + "|" + id, now());
            me.feint += Integer.parseInt(seed.getProperty(a + ".feint"));
            move(me, "解锁了成就「" + seed.getProperty(a + ".title") + "」");
            return reply("0", "解锁成就「" + seed.getProperty(a + ".title") + "」", "");
        }
        if (("/op/" + p).equals(seed.getProperty("installType.requestPath"))) { // the rows of the settings kind above
            String id = seed.getProperty("config.id");
            StringBuilder b = new StringBuilder("<synInstalls><synInstall>").append(el("configId", id))
                    .append(el("configName", seed.getProperty("config.name")))
                    .append(el("configValue", config.getOrDefault(me.uid + "|" + id, seed.getProperty("config.value"))))
                    .append(el("action", seed.getProperty("config.action"))).append("<params>");
            for (String param : seed.getProperty("config.params").split(",")) {
                String[] f = (param + " ").split(":");
                b.append("<attribute name=\"").append(f[0]).append("\" cname=\"").append(f[1])
                        .append("\" value=\"").append(f[2].trim()).append("\"></attribute>");
            }
            return reply("0", null, b + "</params></synInstall></synInstalls>");
        }
        return null;
    }

    // ---- state ----

    private User find(String uid) { // the SDK names players by uid (a reply to the display name reaches nobody)
        return users.get(uid);
    }

    private Set<String> friendsOf(String uid) {
        return friends.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private String[] request(String from, String to) {
        for (String[] r : requests) if (r[0].equals(from) && r[1].equals(to)) return r;
        return null;
    }

    private Challenge challenge(String id) {
        for (Challenge c : challenges) if (c.id.equals(id)) return c;
        return null;
    }

    private List<String> ranked(Challenge c) {
        List<String> uids = new ArrayList<>(c.scores.keySet());
        uids.sort((a, b) -> c.scores.get(b) - c.scores.get(a));
        return uids;
    }

    private String board(String id) {
        return id == null || id.isEmpty() ? seed.getProperty("leaderboard.id") : id;
    }

    private void score(User u, String board, int value) {
        Score s = null;
        for (Score t : scores) if (t.board.equals(board) && t.uid.equals(u.uid)) s = t;
        if (s == null) {
            s = new Score();
            s.board = board;
            s.uid = u.uid;
            scores.add(s);
        } else if (s.score >= value) return;
        s.score = value;
        s.date = now();
        move(u, "得到了 " + value + " 分");
    }

    private List<Score> ranking(String board) {
        List<Score> list = new ArrayList<>();
        for (Score s : scores) if (s.board.equals(board)) list.add(s);
        list.sort((a, b) -> b.score - a.score);
        return list;
    }

    private void move(User u, String text) {
        movements.add(new String[]{u.uid, u.name + " " + text});
    }

    // ---- replies ----

    private static String xml(String root, String status, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + "><status>" + status + "</status>"
                + (message == null ? "" : el("message", message)) + body + "</" + root + ">";
    }

    /** an action reply carries a message; a list reply passes null (the SDK would read a top-level message as an item) */
    private static String reply(String status, String message, String body) {
        return xml("response", status, message, body);
    }

    /** one page of a list: pageNo from 1, pageSize items; the container carries pagecount and currentPage */
    private static String page(String container, List<String> items, Map<String, String> q) {
        int size = q.containsKey("pageSize") ? Math.max(1, Integer.parseInt(q.get("pageSize"))) : Math.max(1, items.size());
        int pages = Math.max(1, (items.size() + size - 1) / size);
        int no = Math.min(pages, Math.max(1, q.containsKey("pageNo") ? Integer.parseInt(q.get("pageNo")) : 1));
        StringBuilder b = new StringBuilder("<" + container + " pagecount=\"" + pages + "\" currentPage=\"" + no + "\">");
        for (String item : items.subList(Math.min(items.size(), (no - 1) * size), Math.min(items.size(), no * size))) b.append(item);
        return reply("0", null, b + "</" + container + ">");
    }

    private String userXml(String tag, User u, String board) {
        List<Score> ranking = ranking(board);
        Score s = null;
        for (Score t : ranking) if (t.uid.equals(u.uid)) s = t;
        return "<" + tag + ">" + el("uid", u.uid) + el("name", u.name) + el("score", String.valueOf(s == null ? 0 : s.score))
                + el("rank", String.valueOf(ranking.indexOf(s) + 1)) + el("profilePictureUrl", seed.getProperty("avatarUrl"))
                + el("province", u.province) + el("city", u.city) + el("mood", u.mood) + el("feint", String.valueOf(u.feint))
                + el("completeDate", s == null ? "" : s.date) + "</" + tag + ">";
    }

    private static String msgXml(Msg m) {
        return "<message>" + el("msgid", m.id) + el("msgfromid", m.from) + el("msgfrom", m.fromName)
                + el("content", m.content) + el("dateline", m.date) + el("status", m.seen ? "0" : "1") + "</message>";
    }

    private String gameXml(String tag, String key, String userNum) {
        return "<" + tag + ">" + el("productName", seed.getProperty(key + ".name")) + el("gameImgUrl", seed.getProperty(key + ".imgUrl"))
                + el("userNum", userNum) + el("gameDetailsUrl", seed.getProperty(key + ".detailsUrl")) + "</" + tag + ">";
    }

    /** challengerType 0: not yet taken up (sponsor: 继续/删除, challenged: 应战/拒绝); 5: the challenged player has played */
    private static String challengerXml(Challenge c) {
        return "<challenger>" + el("challengerId", c.id) + el("content", c.content) + el("challengerUid", c.sponsor)
                + el("challengerType", c.scores.containsKey(c.target) ? "5" : "0") + el("leaderboardId", c.board) + "</challenger>";
    }

    private static String el(String tag, String text) {
        return "<" + tag + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
