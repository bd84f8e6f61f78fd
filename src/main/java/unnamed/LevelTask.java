/*
 * Runnable that makes sure an online user exists, then unlocks one achievement code chosen by the
 * level value.
 */
package unnamed;

/**
 * 關卡
 *  
 */
final class LevelTask implements Runnable {
	
	/**
	 * 關卡值
	 */
	private final int level;

	/**
	 * 關卡
	 * 
	 * @param controller
	 *            控制器
	 * @param level
	 */
	LevelTask(Controller controller, int level) {
		this.level = level;
	}

	public final void run() {
		if (OnlineGameService.currentUser == null) {
			OnlineGameService.autoRegister();
		}
		// Levels 1200 to 1499 unlock LEVEL_CODE_1 and 1500 or more LEVEL_CODE_2; for example 1300
		// gives the first, and below 1200 nothing.
		if (level >= 1200 && level < 1500) {
			OnlineGameService.unlockAchievement(LEVEL_CODE_1);
		} else if (level >= 1500) {
			OnlineGameService.unlockAchievement(LEVEL_CODE_2);
		}
	}

	//----------------------------------------------------------------------------
	/**
	 * 回報代碼
	 */
	private static final String LEVEL_CODE_1 = "1000";

	/**
	 * 回報代碼
	 */
	private static final String LEVEL_CODE_2 = "1001";
}
