package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDevice;

import com.sun.net.httpserver.HttpServer;

import cmgcenter.PlatformServer;

/**
 * 测试用的手机：在本进程内启动 MicroEmulator 的无窗口设备（240x320，内存 RMS），
 * MIDlet 由系统类加载器加载，测试可直接读到游戏的静态状态。
 */
public final class Phone {
    private static final int FIRE = -5, RIGHT_SOFT = -7;
    private static Common emulator;
    private static SimpleGame game;
    private static Graphics screen;

    /** 启动设备；midlet 为 null 时只启动设备自带的启动器 */
    public static void start(String midlet) throws Exception {
        Headless headless = new Headless();
        // Headless keeps the emulator in a private field, so reflection is used to reach it.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        emulator = (Common) field.get(headless);
        // Memory RMS and a 240x320 device; the system class loader makes the MIDlet's statics the
        // same ones the tests read.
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
        // 300 tenths of a second, i.e. 30 s.
        await(what, check, 300);
    }

    /** 等平台页面的线程做完（至多 10 秒），再等它做完最后几行 */
    public static void awaitPage(String what, Check check) throws InterruptedException {
        await(what, check, 100);
        // The page thread may still run a few lines after the check passes.
        Thread.sleep(200);
    }

    private static void await(String what, Check check, int tenths) throws InterruptedException {
        for (int i = 0; i < tenths && !check.done(); i++) {
            Thread.sleep(100);
        }
        // The check is asserted once more so a timeout fails with the given message.
        org.junit.Assert.assertTrue(what, check.done());
    }

    /** 平台页面的测试：启动设备、SDK 的画布和替身服务器（cmgcenter.host 指向它）；InputForm 显示在这台设备上 */
    public static HttpServer startPlatform() throws Exception {
        start(null);
        new GameLoop();
        OnlineGameService.midlet = MIDletBridge.getCurrentMIDlet();
        HttpServer server = PlatformServer.start(0);
        // Port 0 takes any free port; the property sends the service to that local server.
        System.setProperty("cmgcenter.host", "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** 按一下键，平台的页面过一帧 */
    public static void press(BaseComponent page, int action) {
        // All four fields are set so the page sees the key both pressed and held, then cleared so
        // the next frame sees no key.
        GameLoop.pressedAction = GameLoop.heldAction = GameLoop.pressedKey = GameLoop.heldKey = action;
        page.update();
        GameLoop.pressedAction = GameLoop.heldAction = GameLoop.pressedKey = GameLoop.heldKey = 0;
    }

    /** 在 InputForm 里输入并确定（9、11、13、14 是大文本框，其余是表单）：OnlineGameService 把它填进当前页 */
    public static void type(int mode, String text) {
        if (mode == 9 || mode == 11 || mode == 13 || mode == 14) {
            OnlineGameService.getInputForm().getTextBox().setString(text);
        } else {
            OnlineGameService.getInputForm().getTextField().setString(text);
        }
        OnlineGameService.instance.onEvent(OnlineGameService.getInputForm(), mode);
    }

    /** 按下并松开一个键，等设备把事件交给画布；游戏画面用掉这个键（GameData.key 清零）之前不松开，至多再等半秒 */
    public static void key(int code) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Thread.sleep(150);
        // Up to 10 * 50 ms = 500 ms more for the game to use the key before it is released.
        for (int i = 0; i < 10 && GameData.key != 0; i++) {
            Thread.sleep(50);
        }
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(150);
    }

    /** 按住一个键 ms 毫秒再松开（走路） */
    public static void hold(int code, int ms) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Thread.sleep(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(150);
    }

    /** 世界画面的测试：本进程的画布（帧由测试来走），片头不开声音，主选单上选新游戏
     *  （map 不为 null 时从它的 (x,y) 开始），走到开场脚本演完 */
    public static SimpleGame newGame(String map, int x, int y) {
        MainCanvas canvas = new MainCanvas(); // 同 MainLet
        game = new SimpleGame();
        canvas.setScreen(game);
        game.setCanvas(canvas);
        screen = Image.createImage(GameData.screenWidth, GameData.screenHeight).getGraphics();
        // The key is stored before update(), because update() reads GameData.key.
        game.introScreen.state = 2; // 开不开声音：不开
        GameData.key = RIGHT_SOFT;
        game.introScreen.update(); // 读了 setting.ini
        if (map != null) {
            DebugFlags.startMap = map;
            DebugFlags.initX = x;
            DebugFlags.initY = y;
        }
        GameData.key = FIRE; // 主选单第一项：新游戏
        game.menuScreen.update();
        settle();
        return game;
    }

    /** 走帧直到载入完、没有脚本和提示（对话和提示按确定） */
    public static void settle() {
        // At most 300 frames; stops when loaded, in the world, and with no notice shown or queued.
        for (int i = 0; i < 300 && !(GameData.worldActive && SimpleGame.loadProgress >= 100 && !GameData.noticeShown
                && GameData.noticeQueue.isEmpty()); i++) {
            frame();
            if (GameData.dialogShown || GameData.noticeShown) {
                press(FIRE);
            }
        }
    }

    /** 一帧：走一步再画 */
    public static void frame() {
        // Update first, then draw, once per frame.
        game.tick();
        game.paint(screen);
    }

    /** 按下一帧，松开一帧 */
    public static void press(int code) {
        // The key is down for one frame and up for the next, so each press is seen once.
        game.onKeyDown(code);
        frame();
        game.onKeyUp(code);
        frame();
    }
}
