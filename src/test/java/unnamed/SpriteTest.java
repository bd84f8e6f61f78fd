package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** 精灵：图形元素的画法、精灵库记下的播放器、动画的播放次数 */
public class SpriteTest {
    @BeforeClass
    public static void device() throws Exception {
        Phone.start(null);
    }

    /** 类型 4 的三角形边框：第三条边从 (x2,y2) 回到起点 */
    @Test
    public void triangleOutlineClosesBackToItsStart() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Type byte, then the colour as an int, then the second and third corners as shorts. The
        // first corner is the paint offset (2,2).
        out.writeByte(4);
        out.writeInt(0xFF0000);
        out.writeShort(20); // 第二个角 (20,2)
        out.writeShort(2);
        out.writeShort(2); // 第三个角 (2,20)
        out.writeShort(20);
        ShapeElement shape = new ShapeElement();
        shape.load(0, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        Image image = Image.createImage(24, 24);

        shape.paint(image.getGraphics(), 2, 2, (byte) 0);

        int[] rgb = new int[3];
        // Sample points, one on each edge: (10,2) lies on (2,2)-(20,2); (11,11) lies on
        // (20,2)-(2,20), since 11 + 11 = 22; (2,10) lies on the closing edge (2,20)-(2,2).
        image.getRGB(rgb, 0, 1, 10, 2, 1, 1); // 第一条边
        image.getRGB(rgb, 1, 1, 11, 11, 1, 1); // 第二条边
        image.getRGB(rgb, 2, 1, 2, 10, 1, 1); // 第三条边
        // getRGB returns ARGB, so the drawn red comes back with a full alpha byte.
        assertEquals(0xFFFF0000, rgb[0]);
        assertEquals(0xFFFF0000, rgb[1]);
        assertEquals(0xFFFF0000, rgb[2]);
    }

    /** 精灵库记下加进来的每个播放器，后加的不顶掉先加的 */
    @Test
    public void bankKeepsEveryPlayerAdded() throws Exception {
        SpriteBank bank = new SpriteBank("/fire.bin", false);
        AnimationPlayer first = new AnimationPlayer("/fire");
        AnimationPlayer second = new AnimationPlayer("/fire");

        bank.addEntry(first);
        bank.addEntry(second);

        // entries is private, so it is read through reflection.
        Field field = SpriteBank.class.getDeclaredField("entries");
        field.setAccessible(true);
        AnimationPlayer[] entries = (AnimationPlayer[]) field.get(bank);
        assertSame(first, entries[0]);
        assertSame(second, entries[1]);
        first.release();
        second.release();
    }

    /** 上一个动画还剩几遍时换动画：新动画按要的遍数播（S_01 每个动画 4 帧，每帧走一步） */
    @Test
    public void switchedAnimationPlaysTheRequestedLoops() {
        AnimationPlayer player = new AnimationPlayer("/S_01");
        // One update leaves two and a bit loops of animation 0 unplayed when animation 1 is set
        // for one loop. Its 4 frames must finish on the fourth update, neither earlier nor later.
        player.setAnimation(0, 3);
        player.update();

        player.setAnimation(1, 1);
        for (int i = 0; i < 3; i++) {
            player.update();
            assertFalse(player.isDone());
        }
        player.update();

        assertTrue(player.isDone());
        player.release();
    }
}
