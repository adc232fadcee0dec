/*
 * Mock exam paper data holding the paper and question ids, the paper content and answers as JSON
 * strings, an offline URL, and the user's attempt state in the nested UserExamBean. online
 * defaults to true, while offlineAnswers, lastUserSaveAnswer and totalScore start null and stay so
 * until set.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import cn.com.telnevan.gk_anhui.base.BaseBean;

import java.util.List;

/**
 * 模拟试卷
 */
public class ExamPaper extends BaseBean {



    //试卷Id
    public long psqId;

    public long qId;
    //后台试卷内容json字段
    public String context;

    //答案数据json
    public String answer;

    /**
     * Boxed, so it can be null when absent, unlike the primitive ids.
     */
    public Integer type;

    //离线接口
    public String url;

    public UserExamBean userExam;

    public boolean online = true;

    //用于显示用户选择的答案，如果为空，就从服务器获取数据答案，不为空直接显示
    public List<ExamResultDetail> offlineAnswers = null;

    //保存上次用户保存的答案
    public ExamResultDetail lastUserSaveAnswer = null;

    //成绩相关属性
    public Float totalScore = null;//总得分


    /**
     * 是否平板
     */
    private boolean tablet;


    /**
     * The tablet flag is the only field kept behind accessors; all others are public.
     */
    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    /**
     * 试卷答题信息包含
     */
    public static class UserExamBean {
        /**
         * Timing and permission fields for one attempt; submitTime here is an int and score a
         * double, whereas UserExam uses long and int for them.
         */
        public long startTime;
        public String userExamId;
        public int paperSuitId;
        public long leftTime;
        public int limitTime;
        public String userId;
        public int paperId;
        /******************考试是否上交了*********/
        public boolean submit;
        public boolean allowSeeAnswer;
        public boolean allowSeeResult;
        public boolean clientJudge;
        public boolean scoreSecret;
        public boolean confuseChoice;
        public boolean confuseOrder;
        public long beginTime;
        public boolean suspendContinue;
        public int submitTime;
        public String serverId;
        public int examId;
        public double score;

    }


}
