package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.frame;
import static unnamed.Phone.press;
import static unnamed.Phone.settle;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 世界画面右软键的菜单栏（状态、道具、装备、任务、技能）和提示：从新游戏开始，按键交给世界画面 */
public class PanelsTest {
    private static final int DOWN = -2, FIRE = -5, RIGHT_SOFT = -7;
    /**
     * One world is shared by all tests, so each test has to close every panel it opened.
     */
    private static WorldScreen world;

    @BeforeClass
    public static void newGame() throws Exception {
        Phone.start(null);
        world = Phone.newGame(null, 0, 0).worldScreen;
    }

    @Before
    public void closed() {
        // Guards that the previous test left the status bar closed.
        assertFalse(world.statusOpen);
    }

    /** 菜单栏第 n 项（0 状态, 1 道具, 2 装备, 3 任务, 4 技能） */
    private static void open(int item) {
        press(RIGHT_SOFT);
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** 技能栏：经验够了按确定，哮天犬升一级，经验扣掉升级所需 */
    @Test
    public void skillUpInTheSkillsPanel() {
        // Worked number: the threshold for level 10 plus 5 leaves exactly 5 after the skill-up.
        UiDrawer.heroExp = MenuScreen.levelThreshold(10) + 5;
        open(4);
        press(FIRE); // 第一项哮天犬
        assertEquals(1, UiDrawer.dogSkillGrade);
        assertEquals(5, UiDrawer.heroExp);
        press(FIRE); // 收起提示
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
    }

    /** 装备栏：武器栏里选一把戟“装备”，离开装备栏后攻击力加上它的攻击 */
    @Test
    public void equipAWeaponInTheEquipmentPanel() {
        Equipment weapon = new Equipment(1, 2);
        // Bag and equipped slot 1 hold weapons, the column reached with key 6.
        UiDrawer.equipmentBag[1].addElement(weapon);
        open(2);
        press(Canvas.KEY_NUM6); // 武器
        press(FIRE); // 打开武器列表
        press(FIRE); // 选中的那把：装备 / 出售 / 返回
        press(FIRE); // 装备
        assertSame(weapon, UiDrawer.equipped[1].elementAt(0));
        assertFalse(UiDrawer.equipmentBag[1].contains(weapon));
        press(RIGHT_SOFT);
        // Attack is recomputed only when the equipment panel is left.
        assertEquals(Hero.getBaseAttack() + weapon.getPower(), world.heroes[0].attack);
        press(RIGHT_SOFT);
    }

    /** 天兵的脚本交代除妖任务（任务栏里显示），答“听”就演一遍状态栏的教学提示，最后是 /S_42 的一句话 */
    @Test
    public void soldierGivesTheQuestAndTheStatusTutorial() {
        SceneManager.enter(SceneManager.load("/talk01", null, true));
        for (int i = 0; i < 20 && !GameData.choiceShown; i++) {
            press(FIRE); // 两句对话
        }
        // The mission flag is already 1 before "listen" is chosen.
        assertEquals(1, GameData.missionDefs[0].flags);
        press(FIRE); // 听
        for (int i = 0; i < 5 && !world.statusTutorial; i++) {
            frame(); // 跳到 learn: 再执行 cmd 8
        }
        assertTrue(world.statusTutorial);
        boolean sawHint = false;
        // Up to 200 frames; every tutorial notice needs a key press before the script goes on.
        for (int i = 0; i < 200 && world.statusTutorial; i++) {
            frame();
            sawHint |= GameData.noticeShown && GameData.notice.visible && world.statusOpen;
            if (GameData.noticeShown) {
                press(FIRE); // 教学提示要按键确认
            }
        }
        assertTrue(sawHint);
        assertFalse(world.statusOpen);
        frame();
        assertTrue(GameData.dialogShown);
        assertTrue(GameData.textLines[0].startsWith("原来积累经验"));
        settle();

        open(3); // 任务栏画出进行中的除妖
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
    }

    /** 提示过了两秒自己消失后按的确定，不会把下一条提示一出来就关掉 */
    @Test
    public void aFirePressAfterANoticeExpiredDoesNotDropTheNextOne() {
        UiDrawer.heroExp = 0;
        open(0);
        press(FIRE); // 升级：经验不足！
        assertTrue(GameData.noticeShown);
        // Moving the start 3 s back is past the notice's 2 s lifetime, so the next frame drops it.
        GameData.notice.startTime -= 3000;
        frame(); // 过时消失
        assertFalse(GameData.noticeShown);
        // After expiry, the first FIRE only closes a notice that is already gone; the next one
        // must still stay.
        press(FIRE); // 这一下只是收起（已经没有的）提示
        press(FIRE); // 再试着升级：又一条经验不足！
        assertTrue(GameData.noticeShown);
        press(FIRE);
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
    }
}
