/*
 * Finds or creates a per-app directory, preferring external app storage.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存文件目录
 */
public class SDCardUtils {

    /**
     * 应用外部存储（没有时用内部存储）下的 name 目录，以 "/" 结尾；不能创建时返回 null
     */
    public static String SDPath(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // storage is used instead.
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        // An existing directory skips mkdirs; a failed create returns null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath() + "/";
    }
}
