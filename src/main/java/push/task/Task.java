/*
 * Completion holder guarded by one lock, keeping a result or an exception, a completed flag and
 * the listeners waiting for it. addListener queues a listener while the task is incomplete, or
 * calls it at once afterwards. dispatchListeners notifies each queued listener in order, then
 * drops the list.
 */
package push.task;

import java.util.ArrayList;
import java.util.List;

public final class Task {
	public final Object lock = new Object();
	public Object result;
	public Exception exception;
	public boolean completed;
	public List<TaskListener<Object>> listeners = new ArrayList<>();

	public Task() {
	}

	public final Task addListener(TaskListener taskListener) {
		synchronized (lock) {
			if (!completed) { //任务没有执行完成
				listeners.add(taskListener);
			} else { //任务已经执行完成
				// The listener runs on the caller's thread while this lock is held, so it must not
				// wait on another thread that needs this task's lock.
				taskListener.onComplete(this);
			}

			return this;
		}
	}

	public final void dispatchListeners() {
		synchronized (lock) {
			for (TaskListener<Object> t : this.listeners) {
				try {
					//通知所有的监听器任务已完成
					t.onComplete(this);
				} catch (RuntimeException e) {
					// Any exception from a listener ends the loop, so later listeners are not
					// notified; checked exceptions are rethrown wrapped in a RuntimeException.
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			listeners = null;
		}
	}

	public final Object getResult() {
		synchronized (lock) {
			if (exception != null) {
				// A stored exception surfaces as a RuntimeException wrapping it, whether or not
				// completed is set.
				throw new RuntimeException(exception);
			}
			return result;
		}
	}

	public final boolean isSuccessful() {
		synchronized (lock) {
			if (completed) {
				synchronized (lock) {
					if (exception == null) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
