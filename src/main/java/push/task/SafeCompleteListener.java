/*
 * Forwards a task's completion to a wrapped callback under its own lock, so calls through one
 * wrapper never run the callback concurrently; a null callback is skipped.
 */
package push.task;

public final class SafeCompleteListener<TResult> implements TaskListener<TResult> {
	public final Object lock = new Object();
	public TaskCallback<TResult> listener;

	public SafeCompleteListener(TaskCallback<TResult> taskCallback) {
		this.listener = taskCallback;
	}

	@Override
	public final void onComplete(Task task) {
		synchronized (this.lock) {
			//调用回调的onComplete
			if (this.listener != null) {
				this.listener.onComplete(task);
			}
		}
	}
}
