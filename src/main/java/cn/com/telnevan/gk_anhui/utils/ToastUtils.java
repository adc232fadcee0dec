/*
 * Shows short toasts from any thread: directly on the main thread, otherwise posted to a
 * main-looper handler. The application context is used, so passing an activity does not tie the
 * toast to that activity.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司，任何线程都可调用
 */
public class ToastUtils {
    /**
     * One handler bound to the main looper, shared by all calls.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, int resId) {
        // The string is resolved on the calling thread, before any posting.
        showToast(context, context.getString(resId));
    }

    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // A toast needs a looper thread, so calls from background threads are posted to the
            // main thread.
            showToastInUIQueue(context, msg);
        }
    }

    public static void showToastInUIQueue(Context context, int resId) {
        showToastInUIQueue(context, context.getString(resId));
    }

    /**
     * Always queued, even on the main thread, so the toast appears after the current message
     * finishes.
     */
    public static void showToastInUIQueue(final Context context, final String msg) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
