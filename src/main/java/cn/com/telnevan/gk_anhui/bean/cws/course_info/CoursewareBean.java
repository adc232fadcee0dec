/*
 * Holds only the COURSE_INFO courseware list of one course, without the id, name and plan fields
 * that Course carries.
 */
package cn.com.telnevan.gk_anhui.bean.cws.course_info;

import cn.com.telnevan.gk_anhui.bean.cws.Courseware;

import java.util.List;

/**
 * 一门课程的课件列表
 */
public class CoursewareBean {
    public List<Courseware> COURSE_INFO;
}
