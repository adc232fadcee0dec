/*
 * Result of asking to enter an exam, adding the exam name to what BaseBean provides.
 */
package cn.com.telnevan.gk_anhui.bean.exam;

import cn.com.telnevan.gk_anhui.base.BaseBean;

/**
 * 进入考试的请求结果
 */
public class ExamRequestInfo extends BaseBean {
    public String examName;
}
