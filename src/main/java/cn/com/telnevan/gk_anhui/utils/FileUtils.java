/*
 * String helpers for a path's last segment and its extension.
 */
package cn.com.telnevan.gk_anhui.utils;

public class FileUtils {

    /**
     * 路径最后一个 "/" 之后的文件名
     */
    public static String getFilename(String path) {
        // With no '/', lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 不含 "." 的扩展名，没有时返回 ""
     */
    public static String getFilenameExtension(String path) {
        String name = getFilename(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a/b.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
