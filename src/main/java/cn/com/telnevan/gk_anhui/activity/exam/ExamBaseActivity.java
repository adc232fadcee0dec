/*
 * Base for exam screens that holds a presenter injected through setParentPresenter, and defines
 * the result code a child screen returns to make a list reload.
 */
package cn.com.telnevan.gk_anhui.activity.exam;

import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.contract.ExamContract;

/**
 * 考试页面的基类：持有试卷和结果页共用的 presenter（下载音频）
 */
public class ExamBaseActivity extends BaseActivity {
    /**
     * 返回给列表页的结果码：刷新列表
     */
    public static int RESULT_CODE_REFRESH_EXAM = 2;

    protected ExamContract.ExamBasePresenter mPresenter;

    public void setParentPresenter(ExamContract.ExamBasePresenter presenter) {
        mPresenter = presenter;
    }
}
