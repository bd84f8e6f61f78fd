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

    /** 按下并松开一个键，等设备把事件交给画布 */
    public static void key(int code) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(150);
    }

    /** 世界画面的测试：本进程的画布（帧由测试来走），片头不开声音，主选单上选新游戏
     *  （map 不为 null 时从它的 (x,y) 开始），走到开场脚本演完 */
    public static SimpleGame newGame(String map, int x, int y) {
        GameCanvas2 canvas = new GameCanvas2(); // 同 MainLet
        game = new SimpleGame();
        canvas.setScreen(game);
        game.handleEvent(canvas);
        screen = Image.createImage(GameData.screenWidth, GameData.screenHeight).getGraphics();
        game.introScreen.state = 2; // 开不开声音：不开
        GameData.phase = RIGHT_SOFT;
        game.introScreen.update(); // 读了 setting.ini
        if (map != null) {
            DebugFlags.startMap = map;
            DebugFlags.initX = x;
            DebugFlags.initY = y;
        }
        GameData.phase = FIRE; // 主选单第一项：新游戏
        game.playerScreen.update();
        settle();
        return game;
    }

    /** 走帧直到载入完、没有脚本和提示（对话和提示按确定） */
    public static void settle() {
        for (int i = 0; i < 300 && !(GameData.flagF && SimpleGame.loadProgress >= 100 && !GameData.messageShown
                && GameData.eventQueue.isEmpty()); i++) {
            frame();
            if (GameData.soundOn || GameData.messageShown) {
                press(FIRE);
            }
        }
    }

    /** 一帧：走一步再画 */
    public static void frame() {
        game.tick();
        game.paint(screen);
    }

    /** 按下一帧，松开一帧 */
    public static void press(int code) {
        game.onKeyDown(code);
        frame();
        game.onKeyUp(code);
        frame();
    }
}
