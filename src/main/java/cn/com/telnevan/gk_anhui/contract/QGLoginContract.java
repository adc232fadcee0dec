/*
 * Pairs a login screen with its presenter: onLogin takes an account and password, and the view
 * receives the outcome through loginOK, or through loginError with the result text.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;

public interface QGLoginContract {
    interface View extends BaseView<QGLoginContract.Presenter>{
        void showLoading();      //显示加载进度条
        void closeLoading();     //关闭进度条

        void loginError(String result);

        void loginOK();

        void showToast(Object msg);
    }
    interface Presenter extends BasePresenter {
        void onLogin(String account, String password);
    }

}
