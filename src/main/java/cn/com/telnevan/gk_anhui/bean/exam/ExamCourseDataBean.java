/*
 * One exam course row; step_finish and step_sum hold counts as strings, for example 2 of 3 papers
 * done.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

/**
 * 考试课程：课程名、考试计划 id、已完成/总套数、学分说明
 */
public class ExamCourseDataBean {
    public String course_name;
    public String eplan_id;
    public String step_finish;
    public String step_sum;
    public String CREDIT_NAME;
}
