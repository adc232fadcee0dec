/*
 * Converts dp to pixels with the system display density, rounded to nearest: at density 1.5, 48dp
 * gives 72.5 and truncates to 72px.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.res.Resources;

public class DensityUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
