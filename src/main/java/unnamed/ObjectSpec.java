/*
 * Base for map object records that read kind, state, position and size from a stream; subclasses
 * supply the position for a given frame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 對象規格
 * 
 */
public abstract class ObjectSpec {

    /**
     * 種類
     */
    public byte kind;

    /**
     * 狀態
     */
    public byte state;

    /**
     * x位置
     */
    public int x;

    /**
     * y位置
     */
    public int y;

    /**
     * 寬度
     */
    public int width = 100;

    /**
     * 高度
     */
    public int height = 100;

    //========================================

    /**
     * 某一幀的位置
     * 
     * @param frame 幀
     */

    public abstract Point positionAt(int frame);

    // --------------------------------------------------------

    /**
     * 讀取資料
     * 
     * @param dis
     *            輸入流
     * @param map
     *            畫面
     * @throws IOException
     */
    public void load(DataInputStream dis, Scene map) throws IOException {
        // Reads ten bytes in order: two bytes, then four signed big-endian shorts for x, y, width
        // and height, replacing the default size of 100; map is not read here.
        kind = dis.readByte();
        state = dis.readByte();
        x = dis.readShort();
        y = dis.readShort();
        width = dis.readShort();
        height = dis.readShort();
    }

    // --------------------------------------------------------
}
