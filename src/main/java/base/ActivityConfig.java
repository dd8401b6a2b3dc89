/*
 * Declares the two switches an activity reports about itself, plus a static check for an on-screen
 * navigation bar.
 */
package base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Activity 配置：是否使用 EventBus、是否为 fragment 容器页面。
 */
public interface ActivityConfig {

    /**
     * 是否使用EventBus
     */
    boolean isUseEventBus();

    /**
     * 是否使用Fragment
     */
    boolean isUseFragment();

    /**
     * 是否有虚拟导航栏：屏幕真实尺寸大于应用可用尺寸时即有。
     */
    static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(shown);
        // getRealMetrics gives the full display and getMetrics the area left to the app, so, for
        // example, a real height of 2340 against 2210 shown gives true; either dimension counts,
        // so a bar at the side in landscape is found as well.
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }
}
