/*
 * Holds the app's endpoint addresses as static strings. Most are read from string resources
 * through the application instance when the class first loads, so that instance must already exist
 * then. A few are literal relative paths or absolute links. getVideoUrl rewrites a media host in a
 * video address depending on a prefix.
 */
package cn.com.telnevan.gk_anhui.utils;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseApplication;

public class Urls {
    /**
     * Resource-backed values are looked up once, during class initialisation. A later change of
     * resources or configuration does not update them.
     */
    public static final String URL_LOGIN = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_LOGIN);
    public static final String URL_UPLOAD_IMG = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_UPLOAD_IMG);
    public static final String URL_INFO = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_INFO);

    public static final String URL_EXAM_COURSE = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_EXAM_COURSE);

    public static final String URL_EXAM_EPLANID = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_EXAM_EPLANID);

    /**
     * This path is kept as a literal relative path instead of a resource string, so resource
     * configuration has no effect on it.
     */
    public static final String URL_EXAM_FINISHED = "/student/exam/finished/json/";

    public static final String URL_FINAL_EXAM = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_FINAL_EXAM);
    public static final String URL_CURRICULUM = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_CURRICULUM);

    public static final String URL_COUNTASSIGNMENT = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_COUNTASSIGNMENT);

    public static final String URL_HOMEWORK = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_HOMEWORK);

    /**
     * These literal relative paths are used for exam submission, exam answers and saved answers,
     * and do not depend on resources.
     */
    public static final String URL_EXAM_SUBMIT = "/student/exam/submit/";//提交考试答案接口
    public static final String URL_EXAM_ANSWER = "/student/exam/answer/";

    public static final String URL_EXAM_MYANSWER_LIST = "/student/exam/myanswer/list/";
    public static final String URL_EXAM_MYANSWER_SAVE = "/student/exam/myanswer/save/";

    public static final String URL_ADD_STU = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_ADD_STU);

    public static final String URL_ADD_TIME = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_ADD_TIME);//学习时间的添加接口

    public static final String URL_LAST_KNOW = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_LAST_KNOW);//查询上次的知识点

    public static final String URL_GET_COLLEGES = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_GET_COLLEGES);

    public static final String URL_CLASS = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_CLASS);

    public static final String URL_COURSEWARE = BaseApplication.getInstance().getResources()
            .getString(R.string.URL_COURSEWARE);


    /**
     * 学习帮助页面链接
     */
    public static final String URL_STUDY_NOTE = "http://downloads.example/download/hn/study_help.html";

    public static final String URL_UPDATE = "https://downloads.example/download/android/gk_hunan.json";

    public static String getVideoUrl(String url, String tusUrl){
        if (tusUrl.startsWith("jx")){
            return url.replace("http://media.example", "http://media-alt.example");
        }
        return url;
    }
}
