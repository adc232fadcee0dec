/*
 * Pairs a class-list screen with its presenter: the view shows or closes progress, reports an
 * empty result, receives the list of ClassBean items and shows messages.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.main.ClassBean;

import java.util.List;

public interface ClassCourseContract {
    interface View extends BaseView<Presenter> {
        void showLoading();      //显示加载进度条

        void closeLoading();     //关闭进度条

        void onLoadEmpty();      //加载空数据

        void refreshData(List<ClassBean> classList);

        void showToast(Object msg);
    }

    /**
     * Adds no methods to BasePresenter.
     */
    interface Presenter extends BasePresenter {
    }
}
