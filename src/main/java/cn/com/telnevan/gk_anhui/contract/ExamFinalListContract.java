package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;

import java.util.List;

public interface ExamFinalListContract {
    interface View extends BaseView<Presenter> {
        void showLoading();      //显示加载进度条

        void closeLoading();     //关闭进度条

        void onLoadEmpty();      //加载空数据

        void initView(List<ExamDataBean> list);

        void startExamResult(String url, String examTitle);

        void showToast(Object msg);
    }

    /**
     * Same flow as the eplanid list: data comes through loadFinal, and startExam answers through
     * startExamResult with the paper's url.
     */
    interface Presenter extends BasePresenter {
        void loadFinal(String id);

        void startExam(String stu_study, String examTitle);

    }
}
