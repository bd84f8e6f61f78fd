package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class UtilsTest {
    @BeforeClass
    public static void bootPhone() throws Exception {
        Phone.start(null);
    }

    /** 请求签名 = “路径+密钥+GET+按名排好的参数”的 SHA-1；预期值由 Python hashlib 算出 */
    @Test
    public void signatureIsTheSha1OfTheSortedRequest() throws Exception {
        // The game id 7 here must match the games/7 segment of the signed path below.
        OnlineGameService.setAppKeys(7, "key", "s3cret");
        // Both methods are private and static, hence setAccessible and invoke with a null target.
        Method sortParams = OnlineGameService.class.getDeclaredMethod("sortParams", String.class);
        Method sign = OnlineGameService.class.getDeclaredMethod("sign", String.class, String.class);
        sortParams.setAccessible(true);
        sign.setAccessible(true);
        Object sorted = sortParams.invoke(null, "score=120&leaderboard_id=0");
        assertEquals("beb9a24976b533b95046a53fc5b95ca4476a6aa7", sign.invoke(null, "/op/games/7/leaderboards/", sorted));
    }

    /** 不支持的编码名：用手机的默认编码，后面的字符也不丢 */
    @Test
    public void urlEncoderFallsBackForEveryCharacter() {
        // The space becomes '+' and each Chinese character becomes its UTF-8 escapes, so the
        // expected value assumes the default encoding is UTF-8.
        assertEquals("a+%E4%B8%ADb%E6%96%87", UrlEncoder.encode("a 中b文", "NO-SUCH-ENCODING"));
    }

    /** 翻页行：第一页只有下一页，中间页两个都有，最后一页只有上一页，只有一页时没有这一行 */
    @Test
    public void pagerRowOffersOnlyThePagesThatExist() {
        assertEquals("下一页", pager(3, 1));
        assertEquals("上一页 下一页", pager(3, 2));
        assertEquals("上一页", pager(3, 3));
        assertEquals("", pager(1, 1));
    }

    private static String pager(int totalPages, int page) {
        PagedMenu list = new PagedMenu();
        list.setWidth(230);
        Utils.layoutList(list, 240, totalPages, page);
        StringBuffer links = new StringBuffer();
        if (list.items.size() > 0) {
            TextAreaItem row = (TextAreaItem) list.items.elementAt(0);
            assertEquals(1, row.kind);
            for (int i = 0; i < row.textArea.visibleItems.size(); i++) {
                links.append(i > 0 ? " " : "").append(((EditableText) row.textArea.visibleItems.elementAt(i)).text);
            }
        }
        return links.toString();
    }

    /** 折行：每行不超过给定宽度，各行连起来还是原文 */
    @Test
    public void textIsWrappedIntoLinesThatFit() {
        String text = "本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取。";
        TextPanel panel = new TextPanel();
        panel.font = Utils.font;
        Utils.appendText(panel, text, 100, 0);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < panel.items.size(); i++) {
            String line = ((EditableText) panel.items.elementAt(i)).text;
            assertTrue(line, Utils.font.stringWidth(line) <= 100);
            joined.append(line);
        }
        assertTrue(panel.items.size() > 1);
        assertEquals(text, joined.toString());
    }

    /** 未读消息的 id 存在 RMS 里：读回来对应各自的记录号，删掉的不再出现 */
    @Test
    public void readIdsAreKeptInTheRecordStore() {
        // Expects the record store to hold no other ids at the start. "m2" is left behind
        // afterwards.
        Utils.saveReadId("m1");
        Utils.saveReadId("m2");
        Hashtable ids = Utils.loadReadIds();
        assertEquals(2, ids.size());
        Utils.removeReadId(((Integer) ids.get("m1")).intValue());
        ids = Utils.loadReadIds();
        assertFalse(ids.containsKey("m1"));
        assertTrue(ids.containsKey("m2"));
    }
}
