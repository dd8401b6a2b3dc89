package utils;

import android.app.Activity;

/**
 * Implementers get the previous and the new activity together in one callback.
 */
public interface ActivitySwitchListener {
  /**
   * the activity is switched notification
   *
   * @param prevActivity the old activity
   * @param currActivity the new activity
   */
  void onActivitySwitched(Activity prevActivity, Activity currActivity);
}
