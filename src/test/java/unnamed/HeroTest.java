package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 主角在测试地图 hero_test.map 上（15x20 格草地，(8,6) 一格不能走），新游戏从 (5,6) 开始：
 * 按键经 SimpleGame 进来；每帧世界画面 update，再画到屏外图上。
 */
public class HeroTest {
    private SimpleGame game;
    private WorldScreen world;
    private Hero hero;

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start(null);
        GameData.initResources();
        DebugFlags.startMap = "hero_test";
        DebugFlags.initX = 5;
        DebugFlags.initY = 6;
    }

    /** 主选单上选“开始游戏”：新游戏在测试地图上开始，开场脚本算已经演完 */
    @Before
    public void newGame() {
        game = new SimpleGame();
        final Image screen = Image.createImage(GameData.screenWidth, GameData.screenHeight);
        // repaint() draws straight onto the off-screen image, so every repaint during loading
        // moves the progress on.
        game.setCanvas(new Repaintable() { // 画到屏外图上（载入画面每画一次前进 1%）
            public void repaint() {
                game.paint(screen.getGraphics());
            }
            public void serviceRepaints() { }
            public void stop() { }
        });
        UiDrawer.initImages(UiDrawer.uiImagePaths.length);
        game.setGameState(game.menuScreen, -1, true, true, false);
        // Menu state 2 is the item that starts a new game.
        game.menuScreen.setState(2);
        // Key down, one menu update, then key up: the menu has to read the key during that update.
        game.onKeyDown(Canvas.KEY_NUM5);
        game.menuScreen.update();
        game.onKeyUp(Canvas.KEY_NUM5);
        world = game.worldScreen;
        hero = GameData.currentHero;
        GameData.worldActive = true;
    }

    /** 一帧：世界画面更新再画 */
    private void tick() {
        world.update();
        game.repaintNow();
    }

    private void press(int key) {
        game.onKeyDown(key);
        tick();
        game.onKeyUp(key);
    }

    private Monster monsterAt(int tileX, int tileY) {
        GameHelper.spawnSprite(world, 4, tileX, tileY, true);
        return (Monster) world.map.actorList.findSprite(-1);
    }

    /** 等到怪物的血变了，返回少掉的血 */
    private int hitOn(Monster monster) {
        int hp = monster.hp;
        // Capped at 30 frames, so a miss returns 0 instead of hanging.
        for (int t = 0; t < 30 && monster.hp == hp; t++) {
            tick();
        }
        return hp - monster.hp;
    }

    @Test
    public void arrowKeyWalksUntilABlockedTile() {
        for (int t = 0; t < 20; t++) {
            // Twenty presses is more than the three tiles to (8,6), so the hero must stop at 7
            // because the next tile is blocked.
            press(Canvas.KEY_NUM6);
        }
        assertEquals(3, hero.direction);
        assertEquals(7, hero.tileX); // (8,6) 挡住
        assertEquals(6, hero.tileY);
    }

    /** 普通攻击扣攻击力（暴击加倍），被打的怪物顺着挨打的方向往后退 */
    @Test
    public void fireHitsAMonsterAndKnocksItBack() {
        press(Canvas.KEY_NUM8); // 面向下
        // Two tiles below the hero at (5,6), in the direction it now faces.
        Monster monster = monsterAt(5, 8);
        int x = monster.posX;
        int y = monster.posY;
        press(Canvas.KEY_NUM5);
        int attack = Hero.getBaseAttack() + Hero.getWeaponAttack();
        int lost = hitOn(monster);
        // Either the plain attack or twice that for a critical hit.
        assertTrue(lost == attack || lost == 2 * attack);
        for (int t = 0; t < 3; t++) {
            tick();
        }
        assertEquals(x, monster.posX);
        // The hit came from above, so the monster moves only down: x stays the same and y grows.
        assertTrue(monster.posY > y);
    }

    /** 1 键：哮天犬花十分之一魔法值冲出去咬，伤害按哮天犬等级 */
    @Test
    public void dogSkillSpendsMpAndBites() {
        press(Canvas.KEY_NUM8);
        Monster monster = monsterAt(5, 10);
        press(Canvas.KEY_NUM1);
        // Integer division, e.g. max MP 55 leaves 55 - 5 = 50.
        assertEquals(Hero.getMaxMp() - Hero.getMaxMp() / 10, UiDrawer.heroMp);
        int bite = hero.damageTable[UiDrawer.dogSkillGrade];
        int lost = hitOn(monster);
        assertTrue(lost == bite || lost == 2 * bite);
    }

    /** 状态栏里经验够了按确定：升一级，血魔加满，攻防变高 */
    @Test
    public void levelUpInTheStatusPanelRaisesTheStats() {
        int attack = hero.attack;
        int defense = hero.defense;
        UiDrawer.heroExp = Hero.getRequiredExp();
        // -7 is the right soft key code.
        press(-7);                // 右软键：状态栏
        press(Canvas.KEY_NUM5);   // 状态
        press(Canvas.KEY_NUM5);   // 升级
        assertEquals(2, UiDrawer.heroLevel);
        assertEquals(0, UiDrawer.heroExp);
        assertEquals(Hero.getMaxHp(), UiDrawer.heroHp);
        assertTrue(hero.attack > attack && hero.defense > defense);
    }

    /** 防御再高也至少扣 1 点血，防御不变；血到 0 游戏结束（世界画面状态 1） */
    @Test
    public void lastHitPointLostEndsTheGame() {
        UiDrawer.heroHp = 1;
        hero.defense = 1000;
        // Next to the hero at (6,6), so it attacks without anyone moving.
        monsterAt(6, 6);
        // Up to 300 frames for the monster to land its hits.
        for (int t = 0; t < 300 && world.state == 0; t++) {
            tick();
        }
        assertEquals(1, world.state);
        assertEquals(40, hero.getPhase());
        assertEquals(0, UiDrawer.heroHp);
        // With defense this high only the 1-point minimum can hit, and defense must not change.
        assertEquals(1000, hero.defense);
    }

    /** 打死怪物掉下的铜钱飞到主角身上，钱加 10 */
    @Test
    public void aKillDropsACoinThatHomesOnTheHero() {
        press(Canvas.KEY_NUM8);
        Monster monster = monsterAt(5, 8);
        monster.hp = 1;
        int money = GameData.money;
        press(Canvas.KEY_NUM5);
        hitOn(monster);
        assertTrue(monster.hp <= 0);
        // Up to 100 frames for the coin to fly to the hero.
        for (int t = 0; t < 100 && GameData.money == money; t++) {
            tick();
        }
        assertEquals(money + 10, GameData.money);
    }

    /** 3 键霹雳寒冰花五分之一魔法值打中怪物；放完后 7 键雷霆万钧用掉全部魔法值，再劈中它 */
    @Test
    public void iceAndThunderSpendMpAndHit() {
        Monster monster = monsterAt(9, 10);
        press(Canvas.KEY_NUM3);
        assertEquals(Hero.getMaxMp() - Hero.getMaxMp() / 5, UiDrawer.heroMp);
        assertTrue(hitOn(monster) > 0);
        // Wait for the ice spell to finish before casting thunder.
        for (int t = 0; t < 20 && hero.iceActive; t++) {
            tick();
        }
        press(Canvas.KEY_NUM7);
        assertEquals(0, UiDrawer.heroMp);
        int hp = monster.hp;
        // 100 frames covers the 60-frame mark before the bolt lands.
        for (int t = 0; t < 100 && monster.hp == hp; t++) {
            tick(); // 先在怪物身上标记 60 帧，再落雷
        }
        assertTrue(monster.hp < hp);
    }

    /** 不读角色和事件地载入 map01（saveLoad）：跳过它的三个事件后传送门照样读对，走到 (21,27) 进妖王洞 */
    @Test
    public void mapLoadedWithoutItsEventsKeepsItsGate() {
        world.map.loadMap("map01", 5, 6, true, false);
        // The point is offset 8 into tile (21,27), not on its edge.
        world.map.onTileEvent(21 * GameMap.tileSize + 8, 27 * GameMap.tileSize + 8);
        assertEquals("map_35.map", world.map.mapName);
    }
}
