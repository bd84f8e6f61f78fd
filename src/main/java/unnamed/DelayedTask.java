package unnamed;

/**
 * 延遲
 *  
 */
final class DelayedTask extends Thread {
	
	/**
	 * 分数
	 */
	private final int score;

	/**
	 * 延遲
	 * 
	 * @param controller 控制器
	 * @param score 分数
	 */
	DelayedTask(Controller controller, int score) {
		this.score = score;
	}

	public final void run() {
		try {
			// Waits one second before sending the score, so the caller's thread is never held up.
			Thread.sleep(1000);
			OnlineGameService.setUserId(score);
		} catch (final Exception e) {
			// Any failure, network or interrupt, is only printed; the score is not retried.
			System.out.println("联网有问题");
			e.printStackTrace();
		}
	}
}
