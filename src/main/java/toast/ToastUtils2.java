/*
 * Shows a short toast from any thread. It does nothing when there is no Application or no text.
 */
package toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cydavio.wit.TheApp;

/**
 * 短提示，可在任意线程调用。
 */
public class ToastUtils2 {

    public static void show(final CharSequence text) {
        final Application app = TheApp.getApplication();
        if (app == null || text == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts must be created on the main thread. Other threads post the work to the main
        // looper, while on the main thread it runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void showToast(String text) {
        show(text);
    }
}
