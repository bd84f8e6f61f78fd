package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDevice;

/**
 * 测试用的手机：在本进程内启动 MicroEmulator 的无窗口设备（240x320，内存 RMS），
 * MIDlet 由系统类加载器加载，测试可直接读到游戏的静态状态。
 */
public final class Phone {
    private static Common emulator;

    /** 启动设备；midlet 为 null 时只启动设备自带的启动器 */
    public static void start(String midlet) throws Exception {
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        emulator = (Common) field.get(headless);
        List args = new ArrayList(Arrays.asList(new String[]{"--rms", "memory", "--usesystemclassloader",
                "--resizableDevice", "240", "320"}));
        if (midlet != null) {
            args.add(midlet);
        }
        emulator.initParams(args, null, J2SEDevice.class);
        emulator.initMIDlet(true);
    }

    /** 等待的条件 */
    public interface Check {
        boolean done();
    }

    /** 等到条件成立（至多 30 秒），不成立则测试失败 */
    public static void await(String what, Check check) throws InterruptedException {
        for (int i = 0; i < 300 && !check.done(); i++) {
            Thread.sleep(100);
        }
        org.junit.Assert.assertTrue(what, check.done());
    }

    /** 按下并松开一个键，等设备把事件交给画布 */
    public static void key(int code) throws InterruptedException {
        hold(code, 150);
    }

    /** 按住一个键 ms 毫秒再松开（走路） */
    public static void hold(int code, int ms) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Thread.sleep(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(150);
    }
}
