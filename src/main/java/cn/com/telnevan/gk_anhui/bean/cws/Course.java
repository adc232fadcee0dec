/*
 * One course being studied, with its plan id and its courseware list in COURSE_INFO.
 */
package cn.com.telnevan.gk_anhui.bean.cws;

import java.util.List;

/**
 * 在学课程及其课件
 */
public class Course {
    public String COURSE_ID;
    public String NAME;
    public String EPLAN_ID;
    public List<Courseware> COURSE_INFO;
}
