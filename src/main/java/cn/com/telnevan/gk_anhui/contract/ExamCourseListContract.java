/*
 * Pairs an exam course-list screen with its presenter: the view toggles progress, reports an empty
 * load, builds itself from ExamCourseDataBean items through initView and shows messages.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.exam.ExamCourseDataBean;

import java.util.List;

public interface ExamCourseListContract {
    interface View extends BaseView<Presenter> {
        void showLoading();      //显示加载进度条

        void closeLoading();     //关闭进度条

        void onLoadEmpty();      //加载空数据

        void initView(List<ExamCourseDataBean> list);

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
    }
}
