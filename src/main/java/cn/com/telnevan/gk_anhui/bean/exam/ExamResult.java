/*
 * Data for viewing a submitted paper: page url, base context address, whether answers may be
 * shown, the attempt, and a tablet flag kept behind accessors.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import cn.com.telnevan.gk_anhui.base.BaseBean;

/**
 * 查看试卷：试卷地址、考试的基础地址、是否可看答案、本次考试
 */
public class ExamResult extends BaseBean {
    public String url;
    public String context;
    public boolean allowSeeAnswer;
    public UserExam userExam;

    /**
     * 是否平板
     */
    private boolean tablet;

    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }
}
