/*
 * Colors the status bar on Android 5.0 and later, darkened by an alpha amount; older versions are
 * left unchanged. Both public wrappers call setColor with alpha 0, so they apply the color as
 * given.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect once the window draws its own system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mix(color, alpha));
        }
    }

    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    public static void transparentStatusBar4Color(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * 在颜色上叠加 alpha (0-255) 的黑色
     */
    private static int mix(int color, int alpha) {
        // Alpha 0 keeps the color and 255 gives black; alpha 51 scales each channel by 0.8, so red
        // 200 becomes 160. The result is always opaque.
        float a = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
    }
}
