/*
 * Holds the context and flag stored at SDK init; setInitialized writes the flag and returns the
 * value it wrote.
 */
package push.task;

import android.content.Context;

public class InitState {
	public Context context;
	public boolean initialized;

	public static boolean setInitialized(InitState state,

			boolean bl) {
		state.initialized = bl;
		return bl;
	}
}
