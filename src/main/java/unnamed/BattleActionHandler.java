/*
 * Applies a hit of the hero's damage to a monster on each update call, and stop releases any
 * attached animation player. update first clears the hurt state left by an earlier call. Then, for
 * a monster that is on screen and not already flashing, it rolls for a critical hit and subtracts
 * the damage-table entry for UiDrawer.thunderSkillGrade. The monster then either enters a hurt
 * state with an effect, or dies, dropping items and coins and giving experience. Type 2 has its
 * own states (12 hurt, 14 dead); other types use 9 to 16.
 */
package unnamed;

public final class BattleActionHandler {

	int x;
	int y;
	int index;
	boolean finished = false;
	int delay = 0;
	Monster target;
	AnimationPlayer player;
	private WorldScreen owner;

	public BattleActionHandler(WorldScreen owner, Monster target, int index, int x, int y) {
		this.owner = owner;
		this.target = target;
		this.index = index;
		this.x = x;
		this.y = y;
		this.finished = false;
	}

	/**
	 * Releases the player and clears the reference, so a repeated call does nothing.
	 */
	public final void stop() {
		if(this.player != null) {
			this.player.release();
			this.player = null;
		}

	}

	public final void update(Monster monster) {
		// A type 2 monster in state 12 whose sprite is on frame 1 moves to state 13 and mode 2,
		// and takes its current position as home. Other types leave hurt states 9, 11, 13 and 15
		// for 0 to 3, so a hurt state lasts only until the next call.
		if(monster.type == 2) {
			if(monster.state == 12 && monster.sprite.frameIndex == 1) {
				monster.setState(13);
				monster.setMode(2);
				monster.homeX = monster.posX;
				monster.homeY = monster.posY;
				monster.lastHitTime = System.currentTimeMillis();
			}
		} else {
			switch(monster.state) {
			case 9:
				monster.setState(0);
				break;
			case 11:
				monster.setState(1);
				break;
			case 13:
				monster.setState(2);
				break;
			case 15:
				monster.setState(3);
			}
		}

		// Damage applies only to a monster overlapping the screen-sized rectangle at the map's
		// view origin; type 8 and already flashing monsters are passed over.
		if(monster.overlaps(this.owner.map.viewX, this.owner.map.viewY, GameData.screenWidth, GameData.screenHeight)) {
			if(monster.type == 8) {
				return;
			}

			if(monster.hitFlash) {
				return;
			}

			if(monster.type == 2) {
				if(monster.state == 14) {
					return;
				}

				if(monster.state != 13) {
					// Example: with a damage entry of 30 and a crit rate of 15, a roll of 7
					// removes 60 hp and a roll of 50 removes 30.
					int hpBefore = monster.hp;
					// a critical hit deals double damage
					if(Math.abs(monster.random.nextInt()) % 100 < GameData.currentHero.critRate) {
						monster.hp -= 2 * GameData.currentHero.damageTable[UiDrawer.thunderSkillGrade];
					} else {
						monster.hp -= GameData.currentHero.damageTable[UiDrawer.thunderSkillGrade];
					}

					monster.spawnText(monster, UiDrawer.digitsAnimPath, hpBefore - monster.hp);
					monster.hitFlash = true;
					// The first number shown is the hp actually removed; the second is the hero's
					// attack value.
					monster.spawnText(monster, UiDrawer.digitsAnimPath, GameData.currentHero.attack);
				}

				if(monster.hp > 0) {
					monster.busy = true;
					monster.setState(12);
					monster.spawnEffect(monster, UiDrawer.animPath00, 0, 0);
				} else {
					int i;
					// The type here is always 2, so this test fails and the ten-item boss drop
					// below is the path taken.
					if(monster.type != 2 && monster.type != 1 && monster.type != 0 && monster.type != 3) {
						for(i = 0; i < 3; ++i) {
							monster.dropItem();
						}

						for(i = 0; i < monster.getSpawnCount() / monster.spawnDivisor + 1; ++i) {
							monster.dropCoin();
						}

						UiDrawer.heroExp += monster.getExpReward();
					} else {
						for(i = 0; i < 10; ++i) {
							monster.dropItem();
						}

						for(i = 0; i < monster.getDropCount() / monster.spawnDivisor + 1; ++i) {
							monster.dropCoin();
						}

						UiDrawer.heroExp += monster.getBossExpReward();
					}

					monster.setState(14);
					if(monster.type == 2 || monster.type == 1 || monster.type == 0 || monster.type == 3) {
						monster.onBossDefeated();
					}
				}
			} else {
				// State 16 marks a dead monster of these types, so it takes no further hits.
				if(monster.state == 16) {
					return;
				}

				monster.hitFlash = true;
				int hpBefore = monster.hp;
				if(Math.abs(monster.random.nextInt()) % 100 < GameData.currentHero.critRate) {
					monster.hp -= 2 * GameData.currentHero.damageTable[UiDrawer.thunderSkillGrade];
				} else {
					monster.hp -= GameData.currentHero.damageTable[UiDrawer.thunderSkillGrade];
				}

				monster.spawnText(monster, UiDrawer.digitsAnimPath, hpBefore - monster.hp);
				if(monster.hp <= 0) {
					int i;
					// Types 0, 1 and 3 get ten items and boss experience; every other type gets
					// three items and normal experience.
					if(monster.type != 2 && monster.type != 1 && monster.type != 0 && monster.type != 3) {
						for(i = 0; i < 3; ++i) {
							monster.dropItem();
						}

						// Coins are integer division plus one: a spawn count of 7 with divisor 3
						// gives 3 coins.
						for(i = 0; i < monster.getSpawnCount() / monster.spawnDivisor + 1; ++i) {
							monster.dropCoin();
						}

						UiDrawer.heroExp += monster.getExpReward();
					} else {
						for(i = 0; i < 10; ++i) {
							monster.dropItem();
						}

						for(i = 0; i < monster.getDropCount() / monster.spawnDivisor + 1; ++i) {
							monster.dropCoin();
						}

						UiDrawer.heroExp += monster.getBossExpReward();
					}

					monster.setState(16);
					// Type 5 also triggers onBossDefeated here, even though it took the ordinary
					// drop.
					if(monster.type == 2 || monster.type == 1 || monster.type == 0 || monster.type == 3 || monster.type == 5) {
						monster.onBossDefeated();
					}
				} else {
					// switch to the hurt state matching the current direction
					switch(monster.state) {
					// States not listed keep their state and get no effect, though the damage and
					// flash are already applied.
					case 0:
					case 4:
					case 8:
						monster.busy = true;
						monster.setState(9);
						monster.spawnEffect(monster, UiDrawer.animPath00, 0, 0);
						return;
					case 1:
					case 5:
					case 10:
						monster.busy = true;
						monster.setState(11);
						monster.spawnEffect(monster, UiDrawer.animPath00, 0, 0);
						return;
					case 2:
					case 6:
					case 12:
						monster.busy = true;
						monster.setState(13);
						monster.spawnEffect(monster, UiDrawer.animPath00, 0, 0);
						return;
					case 3:
					case 7:
					case 14:
						monster.busy = true;
						monster.setState(15);
						monster.spawnEffect(monster, UiDrawer.animPath00, 0, 0);
					}
				}
			}
		}

	}
}
