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
		if (OnlineGameService.currentUser == null) {
			OnlineGameService.autoRegister();
		}
		if (OnlineGameService.currentUser != null) {
			OnlineGameService.setUserId(id);
			OnlineGameService.sync();
		} else {
			if ("".equals("")) {
				OnlineGameService.uploadScore(id, "0");
			} else {
				OnlineGameService.uploadScore(id, "");
			}
		}
	}

}
