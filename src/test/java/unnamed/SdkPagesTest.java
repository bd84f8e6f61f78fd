package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.press;
import static unnamed.Phone.type;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** 菜单、查找好友、好友的确认框、分享设置这几页自己的规则；要请求的对着替身服务器 */
public class SdkPagesTest {
    private static HttpServer server;

    @BeforeClass
    public static void boot() throws Exception {
        // The returned server is kept so that AfterClass can stop it.
        server = Phone.startPlatform();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** 菜单只列出打开的功能；选中一项就关掉菜单，转到那一页 */
    @Test
    public void menuListsTheEnabledModules() {
        new OnlineGameService();
        // With two modules switched off, the menu keeps the other six in their order.
        OnlineGameService.modulesEnabled[2] = false;
        OnlineGameService.modulesEnabled[7] = false;
        SubMenuScreen popup = new SubMenuScreen();
        OnlineGameService.screens[1] = popup;
        ScrollList menu = (ScrollList) popup.children.elementAt(0);
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < menu.items.size(); i++) {
            labels.append(((EditableText) menu.items.elementAt(i)).text).append(' ');
        }
        assertEquals("排行榜 我的成就 好友 消息 逛逛 分享设置 ", labels.toString());
        // The third label sets state 5 and clears the popup in screens[1].
        press(popup, Canvas.DOWN);
        press(popup, Canvas.DOWN);
        press(popup, Canvas.FIRE);
        assertEquals(5, OnlineGameService.instance.pendingState);
        assertNull(OnlineGameService.screens[1]);
    }

    /** 查找好友：昵称和手机号都空时只提示；填了一项才去结果页 */
    @Test
    public void searchFormRefusesEmptyFields() {
        new OnlineGameService();
        OnlineGameService.running = true;
        FormScreen form = new FormScreen();
        OnlineGameService.screens[0] = form;
        // Two DOWNs reach the search button. With both fields empty, only a MessageScreen appears
        // in screens[1], with state 99.
        press(form, Canvas.DOWN);
        press(form, Canvas.DOWN);
        press(form, Canvas.FIRE);
        assertTrue(OnlineGameService.screens[1] instanceof MessageScreen);
        assertEquals(99, OnlineGameService.instance.pendingState);
        // One filled field is enough: field 6 ends up as searchName.
        type(6, "悟");
        press(form, Canvas.FIRE);
        OnlineGameService.running = false;
        assertEquals(53, OnlineGameService.instance.pendingState);
        assertEquals("悟", NpcPage.searchName);
    }

    /** 拒绝好友请求、删除好友：取消什么也不发，确定才发 friend_ignore、friend_delete */
    @Test
    public void confirmationsSendTheirRequests() throws Exception {
        new OnlineGameService();
        OnlineGameService.currentUser = null;
        OnlineGameService.autoRegister();
        UserInfo first = OnlineGameService.currentUser;
        // A new player starts with one friend request from the stub. The first player accepts it;
        // a second player is registered for the ignore part.
        FriendScreen.selectedFriend = (UserInfo) OnlineGameService.getFriendApplyList(1, 10).elementAt(0);
        OnlineGameService.acceptFriend(FriendScreen.selectedFriend.uid);
        OnlineGameService.currentUser = null;
        OnlineGameService.autoRegister();

        ConfirmIgnoreDialog ignore = new ConfirmIgnoreDialog(new FriendScreen());
        ignore.showMessage("确认忽略?");
        // RIGHT moves to cancel. Nothing is sent, so the request is still there.
        press(ignore, Canvas.RIGHT);
        press(ignore, Canvas.FIRE);
        assertEquals(1, OnlineGameService.getFriendApplyList(1, 10).size());
        // A fresh dialog is needed: FIRE on the default choice sends friend_ignore and empties the
        // list.
        ignore = new ConfirmIgnoreDialog(new FriendScreen());
        ignore.showMessage("确认忽略?");
        press(ignore, Canvas.FIRE);
        assertEquals(0, OnlineGameService.getFriendApplyList(1, 10).size());

        // Back to the first player, whose only friend was the accepted one; deleting leaves none.
        OnlineGameService.currentUser = first;
        ConfirmDeleteDialog delete = new ConfirmDeleteDialog(new FriendScreen());
        delete.showMessage("确认删除?");
        press(delete, Canvas.FIRE);
        assertEquals(0, OnlineGameService.getFriendList(1, 10).size());
    }

    /** 分享设置：种类 → 设置项；要绑定的项“允许”时先填绑定表单，绑定后这项是允许的，再选就是“拒绝” */
    @Test
    public void settingIsBoundBeforeItIsAllowed() throws Exception {
        new OnlineGameService();
        OnlineGameService.currentUser = null;
        OnlineGameService.autoRegister();
        final SecretFormScreen page = new SecretFormScreen();
        OnlineGameService.screens[0] = page;
        // FIRE loads the only kind, whose one setting starts at "0". The next FIRE opens the
        // binding form instead of allowing it.
        press(page, Canvas.FIRE);
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return page.loadState == 1 && page.rooms.size() == 1 && "0".equals(((RoomInfo) page.rooms.elementAt(0)).configValue);
            }
        });
        press(page, Canvas.FIRE);
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return page.children.contains(page.view);
            }
        });
        type(92, "sina_user");
        type(93, "pw");
        press(page, Canvas.DOWN);
        press(page, Canvas.DOWN);
        // Binding turns the setting to "1" and records "sina" as its source. The following FIRE
        // flips it back to "0".
        press(page, Canvas.FIRE);
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return !page.children.contains(page.view) && "1".equals(((RoomInfo) page.rooms.elementAt(0)).configValue);
            }
        });
        assertEquals("sina", page.source);
        press(page, Canvas.FIRE);
        Phone.awaitPage("page thread", new Phone.Check() {
            public boolean done() {
                return "0".equals(((RoomInfo) page.rooms.elementAt(0)).configValue);
            }
        });
    }
}
