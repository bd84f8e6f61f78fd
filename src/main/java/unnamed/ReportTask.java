package unnamed;

/**
 * 回報線程
 * 
 */
final class ReportTask implements Runnable {
	
	/**
	 * 使用者ID
	 */
	private final int id;

	/**
	 * 回報線程
	 * 
	 * @param controller
	 *            控制器
	 * @param id
	 *            使用者ID
	 */
	ReportTask(Controller controller, int id) {
		this.id = id;
	}

	public final void run() {
		if (!Debug.isEnabled()) {
			GameState.login();
		}
		if (GameState.isLoggedIn()) {
			GameState.setUserId(id);
			GameState.sync();
		} else {
			if ("".equals("")) {
				GameState.report(id, "0");
			} else {
				GameState.report(id, "");
			}
		}
	}

}
