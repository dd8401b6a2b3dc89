/*
 * Callback with a one-shot latch that the first completion releases, so a thread can block until a
 * task finishes.
 */
package push.task;

import java.util.concurrent.CountDownLatch;

public class LatchListener implements TaskCallback {
	public final CountDownLatch latch = new CountDownLatch(1);

	public LatchListener() {
	}

	@Override
	public final void onComplete(Task task) {
		latch.countDown();
	}
}
