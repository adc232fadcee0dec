/*
 * Pairs a course-list screen with its presenter: the view toggles progress, reports an empty load,
 * receives the list of Course items and shows messages.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.cws.Course;

import java.util.List;

public interface CwCourseContract {
    interface View extends BaseView<CwCourseContract.Presenter> {
        void showLoading();      //显示加载进度条

        void closeLoading();     //关闭进度条

        void onLoadEmpty();      //加载空数据

        void refreshData(List<Course> courseList);

        void showToast(Object msg);
    }

    /**
     * Adds no methods to BasePresenter.
     */
    interface Presenter extends BasePresenter {
    }
}
