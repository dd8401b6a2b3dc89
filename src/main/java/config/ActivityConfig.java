/*
 * Screen helper that detects a soft navigation bar by comparing the display's full size with the
 * size left for the app.
 */
package config;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * 界面显示相关配置
 */
public class ActivityConfig {

    /**
     * 是否有虚拟导航栏：屏幕实际尺寸大于可用尺寸
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // For example, a real height of 2340 against a usable height of 2214 gives true; a
        // difference on either axis is enough.
        return realSize.x != size.x || realSize.y != size.y;
    }
}
