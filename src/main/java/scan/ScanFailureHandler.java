/*
 * Only logs a trace with the calling activity's simple class name, and changes no scanning state.
 */
package scan;

import android.app.Activity;

import log.Logger;

/**
 * 扫码分析一帧无结果或解析失败时调用：不打断扫码，相机继续分析下一帧。
 */
public class ScanFailureHandler {

    public static void handle(Activity activity) {
        Logger.trace(activity.getClass().getSimpleName() + "：本帧未识别到码，继续扫描");
    }
}
