/*
 * Pairs a courseware outline screen with a presenter that exposes four requests. The view has a
 * callback for each kind of result: the list as XML text, a LastKnow node and a CountAssignment,
 * plus a network-error hook beside the empty-load one.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.cws.CountAssignment;
import cn.com.telnevan.gk_anhui.bean.cws.LastKnow;

public interface CwCoursewareContract {
    interface View extends BaseView<CwCoursewareContract.Presenter> {
        void showLoading();      //显示加载进度条

        void closeLoading();     //关闭进度条

        void onLoadEmpty();      //加载空数据

        void showNetworkError();     //网络错误

        /**
         * The list arrives as an unparsed XML string, so parsing it is left to the view.
         */
        void onRefreshListData(String xmldata);         //加载课件列表

        void onRefreshLastKnow(LastKnow lastKnow);           //最后访问的节点

        void onRefreshCountAssignment(CountAssignment countAssignment);           //已交作业数和全部作业数
    }

    interface Presenter extends BasePresenter {
        void requestXmlData( String cwId);

        void requestLastKnow(String token, String cwareId, String eplanId);

        /**
         * Takes the same token, courseware id and eplan id as requestLastKnow.
         */
        void requestLastKnowQg(String token, String cwareId, String eplanId);

        void requestCountAssignment(String cid, String pid, String sid);
    }
}
