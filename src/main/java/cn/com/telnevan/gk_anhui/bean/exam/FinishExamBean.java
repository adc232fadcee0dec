/*
 * Submission result: whether the score is hidden, whether results may be viewed, and the score and
 * result page addresses.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import cn.com.telnevan.gk_anhui.base.BaseBean;

/**
 * 交卷后的结果：成绩是否保密、是否可查看结果及其地址
 */
public class FinishExamBean extends BaseBean {
    public boolean scoreSecret;
    public boolean allowSeeResult;
    public String seeScoreUrl;
    public String seeResultUrl;
}
