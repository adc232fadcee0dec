/*
 * Loads the list of exam courses from ExamCourseListModel and hands it to an
 * ExamCourseListContract view. start() subscribes to loadExamCourse(), shows loading on subscribe
 * and receives results on the Android main thread. A non-empty list is passed to initView and a
 * null or empty one to onLoadEmpty. Any error closes loading and posts a NetworkErrorEvent tagged
 * "ExamCourseFragment" on RxBus, printing the stack trace except for an IllegalStateException.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.exam.ExamCourseDataBean;
import cn.com.telnevan.gk_anhui.contract.ExamCourseListContract;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.modle.exam.ExamCourseListModel;
import cn.com.telnevan.gk_anhui.utils.RxBus;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ExamCourseListPresenter extends BasePresenterHelp implements ExamCourseListContract.Presenter {
    private ExamCourseListContract.View mView;
    private ExamCourseListModel         mModel;

    public ExamCourseListPresenter(ExamCourseListContract.View mView) {
        this.mView = mView;

        mView.setPresenter(this);

        // Unlike the exam plan presenter, this one uses ExamCourseListModel whatever the isQG flag
        // says.
        mModel = new ExamCourseListModel();
    }

    @Override
    public void start() {
        // Each start() call issues a fresh request, and the returned subscription is registered
        // with the inherited helper at the end.
        Observable<List<ExamCourseDataBean>> call = mModel.loadExamCourse();
        Subscription subscription = call
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ExamCourseDataBean>>() {
                    @Override
                    public void call(List<ExamCourseDataBean> list) {
                        mView.closeLoading();
                        if (list != null && !list.isEmpty()) {
                            mView.initView(list);
                        } else {
                            mView.onLoadEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!(throwable instanceof IllegalStateException)) {
                            throwable.printStackTrace();
                        }
                        mView.closeLoading();
                        RxBus.getDefault().post(new NetworkErrorEvent(throwable, "ExamCourseFragment"));
                    }
                });
        addCompositeSubscription(subscription);
    }

    @Override
    public void onDestroy() {
        // The model is released before the base cleanup runs.
        if (mModel != null) {
            mModel.onDestroy();
        }
        super.onDestroy();
    }
}
