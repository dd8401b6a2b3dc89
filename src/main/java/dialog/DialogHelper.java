/*
 * Builder subclass of the platform AlertDialog.Builder that adds no behavior beyond its base
 * class.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 自定义布局弹窗的构建器（setView 后 create）。
 */
public class DialogHelper {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
