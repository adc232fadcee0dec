/*
 * Presenter contract for the app update check; the flag to start decides whether an up-to-date
 * result is reported.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;

public interface UpdateAppContract {
    interface Presenter extends BasePresenter {
        /**
         * @param showold 没有新版本时是否提示已是最新版本
         */
        void start(boolean showold);
    }
}
