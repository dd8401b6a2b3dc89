/*
 * Wraps a focusable PopupWindow around a given content view and closes it on the back key or on a
 * touch on the content. The constructor builds the window through setup. Callers then use
 * showAtLocation and dismiss, which both check isShowing, so repeated calls have no effect.
 */
package popup;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopupController {

    private Context context;
    private PopupWindow popupWindow;

    public PopupController(Context context, View contentView, int width, int height) {
        setup(context, contentView, width, height);
    }

    private void setup(Context context, View contentView, int width, int height) {
        this.context = context;
        // The content must be focusable to receive the key events that the back-key listener below
        // handles.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        //该部分对layout的样式进行设置；
        popupWindow = new PopupWindow(contentView, width, height, true);
        // Focusable, so the back key reaches the content's key listener below.
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);//允许超出屏幕范围

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses and consumes the event; every other key is left for normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // A touch delivered to the content view dismisses a showing window and consumes the event.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showAtLocation(View rootView, int gravity, int x, int y) {
        //该部分对layout的位置进行设置
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(rootView, gravity, x, y);
    }
}
