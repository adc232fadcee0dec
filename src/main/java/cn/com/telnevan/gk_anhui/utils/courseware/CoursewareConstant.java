/*
 * String constants for courseware handling, grouped by prefix: INTENT_ names are key strings,
 * TYPE_ names are type codes written as numeric strings, and CODE_ names identify courseware
 * formats.
 */
package cn.com.telnevan.gk_anhui.utils.courseware;

public class CoursewareConstant {
    public static final String INTENT_COURSEWARE = "courseware";
    public static final String INTENT_EPLAN_ID = "eplan_id";
    public static final String INTENT_COURSECODE = "COURSECODE";
    public static final String INTENT_MODULECODE = "MODULECODE";
    public static final String INTENT_COURSEWARE_ID = "courseware_id";
    public static final String INTENT_COURSEWARE_NAME = "courseware_name";
    public static final String INTENT_COURSEWARE_TYPE = "courseware_type";
    public static final String INTENT_COURSEWARE_ITEM = "courseware_item";
    public static final String INTENT_TOKEN = "token";
    public static final String INTENT_LAST_PLAY_POSITION = "last_play_position";
    public static final String INTENT_PLAY_ONLY_WIFI = "play_only_wifi";
    public static final String INTENT_IS_SHOW_KNOW = "is_show_know";
    public static final String INTENT_VIDEO_URL = "video_url";
    public static final String INTENT_VIDEO_NAME = "video_title";
    public static final String INTENT_HTML_CW_ITEM = "html_cw_item";
    public static final String INTENT_RECOMMEND_TIME = "recommend_time";
    public static final String INTENT_BASE_XML_URL = "base_xml_url";
    /**
     * Its value equals INTENT_BASE_XML_URL's, so a value stored under one name is read back under
     * the other.
     */
    public static final String INTENT_HTML_CW_BASE_XML = "base_xml_url";
    public static final String INTENT_URL_DUE = "url_due";
    public static final String INTENT_IS_EXAMWARE = "is_examware";
    public static final String INTENT_IS_VERITY = "is_verity";

    /**
     * These codes are strings, "1" to "4", so compare them with equals rather than as numbers.
     */
    public static final String TYPE_DETAIL = "1";
    public static final String TYPE_BRIEF = "2";
    public static final String TYPE_EXAM = "3";
    public static final String TYPE_DETAIL_CW = "4";

    /**
     * CODE_CC is CODE_VIDEO followed by "_cc", so a startsWith check on CODE_VIDEO matches both
     * codes, while equals tells them apart.
     */
    public static final String CODE_HTML = "htmlv1";
    public static final String CODE_FLEX = "flex3v1_gckh_v1";
    public static final String CODE_WMV = "wmvV3";
    public static final String CODE_VIDEO = "videov1";
    public static final String CODE_CC = "videov1_cc";
}
