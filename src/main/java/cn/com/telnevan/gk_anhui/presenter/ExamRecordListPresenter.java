/*
 * Loads an ExamRecord from testUrl and shows its records list, following the same Observable
 * pattern as the final-list presenter. showLoading runs on subscribe, callbacks run on the main
 * thread, and the Subscription goes to addCompositeSubscription. Errors close the indicator and
 * post a NetworkErrorEvent tagged ExamRecordFragment.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.exam.ExamRecord;
import cn.com.telnevan.gk_anhui.contract.ExamRecordContract;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.modle.exam.ExamCourseListModel;
import cn.com.telnevan.gk_anhui.utils.RxBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ExamRecordListPresenter extends BasePresenterHelp implements ExamRecordContract.Presenter {

    private ExamRecordContract.View mView;
    private ExamCourseListModel mModel;

    public ExamRecordListPresenter(ExamRecordContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mModel=new ExamCourseListModel();
    }
    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        if(mModel!=null)mModel.onDestroy();
        super.onDestroy();
    }

    @Override
    public void loadRecordList(String testUrl) {
        Observable<ExamRecord> call =mModel.loadtestUrl(testUrl);
        Subscription subscription = call.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mView.showLoading();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ExamRecord>() {
                    @Override
                    public void call(ExamRecord bean) {
                        // The whole ExamRecord reaches the view before the list is checked, so the
                        // view holds it even when records is empty. Only bean.records is
                        // null-checked, not bean itself.
                        mView.setExamRecord(bean);
                        mView.closeLoading();
                        // A null or empty records list goes to onLoadEmpty instead of initView.
                        if((bean.records==null)||(bean.records.isEmpty()))
                            mView.onLoadEmpty();
                        else{
                            mView.initView(bean.records);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // IllegalStateException is not printed but is otherwise handled like any
                        // other error.
                        if(!(throwable instanceof IllegalStateException))
                            throwable.printStackTrace();

                        mView.closeLoading();
                        RxBus.getDefault().post(new NetworkErrorEvent(throwable,"ExamRecordFragment"));
                    }
                } );
        addCompositeSubscription(subscription);
    }
}
