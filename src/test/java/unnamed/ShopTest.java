package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 太上老君的商店、物品栏和装备栏：从新游戏开始，按键交给世界画面 */
public class ShopTest {
    private static final int DOWN = -2, FIRE = -5, RIGHT_SOFT = -7;
    private static SimpleGame game;
    private static GameScreen2 world;
    private static Graphics screen;

    @BeforeClass
    public static void newGame() throws Exception {
        Phone.start(null);
        GameCanvas2 canvas = new GameCanvas2(); // 同 MainLet，只是帧由测试来走
        game = new SimpleGame();
        canvas.setScreen(game);
        game.handleEvent(canvas);
        world = game.worldScreen;
        screen = Image.createImage(GameData.screenWidth, GameData.screenHeight).getGraphics();
        game.introScreen.state = 2; // 开不开声音：不开
        GameData.phase = RIGHT_SOFT;
        game.introScreen.update();
        GameData.phase = FIRE; // 主选单第一项：新游戏
        game.playerScreen.update();
        for (int i = 0; i < 300 && !(GameData.flagF && SimpleGame.loadProgress >= 100 && !GameData.messageShown
                && GameData.eventQueue.isEmpty()); i++) {
            frame();
            if (GameData.soundOn || GameData.messageShown) {
                press(FIRE); // 开场对话和提示
            }
        }
    }

    @Before
    public void openShop() {
        UiDrawer.messageQueue.removeAllElements();
        GameHelper.runEvent(game, 1); // 脚本指令 11
    }

    private static void frame() {
        game.tick();
        game.paint(screen);
    }

    private static void press(int code) {
        game.onKeyDown(code);
        frame();
        game.onKeyUp(code);
        frame();
    }

    private static Pill bagItem(int level) {
        for (int i = 0; i < UiDrawer.messageQueue.size(); i++) {
            Pill pill = (Pill) UiDrawer.messageQueue.elementAt(i);
            if (pill.getLevel() == level) {
                return pill;
            }
        }
        return null;
    }

    /** 钱够：确定键买下选中的丹药，钱少了它的价钱，包里多一个 */
    @Test
    public void buysWithMoney() {
        GameData.countN = 1000;
        press(DOWN);
        press(FIRE);
        assertEquals(1000 - Pill.prices[1], GameData.countN);
        assertEquals(1, bagItem(1).getCount());
        press(FIRE); // 收起提示
        press(FIRE);
        assertEquals(2, bagItem(1).getCount());
        assertEquals(1, world.itemCursor.items[1].getCount()); // 商店的货不跟着包里变
        press(FIRE);
        press(RIGHT_SOFT);
        assertFalse(world.shopOpen);
    }

    /** 钱不够：买不成，钱和包都不变 */
    @Test
    public void refusedWithoutMoney() {
        GameData.countN = Pill.prices[0] - 1;
        int size = UiDrawer.messageQueue.size();
        press(FIRE);
        assertEquals(Pill.prices[0] - 1, GameData.countN);
        assertEquals(size, UiDrawer.messageQueue.size());
        press(FIRE);
        press(RIGHT_SOFT);
        assertFalse(world.shopOpen);
    }

    /** 买两个琉璃草：物品栏里用掉一个，设成快捷键 9，按 9 用掉另一个 */
    @Test
    public void usesFromBagAndQuickKey() {
        GameData.countN = 3 * Pill.prices[0];
        for (int i = 0; i < 4; i++) {
            press(FIRE); // 买、收起提示，两次
        }
        press(RIGHT_SOFT);
        UiDrawer.selectedIndex = 1; // 血快没了

        press(RIGHT_SOFT); // 菜单栏
        press(DOWN); // 道具
        press(FIRE);
        press(FIRE); // 第一格琉璃草：使用，补血50
        press(FIRE);
        assertEquals(1 + 50, UiDrawer.selectedIndex);
        assertEquals(1, bagItem(0).getCount());
        press(DOWN); // 设置
        press(FIRE);
        press(FIRE); // 快捷键 9
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertFalse(world.statusOpen);

        press(Canvas.KEY_NUM9);
        assertEquals(1 + 50 + 50, UiDrawer.selectedIndex);
        assertEquals(0, bagItem(0).getCount());
    }

    /** 装备栏里出售武器：按它的价钱收钱，武器离开装备栏 */
    @Test
    public void sellsEquipmentForItsPrice() {
        press(RIGHT_SOFT);
        Equipment weapon = new Equipment(1, 2);
        UiDrawer.skillLists[1].addElement(weapon);
        GameData.countN = 0;
        press(RIGHT_SOFT); // 菜单栏
        press(DOWN);
        press(DOWN); // 装备
        press(FIRE);
        press(Canvas.KEY_NUM6); // 武器
        press(FIRE);
        press(FIRE);
        press(DOWN); // 出售
        press(FIRE);
        assertEquals(weapon.getPrice(), GameData.countN);
        assertFalse(UiDrawer.skillLists[1].contains(weapon));
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertFalse(world.statusOpen);
    }
}
