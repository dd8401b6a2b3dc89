/*
 * Completion listener that, when a task finishes, wraps itself and the task in a q0_2 runnable and
 * submits it to the executor given at construction.
 */
package push.task;

import com.hihonor.push.sdk.q0_2;

import java.util.concurrent.Executor;

public final class ExecutorCompleteListener<TResult> implements TaskListener<TResult> {
	public final Object lock = new Object();
	public TaskCallback<TResult> listener;
	public Executor executor;

	public ExecutorCompleteListener(Executor e, TaskCallback<TResult> taskCallback) {
		listener = taskCallback;
		executor = e;
	}

	@Override
	public final void onComplete(Task task) {
		executor.execute(new q0_2(this, task));
	}
}
