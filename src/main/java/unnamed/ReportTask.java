/*
 * Runnable that reports a score online, registering first if no user is logged in.
 */
package unnamed;

/**
 * 回報線程
 * 
 */
final class ReportTask implements Runnable {
	
	/**
	 * 分数
	 */
	private final int score;

	/**
	 * 回報線程
	 * 
	 * @param controller
	 *            控制器
	 * @param score
	 *            分数
	 */
	ReportTask(Controller controller, int score) {
		this.score = score;
	}

	public final void run() {
		if (OnlineGameService.currentUser == null) {
			OnlineGameService.autoRegister();
		}
		// Registration may leave currentUser null; then the score goes through uploadScore instead
		// of setUserId and sync.
		if (OnlineGameService.currentUser != null) {
			OnlineGameService.setUserId(score);
			OnlineGameService.sync();
		} else {
			if ("".equals("")) {
				OnlineGameService.uploadScore(score, "0");
			} else {
				OnlineGameService.uploadScore(score, "");
			}
		}
	}

}
