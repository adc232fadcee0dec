/*
 * Static helpers for a lowercase hex MD5 digest and the installed app's version code.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.pm.PackageManager;

import cn.com.telnevan.gk_anhui.base.BaseApplication;

import java.security.MessageDigest;

public class AppUtils {

    /**
     * 32位小写 MD5
     */
    public static String MD5(String s) {
        try {
            // Hashes the UTF-8 bytes of s, so s must not be null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0-255, so %02x prints exactly two digits;
                // byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest lookup or the encoding are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means the package could not be found.
            return 0;
        }
    }
}
