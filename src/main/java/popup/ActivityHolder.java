/*
 * Stores the Activity passed to its constructor in a field.
 */
package popup;

import android.app.Activity;

public class ActivityHolder {
    private Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
