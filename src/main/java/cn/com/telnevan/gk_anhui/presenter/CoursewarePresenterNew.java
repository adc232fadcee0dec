/*
 * Loads one courseware record for a CoursewareContract view, using the course id, plan id and name
 * that the view supplies. The constructor chooses QGCoursewareModelNew when the application's isQG
 * flag is set and CoursewareModelNew otherwise, both behind ICoursewareModelNew. start() shows
 * loading on subscribe and delivers on the Android main thread. A non-null bean goes to
 * refreshData and null goes to onLoadEmpty. Unlike the list presenters, an IllegalStateException
 * that carries a message is shown to the user as a toast before the shared network-error event is
 * posted.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.cws.course_info.CoursewareBean;
import cn.com.telnevan.gk_anhui.contract.CoursewareContract;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.modle.cws.CoursewareModelNew;
import cn.com.telnevan.gk_anhui.modle.i.ICoursewareModelNew;
import cn.com.telnevan.gk_anhui.modle.qg.QGCoursewareModelNew;
import cn.com.telnevan.gk_anhui.utils.RxBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class CoursewarePresenterNew extends BasePresenterHelp implements CoursewareContract.Presenter {
    private CoursewareContract.View mView;
    private ICoursewareModelNew      mModel;

    public CoursewarePresenterNew(CoursewareContract.View mView) {
        this.mView = mView;

        mView.setPresenter(this);

        if (BaseApplication.getInstance().isQG()) {
            mModel = new QGCoursewareModelNew();
        } else {
            mModel = new CoursewareModelNew();
        }

    }

    @Override
    public void start() {
        // The three values are read from the view once, when start() runs; if they change later,
        // start() must be called again to request with them.
        Observable<CoursewareBean> call = mModel.getClassData(mView.getCid(),
                mView.getPid(), mView.getName());
        Subscription subscription = call
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CoursewareBean>() {
                    @Override
                    public void call(CoursewareBean coursewareBean) {
                        mView.closeLoading();
                        if (coursewareBean != null) {
                            mView.refreshData(coursewareBean);
                        } else {
                            mView.onLoadEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!(throwable instanceof IllegalStateException)) {
                            throwable.printStackTrace();
                        } else {
                            // For example, an IllegalStateException with the message "x" shows the
                            // toast "x". With a null or empty message nothing is shown, though
                            // loading still closes and the event is still posted.
                            if (throwable.getMessage() != null && !throwable.getMessage().isEmpty()) {

                                mView.showToast(throwable.getMessage());
                            }
                        }
                        mView.closeLoading();
                        RxBus.getDefault().post(new NetworkErrorEvent(throwable, "CoursewareFragment"));
                    }
                });
        addCompositeSubscription(subscription);
    }

    @Override
    public void onDestroy() {
        // Here the model is released before the base cleanup, the reverse of ClassPresenter and
        // CoursePresenter.
        if (mModel != null) {
            mModel.onDestroy();
        }
        super.onDestroy();
    }
}
