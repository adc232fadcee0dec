/*
 * Holds one class and its learning status; ClassListFragment passes its COURSE_ID, EPLAN_ID and
 * NAME on when a class is opened.
 */
package cn.com.telnevan.gk_anhui.bean.main;

import java.util.List;

/**
 * 班级（在学课程）及其学习情况
 */
public class ClassBean {
    public String COURSE_ID;
    public String EPLAN_ID;
    public String NAME;
    public String CREDIT_NAME;
    public CourseInfo COURSE_INFO;

    public static class CourseInfo {
        public String EXAMINTION_TYPESTA;
        public String EXAMINTION_TYPEEND;
        public List<ILEARN> ILEARN;
    }
}
