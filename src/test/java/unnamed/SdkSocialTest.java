package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.press;
import static unnamed.Phone.type;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** 平台的登录和主页、菜单、好友、消息，用 SDK 自己的页面和请求对着替身服务器 */
public class SdkSocialTest {
    private static final int UP = Canvas.UP, DOWN = Canvas.DOWN, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE, BACK = 98;

    /** 替身服务器随这个测试的 JVM 结束 */
    @BeforeClass
    public static void boot() throws Exception {
        Phone.startPlatform();
    }

    /**
     * currentUser is cleared so a new player is made. The result is null when registration fails.
     */
    private static UserInfo register() {
        OnlineGameService.currentUser = null;
        OnlineGameService.autoRegister();
        return OnlineGameService.currentUser;
    }

    private static String text(ScrollList list, int i) {
        return ((EditableText) list.items.elementAt(i)).text;
    }

    /** 弹出的提示框里的话 */
    private static String alert() {
        // The alert sits in screens[1] with its lines in the first child. The lines are joined
        // without a separator, and screens[1] is cleared so the next alert is read fresh.
        TextPanel lines = (TextPanel) ((ListBase) OnlineGameService.screens[1]).children.elementAt(0);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.items.size(); i++) {
            b.append(text(lines, i));
        }
        OnlineGameService.screens[1] = null;
        return b.toString();
    }

    /** 登录（自动注册）后的主页：名字和地方，玩家动态翻页，好友动态，（修改）昵称，空昵称不收 */
    @Test
    public void mainPageAfterLogin() throws Exception {
        new OnlineGameService();
        OnlineGameService.running = true;
        UserInfo me = register();
        // Eleven scores give eleven player movements, one more than a page. The eleven DOWNs below
        // reach the page row.
        for (int i = 1; i <= 11; i++) {
            OnlineGameService.uploadScore(i, "0");
        }
        OnlineGameService.acceptFriend("20001"); // 悟空注册时就来加好友
        final ActivityScreen page = new ActivityScreen();
        OnlineGameService.screens[0] = page;
        assertEquals(me.name, text(page.header.textBlock, 0));
        assertEquals("广东广州", text(page.header.textBlock, 2));
        for (int i = 0; i <= 10; i++) {
            press(page, DOWN);
        }
        final ScrollList firstPage = page.playerDynamicList;
        press(page, FIRE); // 下一页
        // Waits for a new list instance, because page 1's list already satisfies a null check.
        Phone.awaitPage("page 2", () -> page.playerDynamicList != firstPage && page.children.contains(page.playerDynamicList));
        assertEquals(2, OnlineGameService.page);
        press(page, UP);
        press(page, RIGHT); // 好友动态
        Phone.awaitPage("friends' movements", () -> page.dynamics != null && page.children.contains(page.dynamicList));
        assertEquals("悟空 得到了 1200 分", ((ListEntry) page.dynamics.lastElement()).text);

        press(page, UP);
        // An empty nickname is refused with the length message and changes nothing. The accepted
        // name updates both the header and currentUser.
        press(page, FIRE); // (修改)
        type(1, "");
        assertEquals("输入的昵称长度请大于4,小于16", alert());
        type(1, "唐僧");
        assertEquals("修改昵称成功", alert());
        assertEquals("唐僧", text(page.header.textBlock, 0));
        assertEquals("唐僧", me.name);
    }

    /** 好友动态还在载入时按下键：焦点留在标签上，载入后到好友动态 */
    @Test
    public void downBeforeTheFriendsMovementsAreLoaded() throws Exception {
        new OnlineGameService();
        register();
        final ActivityScreen page = new ActivityScreen();
        OnlineGameService.screens[0] = page;
        // RIGHT starts a background load. DOWN before it finishes keeps focus on the tabs; after
        // loading, the list shows its selection.
        press(page, RIGHT); // 好友动态，后台载入
        press(page, DOWN);
        Phone.awaitPage("friends' movements", () -> page.dynamicList != null && page.children.contains(page.dynamicList));
        assertTrue(page.dynamicList.showSelection);
    }

    /** 连不上服务器时说连接失败，不说系统维护 */
    @Test
    public void loginWithoutServerSaysTheConnectionFailed() {
        new OnlineGameService();
        OnlineGameService.running = true;
        String host = System.getProperty("cmgcenter.host");
        // The property is global, so finally restores it for later tests.
        System.setProperty("cmgcenter.host", "127.0.0.1:1");
        try {
            assertEquals(null, register());
            assertEquals("连接失败,请修改网络设置,采用CMWAP连接", alert());
        } finally {
            System.setProperty("cmgcenter.host", host);
        }
    }

    /** 菜单里每一项都打开它的页面，“上一级”回主页 */
    @Test
    public void menuOpensEveryPage() throws Exception {
        new OnlineGameService();
        register();
        // Loads all modules so the eight menu rows line up with the pages array in order.
        OnlineGameService.loadModules();
        final Class[] pages = {RankingMenu.class, AchievementScreen.class, ChallengeListScreen.class, FriendScreen.class,
                ListCache.class, FriendListPage.class, PasswordFormScreen.class, SecretFormScreen.class};
        for (int i = 0; i < pages.length; i++) {
            SubMenuScreen menu = new SubMenuScreen();
            OnlineGameService.screens[1] = menu;
            for (int j = 0; j < i; j++) {
                press(menu, DOWN);
            }
            press(menu, FIRE);
            // press() only records pendingState; handleMenuAction opens the page, which may show
            // up later, hence the wait.
            OnlineGameService.instance.handleMenuAction(OnlineGameService.instance.pendingState);
            final Class shown = pages[i];
            Phone.awaitPage(shown.getName(), () -> shown.isInstance(OnlineGameService.screens[0]));
            assertEquals(null, OnlineGameService.screens[1]);
            // BACK returns to the main page, state 0.
            press(OnlineGameService.screens[0], BACK);
            assertEquals(0, OnlineGameService.instance.pendingState);
        }
    }

    /** 按手机号找到悟空，加好友、查看；好友请求添加一个、拒绝一个；好友发信息、查看、删除 */
    @Test
    public void friends() throws Exception {
        new OnlineGameService();
        OnlineGameService.running = true;
        UserInfo other = register();
        UserInfo me = register();
        OnlineGameService.currentUser = other;
        // other sends me a friend request, which is accepted later from the requests tab.
        OnlineGameService.addFriend(me.uid);
        OnlineGameService.currentUser = me;

        FormScreen search = new FormScreen();
        OnlineGameService.screens[0] = search;
        press(search, DOWN);
        press(search, FIRE); // 手机号
        // Field 3 is the phone number field chosen above.
        type(3, "13800138000");
        press(search, DOWN);
        press(search, FIRE);
        assertEquals(53, OnlineGameService.instance.pendingState);
        NpcPage found = new NpcPage();
        OnlineGameService.screens[0] = found;
        press(found, FIRE); // 加好友
        assertEquals("好友申请已发出,请等待对方确认", alert());
        press(found, RIGHT);
        press(found, FIRE); // 查看
        assertEquals("悟空", FriendProfilePage.userInfo.name);
        final FriendProfilePage profile = new FriendProfilePage();
        OnlineGameService.screens[0] = profile;
        TextPanel header = (TextPanel) ((ImageTextItem) profile.children.elementAt(0)).textBlock;
        // The header's third line must sit below its first.
        assertTrue(((EditableText) header.items.elementAt(2)).posY > ((EditableText) header.items.elementAt(0)).posY);
        assertEquals("悟空 得到了 1200 分", text(((TextAreaItem) profile.dynamicList.items.elementAt(0)).textArea, 0));
        press(profile, RIGHT); // TA的游戏
        Phone.awaitPage("games", () -> profile.gameList != null && profile.children.contains(profile.gameList));
        TextPanel game = ((ImageTextItem) profile.gameList.items.elementAt(0)).textBlock;
        assertEquals("西游", text(game, 0));
        assertTrue(((EditableText) game.items.lastElement()).posY > ((EditableText) game.items.elementAt(0)).posY);
        press(profile, UP);
        press(profile, FIRE); // 加好友
        assertEquals("好友申请已发出,请等待对方确认", alert());
        press(profile, BACK);
        assertEquals(53, OnlineGameService.instance.pendingState);

        final FriendScreen requests = new FriendScreen();
        OnlineGameService.screens[0] = requests;
        press(requests, RIGHT); // 好友请求
        Phone.awaitPage("requests", () -> requests.requestMenu != null && requests.children.contains(requests.requestMenu));
        press(requests, DOWN);
        final ScrollList before = requests.requestMenu;
        press(requests, FIRE); // 添加悟空
        // Accepting reloads the request list as a new instance. The wait is for the swap; the new
        // list must still show its selection.
        Phone.awaitPage("accepted", () -> requests.requestMenu != before && requests.children.contains(requests.requestMenu));
        assertTrue(requests.requestMenu.showSelection);
        press(requests, RIGHT);
        press(requests, FIRE); // 拒绝
        final ScrollList left = requests.requestMenu;
        // The confirm dialog is in screens[1].
        press(OnlineGameService.screens[1], FIRE);
        Phone.awaitPage("ignored", () -> requests.requestMenu != left && requests.children.contains(requests.requestMenu));
        assertEquals(0, OnlineGameService.getFriendApplyList(1, 10).size());

        final FriendScreen friends = new FriendScreen();
        OnlineGameService.screens[0] = friends;
        press(friends, DOWN);
        press(friends, FIRE);
        // The friend's three actions set states 9 and 111 before the delete.
        assertEquals(9, OnlineGameService.instance.pendingState);
        assertEquals("悟空", MessagePage.targetUser.name);
        press(friends, RIGHT);
        press(friends, FIRE);
        assertEquals(111, OnlineGameService.instance.pendingState);
        press(friends, RIGHT);
        press(friends, FIRE); // 删除
        press(OnlineGameService.screens[1], FIRE);
        Phone.awaitPage("deleted", () -> friends.friends.size() == 0 && friends.children.contains(friends.friendMenu));
        assertTrue(friends.friendMenu.showSelection);
    }

    /** 发信息、未读标记记在 RMS、查看、回复给发信的人、删除；系统消息和查看更多 */
    @Test
    public void messages() throws Exception {
        new OnlineGameService();
        OnlineGameService.running = true;
        UserInfo sender = register();
        UserInfo me = register();
        OnlineGameService.currentUser = sender;
        MessagePage.messageType = 9;
        MessagePage.targetUser = me;
        MessagePage write = new MessagePage();
        OnlineGameService.screens[0] = write;
        type(11, "你好 悟能");
        assertEquals("你好 悟能", ((EditableText) write.inputField).text);
        press(write, DOWN);
        press(write, FIRE); // 发送
        // Sent directly, so it is the newest. The list runs newest first: row 0 is "second", row 1
        // the first message, and both start at status 1.
        OnlineGameService.sendMessage(me.uid, "second");

        OnlineGameService.currentUser = me;
        ListCache list = new ListCache();
        assertEquals(1, ((PlayerInfo) ListCache.userMessages.elementAt(1)).status);
        press(list, DOWN);
        // Set to 1 to check that viewing a user message resets it to 0.
        MessageDetailScreen.senderType = 1; // 上次看的是系统消息
        press(list, FIRE); // 查看 second（未读）
        assertEquals(16, OnlineGameService.instance.pendingState);
        assertEquals(0, MessageDetailScreen.senderType);
        list = new ListCache();
        // Read ids are kept in RMS, so a fresh ListCache shows row 0 as read while row 1 stays at
        // 1.
        assertEquals(0, ((PlayerInfo) ListCache.userMessages.elementAt(0)).status);
        PlayerInfo unread = (PlayerInfo) ListCache.userMessages.elementAt(1);
        assertEquals(1, unread.status);
        assertEquals("你好 悟能", unread.content);
        assertTrue(Utils.loadReadIds().containsKey(unread.msgId));

        MessageDetailScreen detail = new MessageDetailScreen();
        OnlineGameService.screens[0] = detail;
        press(detail, FIRE); // 回复
        // The reply action opens a MessagePage addressed to the sender.
        OnlineGameService.instance.handleMenuAction(OnlineGameService.instance.pendingState);
        MessagePage reply = (MessagePage) OnlineGameService.screens[0];
        type(13, "ok");
        press(reply, DOWN);
        press(reply, FIRE);
        OnlineGameService.currentUser = sender;
        PlayerInfo back = (PlayerInfo) OnlineGameService.getMessageList(1, 10).elementAt(0);
        assertEquals("ok", back.content);
        assertEquals(me.uid, back.fromId);

        OnlineGameService.currentUser = me;
        list = new ListCache();
        OnlineGameService.screens[0] = list;
        press(list, DOWN);
        press(list, RIGHT);
        press(list, FIRE); // 删除
        press(OnlineGameService.screens[1], FIRE);
        // One message is left both locally and on the server.
        assertEquals(1, ListCache.userMessages.size());
        assertEquals(1, OnlineGameService.getMessageList(1, 10).size());

        final ListCache page = list;
        press(page, UP);
        press(page, RIGHT); // 系统消息
        Phone.awaitPage("system messages", () -> ListCache.systemMessages != null && page.children.contains(page.systemList));
        assertEquals(1, ListCache.systemMessages.size());
        press(page, DOWN);
        press(page, DOWN);
        // Two DOWNs pass the single system message to "view more".
        press(page, FIRE); // 查看更多
        Phone.awaitPage("all system messages", () -> ListCache.systemMessagesAll != null && page.children.contains(page.systemList));
        assertEquals("欢迎来到游戏中心！好友、消息、排行、成就和挑战都在菜单里。",
                ((PlayerInfo) ListCache.systemMessagesAll.elementAt(0)).content);
    }

    /** 删掉表里最后一条消息：重新载入之前焦点回到标签，不出错 */
    @Test
    public void deletingTheLastMessageReturnsToTheTabs() throws Exception {
        new OnlineGameService();
        OnlineGameService.running = true;
        UserInfo sender = register();
        UserInfo me = register();
        OnlineGameService.currentUser = sender;
        OnlineGameService.sendMessage(me.uid, "only");
        OnlineGameService.currentUser = me;
        final ListCache list = new ListCache();
        OnlineGameService.screens[0] = list;
        press(list, DOWN);
        press(list, RIGHT);
        press(list, FIRE); // 删除
        final ScrollList before = list.userList;
        // Deleting the only message empties the list and reloads it in the background. The DOWN
        // meanwhile must not fail.
        press(OnlineGameService.screens[1], FIRE); // 表空了，后台重新载入
        press(list, DOWN);
        Phone.awaitPage("reloaded", () -> list.userList != before && list.children.contains(list.userList));
    }

    /** SDK 的请求本身：注册、传分、加好友和同意、发消息和收消息、排行 */
    @Test
    public void requestsReachTheServerAndRepliesAreParsed() {
        new OnlineGameService();
        UserInfo first = register();
        // The 5000 points put the first player at the top of the high scores checked at the end.
        assertEquals("0", OnlineGameService.uploadScore(5000, "0")[0]);
        UserInfo second = register();
        assertFalse(first.uid.equals(second.uid));
        assertTrue(OnlineGameService.addFriend(first.uid));
        OnlineGameService.currentUser = first;
        Vector asking = OnlineGameService.getFriendApplyList(1, 10);
        assertEquals(second.uid, ((UserInfo) asking.lastElement()).uid);
        assertTrue(OnlineGameService.acceptFriend(second.uid));
        assertEquals(second.name, ((UserInfo) OnlineGameService.getFriendList(1, 10).elementAt(0)).name);
        OnlineGameService.sendMessage(second.uid, "hi");
        OnlineGameService.currentUser = second;
        PlayerInfo message = (PlayerInfo) OnlineGameService.getMessageList(1, 10).elementAt(0);
        assertEquals(first.name, message.sender);
        assertEquals("hi", message.content);
        UserInfo top = (UserInfo) OnlineGameService.getHighScores(1, 10).elementAt(0);
        assertEquals(first.uid, top.uid);
        assertEquals(5000, top.score);
    }
}
