/*
 * One exam paper in a plan as returned by the server, plus examTitle, which the list adapter fills
 * in. It carries the start and record addresses, the photo rule in test_study, and past scores.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import java.util.List;

/**
 * 考试计划中的一套试卷（阶段考试或期末考试）
 */
public class ExamDataBean {
    /**
     * 列表显示的标题，由适配器写入
     */
    public String examTitle;
    public List<TestScoreBean> test_score;
    public int max_num;
    /**
     * 开始考试的地址
     */
    public String stu_study;
    /**
     * -1 时不需要采集照片
     */
    public int test_study;
    /**
     * 考试记录的地址
     */
    public String test_url;
    public String test_status;
    public String test_sname;
    public String complete;
    public String knowage;

    /**
     * 一次考试的成绩
     */
    public static class TestScoreBean {
        public String UPDATED;
        public String SCORE;
    }
}
