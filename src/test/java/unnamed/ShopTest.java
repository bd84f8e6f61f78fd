package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.frame;
import static unnamed.Phone.press;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 太上老君的商店、物品栏和装备栏，和买东西的钱从哪里来：从新游戏开始，按键交给世界画面 */
public class ShopTest {
    private static final int DOWN = -2, FIRE = -5, RIGHT_SOFT = -7;
    private static SimpleGame game;
    private static WorldScreen world;

    /**
     * All tests share one game built here, so money, hero position, monsters and the bag carry
     * over from test to test. That is why each test closes the panels it opened and asserts they
     * are closed.
     */
    @BeforeClass
    public static void newGame() throws Exception {
        Phone.start(null);
        game = Phone.newGame(null, 0, 0);
        world = game.worldScreen;
    }

    /**
     * Before every test the bag is emptied and the shop reopened. Tests that need the world rather
     * than the shop first press RIGHT_SOFT to close it.
     */
    @Before
    public void openShop() {
        UiDrawer.pillBag.removeAllElements();
        GameHelper.openShop(game, 1); // 脚本指令 11
    }

    /**
     * Returns the first pill in the bag whose id equals level, or null if there is none. Callers
     * call getCount() on the result directly, so a missing pill fails the test with a
     * NullPointerException.
     */
    private static Pill bagItem(int level) {
        for (int i = 0; i < UiDrawer.pillBag.size(); i++) {
            Pill pill = (Pill) UiDrawer.pillBag.elementAt(i);
            if (pill.getId() == level) {
                return pill;
            }
        }
        return null;
    }

    /** 钱够：确定键买下选中的丹药，钱少了它的价钱，包里多一个 */
    @Test
    public void buysWithMoney() {
        GameData.money = 1000;
        // Moves the selection to the second shop item, the pill with id 1.
        press(DOWN);
        press(FIRE);
        assertEquals(1000 - Pill.prices[1], GameData.money);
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
        // One short of the first item's price, so the purchase must be refused.
        GameData.money = Pill.prices[0] - 1;
        int size = UiDrawer.pillBag.size();
        press(FIRE);
        assertEquals(Pill.prices[0] - 1, GameData.money);
        assertEquals(size, UiDrawer.pillBag.size());
        press(FIRE);
        press(RIGHT_SOFT);
        assertFalse(world.shopOpen);
    }

    /** 买两个琉璃草：物品栏里用掉一个，设成快捷键 9，按 9 用掉另一个 */
    @Test
    public void usesFromBagAndQuickKey() {
        // Money for three pills, but only two are bought: the loop's four presses make two
        // buy-and-dismiss rounds.
        GameData.money = 3 * Pill.prices[0];
        for (int i = 0; i < 4; i++) {
            press(FIRE); // 买、收起提示，两次
        }
        press(RIGHT_SOFT);
        // A known low starting value, so each use of 50 can be checked exactly, e.g. 1 + 50 + 50 =
        // 101.
        UiDrawer.heroHp = 1; // 血快没了

        press(RIGHT_SOFT); // 菜单栏
        press(DOWN); // 道具
        press(FIRE);
        press(FIRE); // 第一格琉璃草：使用，补血50
        press(FIRE);
        assertEquals(1 + 50, UiDrawer.heroHp);
        assertEquals(1, bagItem(0).getCount());
        press(DOWN); // 设置
        press(FIRE);
        press(FIRE); // 快捷键 9
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertFalse(world.statusOpen);

        press(Canvas.KEY_NUM9);
        assertEquals(1 + 50 + 50, UiDrawer.heroHp);
        assertEquals(0, bagItem(0).getCount());
    }

    /** 装备栏里出售武器：按它的价钱收钱，武器离开装备栏 */
    @Test
    public void sellsEquipmentForItsPrice() {
        press(RIGHT_SOFT);
        Equipment weapon = new Equipment(1, 2);
        UiDrawer.equipmentBag[1].addElement(weapon);
        GameData.money = 0;
        press(RIGHT_SOFT); // 菜单栏
        press(DOWN);
        press(DOWN); // 装备
        press(FIRE);
        press(Canvas.KEY_NUM6); // 武器
        press(FIRE);
        press(FIRE);
        press(DOWN); // 出售
        press(FIRE);
        assertEquals(weapon.getPrice(), GameData.money);
        assertFalse(UiDrawer.equipmentBag[1].contains(weapon));
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertFalse(world.statusOpen);
    }

    /** 面对太上老君按确定：他的脚本问买不买，答“买”，脚本指令 11 打开商店 */
    @Test
    public void talkingToLaojunOpensTheShop() {
        press(RIGHT_SOFT); // 先关上
        // The +8 puts the hero inside tile (7,4) rather than on its corner. Together with
        // direction 3, this is where FIRE starts the talk.
        GameData.currentHero.setPosition(7 * GameMap.tileSize + 8, 4 * GameMap.tileSize + 8); // 太上老君在 (9,4)
        GameData.currentHero.direction = 3;
        press(FIRE);
        // Bounded so the test cannot hang: at most 20 presses while waiting for the buy question
        // to appear.
        for (int i = 0; i < 20 && !GameData.choiceShown; i++) {
            press(FIRE); // 他的话
        }
        press(FIRE); // 买
        // The shop opens from the script a few frames later, not at once.
        for (int i = 0; i < 5 && !world.shopOpen; i++) {
            frame();
        }
        assertTrue(world.shopOpen);
        press(RIGHT_SOFT);
    }

    /** 用掉第一格的最后一个：设在它上面的两个快捷键都空了，设在第二格上的跟着它移到第一格 */
    @Test
    public void usingUpAnItemShiftsTheQuickKeysAfterIt() {
        Pill second = twoPills();
        // Quick keys hold bag indices, and -1 means unset. Here keys 1 and 2 both point at slot 0
        // and key 3 at slot 1.
        world.quickItem1 = world.quickItem2 = 0;
        world.quickItem3 = 1;
        UiDrawer.heroHp = 1; // 血快没了
        press(RIGHT_SOFT); // 菜单栏
        press(DOWN); // 道具
        press(FIRE);
        press(FIRE); // 第一格琉璃草：使用
        press(FIRE);
        assertEquals(1, UiDrawer.pillBag.size());
        assertEquals(-1, world.quickItem1);
        assertEquals(-1, world.quickItem2);
        assertEquals(0, world.quickItem3);
        assertEquals(second, UiDrawer.pillBag.elementAt(world.quickItem3));
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertFalse(world.statusOpen);
    }

    /** 按 9 用掉第一格的最后一个，再打开道具栏：空了的第一格移走，快捷键 9 空了，设在第二格上的跟着移到第一格 */
    @Test
    public void quickKeyUsingUpAnItemShiftsTheQuickKeysAfterIt() {
        Pill second = twoPills();
        world.quickItem1 = 0;
        world.quickItem2 = -1;
        world.quickItem3 = 1;
        UiDrawer.heroHp = 1;
        press(Canvas.KEY_NUM9);
        press(RIGHT_SOFT); // 菜单栏
        press(DOWN); // 道具
        press(FIRE);
        assertEquals(1, UiDrawer.pillBag.size());
        assertEquals(-1, world.quickItem1);
        assertEquals(0, world.quickItem3);
        assertEquals(second, UiDrawer.pillBag.elementAt(world.quickItem3));
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertFalse(world.statusOpen);
    }

    /** 卖掉第一格的最后一个：设在它上面的快捷键 9 空了，设在第二格上的跟着它移到第一格，快捷栏照常画 */
    @Test
    public void sellingAnItemShiftsTheQuickKeysAfterIt() {
        Pill second = twoPills();
        world.quickItem1 = 0;
        world.quickItem2 = 1;
        world.quickItem3 = -1;
        press(RIGHT_SOFT); // 菜单栏
        press(DOWN); // 道具
        press(FIRE);
        press(FIRE); // 第一格琉璃草
        press(DOWN);
        press(DOWN); // 出售
        press(FIRE);
        assertEquals(1, UiDrawer.pillBag.size());
        assertEquals(-1, world.quickItem1);
        assertEquals(0, world.quickItem2);
        assertEquals(second, UiDrawer.pillBag.elementAt(world.quickItem2));
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertFalse(world.statusOpen);
    }

    /** 关掉开着的面板，道具栏只放两格药：第一格一个，返回第二格 */
    private static Pill twoPills() {
        press(RIGHT_SOFT);
        UiDrawer.pillBag.removeAllElements();
        UiDrawer.pillBag.addElement(new Pill(0));
        Pill second = new Pill(1);
        UiDrawer.pillBag.addElement(second);
        return second;
    }

    /** 生在地图 (tileX, tileY) 处、还活着的怪物 */
    private static Monster monsterAt(int tileX, int tileY) {
        // The actors form a linked list through next.
        for (Unit unit = world.map.actorList.head; unit != null; unit = unit.next) {
            Monster monster = unit instanceof Monster ? (Monster) unit : null;
            // homeX and homeY are in pixels, so the tile coordinates are scaled by tileSize. Dead
            // monsters are skipped.
            if (monster != null && monster.hp > 0 && monster.homeX == tileX * GameMap.tileSize
                    && monster.homeY == tileY * GameMap.tileSize) {
                return monster;
            }
        }
        return null;
    }

    /** 站到怪物上方朝下砍，最后一滴血打掉，再等掉的东西飞到主角身上 */
    private static void kill(Monster monster) {
        // With hp at 1, one hit kills. The hero is moved back above the monster on each try in
        // case it has moved, and the loop gives up after 30 presses.
        monster.hp = 1;
        for (int i = 0; i < 30 && monster.hp > 0; i++) {
            GameData.currentHero.setPosition(monster.posX, monster.posY - 20);
            GameData.currentHero.direction = 0;
            press(FIRE);
        }
        // 100 frames let the dropped coin or pill fly to the hero before money or the bag is
        // checked.
        for (int t = 0; t < 100; t++) {
            frame();
        }
    }

    /** map01 的小妖 (14,18)：打死掉一枚铜钱，5 秒后满血回到原处，再打死又是一枚 */
    @Test
    public void theMonsterComesBackAndPaysAgain() throws Exception {
        press(RIGHT_SOFT);
        Monster monster = monsterAt(14, 18);
        int money = GameData.money;
        kill(monster);
        // Each kill adds 10: one coin.
        assertEquals(money + 10, GameData.money);
        assertFalse(monster.visible);
        // The comeback is timed by the clock, not by frames, so this waits in real time with an 8
        // second cap, sleeping 20 ms between frames.
        long start = System.currentTimeMillis();
        while (monster.hp <= 0 && System.currentTimeMillis() - start < 8000) {
            frame();
            Thread.sleep(20);
        }
        // hp > 1 shows it came back refilled, since kill() had set it to 1.
        assertTrue(monster.visible && monster.hp > 1);
        assertEquals(14 * GameMap.tileSize, monster.posX);
        assertEquals(18 * GameMap.tileSize, monster.posY);
        kill(monster);
        assertEquals(money + 20, GameData.money);
    }

    /** 从没钱开始打小妖：掉的丹药进了道具栏，按它的价钱卖掉，在太上老君那里买下一个琉璃草 */
    @Test
    public void aDropSellsForThePriceOfAPill() {
        press(RIGHT_SOFT);
        GameData.money = 0;
        // The drop is not certain: spawn and kill again, up to 30 times, until something lands in
        // the bag.
        for (int i = 0; i < 30 && UiDrawer.pillBag.isEmpty(); i++) {
            GameHelper.spawnSprite(world, 4, 5, 10, false);
            kill(monsterAt(5, 10));
        }
        Pill drop = (Pill) UiDrawer.pillBag.elementAt(0);
        int money = GameData.money;
        int count = drop.getCount();
        press(RIGHT_SOFT); // 菜单栏
        press(DOWN); // 道具
        press(FIRE);
        // Each sale removes one unit, so the first slot is sold count times.
        for (int n = count; n > 0; n--) {
            press(FIRE); // 第一格
            press(DOWN);
            press(DOWN); // 出售
            press(FIRE);
        }
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertEquals(money + count * drop.getPrice(), GameData.money);
        assertFalse(UiDrawer.pillBag.contains(drop));

        // bagItem gives null when no such pill has arrived.
        int had = bagItem(0) == null ? 0 : bagItem(0).getCount(); // 之前的怪物掉的东西可能这时才飞到
        GameHelper.openShop(game, 1); // 太上老君的脚本指令 11
        press(FIRE); // 买第一格琉璃草
        assertEquals(had + 1, bagItem(0).getCount());
        press(FIRE);
        press(RIGHT_SOFT);
        assertFalse(world.shopOpen);
    }
}
