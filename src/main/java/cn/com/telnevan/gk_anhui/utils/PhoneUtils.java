/*
 * Classifies the device as a tablet from the system screen-size bucket.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

public class PhoneUtils {
    /**
     * 屏幕为 large 及以上时视为平板
     */
    public static boolean isPad() {
        // The mask keeps only the size bits; large and xlarge pass, while small and normal do not.
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
