package utils;

import android.app.Activity;

/**
 * Implementers receive the activity that has just become visible.
 */
public interface ActivityVisibleListener {
  /**
   * activity display notification
   *
   * @param activity activity object
   */
  void onActivityVisible(Activity activity);
}
