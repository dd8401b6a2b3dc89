/*
 * Value key for API calls: the five push-token and push-switch URIs collapse into one shared key,
 * push_type_default, and any other URI is its own key. Equality compares only the normalized
 * string, and the hash is computed once from it.
 */
package push.task;

import android.text.TextUtils;

import java.util.Arrays;

public class PushApiKey {
	public final int hash;
	public final String key;

	public PushApiKey(String key) {
		this.key = normalize(key);
		// hashOf wraps the key in a one-element array, so the hash is 31 + key.hashCode(); for
		// example, both token and turn-on URIs hash alike because both normalize to
		// push_type_default.
		this.hash = hashOf(this.key);
	}

	public static int hashOf(Object... obj) {
		return Arrays.hashCode(obj);
	}

	public static PushApiKey of(String apiName) {
		return new PushApiKey(apiName);
	}

	public final String normalize(String uri) {
		// Switching on a String throws NullPointerException for a null uri, so a PushApiKey cannot
		// be built from null.
		switch (uri) {
			case "up_msg_request_push_token":
			case "up_msg_unregister_push_token":
			case "up_msg_turn_on_push":
			case "up_msg_turn_off_push":
			case "up_msg_query_push_status":
				return "push_type_default";
		}

		return uri;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o != null && PushApiKey.class == o.getClass()) {
			PushApiKey jmsApiKey = (PushApiKey) o;
			return TextUtils.equals(this.key, jmsApiKey.key);
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}
}
