package unnamed;

/**
 * 更新畫面
 * 
 */
public final class Updater {

	/**
	 * 控制器
	 */
	private final Controller controller;

	/**
	 * 更新畫面
	 * 
	 * @param controller
	 *          控制器
	 */
	Updater(Controller controller) {
		this.controller = controller;
	}

	/**
	 * 沖刷畫面資料
	 */
	public final void flush() {
		// Every flush goes straight to the controller's refresh.
		controller.refresh();
	}
}
