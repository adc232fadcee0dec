/*
 * Pairs a courseware screen with its presenter; unlike the list contracts, the view also hands out
 * the cid, pid and name values, so request parameters come from the view instead of from presenter
 * arguments.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.cws.course_info.CoursewareBean;

public interface CoursewareContract {
    interface View extends BaseView<CoursewareContract.Presenter> {
        void showLoading();      //显示加载进度条

        void closeLoading();     //关闭进度条

        void onLoadEmpty();      //加载空数据

        void refreshData(CoursewareBean coursewareBean);

        String getCid();

        String getPid();

        String getName();

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
    }
}
