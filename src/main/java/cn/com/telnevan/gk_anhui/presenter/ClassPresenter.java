/*
 * Loads the class list for a ClassCourseContract view and feeds the result back to that view. The
 * constructor binds itself to the view and picks a data source from the application's isQG flag:
 * QGClassModel when it is set, ClassModel otherwise, both used only through IClassModel. start()
 * subscribes to the model's observable, shows a loading indicator on subscribe and delivers
 * results on the Android main thread. Failures are broadcast on RxBus rather than handed to the
 * view. onDestroy() runs the base cleanup, then the model's.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.main.ClassBean;
import cn.com.telnevan.gk_anhui.contract.ClassCourseContract;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.modle.ClassModel;
import cn.com.telnevan.gk_anhui.modle.i.IClassModel;
import cn.com.telnevan.gk_anhui.modle.qg.QGClassModel;
import cn.com.telnevan.gk_anhui.utils.RxBus;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ClassPresenter extends BasePresenterHelp implements ClassCourseContract.Presenter {
    private ClassCourseContract.View mView;
    private IClassModel              mModel;

    public ClassPresenter(ClassCourseContract.View mView) {
        this.mView = mView;

        // Registering here means the view holds this presenter as soon as construction returns,
        // before start() is called.
        mView.setPresenter(this);

        if (BaseApplication.getInstance().isQG()) {
            mModel = new QGClassModel();
        } else {
            mModel = new ClassModel();
        }
    }

    @Override
    public void start() {
        Observable<List<ClassBean>> call = mModel.getClassData();
        Subscription subscription = call
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when subscribe() is called below, on the caller's thread, so the
                        // indicator appears before any result arrives.
                        mView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ClassBean>>() {
                    @Override
                    public void call(List<ClassBean> list) {
                        mView.closeLoading();
                        // A null list and an empty list are treated alike: both end in
                        // onLoadEmpty().
                        if (list != null && !list.isEmpty()) {
                            mView.refreshData(list);
                        } else {
                            mView.onLoadEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An IllegalStateException skips the stack trace but still closes loading
                        // and posts the event below, tagged with the screen name
                        // "ClassListFragment".
                        if (!(throwable instanceof IllegalStateException)) {
                            throwable.printStackTrace();
                        }
                        mView.closeLoading();
                        RxBus.getDefault().post(new NetworkErrorEvent(throwable, "ClassListFragment"));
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
