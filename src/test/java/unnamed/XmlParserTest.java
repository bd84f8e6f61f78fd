package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class XmlParserTest {
    /** 排行榜回复按 OnlineGameService 的读法读：根在第二次 next()，容器的两个属性，项里的文字，文档结束 */
    @Test
    public void readsALeaderboardReply() throws Exception {
        XmlParser parser = new XmlParser(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<leaderboardResponse><status>0</status><highScores pagecount=\"3\" currentPage=\"2\">"
                + "<highScore><name>悟空</name><score>120</score><city></city></highScore>"
                + "<highScore><name>八戒&amp;沙僧</name><score>90</score></highScore></highScores></leaderboardResponse>"));
        parser.next();
        assertEquals(2, parser.next());
        assertEquals("leaderboardResponse", parser.tagName);

        StringBuffer read = new StringBuffer();
        while (parser.next() != 1) {
            if (parser.eventType == 2 && parser.tagName.equals("highScores")) {
                assertEquals(2, parser.attrCount);
                read.append(' ').append(parser.getAttribute("pagecount")).append('/').append(parser.getAttribute("currentPage"));
            } else if (parser.eventType == 2 && parser.attrCount == 0 && !parser.tagName.equals("highScore")) {
                parser.next();
                read.append(' ').append(parser.readText());
            } else if (parser.eventType == 3 && parser.tagName.equals("highScore")) {
                read.append(" |");
            }
        }
        assertEquals(" 0 3/2 悟空 120  | 八戒&沙僧 90 |", read.toString());
    }
}
