/*
 * Moves a map unit in fixed pixel steps toward a pending offset (dx, dy), and picks a new offset
 * when idle according to its movement mode. Each move call advances the position, appends it to
 * the history queue when recording, calls think once no offset remains, then refreshes the
 * animation and the tile cell. think takes offsets from a packed tile path, from the leader's
 * recorded positions, from random wall following or from random pathfinding targets. Paths pack
 * the tile column in the low 16 bits and the row in the high 16 bits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Unit extends Widget {

    // 移動模式
    private int moveMode;
    
	public boolean moving; //還在移動
	/**
	 * Pixels still to travel; move spends getStep() per call, so an offset of 24 takes three calls
	 * at step 8.
	 */
	public int dx; //x距離
	public int dy; //y距離
	/**
	 * Map cell of posX and posY as last set by updateTile; tileChanged tells whether the last
	 * update moved it.
	 */
	public int tileX; //哪一個x tile
	public int tileY; //哪一個y tile
	public Unit leader; //主要部隊
	private PathFinder pathFinder;
	/**
	 * Each entry packs a tile column in its low 16 bits and a row in its high 16 bits.
	 */
	public int[] path;	//我下的路
	/**
	 * Next path entry to head for; hasPath is true while this is below path.length.
	 */
	public int pathIndex; //現在走到哪一條路了
	public String name; //名字
	public int kind = 2;
	public Unit next;
	public AnimationPlayer sprite;	//動畫
	public AnimationPlayer iconSprite; //頭上顯示的圖案
	public AnimationPlayer statusSprite; //心情表情
	public int iconFrame; //圖案畫格
	public int statusFrame; //表情畫格
	private GameMap map; //地圖
	public boolean showStatus; //顯示圖案
	/**
	 * Positions passed while recordHistory is set, oldest first; formation followers aim at the
	 * first element.
	 */
	public Vector historyX; //歷史x
	public Vector historyY; //歷史y
	public boolean recordHistory; //紀錄路線
	public boolean changed; //有沒有改變
	private boolean bounded = true;
	/**
	 * Pixel step used by getStep, by stepAlongPath rounding and by snapToGrid; it is separate from
	 * GameMap.tileSize.
	 */
	private int tileSize = 8; //tile大小
	/**
	 * Offset added per wall-follow call; set by setMode and 0 until then.
	 */
	private int stepAmount; //踏步大小
	private int wanderOdds = 10;
	private int chaseRange; //追逐範圍
	private int meleeRange;
	/**
	 * Anchor for chooseDirection's turnDistance test; set only by setMode and setPosition.
	 */
	public int lastX;	 //上次的x
	public int lastY;    //上次的y
	public boolean tileChanged = true; //有沒有改變
	private int margin = 4;	//邊寬
	private int turnDistance = 32;	//道轉彎距離
	/**
	 * 0 down, 1 up, 2 left, 3 right, as the followWall methods and isNear use it; walking
	 * animations sit at direction + 4.
	 */
	public int direction; //方向

	//========================================================
	public Unit(int type, Unit leader, PathFinder pf, GameMap map) {
		// moveMode is still 0 here, so setLeader does not start the leader's history; formation
		// needs setLeader again after setMode(4).
		setLeader(leader);
		pathFinder = pf;
		this.map = map;
		setUnitType(type);
	}

	public void paint(Graphics g, int offsetX, int offsetY) {
	    if(visible) {
		    renderBody(g, offsetX, offsetY); //畫部隊
		    
		    if (DebugFlags.debugOutput) {
		        g.setColor(0xff00ff00);
		        g.fillRect((tileX * GameMap.tileSize) - offsetX - 2,
		        		(tileY * GameMap.tileSize) - offsetY - 2, 
		        		GameMap.tileSize + 4, GameMap.tileSize + 4);
		    }
		    
		    // iconFrame 0 means no icon; value n shows animation n - 1, drawn height pixels above
		    // the base and created on first use.
		    if (iconFrame != 0) {
		    	if(iconSprite == null) {
		    		iconSprite = new AnimationPlayer("/" + DebugFlags.taskName);
		    	}
		        iconSprite.setAnimation(iconFrame - 1, -1);
		        iconSprite.draw(g, posX - offsetX, 
		        		(getTotalHeight() - offsetY) - height);
		    }
		    
		    if (showStatus) {
		    	if(statusSprite == null) {
		    		statusSprite = new AnimationPlayer("/" + DebugFlags.roleEmote);
		    	}
		        statusSprite.setAnimation(statusFrame, 1);
		        statusSprite.draw(g, posX - offsetX, 
		        		(getTotalHeight() - offsetY) - height);      
		        // The status emote is one-shot: once its animation finishes it stops being drawn.
		        if (statusSprite.isDone()) {
		            showStatus = false;
		        }
		    }

		    if (DebugFlags.debugOutput) {
		        if (path != null) {
		            g.setColor(0xffff0000);
		            // Debug view joins the centres of consecutive path tiles in red.
		            for (int i = 0; i < path.length - 1; ++i) {
		                g.drawLine(((path[i] & 0xffff) * GameMap.tileSize) + (GameMap.tileSize >> 1) - offsetX, 
		                		((path[i] >>> 16) * GameMap.tileSize) + (GameMap.tileSize >> 1) - offsetY, 
		                		((path[i + 1] & 0xffff) * GameMap.tileSize) + (GameMap.tileSize >> 1) - offsetX, 
		                		((path[i + 1] >>> 16) * GameMap.tileSize) + (GameMap.tileSize >> 1) - offsetY);
		            }
		        }
		    }
	    }
	}

	public final void renderBody(Graphics g, int offsetX, int offsetY) {
	    if(visible) {
	        sprite.draw(g, posX - offsetX, getTotalHeight() - offsetY);
	    }
	}

	public void playDirectionAnim(GameMap mapRef) {
	    // changed comes from the latest move, so a unit that stepped this tick shows the walking
	    // set, otherwise the standing one.
	    if (changed) {
	        sprite.setAnimation(direction + 4, -1); // 走路
	    } else {
	        sprite.setAnimation(direction, -1); // 站著
	    }
	}

	public final int getTotalHeight() {
	    return posY + paddingBottom;
	}

	public void move(GameMap mapRef) {
		// Both flags are recomputed each call: moving ends true only while an offset remains,
		// changed only if a step was taken.
		moving = false;
	    changed = false;
	    int newX, newY;
	    int oldX = posX;
	    int oldY = posY;
	    // newY is chained to posX and then overwritten; both start at the current position, so an
	    // axis with no pending offset stays put.
	    newY = newX = posX;
	    newY = posY;

	    // x軸 or y軸 移動
	    if (dx > 0) {
	        // Example at step 8 with dx 24: posX rises by 8 and dx becomes 16, leaving two more
	        // calls.
	        newX = posX + getStep();
	        dx -= getStep();
	        changed = true;
	    } else if (dx < 0) {
	        newX = posX - getStep(); // 持續移動
	        dx += getStep();
	        changed = true;
	    }

	    if (dy > 0) {
	        newY = posY + getStep(); // 更新map資訊
	        // Only vertical steps flag the map through markSortDirty.
	        mapRef.markSortDirty();
	        dy -= getStep();
	        changed = true;
	    } else if (dy < 0) {
	        newY = posY - getStep();
	        mapRef.markSortDirty();
	        dy += getStep();
	        changed = true;
	    }

	    if ((dx != 0) || (dy != 0)) {
	        moving = true; // 還在移動
	    }

	    if (changed) {
	        // trySetPosition returns true on both branches, so the new position is applied
	        // whenever a step was taken.
	        if (trySetPosition(oldX, oldY, newX, newY)) { // 更新位置
	            posX = newX;
	            posY = newY;
	        	if (recordHistory) { //有在記錄路線
		            historyX.addElement(new Integer(newX));
		            historyY.addElement(new Integer(newY));
		            // Caps the queue at GameMap.tileSize / getStep() entries, dropping the oldest;
		            // with a map tile of 16 and step 8 it keeps 2.
		            if (historyX.size() > GameMap.tileSize / getStep()) {
		                historyX.removeElementAt(0);
		                historyY.removeElementAt(0);
		            }
		        }
		        // Stepping by the unit whose index matches GameData.leadHeroIndex sets the map's
		        // centerPending flag.
		        if (GameData.leadHeroIndex == index) {
		            mapRef.centerPending = true;
		        }
	        }
	    }

	    // think runs after the step and before playDirectionAnim, so a direction it picks is
	    // animated this same tick.
	    if (isIdle()) {
	        think(mapRef); // 停下來就思考
	    }
	    playDirectionAnim(mapRef); //播放移動動畫
	    updateTile(); //更新地磚
	}

	public final boolean trySetPosition(int oldX, int oldY, int newX, int newY) {
	    // When bounded the new position is written and then the old one restored, leaving the
	    // assignment to the caller.
	    if (!bounded) {
	        return true; // 無限制 -> 持續移動
	    }
	    posX = newX;
	    posY = newY;
            posX = oldX;
            posY = oldY;
	    return true;
	}

	public final boolean isNear(Unit target) {
	    boolean ahead = false;
	    // A target counts only if it lies ahead along the facing axis, for example below the unit
	    // when facing down (0).
	    switch (direction) {
	        case 0:
	            ahead = target.posY > posY;
	            break;
	        case 1:
	            ahead = target.posY < posY;
	            break;
	        case 2:
	            ahead = target.posX < posX;
	            break;
	        case 3:
	            ahead = target.posX > posX;
	            break;
	    }
	    if (ahead) {
	        int dist = (int) RandomUtil.isqrt((posX - target.posX) * (posX - target.posX) + (posY - target.posY) * (posY - target.posY));
	        // Example: a target 30 below and 40 across gives isqrt(2500) = 50, under 64, so true.
	        if (dist < 64) {
	            return true;
	        }
	    }
	    return false;
	}

	public void setUnitType(int type) {
	    index = type;
	    // A type of -1 only stores the index and keeps the current name and sprite.
	    if (type > -1) {
	        name = GameData.npcDefs[type].name;
	        sprite = new AnimationPlayer(sprite, "/" + GameData.npcDefs[type].spriteFile);
	        playDirectionAnim(map); //站著
	        updateSize();
	    }
	}

	//更新大小
	public void updateSize() {
	    // Size comes from frame 0's bounds, so sprite must be loaded first.
	    Rect box = sprite.getBounds(0);
	    width = box.width;
	    height = box.height;
	}

	public void clearHistory() {
	    // historyY is cleared alongside historyX on the assumption that both were created
	    // together.
	    if (historyX != null) {
	        historyX.removeAllElements();
	        historyY.removeAllElements();
	    }
	    dy = 0;
	    dx = 0;
	}

	public void update() {
		// After this, paint and renderBody would use a null sprite until onFocus reloads it
		// through setUnitType(index).
		if (iconSprite != null) {
		    iconSprite.release();
		    iconSprite = null;
		}
		if (statusSprite != null) {
		    statusSprite.release();
		    statusSprite = null;
		}
		if (sprite != null) {
	        sprite.release();
	        sprite = null;
	    }
	}

	public final void onFocus() {
	    setUnitType(index);
	}

	public boolean isIdle() {
	    // Idle means no pending offset in either axis; move only calls think in this state.
	    if (dx == 0 && dy == 0) {
	        return true;
	    }
	    return false;
	}

	public int getStep() {
	    return tileSize;
	}

	// 帶領小隊，設定帶領隊長
	public final void setLeader(Unit leader) {
	    this.leader = leader;
	    // In formation mode the leader gets fresh history queues and starts recording, replacing
	    // any earlier trail.
	    if (leader != null && moveMode == 4) { // 4 = MOVE_FORMATION
	        leader.historyX = new Vector();
	        leader.historyY = new Vector();
	        leader.recordHistory = true;
	    }
	}

	public void requestMove(int x, int y) {
	    // The array findPath returns is not stored by this method.
	    pathFinder.findPath(this, x, y);
	}

	//依到地磚上(x,y)對齊
	public void snapToGrid() {
	    dy = 0;
	    dx = 0;
	    // Rounds toward zero to a multiple of tileSize: posX 21 becomes 16, and since % keeps the
	    // sign, -3 becomes 0.
	    if (posX % tileSize != 0) {
	        posX -= posX % tileSize;
	    }
	    if (posY % tileSize != 0) {
	        posY -= posY % tileSize;
	    }
	    path = null;
	    pathIndex = 0;
	}

	//設定模式
	public void setMode(int mode) {
	    // Snapping first drops any partial step or old path before the mode changes.
	    snapToGrid();
	    this.moveMode = mode;
	    // Modes 4 and unlisted values keep the previous stepAmount.
	    switch (mode) {
	        case 0:
	            stepAmount = tileSize;
	            break;
	        case 1:
	            stepAmount = GameMap.tileSize;
	            // Chasing starts only within eight map tiles on both axes.
	            chaseRange = GameMap.tileSize << 3;
	            break;
	        case 2:	
	            stepAmount = GameMap.tileSize;
	            meleeRange = GameMap.tileSize;
	            break;
	        case 3:
	            stepAmount = tileSize;
	            break;
	        case 5:
	            stepAmount = GameMap.tileSize;
	            break;
	    }
	    setLastPos(posX, posY);
	}

	// 上一步的位置
	private void setLastPos(int x, int y) {
	    lastX = x;
	    lastY = y;
	}

	// 設定位置
	public void setPosition(int x, int y) {
	    super.setPosition(x, y);
	    updateTile();
	    // A jump resets the trail to the single new position, so followers do not walk the old
	    // route.
	    if (historyX != null) {
	        historyX.removeAllElements();
	        historyY.removeAllElements();
	        historyX.addElement(new Integer(x));
	        historyY.addElement(new Integer(y));
	    }
	    setLastPos(x, y);
	}

	// 更新地磚
	public final void updateTile() {
	    // The cell is taken from posY, while the followWall methods use the feet height from
	    // getTotalHeight.
	    int x = posX / GameMap.tileSize;
	    int y = posY / GameMap.tileSize;
	    if (tileX == x && tileY == y) {
	        tileChanged = false;
	        return;
	    }
	    tileChanged = true;
	    tileX = x;
	    tileY = y;
	}

	public void followWallUp(GameMap mapRef, boolean bAllowTurns) {
	    // A call that turns the unit returns at once; the step comes on the next call.
	    if (direction != 1) {
	        direction = 1;
	        return;
	    }
	    int tx = posX / GameMap.tileSize;
	    // Tile and offset inside the tile of the feet, posX and posY plus paddingBottom.
	    int ty = getTotalHeight() / GameMap.tileSize;
	    int posXInTile = posX % GameMap.tileSize;
	    int posYInTile = getTotalHeight() % GameMap.tileSize;
	    if (ty > 0) {//不是第一行
	        // wallOffset(1) is -stepAmount - margin; with step 8, margin 4 and posYInTile 10 the
	        // sum is -2, so the step would cross into the row above and that cell is checked.
	        if (posYInTile + wallOffset(1) < 0 && !mapRef.canMove(this, tx, ty - 1)) { //不能走
	            if (bAllowTurns) { //可以換方式走
	                // From the left half it tries to slide left past the blocked cell; exactly at
	                // the centre neither slide is tried.
	                if (posXInTile < (GameMap.tileSize >> 1)) {//在左半邊
	                    if (tx > 0 && mapRef.canMove(this, tx - 1, ty - 1)) { //在中間 可以向左
	                        dx -= stepAmount; //左走一格
	                        return;
	                    }
	                } else if ((posXInTile > (GameMap.tileSize >> 1)) //在右半邊
	           		     && tx < mapRef.tilesWide - 1	//不是最後一個
	                     && mapRef.canMove(this, tx + 1, ty - 1)) { //在中間 可以向右
	                    dx += stepAmount;				//右走一格
	                    return;
	                }
	            }
	        } else {
	            // Reached when the step stays inside the tile or the cell above is free.
	            dy -= stepAmount;
	        }
	    }
	}

	//邊界偏移
	private int wallOffset(int dir) {
	    // Up and left look back from the tile's start, down and right forward toward its end.
	    switch (dir) {
	    	case 0:
	            return stepAmount + margin;
	        case 1:
	            return -stepAmount - margin;
	        case 2:
	            return -stepAmount - margin;
	        case 3:
	            return stepAmount + margin;
	    }
	    return 0;
	}

	//將面向下方
	public void followWallDown(GameMap mapRef, boolean bAllowTurns) {
	    if (direction != 0) {
	        direction = 0;
	        return;
	    }
	    int tx = posX / GameMap.tileSize;
	    int ty = getTotalHeight() / GameMap.tileSize;
	    int posXInTile = posX % GameMap.tileSize;
	    int posYInTile = getTotalHeight() % GameMap.tileSize;
	    
	    if (ty < mapRef.getTilesHigh()) {
	        // Mirrors followWallUp, testing whether the feet would pass the tile's bottom edge.
	        if (posYInTile + wallOffset(0) >= GameMap.tileSize 
	        		&& !mapRef.canMove(this, tx, ty + 1)) {
	            if (bAllowTurns) {
	                if ((posXInTile < (GameMap.tileSize >> 1)) 
	                		&& tx > 0 && mapRef.canMove(this, tx - 1, ty + 1)) {
	                    dx -= stepAmount;
	                    return;
	                } else if (posXInTile > (GameMap.tileSize >> 1)
	                		&& tx < mapRef.tilesWide - 1 
	                		&& mapRef.canMove(this, tx + 1, ty + 1)) {
	                    dx += stepAmount;
	                    return;
	                }
	            }
	        } else {
	            dy += stepAmount;
	        }
	    }
	}

	//將面向左方
	public void followWallLeft(GameMap mapRef, boolean bAllowTurns) {
	    if (direction != 2) {
	        direction = 2;
	        return;
	    }
	    int tx = posX / GameMap.tileSize;
	    int ty = getTotalHeight() / GameMap.tileSize;
	    int posXInTile = posX % GameMap.tileSize;
	    int posYInTile = getTotalHeight() % GameMap.tileSize;
	    if (tx > -1) {
	        // Unlike the other directions, crossing into a free cell moves here, and turns are
	        // tried only when that cell is blocked.
	        if (posXInTile + wallOffset(2) < 0) {
	            if (mapRef.canMove(this, tx - 1, ty)) {
	                dx -= stepAmount;
	            } else if (bAllowTurns) {
	                if (posYInTile < (GameMap.tileSize >> 1) 
	                		&& ty > 0 
	                		&& mapRef.canMove(this, tx - 1, ty - 1)) {
	                    dy -= stepAmount;
	                    return;
	                } else if (posYInTile > (GameMap.tileSize >> 1) 
	                		&& ty < mapRef.tilesHigh - 1 
	                		&& mapRef.canMove(this, tx - 1, ty + 1)) {
	                    dy += stepAmount;
	                    return;
	                }
	            }
	        } else if (tx > 0) {
	            dx -= stepAmount;
	        }
	    }
	}

	//將面向右方
	public void followWallRight(GameMap mapRef, boolean bAllowTurns) {
	    if (direction != 3) {
	        direction = 3;
	        return;
	    }
	    int tx = posX / GameMap.tileSize;
	    int ty = getTotalHeight() / GameMap.tileSize;
	    int posXInTile = posX % GameMap.tileSize;
	    int posYInTile = getTotalHeight() % GameMap.tileSize;
	    if (tx < mapRef.getTilesWide()) {
	        // Mirrors followWallDown on the x axis, testing the tile's right edge.
	        if (posXInTile + wallOffset(3) >= GameMap.tileSize && !mapRef.canMove(this, tx + 1, ty)) {
	            if (bAllowTurns) {
	                if (posYInTile < (GameMap.tileSize >> 1) && ty > 0 && mapRef.canMove(this, tx + 1, ty - 1)) {
	                    dy -= stepAmount;
	                    return;
	                } else if (posYInTile > (GameMap.tileSize >> 1) && ty < mapRef.tilesHigh - 1 && mapRef.canMove(this, tx + 1, ty + 1)) {
	                    dy += stepAmount;
	                    return;
	                }
	            }
	        } else {
	            dx += stepAmount;
	        }
	    }
	}

	//想要幹嘛
	public void think(GameMap mapRef) {
		int tx;
		int ty;
	    switch (moveMode) {
	        case 0:
	            if (!moving) {
	                if (hasPath()) {
	                    stepAlongPath(mapRef);
	                }
	            }
	            break; //MODE_MOVE_NORMAL
	        case 1:
	            if (moving) //MODE_CHASE_LEADER
	                break;
	            boolean bChase = false;
	            // Chases only within chaseRange on both axes and when at least one of the leader's
	            // four neighbour cells is passable.
	            if ((Math.abs(posX - leader.posX) < chaseRange) && (Math.abs(posY - leader.posY) < chaseRange)) {
	                bChase = ((mapRef.canMove(this, leader.tileX - 1, leader.tileY))
	                 || (mapRef.canMove(this, leader.tileX + 1, leader.tileY)) 
	                 || (mapRef.canMove(this, leader.tileX, leader.tileY - 1)) 
	                 || (mapRef.canMove(this, leader.tileX, leader.tileY + 1))) //是否能追leader
	                 ; 
	            }
	            if (bChase) {
	                // The path is rebuilt when the leader enters a new cell or the old path is
	                // used up.
	                if (leader.tileChanged || !hasPath()) {
	                    tx = leader.posX / GameMap.tileSize;
	                    ty = leader.posY / GameMap.tileSize;
	                    int[][] leaderMoves = new int[4][];
	                    int count = 0;
	                    int np;
	                    int[] lastMove = null;
	                    if (mapRef.canMove(this, tx - 1, ty)) {
	                        lastMove =  pathFinder.findPath(this, leader.posX - GameMap.tileSize, leader.posY);
	                        if (lastMove != null) {
	                            leaderMoves[count++] = lastMove;
	                        }
	                    }
	                    if (mapRef.canMove(this, tx, ty - 1)) {
	                        lastMove =  pathFinder.findPath(this, leader.posX, leader.posY - GameMap.tileSize);
	                        if (lastMove != null) {
	                            leaderMoves[count++] = lastMove;
	                        }
	                    }
	                    if (mapRef.canMove(this, tx + 1, ty)) {
	                        lastMove =  pathFinder.findPath(this, leader.posX + GameMap.tileSize, leader.posY);
	                        if (lastMove != null) {
	                            leaderMoves[count++] = lastMove;
	                        }
	                    }
	                    if (mapRef.canMove(this, tx, ty + 1)) {
	                        lastMove =  pathFinder.findPath(this, leader.posX, leader.posY + GameMap.tileSize);
	                        if (lastMove != null) {
	                            leaderMoves[count++] = lastMove;
	                        }
	                    }
	                    // Keeps the path with the fewest entries, ties going to the earlier of
	                    // left, up, right, down; with none found path becomes null.
	                    lastMove = leaderMoves[0];
	                    for (np = 1; np < count; ++np) {
	                        lastMove = (leaderMoves[np].length < lastMove.length ? leaderMoves[np] : lastMove);
	                    }
	                    path = lastMove;
	                    pathIndex = 0;
	                }
	                // A null path falls through to snapping and a random wall-following direction;
	                // a used-up path waits.
	                if (path != null) {
	                    if (pathIndex < path.length) {
	                        stepAlongPath(mapRef);
	                    }
	                    return;
	                }
	            }
	            snapToGrid();
	            chooseDirection(mapRef);
	            break;
	        case 2: //MODE_MELEE_LEADER
	            if (moving) {
	                break;
	            }
	            // Farther than meleeRange on either axis, the unit wanders; otherwise it follows
	            // walls in the leader's facing direction.
	            if ((Math.abs(posX - leader.posX) > meleeRange) || (Math.abs(posY - leader.posY) > meleeRange)) {
	                wander(mapRef);
	                return;
	            }
	            switch(leader.direction) {
	                case 0:
	                    followWallDown(mapRef, true);
	                    return;
	                case 1:
	                    followWallUp(mapRef, true);
	                    return;
	                case 2:
	                    followWallLeft(mapRef, true);
	                    return;
	                case 3:
	                    followWallRight(mapRef, true);
	                    return;
	            }
	            break;
	        case 3: //MODE_MOVE_RANDOM
	            if (moving) {
	                return;
	            }
	            if (hasPath()) {
	                stepAlongPath(mapRef);
	            } else {
	                wander(mapRef);
	            }
	            break;
	        case 5: //MODE_RANDOM_DIRECTION
	            // Picks a new random direction on every idle tick.
	            chooseDirection(mapRef);
	            break;
	        case 4: //MODE_MOVE_FORMATION
	            // The offset aims at the leader's oldest recorded position, with x deciding the
	            // facing before y; an empty history leaves the unit still.
	            if (leader.historyX == null || leader.historyX.size() == 0) {
                } else {
                    dx = ((Integer)leader.historyX.firstElement()).intValue() - posX;
                    dy = ((Integer)leader.historyY.firstElement()).intValue() - posY;
                    if (dx > 0) {
                        setDirectionIfFree(3);
                    } else if (dx < 0) {
                        setDirectionIfFree(2);
                    } else if (dy > 0){
                        setDirectionIfFree(0);
                    } else if (dy < 0){
                        setDirectionIfFree(1);
                    }
                }
	            break;
	    }
	}

	//怎麼走
	public final void chooseDirection(GameMap mapRef) {
	    // direction is set before the followWall call, so it steps at once; example facing down
	    // with lastY 100 and posY 140, 40 reaches turnDistance and it stays put.
	    direction = RandomUtil.nextPositiveInt() % 4;
	    switch (direction) {
	        case 0:
	            if (posY - lastY < turnDistance) {
	                followWallDown(mapRef, true);
	            }
	            break;
	        case 1:
	            if (lastY - posY < turnDistance) {
	                followWallUp(mapRef, true);
	            }
	            break;
	        case 2:
	            if (lastX - posX < turnDistance) {
	                followWallLeft(mapRef, true);
	            }
	            break;
	        case 3:
	            if (posX - lastX < turnDistance) {
	                followWallRight(mapRef, true);
	            }
	            break;
	    }
	}

	public boolean hasPath() {
	    if (path != null && pathIndex < path.length) {
	        return true;
	    }
	    return false;
	}

	private void stepAlongPath(GameMap mapRef) {
	    // The target is the centre pixel of the packed tile.
	    int dstX = (path[pathIndex] & 0xffff) * GameMap.tileSize 
	    		+ (GameMap.tileSize >> 1);
	    int dstY = (path[pathIndex] >>> 16) * GameMap.tileSize 
	    		+ (GameMap.tileSize >> 1);
	    // x differences pick the facing before y ones.
	    if (dstX > posX) {
	        setDirectionIfFree(3);
	    } else if (dstX < posX) {
	        setDirectionIfFree(2);
	    } else if (dstY > posY) {
	        setDirectionIfFree(0);
	    } else if (dstY < posY) {
	        setDirectionIfFree(1);
	    }
	    // If the cell at the current position plus any pending offset is blocked, the path is
	    // dropped.
	    if (!mapRef.canMove(this, (posX + dx) 
	    		/ GameMap.tileSize, (posY + dy) / GameMap.tileSize)) {
	        snapToGrid();
	        return;
	    }
	    moving = true;
	    // Offsets are cut toward zero to whole steps: a gap of 20 becomes 16 at step 8, and both
	    // axes may move together.
	    dx = (dstX - posX) / tileSize * tileSize;
	    dy = (dstY - posY) / tileSize * tileSize;
	    ++pathIndex;
	}
	
	private void wander(GameMap mapRef) {
	    // With odds of one in wanderOdds, it asks for a path to the top-left pixel of a random
	    // tile.
	    if (RandomUtil.oneInN(wanderOdds)) {
	    	int tx = RandomUtil.randomRange(0, mapRef.tilesWide) 
	    			* GameMap.tileSize; //x座標
	    	int ty = RandomUtil.randomRange(0, mapRef.tilesHigh) 
	    			* GameMap.tileSize; //y座標
	    	requestMove(tx, ty); //移動到該目標
	    }
	}

	
	public final void setDirectionIfFree(int newDirection) {
	    // A direction of 4 or more blocks any change.
	    if (this.direction < 4) { //方向有效時
	    	this.direction = newDirection; //則設定方向
	    }
	}
	
	public final void setDirection(int newDirection) {
	    this.direction = newDirection;
	    // Also switches to the standing animation for the new direction.
	    sprite.setAnimation(direction, -1);
	}

	public void onTick() {
	}

	//是否有重疊
	public final boolean overlaps(int x, int y, int w, int h) {
	    // Treats posY as the bottom and posY - height as the top; touching edges count as overlap.
	    if (posX + width < x
	   		|| posX > x + w
	   		|| posY < y
	   		|| posY - height > y + h) {
	        return false;
	    }
	    return true;
	}

	// 碰撞
	public final boolean collidesWith(Unit other, int airborne, int movedirection) {
		// Bounded units compare the hit boxes of their current frames; unbounded ones collide only
		// when they share a tile.
		if (bounded)	{
	        CollisionBox[] overlap;
	        overlap = sprite.currentFrame().getHitBoxes();
	        CollisionBox[] overlapAnother = other.sprite.currentFrame().getHitBoxes();
	        if (AnimationPlayer.collides(overlap, posX, posY, 0, overlapAnother, 
	        		other.posX, other.posY, 1)) {
	            return true;
	        }
	    } else if (other.tileX == this.tileX && other.tileY == this.tileY) {
	        return true;
	    }
	    return false;
	}
}
