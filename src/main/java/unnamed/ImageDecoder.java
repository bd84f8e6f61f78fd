/*
 * Rebuilds a standard PNG in memory from a resource stream of length-prefixed chunks. It writes
 * the PNG signature first, then copies each chunk with a freshly computed CRC, keeping only the
 * requested palette chunk. It stops after IEND and hands the bytes to Image.createImage.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/* 游戏自己的图片格式：去掉文件头和各块CRC的PNG，可带多个调色板（PLTE），按编号选用其一 */
public final class ImageDecoder {
    private static final byte[] PNG_HEAD = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    public static Image decode(String path) {
        return decode(path, 0);
    }

    public static Image decode(String path, int palette) {
        try {
            DataInputStream in = new DataInputStream(ImageDecoder.class.getResourceAsStream(path));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.write(PNG_HEAD);
            int paletteIndex = 0;
            String type;
            do {
                int length = in.readInt();
                // Type and data are read together because the PNG CRC covers both, and the type is
                // needed to decide whether to keep the chunk.
                byte[] chunk = new byte[4 + length]; // 块类型 + 数据
                in.readFully(chunk);
                type = new String(chunk, 0, 4);
                // 只留下选中的调色板
                if (!type.equals("PLTE") || paletteIndex++ == palette) {
                    out.writeInt(length);
                    out.write(chunk);
                    out.writeInt(Crc32.crc32(chunk, 0, chunk.length));
                }
            } while (!type.equals("IEND"));
            in.close();
            byte[] data = buffer.toByteArray();
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            System.out.println("error loading " + path);
            return null;
        }
    }
}
