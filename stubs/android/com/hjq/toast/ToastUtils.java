// Stand-in for hjq Toast (com.hjq.toast, not served): shows a real android Toast on the main
// thread, so Robolectric's ShadowToast can read it. Empty texts are not shown.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(int resId) {
        if (application != null) show(application.getText(resId));
    }

    public static void show(final CharSequence text) {
        if (application == null || text == null || text.length() == 0) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Always short here; hjq Toast shows longer texts for a long duration.
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
