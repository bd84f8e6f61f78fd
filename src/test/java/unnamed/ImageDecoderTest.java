package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.DeflaterOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ImageDecoderTest {
    /** 游戏自己格式的图片（去掉文件头和CRC的PNG，两个调色板）解出按编号选了调色板的 Image */
    @Test
    public void decodesTheGamesImageFormatWithTheChosenPalette() throws Exception {
        Phone.start(null);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        deflater.write(new byte[]{0, 0, 1}); // one row: filter 0, colours 0 and 1
        deflater.close();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        // IHDR: width 2, height 1, bit depth 8, colour type 3 (indexed), then compression, filter
        // and interlace all 0.
        chunk(out, "IHDR", new byte[]{0, 0, 0, 2, 0, 0, 0, 1, 8, 3, 0, 0, 0});
        // First palette: index 0 red, index 1 green.
        chunk(out, "PLTE", new byte[]{(byte) 255, 0, 0, 0, (byte) 255, 0});
        // Second palette: index 0 blue, index 1 white.
        chunk(out, "PLTE", new byte[]{0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        // Written to the class-path root so decode can read it as the resource "/decoderTest".
        File folder = new File(ImageDecoderTest.class.getResource("/").toURI());
        FileOutputStream stream = new FileOutputStream(new File(folder, "decoderTest"));
        stream.write(file.toByteArray());
        stream.close();

        Image first = ImageDecoder.decode("/decoderTest");
        // Index 1 picks the second PLTE; the call without an index gets the first.
        Image second = ImageDecoder.decode("/decoderTest", 1);

        assertEquals(2, first.getWidth());
        assertEquals(1, first.getHeight());
        int[] rgb = new int[4];
        first.getRGB(rgb, 0, 2, 0, 0, 2, 1);
        // The second image's row goes into rgb[2] and rgb[3].
        second.getRGB(rgb, 2, 2, 0, 0, 2, 1);
        assertEquals(0xFFFF0000, rgb[0]);
        assertEquals(0xFF00FF00, rgb[1]);
        assertEquals(0xFF0000FF, rgb[2]);
        assertEquals(0xFFFFFFFF, rgb[3]);
    }

    /**
     * Only length, type and data are written, with no CRC, as the game's format expects.
     */
    private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
    }
}
