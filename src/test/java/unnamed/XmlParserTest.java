package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

public class XmlParserTest {
    /** 排行榜回复按 OnlineGameService 的读法读：根在第二次 next()，容器的两个属性，项里的文字，文档结束 */
    @Test
    public void readsALeaderboardReply() throws Exception {
        XmlParser parser = new XmlParser(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<leaderboardResponse><status>0</status><highScores pagecount=\"3\" currentPage=\"2\">"
                + "<highScore><name>悟空</name><score>120</score><city></city></highScore>"
                + "<highScore><name>八戒&amp;沙僧</name><score>90</score></highScore></highScores></leaderboardResponse>"));
        // The first next() passes the XML declaration. The codes used are 2 for a start tag, 3 for
        // an end tag and 1 for the end of the document.
        parser.next();
        assertEquals(2, parser.next());
        assertEquals("leaderboardResponse", parser.tagName);

        StringBuffer read = new StringBuffer();
        while (parser.next() != 1) {
            if (parser.eventType == 2 && parser.tagName.equals("highScores")) {
                assertEquals(2, parser.attrCount);
                read.append(' ').append(parser.getAttribute("pagecount")).append('/').append(parser.getAttribute("currentPage"));
            } else if (parser.eventType == 2 && parser.attrCount == 0 && !parser.tagName.equals("highScore")) {
                // Steps onto the element's text before reading it. The empty city reads as an
                // empty string, which is where the double space before the first "|" comes from.
                parser.next();
                read.append(' ').append(parser.readText());
            } else if (parser.eventType == 3 && parser.tagName.equals("highScore")) {
                read.append(" |");
            }
        }
        // "&amp;" must come back decoded as "&".
        assertEquals(" 0 3/2 悟空 120  | 八戒&沙僧 90 |", read.toString());
    }

    /** 系统消息列表的 sysMsgList 项读成消息 */
    @Test
    public void readsTheSystemMessagesOfASysMsgList() throws Exception {
        // Loading OnlineGameService needs the phone running, so it is started before reflection
        // touches the class.
        Phone.start(null); // OnlineGameService 载入时要手机
        Method parse = OnlineGameService.class.getDeclaredMethod("parseMessageList", java.io.InputStream.class);
        parse.setAccessible(true);
        // parseMessageList is private and static, hence the null target.
        Vector messages = (Vector) parse.invoke(null, new ByteArrayInputStream(("<response><status>0</status>"
                + "<sysMsgList><msgid>s1</msgid><content>维护通知</content><dateline>2026-12-01 10:00:00</dateline></sysMsgList>"
                + "</response>").getBytes("UTF-8")));
        assertEquals(1, messages.size());
        assertEquals("s1", ((PlayerInfo) messages.elementAt(0)).msgId);
        assertEquals("维护通知", ((PlayerInfo) messages.elementAt(0)).content);
    }
}
