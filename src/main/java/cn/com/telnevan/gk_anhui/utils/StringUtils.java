/*
 * Null-tolerant string checks and URL slicing by plain character search, without a URL parser.
 */
package cn.com.telnevan.gk_anhui.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 上一级地址（不带末尾的 /），如 http://host/cw/a.xml 得 http://host/cw
     */
    public static String getFatherUrl(String url) {
        // Null, empty, or input with no '/' comes back unchanged.
        if (isEmpty(url) || url.lastIndexOf("/") < 0) {
            return url;
        }
        return url.substring(0, url.lastIndexOf("/"));
    }

    /**
     * 地址中的主机名（不带协议和端口），如 http://host:80/cw 得 host；取不到时为 ""
     */
    public static String getHostUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String host = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        int end = host.length();
        for (char c : new char[]{'/', ':', '?'}) {
            if (host.indexOf(c) >= 0) {
                end = Math.min(end, host.indexOf(c));
            }
        }
        return host.substring(0, end);
    }
}
