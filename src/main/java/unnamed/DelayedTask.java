package unnamed;

/**
 * 延遲
 *  
 */
final class DelayedTask extends Thread {
	
	/**
	 * ID
	 */
	private final int id;

	/**
	 * 延遲
	 * 
	 * @param controller 控制器
	 * @param id ID
	 */
	DelayedTask(Controller controller, int id) {
		this.id = id;
	}

	public final void run() {
		try {
			Thread.sleep(1000);
			OnlineGameService.setUserId(id);
		} catch (final Exception e) {
			System.out.println("联网有问题");
			e.printStackTrace();
		}
	}
}
