/*
 * Serializable record of one courseware entry. It combines identifying and type flag strings, URL
 * access fields and a display name with integer hour and time counters in total, courseware and
 * least variants, plus a percentage value.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.io.Serializable;

public class Courseware implements Serializable {

    public int COURSE_CODE;
    public String CWARE_ID;
    public String COURSEWARE_TYPE;
    public String IS_EXAMWARE;
    public String IS_VERIFY;
    public String XML;
    public String URL;
    public String URL_CODE;
    public String URL_DUE;
    public String NAME;
    public int TOTAL_HOURS;
    public int CWARE_HOURS;
    public int LEAST_HOURS;
    public int TOTAL_TIME;
    public int CWARE_TIME;
    public int LEAST_TIME;
    public String MODULECODE;
    public String COURSECODE;
    public String COURSE_TIME;
    public int PERCENTAGE;
}
