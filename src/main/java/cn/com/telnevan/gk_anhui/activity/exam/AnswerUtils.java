/*
 * Turns full-width Chinese commas into ASCII commas so answers compare alike, and passes null
 * through unchanged.
 */
package cn.com.telnevan.gk_anhui.activity.exam;

/**
 * 答案文字的处理
 */
public class AnswerUtils {

    /**
     * 把中文逗号换成英文逗号，便于比较答案
     */
    public static String replaceCommas(String text) {
        return text == null ? null : text.replace("，", ",");
    }
}
