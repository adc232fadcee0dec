/*
 * One tag on a video courseware's timeline, such as a knowledge point or quiz, with its time,
 * visibility and objective scoring fields; it is Serializable so it can go into an Intent or
 * Bundle.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.io.Serializable;

/**
 * ======================================================
 * 描述：视频课件标签（知识点、测验）
 * ======================================================
 */
public class VideoCwTag implements Serializable {

    public String id;           // 标签ID
    public long time;           // 出现时间
    public String title;        // 标签名
    public String ctx;          // 上下文
    public String action;       // 动作
    public boolean visible;     // 是否显示
    public boolean objective;   // 是否为客观题
    public int objScore;        // 客观题分值
    public String quizId;       // 测验ID
    public String examHtml;     // 知识点测评页面
}
