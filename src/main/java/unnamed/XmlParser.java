package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器回复的 XML 拉取解析（由 kXML2 解析）。
 * next() 返回 0 文档开始（第一次）、1 文档结束、2 开始标签、3 结束标签、4 文本；
 * 每次 next() 后 eventType、tagName、attrCount 为当前事件的值。
 */
public final class XmlParser {
    public int eventType;
    public String tagName;
    public int attrCount;
    private KXmlParser parser = new KXmlParser();
    private boolean started;

    public XmlParser(Reader reader) throws IOException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    public int next() throws IOException {
        try {
            // The first call does not advance, so START_DOCUMENT (0) is reported once before any
            // tag; calling parser.next() here as well would skip it.
            if (started) {
                parser.next();
            }
            started = true;
            eventType = parser.getEventType();
            tagName = parser.getName();
            // Per XmlPullParser this is -1 unless the current event is a start tag.
            attrCount = parser.getAttributeCount();
            return eventType;
        } catch (XmlPullParserException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    public String getAttribute(String name) {
        return parser.getAttributeValue(null, name);
    }

    /** 当前文本；在结束标签上为 "" */
    public String readText() {
        return eventType == XmlPullParser.TEXT ? parser.getText() : "";
    }
}
