/*
 * Monster runs one enemy on a GameMap. The constructor sets its level and hit points from its type
 * and the map name. move() walks any pending pixel offset, turns the state into a facing, and
 * picks a behaviour mode from where GameData.currentHero stands relative to a sight square and a
 * cross-shaped attack area. think() turns that mode into path steps, attack choices or death
 * handling. onTick() applies hits in both directions and hands out drops and experience, and
 * paint() draws the body. paint() also advances the effect, number, projectile and strike lists
 * kept on stage.gameContext, which all monsters on the map share. The int state is both logic
 * state and animation index: 0-3 idle facings, 4-7 walking, hurt and attack states above 8, and 16
 * (14 for type 2) once hp reaches zero.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy unit driven by the hero's position. Types 0 to 3 get fixed levels, a health bar and a
 * script on defeat, and the other types respawn around their home point.
 */
public final class Monster extends Unit implements Constants {
	/**
	 * Used by chaseLeader to plan routes to the tiles next to the leader.
	 */
	private PathFinder pathFinder;
	/**
	 * setMode sets exactly one of hunting, fleeing and attacking for modes 1, 2 and 4 and leaves
	 * all three untouched for mode 0. think() clears attacking again when an attack or turn
	 * animation ends, so move() can pick a new mode on the next tick.
	 */
	private boolean hunting;
	private boolean fleeing;
	private boolean attacking;
	/**
	 * Recomputed by move() on every tick that evaluates the hero; true when the hero is inside one
	 * of the two attack bands, or for types 0, 1 and 3 while already attacking.
	 */
	private boolean canReach;
	/**
	 * True while a pending move offset remains; think() does not start a new route step while it
	 * is set.
	 */
	private boolean walking;
	/**
	 * Half-length of the two crossing attack bands: 50 by default, set to 40 for type 2 and 80 for
	 * type 7 at the end of the constructor.
	 */
	private int attackRange;
	/**
	 * Half-size of the sight square, so the hero must be within a 240 by 240 box, shifted up by
	 * yOffset, to be noticed.
	 */
	private int sightRange = 120;
	/**
	 * Pixels still to walk on each axis; move() consumes getStep() pixels per tick and
	 * stepAlongPath refills them.
	 */
	private int moveDx;
	private int moveDy;
	/**
	 * Tile route from PathFinder, each entry packed with the x tile in the low 16 bits and the y
	 * tile above, so tile (5,3) is stored as 3*65536+5 = 196613.
	 */
	public int route[];
	public int routeIndex;
	/**
	 * Animation index and logic state at once; always change it through setState so the sprite
	 * restarts.
	 */
	public int state;
	/**
	 * Index into GameData.enemyDefs, tileSizes, Constants.knockbackPixels and UiDrawer.manaCosts,
	 * so it must stay within those tables; tileSizes has nine entries, 0 to 8.
	 */
	public int type;
	/**
	 * One of 0 (follow an existing route), 1 (chase the leader), 2 (return along a route) or 4
	 * (face and attack the hero), read by think().
	 */
	private int mode;
	/**
	 * Per-type pixel step and grid size used by getStep, snapToGrid and stepAlongPath; with every
	 * entry 8, a 16-pixel offset takes two move ticks.
	 */
	private int[] tileSizes = {
		8, 8, 8, 8, 8, 8, 8, 8, 8
	};

	/**
	 * True while a hurt animation plays; it blocks mode changes in move() and facing changes in
	 * stepAlongPath.
	 */
	public boolean busy;
	/**
	 * A dead monster of an ordinary type comes back only while this is set, five seconds after
	 * deathTime.
	 */
	public boolean engaged;
	/**
	 * Set when a thunder strike is queued on this monster in onTick; move() does nothing further
	 * while it holds, and the strike clears it in paint().
	 */
	public boolean stunned;
	/**
	 * Set by think() when the death animation ends, except on the map named map_41.map; types 0, 1
	 * and 3 never leave this state.
	 */
	private boolean dead;
	private boolean finished;
	/**
	 * Stops onTick from queueing a second thunder strike during one stun; move() clears it once
	 * the stun is over.
	 */
	private boolean warned;

	public int hp;
	private int level;

	/**
	 * Lifts the sight and attack rectangles 10 pixels above posY.
	 */
	private int yOffset;
	/**
	 * Divides the coin count from getSpawnCount or getDropCount; at level 11 that count is 102, so
	 * 102/100+1 = 2 coins drop.
	 */
	public int spawnDivisor = 100;

	/**
	 * Percent-of-max-hp limits that type 3 crosses one at a time; phase indexes the next limit to
	 * test.
	 */
	private int[] hpThresholds;
	private int phase;

	/**
	 * For type 3 this multiplies getDamage by 5. For any type it knocks the hero down when a blow
	 * lands. It is cleared when the monster takes a hit or when summoning or state 21 ends.
	 */
	private boolean enraged;
	private boolean summoning;
	/**
	 * Set when this monster's blow hurt the hero; in attack mode think() turns it into summoning
	 * once the current animation finishes.
	 */
	private boolean inRange;

	/**
	 * Counts move() ticks while summoning, up to UiDrawer.manaCosts[type].
	 */
	private int summonTimer;
	/**
	 * Time recorded by think() at death, measured against 5000 ms for respawn and by type 8 in
	 * state 4; it stays 0 until a death is recorded.
	 */
	private long deathTime;
	/**
	 * Scroll offsets from the last paint(), used to turn world positions into the screen positions
	 * that spawnEffect, spawnText, spawnProjectile and strikes draw at.
	 */
	public int cameraX;
	public int cameraY;
	/**
	 * Centre of the sight square for types 4 to 7 and the respawn point; setPosition sets it, and
	 * type 2 moves it to its current spot when hurt.
	 */
	public int homeX;
	public int homeY;

	/**
	 * Type 2 stays busy after a hurt until 5000 ms have passed since this time, checked in
	 * stepAlongPath.
	 */
	public long lastHitTime;
	public boolean hitFlash;
	public Random random;

	public GameMap stage;

	/**
	 * Only types 0 to 3 go on; the script path is the type's scriptFile with a leading slash.
	 * SceneManager loads it bound to this monster and enters it, then 30 is added to
	 * WorldScreen.score, and an upload is sent as well when an online user is set.
	 */
	public void onBossDefeated() {
		if (type != 2 && type != 1 && type != 0 && type != 3) {
			return;
		}
		Label def = GameData.enemyDefs[type];
		String path = "/" + def.scriptFile;
		ParamState script = SceneManager.load(path, this, true);
		SceneManager.enter(script);
		if (OnlineGameService.currentUser != null) {
			OnlineGameService.uploadScore(30, "0");
			System.out.println("-----BOSS死亡获得30积分-----");
		}
		WorldScreen.score += 30;
	}

	/**
	 * Passes -1 and the given unit to Unit, resets every flag, then loads the type's sprite and
	 * size when type is not negative. Mode starts at 1 for types 0 to 3 and 0 otherwise, and type
	 * 8 starts in state 4 to run its countdown chain.
	 */
	public Monster(int monsterType, Unit source, PathFinder path, GameMap world) {
		super(-1, source, path, world);
		this.attackRange = 50;
		this.hunting = false;
		this.fleeing = false;
		this.attacking = false;
		this.busy = false;
		this.canReach = false;
		this.dead = false;
		this.finished = false;
		this.hitFlash = false;
		this.random = new Random();
		this.level = 1;
		this.yOffset = 10;
		this.engaged = false;
		this.stunned = false;
		this.warned = false;
		this.spawnDivisor = 100;
		this.phase = 0;
		this.hpThresholds = new int[] {70, 40, 10, -10};
		this.enraged = false;
		this.summoning = false;
		this.inRange = false;
		this.summonTimer = 0;
		this.cameraX = 0;
		this.cameraY = 0;
		this.type = monsterType;
		if (this.type > -1) {
			Label def = GameData.enemyDefs[this.type];
			this.name = def.name;
			String spriteFile = "/" + def.spriteFile;
			// The sprite has to exist before playDirectionAnim and updateSize, which reads width
			// and height from its frame 0 bounds.
			this.sprite = new AnimationPlayer(this.sprite, spriteFile);
			this.playDirectionAnim(world);
			this.updateSize();
		}
		this.stage = world;
		this.pathFinder = path;
		this.kind = 3;
		if (monsterType == 2 || monsterType == 1 || monsterType == 0 || monsterType == 3) {
			this.setMode(1);
		} else {
			this.setMode(0);
		}
		if (this.type == 8) {
			this.setState(4);
		} else {
			this.setState(0);
		}
		this.summonTimer = 0;
		this.stage.mapName.equals("map_8.map");
		// Types 0 to 3 take fixed levels, some by map name, and start at full getMaxHp. Type 0 on
		// any map other than the two named keeps level 1, so it gets 10*(1+400) = 4010 hp, and
		// type 2 at level 5 gets 10*(25+400) = 4250.
		if (monsterType == 2 || monsterType == 1 || monsterType == 0 || monsterType == 3) {
			if (monsterType == 2) {
				this.level = 5;
			} else if (monsterType == 1) {
				this.level = 80;
			} else if (monsterType == 3 && this.stage.mapName.equals("map_36.map")) {
				this.level = 10;
			} else if (monsterType == 3 && !this.stage.mapName.equals("map_36.map")) {
				this.level = 60;
			} else if (monsterType == 0 && this.stage.mapName.equals("map_35.map")) {
				this.level = 10;
			} else if (monsterType == 0 && this.stage.mapName.equals("map_07.map")) {
				this.level = 40;
			}
			this.hp = this.getMaxHp();
			this.phase = 0;
			this.enraged = false;
		} else {
			// Other types scale with the hero: level is heroLevel plus 0 to 3. Math.abs of
			// Integer.MIN_VALUE is still divisible by 4, so the remainder never goes negative. At
			// heroLevel 20 plus 2, hp is 2*(484+400) = 1768.
			this.level = UiDrawer.heroLevel + (Math.abs(this.random.nextInt()) % 4);
			this.hp = this.getSpawnHp();
		}
		switch (this.type) {
		case 2:
			this.attackRange = 40;
			break;
		case 7:
			this.attackRange = 80;
			break;
		}
	}

	public void setUnitType(int type) {
	}

	/**
	 * Resetting the sprite makes the new state's animation start from its first frame, which every
	 * later isFinished() test relies on.
	 */
	public void setState(int value) {
		this.sprite.reset(false);
		this.state = value;
	}

	/**
	 * Per-tick movement and decision step. It first plays the current state's animation and
	 * releases the shared spawnedUnits tracking. It then walks the pending offset, updates the
	 * facing, and applies knockback during hurts. Finally it chooses a mode from the hero's
	 * position and lets think() act when the unit is idle.
	 */
	public void move(GameMap world) {
		this.playDirectionAnim(world);
		// The casts assume both tracked units are Monsters. For type 7 the list is cleared once
		// both tracked units reach state 16, and for type 8 once the first one is back in state 0.
		if (WorldScreen.trackSpawned && world.gameContext.spawnedUnits.size() == 2) {
			if (this.type == 7) {
				if (((Monster)world.gameContext.spawnedUnits.elementAt(0)).state == 16
						&& ((Monster)world.gameContext.spawnedUnits.elementAt(1)).state == 16) {
					WorldScreen.trackSpawned = false;
					world.gameContext.spawnedUnits.removeAllElements();
				}
			}
			else if (this.type == 8) {
				if (((Monster)world.gameContext.spawnedUnits.elementAt(0)).state == 0) {
					WorldScreen.trackSpawned = false;
					world.gameContext.spawnedUnits.removeAllElements();
				}
			}
		}
		// Types 0, 1 and 3 stay dead for good, so their move() ends here.
		if (this.type == 1 || this.type == 0 || this.type == 3) {
			if (this.dead) {
				return;
			}
		}
		// Other dead monsters wait. If engaged and at least 5000 ms have passed, they reappear at
		// home in state 0 with mode 2, a new hero-based level and fresh spawn hp, and the tick
		// still ends.
		if ((this.dead) && (this.engaged)) {
			if (this.type != 1 && this.type != 0 && this.type != 3) {
				if (System.currentTimeMillis() - this.deathTime > 5000L) {
					this.setPosition(this.homeX, this.homeY);
					this.visible = true;
					this.setState(0);
					this.setMode(2);
					this.level = UiDrawer.heroLevel + (Math.abs(this.random.nextInt()) % 4);
					this.hp = this.getSpawnHp();
					this.dead = false;
					this.busy = false;
				}
			}
			return;
		}
		// Each tick moves at most getStep() pixels per axis. For a pending moveDx of 16 and a step
		// of 8, x grows by 8 this tick and 8 the next.
		this.walking = false;
		this.changed = false;
		int curX;
		int newX;
		int curY;
		int newY;
		newX = curX = this.posX;
		newY = curY = this.posY;
		if (this.moveDx > 0) {
			newX += this.getStep();
			this.moveDx -= this.getStep();
			this.changed = true;
		} else if (this.moveDx < 0) {
			newX -= this.getStep();
			this.moveDx += this.getStep();
			this.changed = true;
		}
		// A vertical move calls markSortDirty so draw order, which follows y, is recomputed.
		if (this.moveDy > 0) {
			newY += this.getStep();
			world.markSortDirty();
			this.moveDy -= this.getStep();
			this.changed = true;
		} else if (this.moveDy < 0) {
			newY -= this.getStep();
			world.markSortDirty();
			this.moveDy += this.getStep();
			this.changed = true;
		}
		// walking stays true only while some offset is left after this tick's step.
		if (this.moveDx != 0 || this.moveDy != 0) {
			this.walking = true;
		}
		// The old and new positions go to trySetPosition before posX and posY take the new values.
		// If this unit's index is the lead hero index, the map is asked to recentre.
		if (this.changed) {
			this.trySetPosition(curX, curY, newX, newY);
			this.posX = newX;
			this.posY = newY;
			if (GameData.leadHeroIndex == this.index) {
				world.centerPending = true;
			}
		}
		// Idle states 0-3 and walking states 4-7 share facings 0 to 3 in pairs.
		switch (this.state) {
		case 0:
		case 4:
			this.direction = 0;
			break;
		case 1:
		case 5:
			this.direction = 1;
			break;
		case 2:
		case 6:
			this.direction = 2;
			break;
		case 3:
		case 7:
			this.direction = 3;
			break;
		default:
			break;
		}
		// Hurt and attack states also set the facing. Most types pair them (8/9 faces 0 and so
		// on), while type 2 maps 8 and 12 to facing 0 and 9, 10 and 11 to facings 1 to 3.
		switch (this.type) {
		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			switch (this.state) {
			case 8:
			case 9:
				this.direction = 0;
				break;
			case 10:
			case 11:
				this.direction = 1;
				break;
			case 12:
			case 13:
				this.direction = 2;
				break;
			case 14:
			case 15:
				this.direction = 3;
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (this.state) {
			case 8:
			case 12:
				this.direction = 0;
				break;
			case 9:
				this.direction = 1;
				break;
			case 10:
				this.direction = 2;
				break;
			case 11:
				this.direction = 3;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// While a hurt state plays (type 2 in 14, other types in 9, 11, 13 or 15), the monster is
		// pushed back by the per-frame pixel count from Constants.knockbackPixels, except while
		// the hero's thunder is active.
		if (this.type == 2) {
			switch (this.state) {
			case 14:
				if (!GameData.currentHero.thunderActive) {
					this.knockBack(world, Constants.knockbackPixels[this.type][0][this.sprite.frameIndex]);
				}
				break;
			default:
				break;
			}
		} else {
			switch (this.state) {
			case 9:
			case 11:
			case 13:
			case 15:
				if (!GameData.currentHero.thunderActive) {
					this.knockBack(world, Constants.knockbackPixels[this.type][0][this.sprite.frameIndex]);
				}
				break;
			default:
				break;
			}
		}
		// Clearing warned once the stun ends lets the next thunder use stun this monster again.
		if (!GameData.currentHero.iceActive) {
			this.hitFlash = false;
		}
		if (!this.stunned) {
			this.warned = false;
		}
		if (this.stunned) {
			return;
		}
		// Type 8 steps from state 4 down through 3, 2 and 1 to 0 as each animation ends. Leaving
		// state 4 also needs 5000 ms since deathTime. When state 0 finishes, it marks itself
		// finished and stops the spawned-unit tracking.
		if (this.type == 8) {
			switch (this.state) {
			case 0:
				if (this.sprite.isFinished()) {
					this.finished = true;
					WorldScreen.trackSpawned = false;
				}
				break;
			case 1:
				if (this.sprite.isFinished()) {
					this.setState(0);
				}
				break;
			case 2:
				if (this.sprite.isFinished()) {
					this.setState(1);
				}
				break;
			case 3:
				if (this.sprite.isFinished()) {
					this.setState(2);
				}
				break;
			case 4:
				if (System.currentTimeMillis() - this.deathTime > 5000L) {
					if (this.sprite.isFinished()) {
						this.setState(3);
					}
				}
				break;
			default:
				break;
			}
		} else if (this.summoning) {
			if (this.summonTimer == 0 && !this.hunting) {
				this.setMode(1);
			}
			++this.summonTimer;
			if (this.summonTimer > UiDrawer.manaCosts[this.type]) {
				this.summonTimer = 0;
				this.summoning = false;
				this.enraged = false;
			}
		} else if (this.type == 2) {
			if (!this.busy
					&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY, this.posX - this.sightRange,
							this.posY - this.sightRange - this.yOffset, 2 * this.sightRange, 2 * this.sightRange)
					&& GameData.currentHero.getPhase() != 40) {
				if (!this.attacking) {
					if (RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
							this.posX - this.attackRange, this.posY - this.attackRange / 4 - this.yOffset,
							2 * this.attackRange, this.attackRange / 2)
							|| RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
									this.posX - this.attackRange / 4, this.posY - this.attackRange - this.yOffset,
									this.attackRange / 2, 2 * this.attackRange)) {
						this.canReach = true;
					} else {
						this.canReach = false;
					}
					if (this.canReach) {
						if (!this.attacking
								&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
										this.posX - this.attackRange, this.posY - this.attackRange / 4 - this.yOffset,
										2 * this.attackRange, this.attackRange / 2)) {
							this.setMode(4);
						} else if (!this.attacking
								&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
										this.posX - this.attackRange / 4, this.posY - this.attackRange - this.yOffset,
										this.attackRange / 2, 2 * this.attackRange)) {
							this.setMode(4);
						}
					} else if (!this.hunting) {
						this.setMode(1);
					}
				} else if (!this.hunting && !this.attacking) {
					this.setMode(1);
				}
			}
		} else {
			// Types 4 to 7 that are not busy or already fleeing switch to mode 2 once the hero
			// leaves the sight square around their home point, which sends them back along a
			// route.
			if (!this.busy
					&& !this.fleeing
					&& GameData.currentHero.getPhase() != 40
					&& !RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
							this.homeX - this.sightRange, this.homeY - this.sightRange - this.yOffset,
							2 * this.sightRange, 2 * this.sightRange)
					&& this.type != 1
					&& this.type != 0
					&& this.type != 3) {
				this.setMode(2);
			}
			// Types 0, 1 and 3 measure sight from their current position, so they keep following
			// the hero wherever they go; while attacking they keep canReach true.
			switch (this.type) {
			case 0:
			case 1:
			case 3:
				if (this.busy) {
					break;
				}
				if (RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
						this.posX - this.sightRange, this.posY - this.sightRange - this.yOffset,
						2 * this.sightRange, 2 * this.sightRange)
						&& GameData.currentHero.getPhase() != 40) {
					if (this.attacking
							|| RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
									this.posX - this.attackRange, this.posY - this.attackRange / 4 - this.yOffset,
									2 * this.attackRange, this.attackRange / 2)
							|| RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
									this.posX - this.attackRange / 4, this.posY - this.attackRange - this.yOffset,
									this.attackRange / 2, 2 * this.attackRange)) {
						this.canReach = true;
					} else {
						this.canReach = false;
					}
					if (this.canReach) {
						if (!this.attacking
								&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
										this.posX - this.attackRange, this.posY - this.attackRange / 4 - this.yOffset,
										2 * this.attackRange, this.attackRange / 2)) {
							this.setMode(4);
						} else if (!this.attacking
								&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
										this.posX - this.attackRange / 4, this.posY - this.attackRange - this.yOffset,
										this.attackRange / 2, 2 * this.attackRange)) {
							this.setMode(4);
						}
					} else if (!this.hunting) {
						this.setMode(1);
					}
				} else if (!this.hunting && !this.attacking) {
					this.setMode(1);
				}
				break;
			// Types 4 to 6 measure sight from home. On the map named map_41.map canReach is forced
			// false, so there they only hunt and never switch to attack mode.
			case 4:
			case 5:
			case 6:
				if (this.busy) {
					break;
				}
				if (RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
						this.homeX - this.sightRange, this.homeY - this.sightRange - this.yOffset,
						2 * this.sightRange, 2 * this.sightRange)
						&& GameData.currentHero.getPhase() != 40) {
					if ((!this.attacking
							&& !RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
									this.posX - this.attackRange, this.posY - this.attackRange / 4 - this.yOffset,
									2 * this.attackRange, this.attackRange / 2)
							&& !RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
									this.posX - this.attackRange / 4, this.posY - this.attackRange - this.yOffset,
									this.attackRange / 2, 2 * this.attackRange))
							|| this.stage.mapName.equals("map_41.map")) {
						this.canReach = false;
					} else {
						this.canReach = true;
					}
					if (this.canReach) {
						if (!this.attacking
								&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
										this.posX - this.attackRange, this.posY - this.attackRange / 4 - this.yOffset,
										2 * this.attackRange, this.attackRange / 2)) {
							this.setMode(4);
						} else if (!this.attacking
								&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
										this.posX - this.attackRange / 4, this.posY - this.attackRange - this.yOffset,
										this.attackRange / 2, 2 * this.attackRange)) {
							this.setMode(4);
						}
					} else if (!this.hunting && !this.attacking) {
						this.setMode(1);
					}
				}
				break;
			// Type 7 uses thinner bands: with attackRange 80, each band is 80/3 = 26 pixels wide,
			// centred 80/6 = 13 pixels either side of the monster's axis.
			case 7:
				if (!this.busy
						&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
								this.homeX - this.sightRange, this.homeY - this.sightRange - this.yOffset,
								2 * this.sightRange, 2 * this.sightRange)
						&& GameData.currentHero.getPhase() != 40) {
					if (!this.attacking) {
						if (RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
								this.posX - this.attackRange, this.posY - this.attackRange / 6 - this.yOffset,
								2 * this.attackRange, this.attackRange / 3)
								|| RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
										this.posX - this.attackRange / 6, this.posY - this.attackRange - this.yOffset,
										this.attackRange / 3, 2 * this.attackRange)) {
							this.canReach = true;
						} else {
							this.canReach = false;
						}
						if (this.canReach) {
							if (!this.attacking
									&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
											this.posX - this.attackRange, this.posY - this.attackRange / 6 - this.yOffset,
											2 * this.attackRange, this.attackRange / 3)) {
								this.setMode(4);
							} else if (!this.attacking
									&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
											this.posX - this.attackRange / 6, this.posY - this.attackRange - this.yOffset,
											this.attackRange / 3, 2 * this.attackRange)) {
								this.setMode(4);
							}
						} else if (!this.hunting) {
							this.setMode(1);
						}
					} else if (!this.hunting && !this.attacking) {
						this.setMode(1);
					}
				}
				break;
			}
		}
		// think() runs only when Unit reports the monster idle, and the tile is refreshed
		// afterwards either way.
		if (this.isIdle()) {
			this.think(world);
		}
		this.updateTile();
	}

	/**
	 * Pushes the monster up to movement pixels in 2-pixel steps, with the sign for the current
	 * direction taken from Constants.knockbackSigns. It stops at the first step whose target tile
	 * is not free, so a movement of 6 gives three steps unless a wall comes first. Facings 0 and 1
	 * test the tile under the feet (y plus paddingBottom), and facings 2 and 3 test the column
	 * ahead.
	 */
	private void knockBack(GameMap world, int movement) {
		int newX;
		int newY;
		int oldX;
		int oldY;
		oldY = newY = this.posY;
		newX = oldX = this.posX;
		while (movement > 0) {
			if (this.direction <= 1) {
				if (!world.isFree(this.posX / GameMap.tileSize,
						(newY + this.paddingBottom + 2 * Constants.knockbackSigns[this.direction]) / GameMap.tileSize)) {
					break;
				}
				this.trySetPosition(oldX, oldY, this.posX, this.posY);
				oldY += 2 * Constants.knockbackSigns[this.direction];
				newY += 2 * Constants.knockbackSigns[this.direction];
			} else {
				if (!world.isFree((newX + 2 * Constants.knockbackSigns[this.direction]) / GameMap.tileSize,
						this.getTotalHeight() / GameMap.tileSize)) {
					break;
				}
				this.trySetPosition(oldX, oldY, this.posX, this.posY);
				oldX += 2 * Constants.knockbackSigns[this.direction];
				newX += 2 * Constants.knockbackSigns[this.direction];
			}
			movement -= 2;
		}
		// The camera, tile and draw order are refreshed before the accumulated position is written
		// back.
		if (GameData.leadHeroIndex == this.index) {
			world.centerPending = true;
		}
		this.updateTile();
		world.markSortDirty();
		this.posX = newX;
		this.posY = newY;
	}

	/**
	 * Per-tick combat resolution. With the hero's ice effect active, the monster recovers from
	 * hurts and takes getHitDamage on each iceHit. Otherwise it may be stunned by thunder and
	 * recovers from hurts, then either takes a blow from the other hero or the current hero or, in
	 * an attack state, deals one. Finally the map_41.map kill flag is applied.
	 */
	public void onTick() {
		if (GameData.currentHero.iceActive) {
			// Type 2 leaves hurt state 12 at its second frame: it goes to 13, flees in mode 2 from
			// a new home at its current spot, and records lastHitTime so stepAlongPath can end the
			// retreat 5000 ms later.
			if (this.type == 2) {
				if (this.state == 12) {
					if (this.sprite.frameIndex == 1) {
						this.setState(13);
						this.setMode(2);
						this.homeX = this.posX;
						this.homeY = this.posY;
						this.lastHitTime = System.currentTimeMillis();
					}
				}
			} else {
				// Hurt states 9, 11, 13 and 15 return to idle facings 0 to 3 when their animation
				// ends, which also clears busy.
				switch (this.state) {
				case 9:
					if (this.sprite.isFinished()) {
						this.busy = false;
						this.setState(0);
					}
					break;
				case 11:
					if (this.sprite.isFinished()) {
						this.busy = false;
						this.setState(1);
					}
					break;
				case 13:
					if (this.sprite.isFinished()) {
						this.busy = false;
						this.setState(2);
					}
					break;
				case 15:
					if (this.sprite.isFinished()) {
						this.busy = false;
						this.setState(3);
					}
					break;
				}
			}
			if (GameData.currentHero.iceHit) {
				if ((!(this.type == 8))) {
					if ((this.type == 2)) {
						if ((!(this.state == 14))) {
							if ((!(this.state == 13))) {
								// A critical hit when a 0-99 roll is below the hero's critRate
								// doubles the ice damage. At level 5, getHitDamage is 7*(52+10) =
								// 434, or 868 on a critical hit, and the number shown is the hp
								// actually lost.
								int hpBefore = this.hp;
								if (Math.abs(this.random.nextInt()) % 100 < GameData.currentHero.critRate) {
									this.hp -= 2 * this.getHitDamage();
								} else {
									this.hp -= this.getHitDamage();
								}
								spawnText(this, UiDrawer.digitsAnimPath, hpBefore - this.hp);
								this.hitFlash = true;
								spawnText(this, UiDrawer.digitsAnimPath, GameData.currentHero.attack);
							}
							// A type 2 death makes ten dropItem rolls, drops the coins, adds the
							// boss experience, records its level on the game context, and enters
							// state 14 before running its defeat script.
							if (this.hp <= 0) {
								for (int i = 0; i < 10; ++i) {
									dropItem();
								}
								for (int i = 0; i < this.getSpawnCount() / this.spawnDivisor + 1; ++i) {
									dropCoin();
								}
								UiDrawer.heroExp += this.getBossExpReward();
								this.stage.gameContext.enemyLevel = this.level;
								this.setState(14);
								this.onBossDefeated();
							} else {
								this.busy = true;
								this.setState(12);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
							}
						}
					} else {
						// State 16 means already defeated, so such monsters take no further
						// damage.
						if ((!(this.state == 16))) {
							this.hitFlash = true;
							int hpBefore = this.hp;
							if (Math.abs(this.random.nextInt()) % 100 < GameData.currentHero.critRate) {
								this.hp -= 2 * this.getHitDamage();
							} else {
								this.hp -= this.getHitDamage();
							}
							spawnText(this, UiDrawer.digitsAnimPath, hpBefore - this.hp);
							if (this.hp <= 0) {
								if ((this.type == 2 || this.type == 1 || this.type == 0 || this.type == 3)) {
									for (int i = 0; i < 10; ++i) {
										dropItem();
									}
									for (int i = 0; i < this.getDropCount() / this.spawnDivisor + 1; ++i) {
										dropCoin();
									}
									UiDrawer.heroExp += this.getBossExpReward();
								} else {
									for (int i = 0; i < 3; ++i) {
										dropItem();
									}
									for (int i = 0; i < this.getSpawnCount() / this.spawnDivisor + 1; ++i) {
										dropCoin();
									}
									UiDrawer.heroExp += this.getExpReward();
								}
								this.stage.gameContext.enemyLevel = this.level;
								this.setState(16);
								// onBossDefeated is also called for type 5 but returns at once for
								// it, because it only handles types 0 to 3.
								if ((this.type == 2 || this.type == 1 || this.type == 0 || this.type == 3 || this.type == 5)) {
									onBossDefeated();
								}
							} else {
								// A surviving monster turns its facing group into the matching
								// hurt state: states 0, 4, 8 and 17 become 9, states 1, 5, 10 and
								// 18 become 11, and so on. A hit effect is spawned too, and busy
								// holds until onTick sees the animation end.
								switch (this.state) {
								case 0:
								case 4:
								case 8:
								case 17:
									this.busy = true;
									this.setState(9);
									spawnEffect(this, UiDrawer.animPath00, 0, 0);
									break;
								case 1:
								case 5:
								case 10:
								case 18:
									this.busy = true;
									this.setState(11);
									spawnEffect(this, UiDrawer.animPath00, 0, 0);
									break;
								case 2:
								case 6:
								case 12:
								case 19:
									this.busy = true;
									this.setState(13);
									spawnEffect(this, UiDrawer.animPath00, 0, 0);
									break;
								case 3:
								case 7:
								case 14:
								case 20:
									this.busy = true;
									this.setState(15);
									spawnEffect(this, UiDrawer.animPath00, 0, 0);
									break;
								}
							}
						}
					}
				}
			}
		} else {
			// Thunder hits only living monsters other than type 8 that overlap the visible screen
			// rectangle at the map's view position. Each one is stunned once, through warned. A
			// strike with a 60-paint delay is queued on the shared skillEffects list and resolved
			// in paint().
			if (GameData.currentHero.thunderActive && this.overlaps(this.stage.viewX, this.stage.viewY, GameData.screenWidth, GameData.screenHeight)
					&& this.type != 8 && ((this.type == 2 && this.state != 14) || (this.type != 2 && this.state != 16))
					&& !this.warned) {
				this.stunned = true;
				BattleActionHandler strike = new BattleActionHandler(this.stage.gameContext, this, 0, this.getX(), this.getTotalHeight() - this.height / 2);
				if (strike.player == null) {
					strike.player = new AnimationPlayer(UiDrawer.animPath03);
				}
				strike.delay = 60;
				this.stage.gameContext.skillEffects.addElement(strike);
				this.warned = true;
			}
			if (this.type == 2) {
				if (this.state == 12) {
					if (this.sprite.frameIndex == 1) {
						this.setState(13);
						this.setMode(2);
						this.homeX = this.posX;
						this.homeY = this.posY;
						this.lastHitTime = System.currentTimeMillis();
					}
				}
			} else {
				switch (this.state) {
				case 9:
					if (this.sprite.isFinished()) {
						this.setState(0);
						this.busy = false;
					}
					break;
				case 11:
					if (this.sprite.isFinished()) {
						this.setState(1);
						this.busy = false;
					}
					break;
				case 13:
					if (this.sprite.isFinished()) {
						this.setState(2);
						this.busy = false;
					}
					break;
				case 15:
					if (this.sprite.isFinished()) {
						this.setState(3);
						this.busy = false;
					}
					break;
				}
				// Outside ice, busy holds only through hurt states 9, 11, 13 and 15 and is cleared
				// in every other state.
				if ((!(this.state == 9))
						&& (!(this.state == 11))
						&& (!(this.state == 13))
						&& (!(this.state == 15))) {
					this.busy = false;
				}
			}
			// A blow from the other hero counts only on ticks where its sprite frameTime is
			// exactly 100 and the boxes collide. Damage comes from the current hero's damageTable
			// at UiDrawer.dogSkillGrade, doubled on a critical roll. Any such hit cancels inRange
			// and enraged.
			if (this.collidesWith(GameData.otherHero, 0, 1)
					&& GameData.otherHero.sprite.frameTime == 100) {
				this.inRange = false;
				this.enraged = false;
				if (this.type == 2) {
					if ((!(this.state == 14))) {
						if ((!(this.state == 13))) {
							int hpBefore = this.hp;
							if (Math.abs(this.random.nextInt()) % 100 < GameData.currentHero.critRate) {
								this.hp -= 2 * GameData.currentHero.damageTable[UiDrawer.dogSkillGrade];
							} else {
								this.hp -= GameData.currentHero.damageTable[UiDrawer.dogSkillGrade];
							}
							spawnText(this, UiDrawer.digitsAnimPath, hpBefore - this.hp);
						}
						if (this.hp <= 0) {
							for (int i = 0; i < 10; ++i) {
								dropItem();
							}
							for (int i = 0; i < this.getDropCount() / this.spawnDivisor + 1; ++i) {
								dropCoin();
							}
							UiDrawer.heroExp += this.getBossExpReward();
							this.stage.gameContext.enemyLevel = this.level;
							this.setState(14);
							this.onBossDefeated();
						} else {
							this.busy = true;
							this.setState(12);
							spawnEffect(this, UiDrawer.animPath00, 0, 0);
						}
					}
				} else {
					if ((!(this.state == 16))) {
						int hpBefore = this.hp;
						if (Math.abs(this.random.nextInt()) % 100 < GameData.currentHero.critRate) {
							this.hp -= 2 * GameData.currentHero.damageTable[UiDrawer.dogSkillGrade];
						} else {
							this.hp -= GameData.currentHero.damageTable[UiDrawer.dogSkillGrade];
						}
						spawnText(this, UiDrawer.digitsAnimPath, hpBefore - this.hp);
						if (this.hp <= 0) {
							if ((this.type == 2 || this.type == 1 || this.type == 0 || this.type == 3)) {
								for (int i = 0; i < 10; ++i) {
									dropItem();
								}
								for (int i = 0; i < this.getDropCount() / this.spawnDivisor + 1; ++i) {
									dropCoin();
								}
								UiDrawer.heroExp += this.getBossExpReward();
							} else {
								for (int i = 0; i < 3; ++i) {
									dropItem();
								}
								for (int i = 0; i < this.getSpawnCount() / this.spawnDivisor + 1; ++i) {
									dropCoin();
								}
								UiDrawer.heroExp += this.getExpReward();
							}
							this.stage.gameContext.enemyLevel = this.level;
							this.setState(16);
							if ((this.type == 2 || this.type == 1 || this.type == 0 || this.type == 3 || this.type == 5)) {
								onBossDefeated();
							}
						} else {
							switch (this.state) {
							case 0:
							case 4:
							case 8:
							case 17:
								this.busy = true;
								this.setState(9);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
								break;
							case 1:
							case 5:
							case 10:
							case 18:
								this.busy = true;
								this.setState(11);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
								break;
							case 2:
							case 6:
							case 12:
							case 19:
								this.busy = true;
								this.setState(13);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
								break;
							case 3:
							case 7:
							case 14:
							case 20:
								this.busy = true;
								this.setState(15);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
								break;
							}
						}
					}
				}
			} else if (GameData.currentHero.isAttacking()
					&& this.collidesWith(GameData.currentHero, 0, 1)
					&& GameData.currentHero.sprite.frameTime == 100) {
				this.inRange = false;
				this.enraged = false;
				if (this.type == 2) {
					if ((!(this.state == 14))) {
						if ((!(this.state == 13))) {
							int hpBefore = this.hp;
							if (Math.abs(this.random.nextInt()) % 100 < GameData.currentHero.critRate) {
								this.hp -= 2 * GameData.currentHero.attack;
							} else {
								this.hp -= GameData.currentHero.attack;
							}
							spawnText(this, UiDrawer.digitsAnimPath, hpBefore - this.hp);
							spawnText(this, UiDrawer.digitsAnimPath, GameData.currentHero.attack);
						}
						if (this.hp <= 0) {
							if ((this.type == 2 || this.type == 1 || this.type == 0 || this.type == 3)) {
								for (int i = 0; i < 10; ++i) {
									dropItem();
								}
								for (int i = 0; i < this.getDropCount() / this.spawnDivisor + 1; ++i) {
									dropCoin();
								}
								UiDrawer.heroExp += this.getBossExpReward();
							} else {
								for (int i = 0; i < 3; ++i) {
									dropItem();
								}
								for (int i = 0; i < this.getSpawnCount() / this.spawnDivisor + 1; ++i) {
									dropCoin();
								}
								UiDrawer.heroExp += this.getExpReward();
							}
							this.stage.gameContext.enemyLevel = this.level;
							this.setState(14);
							this.onBossDefeated();
						} else {
							this.busy = true;
							this.setState(12);
							spawnEffect(this, UiDrawer.animPath00, 0, 0);
						}
					}
				} else {
					if ((!(this.state == 16))) {
						int hpBefore = this.hp;
						if (Math.abs(this.random.nextInt()) % 100 < GameData.currentHero.critRate) {
							this.hp -= 2 * GameData.currentHero.attack;
						} else {
							this.hp -= GameData.currentHero.attack;
						}
						spawnText(this, UiDrawer.digitsAnimPath, hpBefore - this.hp);
						if (this.hp <= 0) {
							if ((this.type == 2 || this.type == 1 || this.type == 0 || this.type == 3)) {
								for (int i = 0; i < 10; ++i) {
									dropItem();
								}
								for (int i = 0; i < this.getDropCount() / this.spawnDivisor + 1; ++i) {
									dropCoin();
								}
								UiDrawer.heroExp += this.getBossExpReward();
							} else {
								for (int i = 0; i < 3; ++i) {
									dropItem();
								}
								for (int i = 0; i < this.getSpawnCount() / this.spawnDivisor + 1; ++i) {
									dropCoin();
								}
								UiDrawer.heroExp += this.getExpReward();
							}
							this.stage.gameContext.enemyLevel = this.level;
							this.setState(16);
							if ((this.type == 2 || this.type == 1 || this.type == 0 || this.type == 3 || this.type == 5)) {
								onBossDefeated();
							}
						} else {
							switch (this.state) {
							case 0:
							case 4:
							case 8:
								this.busy = true;
								this.setState(9);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
								break;
							case 1:
							case 5:
							case 10:
								this.busy = true;
								this.setState(11);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
								break;
							case 2:
							case 6:
							case 12:
								this.busy = true;
								this.setState(13);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
								break;
							case 3:
							case 7:
							case 14:
								this.busy = true;
								this.setState(15);
								spawnEffect(this, UiDrawer.animPath00, 0, 0);
								break;
							}
						}
					}
				}
			} else {
				// attackState is true when this monster's current state counts as dealing damage.
				// Type 1 in state 21 reaches the type 3 block and counts, and type 7 in state 4
				// reaches the type 8 block and counts, while type 2 only checks its own list.
				boolean attackState = false;
				// each type also accepts the states of the types listed below it
				switch (this.type) {
				case 1:
				case 4:
				case 5:
				case 6:
				case 7:
					switch (this.state) {
					case 8:
					case 10:
					case 12:
					case 14:
						attackState = true;
					}
				case 0:
					switch (this.state) {
					case 17:
					case 18:
					case 19:
					case 20:
					case 25:
					case 26:
					case 27:
					case 28:
						attackState = true;
					}
				case 3:
					switch (this.state) {
					case 8:
					case 10:
					case 12:
					case 14:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
						attackState = true;
					}
				case 8:
					switch (this.state) {
					case 1:
					case 2:
					case 3:
					case 4:
						attackState = true;
					}
				case 2:
					switch (this.state) {
					case 8:
					case 9:
					case 10:
					case 11:
					case 13:
						attackState = true;
					}
				}
				if (attackState) {
					if (GameData.currentHero.collidesWith(this, 0, 1)
							&& this.sprite.frameTime == 100
							&& GameData.currentHero.getPhase() != 40) {
						// No damage lands while the hero is guarding, knocked down or using
						// thunder or ice.
						if (GameData.currentHero.guarding || GameData.currentHero.thunderActive || GameData.currentHero.iceActive || GameData.currentHero.knockedDown) {
							System.out.println("2222222222222222");
						} else {
							// On the map named map_41.map the monster deals no damage at all.
							// Elsewhere the hero dodges when the 0-99 roll is at or below
							// dodgeRate. Damage is getDamage minus defense with a floor of 1: at
							// level 10 that is 92, so 62 against defense 30; enraged type 3 at the
							// same level would be 252.
							if (!this.stage.mapName.equals("map_41.map")) {
								if (Math.abs(this.random.nextInt()) % 100 > GameData.currentHero.dodgeRate) {
									int hurt = Math.max(this.getDamage() - GameData.currentHero.defense, 1);
									// On the maps named map_35.map and map_36.map the number is
									// shown but heroHp is left as it is. Everywhere the hero then
									// either goes to phase 40 at zero hp or plays takeHit, and
									// inRange is set.
									if (!this.stage.mapName.equals("map_35.map") && !this.stage.mapName.equals("map_36.map")) {
										UiDrawer.heroHp -= hurt;
										System.out.println("Common.HP = " + UiDrawer.heroHp);
										GameData.otherHero.visible = false;
										if (this.enraged) {
											GameData.currentHero.knockedDown = true;
										}
									}
									GameData.currentHero.spawnText(GameData.currentHero, UiDrawer.digitsAnimPath, hurt);
									if (UiDrawer.heroHp <= 0) {
										GameData.currentHero.setPhase(40);
									} else {
										GameData.currentHero.takeHit();
									}
									this.inRange = true;
								}
							}
						}
					}
				}
			}
		}
		// While the context's killTutorialMonsters flag is set on that map, every tick forces hp
		// to 0 and state 16, and think() then plays out the death without setting dead.
		if (this.stage.mapName.equals("map_41.map")) {
			if (this.stage.gameContext.killTutorialMonsters) {
				this.hp = 0;
				this.stage.gameContext.enemyLevel = this.level;
				this.setState(16);
			}
		}
	}

	/**
	 * Draws this monster and records its scroll offsets. The animation, number, projectile and
	 * strike lists are shared on stage.gameContext, so every visible monster's paint updates and
	 * draws all of them. Debug output adds the tile, route, sight and attack rectangles.
	 */
	public void paint(Graphics pen, int offsetX, int offsetY) {
		if (this.visible) {
			this.renderBody(pen, offsetX, offsetY);
			this.cameraX = offsetX;
			this.cameraY = offsetY;
			CollisionBox heroBoxes[];
			CollisionBox shotBoxes[];
			if (DebugFlags.debugOutput) {
				pen.setColor(0x00ff00);
				pen.fillRect(this.tileX * GameMap.tileSize - offsetX - 2, this.tileY
						* GameMap.tileSize - offsetY - 2, GameMap.tileSize + 4, GameMap.tileSize + 4);
			}
			// A nonzero iconFrame shows animation iconFrame-1 of a sprite loaded on first use from
			// DebugFlags.taskName, drawn above the head.
			if (this.iconFrame != 0) {
				if (this.iconSprite == null) {
					this.iconSprite = new AnimationPlayer("/" + DebugFlags.taskName);
				}
				this.iconSprite.setAnimation(this.iconFrame - 1, -1);
				this.iconSprite.draw(pen, this.posX - offsetX, this.getTotalHeight() - offsetY - this.height);
			}
			// Finished hit effects are removed only while more than two remain. The index steps
			// back after a removal so the element that slides into place is not skipped.
			for (int i = 0; i < this.stage.gameContext.animations.size(); ++i) {
				AnimationSlot ds = (AnimationSlot) this.stage.gameContext.animations.elementAt(i);
				ds.update();
				ds.draw(pen);
				if (ds.isFinished()) {
					if (this.stage.gameContext.animations.size() > 2) {
						this.stage.gameContext.animations.removeElement(ds);
						--i;
					}
				}
			}
			for (int i = 0; i < this.stage.gameContext.sprites.size(); ++i) {
				NumberCounter ep = (NumberCounter) this.stage.gameContext.sprites.elementAt(i);
				ep.update();
				ep.draw(pen);
				if (ep.finished) {
					this.stage.gameContext.sprites.removeElement(ep);
					--i;
				}
			}
			// Projectiles with ids 0 to 3 travel speed pixels per paint in their direction (0
			// down, 1 up, 2 left, 3 right), and ids 4 to 7 are impact animations. A projectile
			// ends when its owner is in state 16, when an impact animation finishes, or when it
			// has travelled more than 200 pixels from its origin on either axis, which at speed 4
			// is 50 paints.
			for (int i = 0; i < this.stage.gameContext.effects.size(); ++i) {
				SlideItem ar = (SlideItem) this.stage.gameContext.effects.elementAt(i);
				if (ar.id <= 7 && !ar.finished) {
					if (ar.id <= 3) {
						switch (ar.direction) {
						case 0:
							ar.y += ar.speed;
							break;
						case 1:
							ar.y -= ar.speed;
							break;
						case 2:
							ar.x -= ar.speed;
							break;
						case 3:
							ar.x += ar.speed;
							break;
						}
					}
					if (ar.owner.state == 16) {
						ar.finished = true;
					}
					heroBoxes = GameData.currentHero.sprite.currentFrame().getHitBoxes();
					shotBoxes = ar.effect.currentFrame().getHitBoxes();
					// A hit needs the hero's hit boxes to overlap the shot's, the hero's phase to
					// not be 40, and the shot's frameTime to be 100. Damage uses the owner's
					// getDamage and random roll, and ids below 3 switch to the impact animation
					// id+4.
					if (AnimationPlayer.collides(heroBoxes, GameData.currentHero.posX, GameData.currentHero.posY, 0, shotBoxes, ar.x, ar.y, 1)
							&& GameData.currentHero.getPhase() != 40
							&& ar.effect.frameTime == 100) {
						if (Math.abs(ar.owner.random.nextInt()) % 100 > GameData.currentHero.dodgeRate) {
							int hurt = Math.max(ar.owner.getDamage() - GameData.currentHero.defense, 1);
							UiDrawer.heroHp -= hurt;
							GameData.currentHero.spawnText(GameData.currentHero, UiDrawer.digitsAnimPath, hurt);
							if (UiDrawer.heroHp <= 0) {
								GameData.currentHero.setPhase(40);
							} else {
								GameData.currentHero.takeHit();
							}
							if (ar.id < 3) {
								int id = ar.id + 4;
								ar.effect.reset(false);
								ar.id = id;
							}
						}
					} else {
						if (ar.id > 3) {
							if (ar.effect.isFinished()) {
								ar.finished = true;
							}
						} else {
							if (Math.abs(ar.x - ar.originX) > 200 || Math.abs(ar.y - ar.originY) > 200) {
								ar.finished = true;
							}
						}
					}
					ar.effect.setAnimation(ar.id, -1);
				}
				if (!ar.finished) {
					ar.effect.draw(pen, ar.x - ar.offsetX, ar.y - ar.offsetY);
				}
				if (ar.finished) {
					if (this.stage.gameContext.effects.size() > 2) {
						this.stage.gameContext.effects.removeElement(ar);
						--i;
					}
				}
			}
			// Each strike counts its delay down once per paint. It then moves to animation index
			// 1, applies its effect to the target at frame 5, and at frame 7 ends the hero's
			// thunder, unstuns the target and finishes. It is drawn relative to the target's last
			// camera offsets.
			for (int i = 0; i < this.stage.gameContext.skillEffects.size(); ++i) {
				BattleActionHandler strike = (BattleActionHandler) this.stage.gameContext.skillEffects
						.elementAt(i);
				if (strike.delay > 0) {
					strike.delay--;
				} else {
					if (strike.index == 0 && strike.delay == 0) {
						strike.index = 1;
						strike.delay = 0;
						strike.finished = false;
					} else if (strike.index == 1 && strike.player.frameIndex == 5 && strike.player.frameTime == 100) {
						strike.update(strike.target);
					} else if (strike.index == 1 && strike.player.frameIndex == 7) {
						GameData.currentHero.thunderActive = false;
						strike.target.stunned = false;
						strike.index = 0;
						strike.player.reset(false);
						strike.finished = true;
					}
					if (!strike.finished) {
						strike.player.setAnimation(strike.index, 1);
						if (strike.player.isDone()) {
							strike.finished = true;
						}
					}
				}
				if (!strike.finished) {
					strike.player.draw(pen, strike.x - strike.target.cameraX, strike.y - strike.target.cameraY);
				}
				if (strike.finished) {
					this.stage.gameContext.skillEffects.removeElement(strike);
					--i;
				}
			}
			// Health bar for types 0 to 3: width is hp*50/getMaxHp capped at 50, so 2125 of 4250
			// hp fills 25 pixels inside a 51-pixel frame above the head.
			if (this.type == 2 || this.type == 1 || this.type == 0 || this.type == 3) {
				int hbW = this.hp * 50 / this.getMaxHp();
				if (hbW > 50) {
					hbW = 50;
				}
				pen.setColor(0);
				pen.drawRect(this.posX - offsetX - 25, this.posY - this.height - offsetY, 51, 3);
				pen.setColor(255, 0, 0);
				pen.fillRect(this.posX - offsetX + 1 - 25, this.posY - this.height - offsetY + 1, hbW, 2);
			}
		}
		if (DebugFlags.debugOutput) {
			if (this.route != null) {
				pen.setColor(255, 0, 0);
				// Route entries are unpacked as low 16 bits for x and the rest for y, and each
				// segment joins tile centres.
				for (int i = 0; i < this.route.length - 1; i++) {
					pen.drawLine((this.route[i] & 0xffff) * GameMap.tileSize + GameMap.tileSize / 2
							- offsetX,
							(this.route[i] >>> 16) * GameMap.tileSize + GameMap.tileSize / 2 - offsetY,
							(this.route[i + 1] & 0xffff) * GameMap.tileSize + GameMap.tileSize / 2
									- offsetX, (this.route[i + 1] >>> 16) * GameMap.tileSize
									+ GameMap.tileSize / 2 - offsetY);
					pen.setColor(0xffff00);
					pen.drawRect(this.homeX - this.sightRange - offsetX, this.homeY - this.sightRange
							- offsetY, 2 * this.sightRange, 2 * this.sightRange);
				}
			}
		}
		if (DebugFlags.debugOutput) {
			pen.setColor(0xff0000);
			pen.drawRect(this.posX - this.attackRange - offsetX, this.posY - this.attackRange
					- this.yOffset - offsetY, 2 * this.attackRange, 2 * this.attackRange);
			if (this.type == 7) {
				pen.drawRect(this.posX - this.attackRange - offsetX, this.posY - this.attackRange
						/ 6 - this.yOffset - offsetY, 2 * this.attackRange, this.attackRange / 3);
				pen.drawRect(this.posX - this.attackRange / 6 - offsetX, this.posY - this.attackRange
						- this.yOffset - offsetY, this.attackRange / 3, 2 * this.attackRange);
			} else {
				pen.drawRect(this.posX - this.attackRange - offsetX, this.posY - this.attackRange / 4
						- this.yOffset - offsetY, 2 * this.attackRange, this.attackRange / 2);
				pen.drawRect(this.posX - this.attackRange / 4 - offsetX, this.posY - this.attackRange
						- this.yOffset - offsetY, this.attackRange / 2, 2 * this.attackRange);
			}
		}
	}

	/**
	 * Places the effect at the source's horizontal position and half its height above its base, in
	 * screen coordinates from this monster's camera offsets, and adds it to the shared animations
	 * list.
	 */
	public void spawnEffect(Monster source, String animFile, int animation, int offY) {
		AnimationSlot ds = new AnimationSlot(animation, source.getX()
				- this.cameraX, source.getTotalHeight() - source.height
				/ 2 - this.cameraY);
		ds.load(animFile);
		ds.setDelay(0);
		this.stage.gameContext.animations.addElement(ds);
	}

	/**
	 * The damage number starts at the top of the source's body and is added to the shared sprites
	 * list that paint() advances and prunes.
	 */
	public void spawnText(Monster source, String digitsFile, int value) {
		NumberCounter ep = new NumberCounter(
				source.getX() - this.cameraX,
				source.getTotalHeight() - source.height - this.cameraY, value);
		ep.initSprites(digitsFile);
		this.stage.gameContext.sprites.addElement(ep);
	}

	/**
	 * Creates a travelling shot at mid-body moving 4 pixels per paint. The animation file is
	 * loaded only when SlideItem did not already provide an effect.
	 */
	private void spawnProjectile(Monster source, String animFile, int direction, int frame) {
		SlideItem ar = new SlideItem(source, 0, direction, source.getX(),
				source.getTotalHeight() - source.height / 2, this.cameraX,
				this.cameraY);
		ar.speed = 4;
		if (ar.effect == null) {
			ar.effect = new AnimationPlayer(animFile);
		}
		this.stage.gameContext.effects.addElement(ar);
	}

	/**
	 * Hidden monsters play nothing. States 8 and above play the sprite animation numbered by the
	 * state itself, unless thunder is active; idle and walking states use Unit's facing animation.
	 */
	public void playDirectionAnim(GameMap world) {
		int animState = -1;
		if (!this.visible) {
			return;
		}
		if (this.state != 0 && this.state != 1 && this.state != 2 && this.state != 3 && this.state != 4 && this.state != 5 && this.state != 6 && this.state != 7) {
			if (!GameData.currentHero.thunderActive) {
				this.sprite.setAnimation(this.state, animState);
				return;
			}
		}
		super.playDirectionAnim(world);
	}

	public void updateSize() {
		Rect b = this.sprite.getBounds(0);
		this.width = b.width;
		this.height = b.height;
	}

	public void clearHistory() {
		if (this.historyX != null) {
			this.historyX.removeAllElements();
			this.historyY.removeAllElements();
		}
		this.moveDy = 0;
		this.moveDx = 0;
	}

	/**
	 * Drops pending movement and the route and rounds the position down to the type's grid, so
	 * posX 37 with a step of 8 becomes 32.
	 */
	public void snapToGrid() {
		this.moveDx = 0;
		this.moveDy = 0;
		if (this.posX % this.tileSizes[this.type] != 0) {
			this.posX -= this.posX % this.tileSizes[this.type];
		}
		if (this.posY % this.tileSizes[this.type] != 0) {
			this.posY -= this.posY % this.tileSizes[this.type];
		}
		this.route = null;
		this.routeIndex = 0;
	}

	public boolean hasPath() {
		if (this.route != null && this.routeIndex < this.route.length) {
			return true;
		}
		return false;
	}

	/**
	 * Every mode change first snaps to the grid, discarding the route and any pending step, and
	 * finally records the position as the last one.
	 */
	public void setMode(int newMode) {
		this.snapToGrid();
		this.mode = newMode;
		switch (newMode) {
		case 2:
			this.hunting = false;
			this.fleeing = true;
			this.attacking = false;
			break;
		case 1:
			this.hunting = true;
			this.fleeing = false;
			this.attacking = false;
			break;
		case 4:
			this.hunting = false;
			this.fleeing = false;
			this.attacking = true;
			break;
		default:
			break;
		}
		this.setLastPos(this.posX, this.posY);
	}

	/**
	 * Decides the next action once the unit is idle. Death states are handled first and return, so
	 * a defeated monster never moves or attacks again.
	 */
	public void think(GameMap world) {
		// When the state 16 animation ends, the monster hides, records deathTime and becomes dead
		// except on map_41.map. Types 0, 1 and 3 also cast skill effects 6, 7 and 5 at their spot.
		if ((!(this.type == 2)) && this.state == 16 && !this.finished && !this.dead) {
			if (this.sprite.isFinished()) {
				this.visible = false;
				if ((!this.stage.mapName.equals("map_41.map"))) {
					this.dead = true;
				}
				this.deathTime = System.currentTimeMillis();
				switch (this.type) {
				case 0:
					world.gameContext.castSkillEffect(
							6, posX, posY, direction);
					break;
				case 1:
					world.gameContext.castSkillEffect(
							7, posX, posY, direction);
					break;
				case 3:
					world.gameContext.castSkillEffect(
							5, posX, posY, direction);
					break;
				}
			}
			return;
		} else if ((!(this.type == 2)) && this.state == 16 && this.finished) {
			if (this.sprite.isFinished()) {
				if (this.type == 7) {
					this.visible = false;
				}
			}
			return;
		} else if ((this.type == 8) && this.state == 0 && this.finished) {
			if (this.sprite.isFinished()) {
				this.visible = false;
			}
			return;
		} else if (this.type == 2 && this.state == 14) {
			if (this.sprite.isFinished()) {
				this.visible = false;
			}
			return;
		}
		// Mode 0 and mode 2 walk an existing route one tile per idle tick. Mode 2 falls back to
		// chasing the leader for types 0 to 3 once the route is used up, and mode 1 always chases.
		switch (this.mode) {
		case 0:
			if (!this.walking) {
				if (this.route != null && this.routeIndex < this.route.length) {
					this.stepAlongPath(world);
				}
			}
			break;
		case 1:
			if (!this.walking) {
				this.chaseLeader(world);
			}
			break;
		case 2:
			if (!this.walking) {
				if (this.route != null && this.routeIndex < this.route.length) {
					this.stepAlongPath(world);
				} else if (this.type == 0 || this.type == 1
						|| this.type == 2 || this.type == 3) {
					this.chaseLeader(world);
				}
			}
			break;
		case 4:
			// If the hero is down at phase 40, the monster gives up and returns in mode 2.
			if (GameData.currentHero.getPhase() == 40) {
				this.setMode(2);
				return;
			}
			// In attack mode the monster first turns to face the hero inside the matching band:
			// states 2 and 3 for left and right, 1 and 0 for above and below. It turns only after
			// the current animation has finished, and turning clears attacking so move()
			// re-evaluates the mode.
			if (this.type == 7) {
				if (GameData.currentHero.posX < this.posX
						&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
								this.posX - this.attackRange, this.posY - this.attackRange / 6,
								2 * this.attackRange, this.attackRange / 3)) {
					if (this.sprite.isFinished()) {
						this.setState(2);
						this.attacking = false;
					}
				} else if (GameData.currentHero.posX > this.posX
						&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
								this.posX - this.attackRange, this.posY - this.attackRange / 6,
								2 * this.attackRange, this.attackRange / 3)) {
					if (this.sprite.isFinished()) {
						this.setState(3);
						this.attacking = false;
					}
				} else if (GameData.currentHero.posY < this.posY
						&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
								this.posX - this.attackRange / 6, this.posY - this.attackRange,
								this.attackRange / 3, 2 * this.attackRange)) {
					if (this.sprite.isFinished()) {
						this.setState(1);
						this.attacking = false;
					}
				} else if (GameData.currentHero.posY > this.posY
						&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
								this.posX - this.attackRange / 6, this.posY - this.attackRange,
								this.attackRange / 3, 2 * this.attackRange)
						&& this.sprite.isFinished()) {
					this.setState(0);
					this.attacking = false;
				}
			} else if (GameData.currentHero.posX < this.posX
					&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
							this.posX - this.attackRange, this.posY - this.attackRange / 4,
							2 * this.attackRange, this.attackRange / 2)) {
				if (this.sprite.isFinished()) {
					this.setState(2);
					this.attacking = false;
				}
			} else if (GameData.currentHero.posX > this.posX
					&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
							this.posX - this.attackRange, this.posY - this.attackRange / 4,
							2 * this.attackRange, this.attackRange / 2)) {
				if (this.sprite.isFinished()) {
					this.setState(3);
					this.attacking = false;
				}
			} else if (GameData.currentHero.posY < this.posY
					&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
							this.posX - this.attackRange / 4, this.posY - this.attackRange,
							this.attackRange / 2, 2 * this.attackRange)) {
				if (this.sprite.isFinished()) {
					this.setState(1);
					this.attacking = false;
				}
			} else if (GameData.currentHero.posY > this.posY
					&& RandomUtil.isPointInRect(GameData.currentHero.posX, GameData.currentHero.posY,
							this.posX - this.attackRange / 4, this.posY - this.attackRange,
							this.attackRange / 2, 2 * this.attackRange)
					&& this.sprite.isFinished()) {
				this.setState(0);
				this.attacking = false;
			}
			// After a blow that landed, the next finished animation starts summoning, during which
			// move() makes no attack decisions.
			if ((!(this.type == 2))) {
				if (this.inRange && this.sprite.isFinished()) {
					this.inRange = false;
					this.summoning = true;
				}
				switch (this.state) {
				case 0:
					// Type 3 checks its next hp limit while idle. At level 60 max hp is 40000, so
					// 27000 hp is 67 percent, under 70: phase becomes 1, enraged is set and state
					// 21 plays.
					if (this.type == 3) {
						if (this.hp * 100 / this.getMaxHp() < this.hpThresholds[this.phase]) {
							this.phase++;
							this.enraged = true;
							this.setState(21);
							return;
						}
					}
					// Types 1 and 3 pick the special attack for this facing (17 to 20) on a
					// 1-in-14 roll, unless spawned units are being tracked. Type 0 always attacks,
					// choosing between the normal attack and states 25 to 28; facing down it takes
					// the normal attack with 60 percent odds, and in the other facings the special
					// one with 40 percent odds.
					if ((this.type == 1 || this.type == 3)
							&& Math.abs(this.random.nextInt()) % 14 == 2
							&& (!WorldScreen.trackSpawned)) {
						this.setState(17);
						return;
					} else if (this.type == 0
							&& (!WorldScreen.trackSpawned)) {
						if (Math.abs(this.random.nextInt()) % 100 < 60) {
							this.setState(8);
						} else {
							this.setState(25);
						}
						return;
					}
					// Otherwise a 1-in-8 roll starts the normal attack; on a miss the monster
					// stays idle until the next think.
					if (Math.abs(this.random.nextInt()) % 8 == 1) {
						this.setState(8);
					}
					return;
				// A walking state left over from the route is turned into the idle state with the
				// same facing.
				case 4:
					this.setState(0);
					return;
				case 5:
					this.setState(1);
					return;
				case 6:
					this.setState(2);
					return;
				case 7:
					this.setState(3);
					return;
				case 8:
					// Type 7 fires a shot at frame 2 of its attack, in direction 0 (down) for
					// state 8 and 1, 2 and 3 for states 10, 12 and 14, which matches the facings
					// chosen above.
					if (this.type == 7) {
						if (this.sprite.frameIndex == 2
								&& this.sprite.frameTime == 100) {
							spawnProjectile(this, UiDrawer.animPath04, 0, 0);
						}
					}
					if (this.sprite.isFinished()) {
						this.setState(0);
						this.attacking = false;
					}
					break;
				case 1:
					if (this.type == 3) {
						if (this.hp * 100 / this.getMaxHp() <= this.hpThresholds[this.phase]) {
							this.phase++;
							this.enraged = true;
							this.setState(21);
							return;
						}
					}
					if ((this.type == 1 || this.type == 3)
							&& Math.abs(this.random.nextInt()) % 14 == 2
							&& (!WorldScreen.trackSpawned)) {
						this.setState(18);
						return;
					} else if (this.type == 0
							&& (!WorldScreen.trackSpawned)) {
						if (Math.abs(this.random.nextInt()) % 100 < 40) {
							this.setState(26);
						} else {
							this.setState(10);
						}
						return;
					}
					if (Math.abs(this.random.nextInt()) % 8 == 1) {
						this.setState(10);
					}
					return;
				case 10:
					if (this.type == 7) {
						if (this.sprite.frameIndex == 2
								&& this.sprite.frameTime == 100) {
							spawnProjectile(this, UiDrawer.animPath04, 1, 0);
						}
					}
					if (this.sprite.isFinished()) {
						this.setState(1);
						this.attacking = false;
					}
					break;
				case 2:
					if (this.type == 3) {
						if (this.hp * 100 / this.getMaxHp() <= this.hpThresholds[this.phase]) {
							this.phase++;
							this.enraged = true;
							this.setState(21);
							return;
						}
					}
					if ((this.type == 1 || this.type == 3)
							&& Math.abs(this.random.nextInt()) % 14 == 2
							&& (!WorldScreen.trackSpawned)) {
						this.setState(19);
						return;
					} else if (this.type == 0
							&& (!WorldScreen.trackSpawned)) {
						if (Math.abs(this.random.nextInt()) % 100 < 40) {
							this.setState(27);
						} else {
							this.setState(12);
						}
						return;
					}
					if (Math.abs(this.random.nextInt()) % 8 == 1) {
						this.setState(12);
					}
					return;
				case 12:
					if (this.type == 7) {
						if (this.sprite.frameIndex == 2
								&& this.sprite.frameTime == 100) {
							spawnProjectile(this, UiDrawer.animPath04, 2, 0);
						}
					}
					if (this.sprite.isFinished()) {
						this.setState(2);
						this.attacking = false;
					}
					break;
				case 3:
					if (this.type == 3) {
						if (this.hp * 100 / this.getMaxHp() <= this.hpThresholds[this.phase]) {
							this.phase++;
							this.setState(21);
							this.enraged = true;
							return;
						}
					}
					if ((this.type == 1 || this.type == 3)
							&& Math.abs(this.random.nextInt()) % 14 == 2
							&& (!WorldScreen.trackSpawned)) {
						this.setState(20);
						return;
					} else if (this.type == 0
							&& (!WorldScreen.trackSpawned)) {
						if (Math.abs(this.random.nextInt()) % 100 < 40) {
							this.setState(28);
						} else {
							this.setState(14);
						}
						return;
					}
					if (Math.abs(this.random.nextInt()) % 8 == 1) {
						this.setState(14);
					}
					return;
				case 14:
					if (this.type == 7) {
						if (this.sprite.frameIndex == 2
								&& this.sprite.frameTime == 100) {
							spawnProjectile(this, UiDrawer.animPath04, 3, 0);
						}
					}
					if (this.sprite.isFinished()) {
						this.setState(3);
						this.attacking = false;
					}
					break;
				case 17:
					// At frame 5 of a special attack, type 1 casts skill effect 7 and type 0 skill
					// effect 8 at offsets from its position. Type 3 reaches these states too but
					// casts nothing, and all types return to idle when the animation ends.
					if ((this.type == 1)
							&& this.sprite.frameIndex == 5
							&& this.sprite.frameTime == 100) {
						this.stage.gameContext.castSkillEffect(
								7, this.posX, this.posY + 16, 0);
					} else if (this.type == 0
							&& this.sprite.frameIndex == 5
							&& this.sprite.frameTime == 100) {
						this.stage.gameContext.castSkillEffect(
								8, this.posX - 32, this.posY + 16, 0);
					}
					if (this.sprite.isFinished()) {
						this.setState(0);
						this.attacking = false;
					}
					break;
				case 18:
					if ((this.type == 1)
							&& this.sprite.frameIndex == 5
							&& this.sprite.frameTime == 100) {
						this.stage.gameContext.castSkillEffect(
								7, this.posX - 32, this.posY - 16, 0);
					} else if (this.type == 0
							&& this.sprite.frameIndex == 5
							&& this.sprite.frameTime == 100) {
						this.stage.gameContext.castSkillEffect(
								8, this.posX, this.posY - 16, 0);
					}
					if (this.sprite.isFinished()) {
						this.setState(1);
						this.attacking = false;
					}
					break;
				case 19:
					if ((this.type == 1)
							&& this.sprite.frameIndex == 5
							&& this.sprite.frameTime == 100) {
						this.stage.gameContext.castSkillEffect(
								7, this.posX - 16, this.posY, 1);
					} else if (this.type == 0
							&& this.sprite.frameIndex == 5
							&& this.sprite.frameTime == 100) {
						this.stage.gameContext.castSkillEffect(
								8, this.posX - 16, this.posY - 32, 1);
					}
					if (this.sprite.isFinished()) {
						this.setState(2);
						this.attacking = false;
					}
					break;
				case 20:
					if ((this.type == 1)
							&& this.sprite.frameIndex == 5
							&& this.sprite.frameTime == 100) {
						this.stage.gameContext.castSkillEffect(
								7, this.posX + 16, this.posY, 1);
					} else if (this.type == 0
							&& this.sprite.frameIndex == 5
							&& this.sprite.frameTime == 100) {
						this.stage.gameContext.castSkillEffect(
								8, this.posX + 16, this.posY - 32, 1);
					}
					if (this.sprite.isFinished()) {
						this.setState(3);
						this.attacking = false;
					}
					break;
				// State 21 is type 3's phase change; when it ends, enraged is cleared.
				case 21:
					if (this.sprite.isFinished()) {
						this.setState(0);
						this.attacking = false;
						this.enraged = false;
					}
					break;
				case 25:
					if (this.sprite.isFinished()) {
						this.setState(0);
						this.attacking = false;
					}
					break;
				case 26:
					if (this.sprite.isFinished()) {
						this.setState(1);
						this.attacking = false;
					}
					break;
				case 27:
					if (this.sprite.isFinished()) {
						this.setState(2);
						this.attacking = false;
					}
					break;
				case 28:
					if (this.sprite.isFinished()) {
						this.setState(3);
						this.attacking = false;
					}
					break;
				}
			} else {
				// Type 2 attacks with a 1-in-3 roll per think, using states 8 to 11 for facings 0
				// to 3.
				switch (this.state) {
				case 0:
					if (Math.abs(this.random.nextInt()) % 3 == 1) {
						this.setState(8);
					}
					return;
				case 4:
					this.setState(0);
					return;
				case 5:
					this.setState(1);
					return;
				case 6:
					this.setState(2);
					return;
				case 7:
					this.setState(3);
					return;
				case 1:
					if (Math.abs(this.random.nextInt()) % 3 == 1) {
						this.setState(9);
					}
					return;
				case 8:
					if (this.sprite.isFinished()) {
						this.setState(0);
						this.attacking = false;
					}
					break;
				case 2:
					if (Math.abs(this.random.nextInt()) % 3 == 1) {
						this.setState(10);
					}
					return;
				case 9:
					if (this.sprite.isFinished()) {
						this.setState(1);
						this.attacking = false;
					}
					break;
				case 10:
					if (this.sprite.isFinished()) {
						this.setState(2);
						this.attacking = false;
					}
					break;
				case 3:
					if (Math.abs(this.random.nextInt()) % 3 == 1) {
						this.setState(11);
					}
					return;
				case 11:
					if (this.sprite.isFinished()) {
						this.setState(3);
						this.attacking = false;
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Replans when the leader changed tile or the route ran out. It tries the four tiles around
	 * the leader (left, up, right, down) and keeps the shortest path found, with ties going to the
	 * earlier one. If paths of 7 and 5 steps are found, the 5-step one wins. With no path at all,
	 * route becomes null and the monster snaps to the grid and picks a direction itself.
	 */
	private void chaseLeader(GameMap world) {
		if (this.leader.tileChanged || !this.hasPath()) {
			int tx = this.leader.posX / GameMap.tileSize;
			int ty = this.leader.posY / GameMap.tileSize;
			int paths[][] = new int[4][];
			int count = 0;
			int path[];
			if (world.canMove(this, tx - 1, ty)) {
				path = this.pathFinder.findPath(this, this.leader.posX - GameMap.tileSize,
						this.leader.posY);
				if (path != null) {
					paths[count++] = path;
				}
			}
			if (world.canMove(this, tx, ty - 1)) {
				path = this.pathFinder.findPath(this, this.leader.posX,
						this.leader.posY - GameMap.tileSize);
				if (path != null) {
					paths[count++] = path;
				}
			}
			if (world.canMove(this, tx + 1, ty)) {
				path = this.pathFinder.findPath(this, this.leader.posX + GameMap.tileSize,
						this.leader.posY);
				if (path != null) {
					paths[count++] = path;
				}
			}
			if (world.canMove(this, tx, ty + 1)) {
				path = this.pathFinder.findPath(this, this.leader.posX,
						this.leader.posY + GameMap.tileSize);
				if (path != null) {
					paths[count++] = path;
				}
			}
			path = paths[0];
			for (int i = 1; i < count; i++) {
				path = (paths[i].length < path.length) ? paths[i] : path;
			}
			this.route = path;
			this.routeIndex = 0;
		}
		if (this.route == null) {
			this.snapToGrid();
			this.chooseDirection(world);
		} else {
			if (this.routeIndex < this.route.length) {
				this.stepAlongPath(world);
			}
		}
	}

	/**
	 * Takes the centre of the next route tile and sets the walking facing, checking x before y: 7
	 * right, 6 left, 4 down, 5 up. If the tile under the pending offset cannot be entered, it
	 * snaps and stops without consuming the entry.
	 */
	private void stepAlongPath(GameMap world) {
		boolean timed;
		int dstX = (route[routeIndex] & 0xffff) * GameMap.tileSize + GameMap.tileSize / 2;
		int dstY = (route[routeIndex] >>> 16) * GameMap.tileSize + GameMap.tileSize / 2;
		// A busy type 2 recovers here after 5000 ms since lastHitTime, going back to hunting in
		// state 0.
		if (this.busy && this.type == 2) {
			timed = System.currentTimeMillis() - this.lastHitTime > 5000L;
			if (timed) {
				this.setMode(1);
				this.lastHitTime = 0;
				this.busy = false;
				this.setState(0);
			}
		}
		if (!this.busy) {
			if (dstX > this.posX) {
				this.setState(7);
			} else if (dstX < this.posX) {
				this.setState(6);
			} else if (dstY > this.posY) {
				this.setState(4);
			} else {
				if (dstY < this.posY) {
					this.setState(5);
				}
			}
		}
		if (!world.canMove(this, (this.posX + this.moveDx) / GameMap.tileSize, (this.posY + this.moveDy)
				/ GameMap.tileSize)) {
			this.snapToGrid();
			return;
		}
		this.walking = true;
		// The offset is rounded toward zero to whole steps, so a gap of 21 pixels becomes 16 and
		// -21 becomes -16.
		this.moveDx = (dstX - this.posX) / this.tileSizes[this.type] * this.tileSizes[this.type];
		this.moveDy = (dstY - this.posY) / this.tileSizes[this.type] * this.tileSizes[this.type];
		this.routeIndex++;
	}

	public void requestPath(int x, int y) {
		this.pathFinder.findPath(this, x, y);
	}

	/**
	 * Teleporting also makes the new spot the home point, resets the position history to that
	 * single point, and records it as the last position.
	 */
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		this.homeX = x;
		this.homeY = y;
		this.posX = x;
		this.posY = y;
		this.updateTile();
		if (this.historyX != null) {
			this.historyX.removeAllElements();
			this.historyY.removeAllElements();
			this.historyX.addElement(new Integer(x));
			this.historyY.addElement(new Integer(y));
		}
		this.setLastPos(x, y);
	}

	private void setLastPos(int x, int y) {
		this.lastX = x;
		this.lastY = y;
	}

	public int getStep() {
		return this.tileSizes[this.type];
	}

	/**
	 * Hit points for hero-scaled types, 2*(level²+400): level 22 gives 1768.
	 */
	private int getSpawnHp() {
		return 2 * (this.level * this.level + 400);
	}

	/**
	 * 52 + 2*factor*level²/5 with integer division. At level 10 that is 92, and for enraged type 3
	 * (factor 5) it is 252.
	 */
	public int getDamage() {
		int factor = 1;
		if (this.type == 3) {
			if (this.enraged) {
				factor = 5;
			}
		}
		return 52 + 2 * factor * (this.level * this.level) / 5;
	}

	/**
	 * At level 10 the reward is 4 + (200-9)/20 = 4 + 9 = 13; getBossExpReward is ten times the
	 * same formula, 130.
	 */
	public int getExpReward() {
		return 4 + (2 * this.level * this.level - (this.level - 1))
				/ (this.level + 10);
	}

	/**
	 * (level-1)²+2, divided by spawnDivisor to get the coin count: level 1 gives 2 and level 11
	 * gives 102.
	 */
	public int getSpawnCount() {
		return (this.level - 1) * (this.level - 1) + 2;
	}

	/**
	 * Max hp for types 0 to 3 and the health bar, five times the base getSpawnHp uses: level 5
	 * gives 4250.
	 */
	private int getMaxHp() {
		return 10 * (this.level * this.level + 400);
	}

	public int getBossExpReward() {
		return 10 * (4 + (2 * this.level * this.level - (this.level - 1))
				/ (this.level + 10));
	}

	public int getDropCount() {
		return (this.level - 1) * (this.level - 1) + 2;
	}

	/**
	 * Ice damage is seven times the un-enraged getDamage, so level 5 gives 7*62 = 434.
	 */
	private int getHitDamage() {
		return 7 * (52 + 2 * (this.level * this.level) / 5);
	}

	/**
	 * Registers the drop both as a map object and in the shared projectiles list, which update()
	 * empties.
	 */
	private void addDrop(Projectile drop, boolean b) {
		this.stage.addObject(drop, 0);
		this.stage.gameContext.projectiles.addElement(drop);
	}

	public void dropCoin() {
		Projectile drop = new Projectile(4,
				this.posX, this.posY, (byte) 1, this);
		this.addDrop(drop, true);
	}

	/**
	 * On the map named map_41.map every call drops one item from randomItemType. Elsewhere a 0-99
	 * roll of 50 or less (51 percent) for types 0 to 3, or 20 or less (21 percent) for others,
	 * drops an item. Half the time it comes from randomItemType and otherwise from 0 to 5, and
	 * type 4, the one dropCoin uses, is skipped.
	 */
	public void dropItem() {
		if (this.stage.mapName.equals("map_41.map")) {
			int itemType = randomItemType(this.level);
			if (itemType == 4) {
				return;
			}
			Projectile drop = new Projectile(itemType,
					this.posX, this.posY, (byte) 1, this);
			this.addDrop(drop, true);
		} else {
			if (this.type == 2
					|| this.type == 1
					|| this.type == 0
					|| this.type == 3) {
				if (Math.abs(this.random.nextInt()) % 100 <= 50) {
					int itemType;
					if (Math.abs(this.random.nextInt()) % 2 == 0) {
						itemType = randomItemType(this.level);
					} else {
						itemType = Math.abs(this.random.nextInt()) % 6;
					}
					if (itemType == 4) {
						return;
					}
					Projectile drop = new Projectile(itemType,
							this.posX, this.posY, (byte) 1, this);
					this.addDrop(drop, true);
				}
			} else {
				if (Math.abs(this.random.nextInt()) % 100 <= 20) {
					int itemType;
					if (Math.abs(this.random.nextInt()) % 2 == 0) {
						itemType = randomItemType(this.level);
					} else {
						itemType = Math.abs(this.random.nextInt()) % 6;
					}
					if (itemType == 4) {
						return;
					}
					Projectile drop = new Projectile(itemType,
							this.posX, this.posY, (byte) 1, this);
					this.addDrop(drop, true);
				}
			}
		}
	}

	/**
	 * Below level 50 the result is 8 to 10; from level 50 it is 6 to 10.
	 */
	private int randomItemType(int level) {
		int element;
		if (level < 50) {
			element = 8 + Math.abs(this.random.nextInt()) % 3;
		} else {
			element = 6 + Math.abs(this.random.nextInt()) % 5;
		}
		return element;
	}

	/**
	 * Resets the behaviour flags, then empties every shared list on stage.gameContext, releasing,
	 * stopping or updating each entry as it goes. It finally releases this monster's own sprites
	 * and sets them to null, so the monster must not be moved or painted afterwards.
	 */
	public void update() {
		this.hunting = false;
		this.fleeing = false;
		this.attacking = false;
		this.busy = false;
		this.canReach = false;
		this.dead = false;
		this.finished = false;
		this.hitFlash = false;
		this.warned = false;
		this.walking = false;
		while (0 < this.stage.gameContext.animations.size()) {
			AnimationSlot ds = (AnimationSlot) this.stage.gameContext.animations.elementAt(0);
			ds.release();
			this.stage.gameContext.animations.removeElementAt(0);
		}
		while (0 < this.stage.gameContext.sprites.size()) {
			NumberCounter ep = (NumberCounter) this.stage.gameContext.sprites.elementAt(0);
			ep.release();
			this.stage.gameContext.sprites.removeElementAt(0);
		}
		while (0 < this.stage.gameContext.effects.size()) {
			SlideItem ar = (SlideItem) this.stage.gameContext.effects.elementAt(0);
			ar.release();
			this.stage.gameContext.effects.removeElementAt(0);
		}
		while (0 < this.stage.gameContext.particles.size()) {
			MediaSlot af = (MediaSlot) this.stage.gameContext.particles.elementAt(0);
			af.stop();
			this.stage.gameContext.particles.removeElementAt(0);
		}
		while (0 < this.stage.gameContext.skillEffects.size()) {
			System.out.println("clear  mapmanager        vecSkill2Effect");
			BattleActionHandler strike = (BattleActionHandler) this.stage.gameContext.skillEffects.elementAt(0);
			strike.stop();
			this.stage.gameContext.skillEffects.removeElementAt(0);
		}
		while (0 < this.stage.gameContext.projectiles.size()) {
			Projectile drop = (Projectile) this.stage.gameContext.projectiles.elementAt(0);
			drop.update();
			this.stage.gameContext.projectiles.removeElementAt(0);
		}
		this.stage.gameContext.projectiles.removeAllElements();
		if (this.iconSprite != null) {
			this.iconSprite.release();
			this.iconSprite = null;
		}
		if (this.statusSprite != null) {
			this.statusSprite.release();
			this.statusSprite = null;
		}
		if (this.sprite != null) {
			this.sprite.release();
			this.sprite = null;
		}
	}
}
