/*
 * Runs a login through the model's token observable and reports the outcome to the view. Loading
 * is shown when the subscription starts, and results are moved to the Android main thread before
 * any view call. On success the user name, password and returned token are saved to shared
 * preferences and the view is told the login worked. On error the throwable's message is shown, or
 * a fixed text if it has none. The subscription is handed to the base helper, and onDestroy tears
 * down the model before the base class.
 */
package cn.com.telnevan.gk_anhui.presenter;

import android.text.TextUtils;

import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.contract.QGLoginContract;
import cn.com.telnevan.gk_anhui.modle.qg.QGLoginModel;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class QGLoginPresenter extends BasePresenterHelp implements QGLoginContract.Presenter {

    private QGLoginContract.View mView;

    private QGLoginModel mModel;


    /**
     * The presenter registers itself with the view here, so the view must already be able to
     * accept setPresenter when this constructor runs.
     */
    public QGLoginPresenter(QGLoginContract.View loginView) {
        mModel = new QGLoginModel();
        this.mView = loginView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onLogin(final String userName, final String passWord) {
        Observable<String> tokenObservable = mModel.onLogin(userName, passWord);
        Subscription loginSubscription = tokenObservable
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // This runs when the subscription starts, which happens inside onLogin,
                        // before the model emits anything.
                        mView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String token) {
                        mView.closeLoading();
                        // Credentials are saved only after a token arrives, so a failed login
                        // leaves earlier saved values unchanged.
                        EduSharedPreferences.saveValue("user_name", userName);
                        EduSharedPreferences.saveValue("pass_word", passWord);
                        EduSharedPreferences.saveValue("token", token);
                        mView.loginOK();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        // IllegalStateException is not printed, but it still closes loading and
                        // shows its message like any other error.
                        if (!(throwable instanceof IllegalStateException)) {
                            throwable.printStackTrace();
                        }
                        mView.closeLoading();

                        // A null or empty message falls back to the fixed failure text.
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            mView.showToast(throwable.getMessage());
                        } else {
                            mView.showToast("登录失败,请检查");
                        }
                    }
                });
        addCompositeSubscription(loginSubscription);

    }

    @Override
    public void onDestroy() {
        // The model is torn down first, then the base helper's own cleanup runs.
        if (null != mModel) {
            mModel.onDestroy();
        }
        super.onDestroy();
    }
}
