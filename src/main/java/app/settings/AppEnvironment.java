/*
 * Supplies configuration strings, the Android context, a region and a priority.
 */
package app.settings;

import android.content.Context;

public interface AppEnvironment {

    String getString(String key);

    Context getContext();

    String getRegion();

    Priority getPriority();

}
