/*
 * Base class for one API request keyed by its URI: the key normalizes the URI through PushApiKey,
 * and subclasses turn a status and response into a result on the listener. dispatchResult forwards
 * only while a listener is attached; otherwise it logs the URI and drops the result.
 */
package push.task;

import android.util.Log;

import com.hihonor.push.sdk.h_2;

import push.model.ApiGuard;

/**
 * api任务的处理
 *
 * 任务包含了监听器，监听器为空时任务视为已取消。
 *
 * 具体的子类{@link GetPushTokenTask}
 */
public abstract class TaskApiCall<TResult> {
	public final String uri;
	public final PushStatus statusCode;
	public TaskResultSource<TResult> listener;
	public final PushApiKey apiKey;
	public ApiGuard guard;

	public TaskApiCall(String uri, PushStatus pushStatus) {
		this.uri = uri;
		this.statusCode = pushStatus;
		this.apiKey = PushApiKey.of(uri);
	}

	public final void dispatchResult(h_2 status, Object response) {
		if (this.listener != null) {
			this.onResult(status, response);
		} else {
			Log.e("TaskApiCall", "This Task has been canceled, uri:" + this.uri);
		}
	}

	public abstract void onResult(h_2 status, Object response);
}
