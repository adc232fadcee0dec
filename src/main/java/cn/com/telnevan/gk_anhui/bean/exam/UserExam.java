/*
 * Record of one user's exam attempt with the same timing and permission fields as
 * ExamPaper.UserExamBean, plus a checked flag and revision options. Some types differ from that
 * class: userId and score are int here, and submitTime is long.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import cn.com.telnevan.gk_anhui.base.BaseBean;

public class UserExam extends BaseBean {

    public boolean checked;
    public long startTime;
    public String userExamId;
    public int paperSuitId;
    public boolean submit;
    public boolean allowSeeAnswer;
    public boolean allowSeeResult;
    public boolean clientJudge;
    public boolean scoreSecret;
    public boolean confuseChoice;
    public boolean confuseOrder;
    public long beginTime;
    public int limitTime;
    public boolean suspendContinue;
    public long submitTime;
    public int examId;
    public long leftTime;
    public int userId;


    public boolean allowSeeAnswerOnContinue;
    public boolean passSubjectiveQuestionRevise;
    public int score;
    public String serverId;

    /**
     * Typed as Object, so this class fixes no shape for the value.
     */
    public Object routerUserId;
    public int paperId;
}
