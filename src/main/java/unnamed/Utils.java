/*
 * Static helpers shared by the online pages: debug logging, SHA-1 hex signing, string checks,
 * insertion sort, scroll and hit tests, and a clip-rectangle stack. It also covers image crop and
 * nearest-neighbour scaling, text clipping and wrapping, list row builders, and RMS storage of
 * message ids. The fonts, colours and margin are shared mutable statics. saveClip and restoreClip
 * must be called in balanced pairs.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 弱联网页面共用的工具：字体颜色、日志、签名、图片、文字排版、列表行、已读消息记录
 */
public final class Utils {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static int textColor = 5876190;
    public static int[] panelColors = {0};
    /** 页面内容区离上下边的距离 */
    public static int margin = 27;

    /**
     * Characters reported by hasSpecialChar: URL delimiters, angle brackets, both quote marks and
     * backslash.
     */
    private static final String SPECIAL_CHARS = "&=?#%+<>\"'\\";
    /**
     * Name of the RMS record store that holds message ids.
     */
    private static final String READ_IDS = "CM_ReadMsg";
    /**
     * Clip stack of four ints per saved rectangle, so eight saves deep; clipCount is the next free
     * slot.
     */
    private static int[] clips = new int[32];
    private static int clipCount;

    public static void log(String s) {
        if (OnlineGameService.debugMode) {
            System.out.println(s);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Removes every non-overlapping occurrence, scanning left to right: "a--b--c" with "--" gives
     * "abc". sub must not be empty, or the search never advances past index 0.
     */
    public static String removeAll(String s, String sub) {
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        for (int index = s.indexOf(sub); index != -1; index = s.indexOf(sub, start)) {
            buffer.append(s.substring(start, index));
            start = index + sub.length();
        }
        return buffer.append(s.substring(start)).toString();
    }

    /** 请求签名：UTF-8 字节的 SHA-1，小写十六进制 */
    public static String hash(String s) {
        StringBuffer buffer = new StringBuffer();
        try {
            byte[] digest = new Sha1Digest().digest(s.getBytes("UTF-8"));
            for (int i = 0; i < digest.length; i++) {
                // Masking yields 0 to 255. Values under 16 get a leading zero so each byte is
                // exactly two hex digits: 10 becomes "0a".
                int b = digest[i] & 255;
                if (b < 16) {
                    buffer.append('0');
                }
                buffer.append(Integer.toHexString(b));
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return buffer.toString();
    }

    /** 汉字等非 ASCII 字符算两个字节 */
    public static int byteLength(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            // Example: "ab" plus one Chinese character counts 1 + 1 + 2 = 4.
            length += s.charAt(i) > 127 ? 2 : 1;
        }
        return length;
    }

    public static boolean hasSpecialChar(String s) {
        for (int i = 0; i < s.length(); i++) {
            // Returns on the first match, so an empty string is false.
            if (SPECIAL_CHARS.indexOf(s.charAt(i)) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * In-place insertion sort. Only compare results above 0 shift items, so equal items keep their
     * order.
     */
    public static void sort(Object[] items, Comparator comparator) {
        for (int i = 1; i < items.length; i++) {
            Object item = items[i];
            int j = i - 1;
            for (; j >= 0 && comparator.compare(items[j], item) > 0; j--) {
                items[j + 1] = items[j];
            }
            items[j + 1] = item;
        }
    }

    /** 触点移动不超过 5 像素时还不算拖动 */
    public static boolean isNear(int x, int y, int x0, int y0) {
        return Math.abs(x - x0) <= 5 && Math.abs(y - y0) <= 5;
    }

    public static boolean isVisible(int scrollY, int viewHeight, int itemY, int itemHeight) {
        // Half-open overlap test: an item ending exactly at scrollY, or starting exactly at
        // scrollY plus viewHeight, counts as not visible.
        return itemY + itemHeight > scrollY && itemY < scrollY + viewHeight;
    }

    public static boolean inRange(int value, int max) {
        // Inclusive at both ends: inRange(max, max) is true and inRange(-1, max) is false.
        return value >= 0 && value <= max;
    }

    /** 滚动 delta 像素，停在两端；wrap 时已在一端再往外滚就转到另一端 */
    public static int scrollBy(boolean wrap, int scrollY, int delta, int viewHeight, int contentHeight) {
        // Example with content 300 and view 100 (max 200): from 0, scrolling by -10 with wrap goes
        // to 200; from 5, the same scroll stops at 0.
        int max = contentHeight - viewHeight;
        int y = scrollY + delta;
        if (y < 0) {
            return wrap && scrollY == 0 ? max : 0;
        }
        if (y > max) {
            return wrap && scrollY == max ? 0 : max;
        }
        return y;
    }

    public static void saveClip(Graphics g) {
        // Each save takes four of the 32 slots, so at most eight saves may be outstanding at once.
        clips[clipCount++] = g.getClipX();
        clips[clipCount++] = g.getClipY();
        clips[clipCount++] = g.getClipWidth();
        clips[clipCount++] = g.getClipHeight();
    }

    public static void restoreClip(Graphics g) {
        // Pops in reverse order, so nested save and restore calls must be strictly balanced.
        clipCount -= 4;
        g.setClip(clips[clipCount], clips[clipCount + 1], clips[clipCount + 2], clips[clipCount + 3]);
    }

    public static Image crop(Image image, int x, int y, int width, int height) {
        if (image == null) {
            return null;
        }
        // A non-null image must contain the whole requested region, as Image.createImage requires.
        return Image.createImage(image, x, y, width, height, Sprite.TRANS_NONE);
    }

    public static Image scaleImage(Image image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] source = new int[w * h];
        image.getRGB(source, 0, w, 0, 0, w, h);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Nearest-neighbour sampling: destination (x, y) reads source row y*h/height and
                // column x*w/width. Halving a 100-wide image reads every second column. Alpha is
                // kept because createRGBImage gets true.
                scaled[y * width + x] = source[y * h / height * w + x * w / width];
            }
        }
        return Image.createRGBImage(scaled, width, height, true);
    }

    /** "http://主机/路径" 分成 {主机, 路径} */
    public static String[] parseImageUrl(String url) {
        if (url == null || !url.startsWith("http://")) {
            return null;
        }
        int slash = url.indexOf('/', 7);
        if (slash == -1) {
            return new String[]{url.substring(7), "/"};
        }
        return new String[]{url.substring(7, slash), url.substring(slash)};
    }

    public static void drawFrameImage(Graphics g, Image image, int x, int y, int width, int height) {
        if (image == null) {
            return;
        }
        // clipRect intersects with the current clip, so the image is cropped to the frame and
        // never drawn outside the caller's clip, which is restored afterwards.
        saveClip(g);
        g.clipRect(x, y, width, height);
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        restoreClip(g);
    }

    public static void drawHighlight(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void drawCentered(Graphics g, String text, int centerX, int centerY) {
        // Centring subtracts half the font height from centerY, then draws with a top anchor.
        g.drawString(text, centerX, centerY - (g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }

    /** 用手机浏览器打开 url，没有时打开 defaultUrl */
    public static void openLink(String defaultUrl, String url) {
        try {
            // A null or empty url falls back to defaultUrl; a failure to open is only logged.
            OnlineGameService.midlet.platformRequest(url == null || url.length() == 0 ? defaultUrl : url);
        } catch (ConnectionNotFoundException ex) {
            log("openLink " + ex.getMessage());
        }
    }

    public static String clipText(String text, int width, Font font) {
        if (font.stringWidth(text) <= width) {
            return text;
        }
        int end = text.length();
        // Drops one character at a time from the end until the prefix plus "..." fits. If nothing
        // fits, the result is just "...".
        while (end > 0 && font.stringWidth(text.substring(0, end)) + font.stringWidth("...") > width) {
            end--;
        }
        return text.substring(0, end) + "...";
    }

    /** "yyyy-MM-dd HH:mm:ss" 只显示日期 */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        int space = date.indexOf(' ');
        // Keeps the text before the first space; a string with no space is returned unchanged.
        return space == -1 ? date : date.substring(0, space);
    }

    /** 文字按宽度折行，一行一个标签加进 panel */
    public static void appendText(TextPanel panel, String text, int width, int color) {
        String[] lines = RandomUtil.wrapText(panel.font, text, width);
        for (int i = 0; i < lines.length; i++) {
            panel.addStyledLabel(lines[i], color);
        }
    }

    /** 列表为空时的一行 */
    public static TextAreaItem emptyItem(int width, byte padding) {
        return messageItem(width, padding, "暂无记录");
    }

    /** 只显示一段文字的一行；kind 2：不是数据行也不是翻页行 */
    public static TextAreaItem messageItem(int width, byte padding, String text) {
        TextAreaItem item = new TextAreaItem();
        item.kind = 2;
        item.itemWidth = width;
        TextPanel block = newRowPanel(padding);
        // The first layout call comes before wrapping, which reads block.innerWidth; the second
        // follows the added lines.
        item.layout(block);
        appendText(block, text, block.innerWidth, 0);
        item.layout(block);
        return item;
    }

    /** 列表末尾的翻页行（kind 1）：不在第一页有“上一页”，不在最后一页有“下一页” */
    public static void layoutList(ScrollList list, int width, int totalPages, int page) {
        // Nothing is added for a single page: page 1 of 1, or page 1 of 0, returns at once.
        if (page <= 1 && page >= totalPages) {
            return;
        }
        TextAreaItem item = new TextAreaItem();
        item.kind = 1;
        item.itemWidth = list.innerWidth;
        // Right padding scales with width: a width of 240 gives 6.
        TextPanel block = newRowPanel((byte) (width / 40));
        item.layout(block);
        // An empty label is added first. Each page link is also collected in visibleItems, with
        // "下一页" placed on the last row.
        block.addLabel("");
        if (page > 1) {
            block.visibleItems.addElement(block.appendLabel("上一页", 0x59a9de));
        }
        if (page < totalPages) {
            block.visibleItems.addElement(block.addToLastRow("下一页", 0x59a9de));
        }
        item.layout(block);
        list.addItem(item);
        item.layout(block);
    }

    private static TextPanel newRowPanel(byte padding) {
        // Rows use the shared small font, 2-pixel top and bottom padding, and no clipping.
        TextPanel block = new TextPanel();
        block.paddingRight = padding;
        block.paddingBottom = 2;
        block.paddingTop = 2;
        block.font = font;
        block.clipEnabled = false;
        return block;
    }

    /** 未读消息的 id（RMS 中一条记录一个）：消息 id → 记录号 */
    public static Hashtable loadReadIds() {
        // Opens or creates the store. Each record's UTF-8 text becomes a key, so duplicate ids
        // keep the record number enumerated last. On any error, whatever was read so far is
        // returned, possibly an empty table.
        Hashtable ids = new Hashtable();
        try {
            RecordStore store = RecordStore.openRecordStore(READ_IDS, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                // The map value is the record id that removeReadId takes.
                ids.put(new String(store.getRecord(id), "UTF-8"), new Integer(id));
            }
            records.destroy();
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ids;
    }

    public static void saveReadId(String msgId) {
        try {
            RecordStore store = RecordStore.openRecordStore(READ_IDS, true);
            byte[] data = msgId.getBytes("UTF-8");
            // Appends a record on every call without checking for an existing copy; loadReadIds
            // then maps the id to only one of those records.
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void removeReadId(int recordId) {
        try {
            RecordStore store = RecordStore.openRecordStore(READ_IDS, true);
            // Errors such as an unknown record id are printed and otherwise ignored.
            store.deleteRecord(recordId);
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
