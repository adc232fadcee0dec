/*
 * Loads the course list from CourseModel for a CwCourseContract view, in the same flow as the
 * class list. The constructor binds the view and builds the model, and start() subscribes, shows
 * loading on subscribe and delivers on the Android main thread. A non-empty list goes to
 * refreshData and a null or empty one to onLoadEmpty. Any error closes loading and posts a
 * NetworkErrorEvent tagged "CourseFragment" on RxBus. onDestroy() calls the base cleanup before
 * releasing the model.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.cws.Course;
import cn.com.telnevan.gk_anhui.contract.CwCourseContract;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.modle.cws.CourseModel;
import cn.com.telnevan.gk_anhui.utils.RxBus;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class CoursePresenter extends BasePresenterHelp implements CwCourseContract.Presenter {
    private CwCourseContract.View mView;
    private CourseModel           mModel;

    public CoursePresenter(CwCourseContract.View mView) {
        this.mView = mView;

        mView.setPresenter(this);

        mModel = new CourseModel();
    }

    @Override
    public void start() {
        // Each call to start() builds and subscribes a new request, and its subscription is passed
        // to addCompositeSubscription at the end of the method.
        Observable<List<Course>> call = mModel.getCourseData();
        Subscription subscription = call
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Course>>() {
                    @Override
                    public void call(List<Course> list) {
                        mView.closeLoading();
                        if (list != null && !list.isEmpty()) {
                            mView.refreshData(list);
                        } else {
                            mView.onLoadEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Stack traces are printed for every throwable except
                        // IllegalStateException; the view reset and the event post below happen in
                        // both cases.
                        if (!(throwable instanceof IllegalStateException)) {
                            throwable.printStackTrace();
                        }
                        mView.closeLoading();
                        RxBus.getDefault().post(new NetworkErrorEvent(throwable, "CourseFragment"));
                    }
                });
        addCompositeSubscription(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mModel != null) {
            mModel.onDestroy();
        }
    }
}
