/*
 * Sets the status bar colour, icon contrast and full-screen modes on one activity's window. The
 * lifecycle-named methods all just reapply the white default. Every operation is skipped when
 * there is no activity or window.
 */
package systembar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏、导航栏与全屏处理。
 */
public class LifecycleHelper {

    private final Activity activity;

    public LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    /** 默认样式：白色状态栏、深色图标 */
    public void init() {
        setBarColor(Color.WHITE);
    }

    /**
     * onStart, applySystemBar, initSystemBar and applyStatusBar are all aliases of init.
     */
    public void onStart() {
        init();
    }

    public void applySystemBar() {
        init();
    }

    public void initSystemBar() {
        init();
    }

    public void applyStatusBar() {
        init();
    }

    /** 设置状态栏颜色值，浅色背景时使用深色图标 */
    public void setBarColor(int color) {
        Window window = window();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // A translucent status bar ignores the colour, and the bar only paints its background when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. Both flags must therefore be set before
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            boolean light = isLight(color);
            // Only the light-status-bar bit changes, and all other visibility flags are kept.
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** 设置状态栏颜色资源 */
    public void setStatusBarColor(int colorRes) {
        setBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** 全屏：隐藏状态栏 */
    public void applyFullScreen() {
        Window window = window();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setFullScreen() {
        applyFullScreen();
    }

    /** 沉浸式：隐藏状态栏和导航栏 */
    public void hideBars() {
        Window window = window();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Replaces all system UI flags, so a light-status-bar bit set earlier is dropped.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private Window window() {
        return activity == null ? null : activity.getWindow();
    }

    private static boolean isLight(int color) {
        // Weighted brightness out of 255. White gives 255, which counts as light and so gets dark
        // icons. Pure blue gives 255×114/1000 = 29, which counts as dark and so gets light icons.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 >= 128;
    }
}
