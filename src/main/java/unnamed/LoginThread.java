/*
 * Thread that waits one millisecond, then auto-registers online; any exception is printed, not
 * rethrown.
 */
package unnamed;

/**
 * 登入線程
 *  
 */
final class LoginThread extends Thread {

	public final void run() {
		try {
			Thread.sleep(1);
			System.out.println("------------登入RL---------------");
			OnlineGameService.autoRegister();
		} catch (final Exception e) {
			System.out.println("联网有问题");
			e.printStackTrace();
		}
	}
}
