/*
 * Drives a courseware screen through four separate requests, none of which start() triggers; the
 * view calls them as it needs them. requestXmlData fetches raw text through an OkGo StringCallback
 * and passes the string straight to the view. The count-assignment and last-know requests go
 * through RxJava observables observed on the Android main thread, and their subscriptions are
 * handed to addCompositeSubscription. Only the XML request shows and closes the loading indicator.
 * Failures are reported through the view's showNetworkError rather than on RxBus.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.cws.CountAssignment;
import cn.com.telnevan.gk_anhui.bean.cws.LastKnow;
import cn.com.telnevan.gk_anhui.contract.CwCoursewareContract;
import cn.com.telnevan.gk_anhui.modle.cws.CoursewareModel;
import cn.com.telnevan.gk_anhui.utils.StringUtils;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CoursewarePresenter extends BasePresenterHelp implements CwCoursewareContract.Presenter {
    private CwCoursewareContract.View mView;
    private CoursewareModel          mModel;

    public CoursewarePresenter(CwCoursewareContract.View mView) {
        this.mView = mView;

        mView.setPresenter(this);

        mModel = new CoursewareModel();
    }

    /**
     * Left empty: nothing loads until one of the request methods is called.
     */
    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            mModel.onDestroy();
        }
    }

    @Override
    public void requestXmlData(final String url) {
        // The indicator is shown before the request is issued, so it stays visible until onSuccess
        // closes it.
        mView.showLoading();
        mModel.getCoursewareData(url, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                //请求成功展示数据
                mView.closeLoading();
                // A body that StringUtils.isEmpty rejects goes to onLoadEmpty instead of being
                // passed to the view.
                if (!StringUtils.isEmpty(s)) {
                    mView.onRefreshListData(s);
                } else {
                    mView.onLoadEmpty();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Runs the StringCallback's own error handling first, then tells the view the
                // request failed.
                super.onError(call, response, e);
                mView.showNetworkError();
            }
        });
    }

    @Override
    public void requestCountAssignment(String token, String cwareId, String eplanId) {
        // No loading indicator here; the result is delivered to onRefreshCountAssignment on the
        // main thread.
        Subscription subscription = mModel.getCountAssignment(token, cwareId, eplanId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CountAssignment>() {
                    @Override
                    public void call(CountAssignment countAssignment) {
                        mView.onRefreshCountAssignment(countAssignment);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An IllegalStateException is dropped silently, with no network-error view
                        // and no stack trace; any other error gets both.
                        if (!(throwable instanceof IllegalStateException)) {
                            mView.showNetworkError();
                            throwable.printStackTrace();
                        }
                    }
                });
        addCompositeSubscription(subscription);
    }

    @Override
    public void requestLastKnow(String token, String cwareId, String eplanId) {
        // Same shape as requestCountAssignment, with the LastKnow result going to
        // onRefreshLastKnow.
        Subscription subscription = mModel.getLastKnow(token, cwareId, eplanId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LastKnow>() {
                    @Override
                    public void call(LastKnow lastKnow) {
                        mView.onRefreshLastKnow(lastKnow);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!(throwable instanceof IllegalStateException)) {
                            mView.showNetworkError();
                            throwable.printStackTrace();
                        }
                    }
                });
        addCompositeSubscription(subscription);
    }

    @Override
    public void requestLastKnowQg(String token, String cwareId, String eplanId) {
        // Differs from requestLastKnow only in calling getLastKnowQg. Both feed the same view
        // callback, so the view handles the two results the same way.
        Subscription subscription = mModel.getLastKnowQg(token,cwareId, eplanId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LastKnow>() {
                    @Override
                    public void call(LastKnow lastKnow) {
                        mView.onRefreshLastKnow(lastKnow);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!(throwable instanceof IllegalStateException)) {
                            mView.showNetworkError();
                            throwable.printStackTrace();
                        }
                    }
                });
        addCompositeSubscription(subscription);
    }
}
