package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 主角与哮天犬（heroes[0] / heroes[1]）：
 * 等级与装备算出的属性、战斗状态、世界画面上的按键操作。
 * 动作：0-3 站立, 4-7 走路, 8-11 攻击（有攻击框）, 12-15 受伤（下、上、左、右）
 * 状态：0 自由, 12 攻击, 13 冲刺攻击, 14 受伤, 40 死亡
 */
public final class Hero extends Unit {
	public int attack;		//攻击
	public int defense;		//防御
	public int critRate;	//暴击 %
	public int dodgeRate;	//闪避 %
	public int[] damageTable = {300, 400, 600, 1000, 1600, 2300, 3200, 4200, 5400, 6800}; //哮天犬、雷霆万钧每级的伤害
	public boolean thunderActive;	//雷霆万钧进行中
	public boolean iceActive;	//霹雳寒冰进行中
	public boolean iceHit;		//霹雳寒冰这一帧打中所有怪物
	public boolean knockedDown;	//被击倒
	public boolean guarding;	//冲刺中不受伤
	public int anchorX;		//画的时候的镜头位置
	public int anchorY;
	private int phase;		//状态
	private int skillTicks;
	private int icePulses;
	private GameMap stage;

	public Hero(int type, Unit leader, PathFinder pf, GameMap map) {
		super(type, leader, pf, map);
		stage = map;
		// Only the hero (type 0) resets the shared UiDrawer stats. The level must be set first,
		// because the HP and MP maxima are read from it.
		if (type == 0) { //新的主角从一级开始
			UiDrawer.heroLevel = 1;
			UiDrawer.heroExp = 0;
			UiDrawer.heroHp = getMaxHp();
			UiDrawer.heroMp = getMaxMp();
			UiDrawer.dogSkillGrade = 0;
			UiDrawer.iceSkillGrade = 0;
			UiDrawer.thunderSkillGrade = 0;
			updateStats();
		}
	}

	//========================================================
	// 等级 = UiDrawer.heroLevel, 装备 = UiDrawer.equipped[类别] 的第一个
	public static int getMaxHp() {
		// At level 1, max HP is 5 * (1 + 100) = 505 and max MP is 2 * 101 = 202.
		return 5 * (UiDrawer.heroLevel * UiDrawer.heroLevel + 100);
	}

	public static int getMaxMp() {
		return 2 * (UiDrawer.heroLevel * UiDrawer.heroLevel + 100);
	}

	public static int getRequiredExp() {
		return MenuScreen.levelThreshold(UiDrawer.heroLevel);
	}

	public static int getBaseAttack() {
		// At level 10 this is 100 + 100 + 100/5 = 220. The integer division drops any remainder of
		// level squared / 5.
		return 100 + 10 * UiDrawer.heroLevel + UiDrawer.heroLevel * UiDrawer.heroLevel / 5;
	}

	public static int getBaseDefense() {
		return 10 + 2 * UiDrawer.heroLevel;
	}

	public static int getArmorDefense() {
		return equipValue(0, false);
	}

	public static int getWeaponAttack() {
		return equipValue(1, false);
	}

	public static int getHelmetDefense() {
		return equipValue(2, false);
	}

	public static int getAccessoryDefense() {
		return equipValue(3, false);
	}

	public static int getBootsDefense() {
		return equipValue(4, false);
	}

	public static int getEquipCrit() {
		return equipValue(3, true);
	}

	public static int getEquipDodge() {
		return equipValue(4, true);
	}

	/**
	 * Only the first item in a category counts, and a null or empty list gives 0. bonus reads crit
	 * from category 3 and dodge from category 4.
	 */
	private static int equipValue(int category, boolean bonus) {
		Vector list = UiDrawer.equipped[category];
		if (list == null || list.size() == 0) {
			return 0;
		}
		Equipment equipment = (Equipment) list.elementAt(0);
		return bonus ? equipment.getBonus() : equipment.getPower();
	}

	//换地图、读档后依等级和装备重算
	public void setUnitType(int type) {
		super.setUnitType(type);
		updateStats();
	}

	private void updateStats() {
		attack = getBaseAttack() + getWeaponAttack();
		defense = getBaseDefense() + getArmorDefense() + getHelmetDefense() + getBootsDefense()
				+ getAccessoryDefense();
		// Before equipment, dodge is 1% and crit is 3%.
		dodgeRate = 1 + getEquipDodge();
		critRate = 3 + getEquipCrit();
	}

	//========================================================
	// 世界画面的按键：方向键/2468 走路, 5 攻击, 1 3 7 技能, 0 冲刺攻击, 9 * # 快捷道具
	public void interact() {
		// Input is taken only in phase 0, so keys are ignored while attacking, dashing, hurt or
		// dead.
		if (phase != 0) {
			return;
		}
		WorldScreen game = stage.gameContext;
		if (GameData.isUpKey()) {
			// Slots 0 to 4 of flipSlots follow up, down, left, right and fire.
			WorldScreen.flipSlots[0] = 1;
			followWallUp(stage, true);
		} else if (GameData.isDownKey()) {
			WorldScreen.flipSlots[1] = 1;
			followWallDown(stage, true);
		} else if (GameData.isLeftKey()) {
			WorldScreen.flipSlots[2] = 1;
			followWallLeft(stage, true);
		} else if (GameData.isRightKey()) {
			WorldScreen.flipSlots[3] = 1;
			followWallRight(stage, true);
		} else if (GameData.isFireKey()) {
			WorldScreen.flipSlots[4] = 1;
			setPhase(12);
		} else if (GameData.isKey(48)) {
			setPhase(13);
			// The key state is reset after these one-shot actions. Movement and fire keys are left
			// as they are.
			GameData.resetState();
		} else if (GameData.isKey(49) || GameData.isKey(51) || GameData.isKey(55)) {
			// Codes 49, 51 and 55 are '1', '3' and '7', so key - 48 gives skill 1, 3 or 7.
			castSkill(GameData.key - 48);
			GameData.resetState();
		} else if (GameData.isKey(57) || GameData.isKey(42) || GameData.isKey(35)) {
			// Codes 57, 42 and 35 are '9', '*' and '#', which pick quick slots 1, 2 and 3.
			int item = GameData.isKey(57) ? game.quickItem1 : GameData.isKey(42) ? game.quickItem2 : game.quickItem3;
			// The slot must lie inside the pill bag and hold a count above zero. A negative slot
			// is skipped.
			if (item >= 0 && item < UiDrawer.pillBag.size()
					&& ((Pill) UiDrawer.pillBag.elementAt(item)).getCount() > 0) {
				game.useBagItem(item);
			}
			GameData.resetState();
		}
	}

	// 技能：1 哮天犬, 3 霹雳寒冰, 7 雷霆万钧（消耗所有魔法值）
	public void castSkill(int key) {
		// Only one skill at a time: no skill can start while thunder or ice is running or the dog
		// is out.
		if (thunderActive || iceActive || GameData.otherHero.visible) {
			return;
		}
		// At 202 max MP, the dog costs 20 and ice costs 40. Thunder needs at least 101 and then
		// drains all MP.
		int mp = getMaxMp();
		switch (key) {
			case 1:
				if (UiDrawer.heroMp < mp / 10) {
					return;
				}
				UiDrawer.heroMp -= mp / 10;
				Hero dog = GameData.otherHero; //沿直线冲出去咬
				dog.setPosition(posX, posY);
				dog.setMode(0);
				dog.direction = direction;
				dog.visible = true;
				dog.setPhase(12);
				dog.dx = faceX() * 8 * GameMap.tileSize;
				dog.dy = faceY() * 8 * GameMap.tileSize;
				break;
			case 3:
				if (UiDrawer.heroMp < mp / 5) {
					return;
				}
				UiDrawer.heroMp -= mp / 5;
				iceActive = true;
				// Grade 0 gives one hit and grade 2 gives three.
				icePulses = UiDrawer.iceSkillGrade + 1; //每级多打一次
				skillTicks = 0;
				break;
			case 7:
				if (UiDrawer.heroMp < mp / 2) {
					return;
				}
				UiDrawer.heroMp = 0;
				thunderActive = true;
				skillTicks = 0;
				break;
		}
	}

	public void onTick() {
		switch (phase) {
			case 12:
				if (this == GameData.otherHero) {
					// The dog's bite animation loops, so the dog waits until its move ends or it
					// is hidden, not until the animation finishes.
					if (!visible || isIdle()) { //哮天犬跑完或主角被打中就回去跟着
						visible = false;
						setPhase(0);
						setMode(4);
					}
				} else if (sprite.isFinished()) {
					setPhase(0);
				}
				break;
			case 13:
				if (isIdle()) {
					guarding = false;
					setPhase(0);
				}
				break;
			case 14:
				if (sprite.isFinished()) {
					knockedDown = false;
					setPhase(0);
				}
				break;
		}
		if (iceActive) { //每5帧打一次
			iceHit = skillTicks % 5 == 0;
			// Hits land on ticks 0, 5, 10 and so on. The pulse after the last counted one ends the
			// skill without hitting.
			if (iceHit && icePulses-- == 0) {
				iceHit = false;
				iceActive = false;
			}
			skillTicks++;
		}
		// The pre-increment means the earliest end is the second tick, even when no effects are on
		// screen.
		if (thunderActive && ++skillTicks > 1 && stage.gameContext.skillEffects.size() == 0) {
			thunderActive = false; //画面上没有怪物
		}
	}

	public boolean canTriggerEvents() {
		return phase == 0;
	}

	//攻击中
	public boolean isAttacking() {
		return phase == 12 || phase == 13;
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int value) {
		phase = value;
		// The animation restarts from frame 0 on every phase change, even when the phase is the
		// same.
		sprite.reset(false);
		sprite.frameIndex = 0;
		sprite.frameTime = 0;
		// The dash checks up to four tiles ahead and stops before the first tile canMove rejects.
		// For example, a wall 3 tiles ahead gives a dash of 2 tiles.
		if (value == 13) { //冲刺：最多四格，不受伤
			int tx = posX / GameMap.tileSize;
			int ty = getTotalHeight() / GameMap.tileSize;
			int n = 0;
			while (n < 4 && stage.canMove(this, tx + (n + 1) * faceX(), ty + (n + 1) * faceY())) {
				n++;
			}
			dx = n * faceX() * GameMap.tileSize;
			dy = n * faceY() * GameMap.tileSize;
			guarding = true;
		} else if (value == 40) {
			stage.gameContext.state = 1; //角色死亡
		}
	}

	//被打中
	public void takeHit() {
		setPhase(14);
	}

	public int getStep() {
		// While dashing, the hero moves a whole tile per step.
		return phase == 13 ? GameMap.tileSize : super.getStep();
	}

	public void playDirectionAnim(GameMap mapRef) {
		if (phase == 12 || phase == 13) {
			sprite.setAnimation(8 + direction, this == GameData.otherHero ? -1 : 1); //哮天犬一路咬过去
		} else if (phase == 14) {
			sprite.setAnimation(12 + direction, 1);
		} else {
			super.playDirectionAnim(mapRef);
		}
	}

	//伤害数字
	public void spawnText(Unit source, String digits, int value) {
		// The position is screen-relative, using the offsets from the last paint, and sits at the
		// top of source.
		NumberCounter ep = new NumberCounter(source.getX() - anchorX,
				source.getTotalHeight() - source.height - anchorY, value);
		ep.initSprites(digits);
		stage.gameContext.sprites.addElement(ep);
	}

	public void paint(Graphics g, int offsetX, int offsetY) {
		anchorX = offsetX;
		anchorY = offsetY;
		super.paint(g, offsetX, offsetY);
	}

	/**
	 * Directions are 0 down, 1 up, 2 left and 3 right, the same order as the animations.
	 */
	private int faceX() {
		return direction == 2 ? -1 : direction == 3 ? 1 : 0;
	}

	private int faceY() {
		return direction == 1 ? -1 : direction == 0 ? 1 : 0;
	}
}
