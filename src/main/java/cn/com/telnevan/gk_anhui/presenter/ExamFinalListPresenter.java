/*
 * Drives the screen that lists final exams for an exam plan and starts one of them, turning
 * ExamCourseListModel Observables into view calls. Each request shows the loading indicator when
 * subscribed, delivers its result on the Android main thread and hands its Subscription to
 * addCompositeSubscription. Failures close the indicator and are posted on RxBus as a
 * NetworkErrorEvent tagged ExamFinalFragment. onDestroy releases the model before the base class
 * cleanup.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;
import cn.com.telnevan.gk_anhui.contract.ExamFinalListContract;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.modle.exam.ExamCourseListModel;
import cn.com.telnevan.gk_anhui.utils.RxBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ExamFinalListPresenter  extends BasePresenterHelp implements ExamFinalListContract.Presenter{
    private ExamFinalListContract.View mView;
    private ExamCourseListModel mModel;

    public ExamFinalListPresenter(ExamFinalListContract.View view) {
        this.mView = view;
        // mModel is still null while setPresenter runs, so a load started from inside that call
        // would find no model.
        mView.setPresenter(this);
        mModel=new ExamCourseListModel();
    }
    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        if(mModel!=null)
            mModel.onDestroy();
        super.onDestroy();
    }

    @Override
    public void loadFinal(String eplanid) {
        Observable<List<ExamDataBean>> call =mModel.loadFinal(eplanid);
        // doOnSubscribe calls showLoading as soon as subscribe is called, before any item arrives.
        // observeOn moves both the result and the error callbacks to the main thread so they can
        // touch the view.
        Subscription subscription=call.doOnSubscribe(()->mView.showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list->{
                    mView.closeLoading();
                    // A null list and an empty list both go to onLoadEmpty. A plan with zero
                    // finals, for example, shows the empty state, and closeLoading has already run
                    // on both paths.
                    if((list==null)||(list.isEmpty())){
                        mView.onLoadEmpty();
                    }else{
                        mView.initView(list);
                    }
                }, throwable -> {
                    // IllegalStateException is only kept out of the stack-trace log. It still
                    // closes the indicator and is still posted as a network error.
                    if(!(throwable instanceof IllegalStateException))
                        throwable.printStackTrace();
                    mView.closeLoading();
                    RxBus.getDefault().post(new NetworkErrorEvent(throwable,"ExamFinalFragment"));
                } );
        addCompositeSubscription(subscription);
    }

    @Override
    public void startExam(String stu_study, final String examTitle) {
        Observable<String> call =mModel.startExam(stu_study);
        Subscription subscription=call.doOnSubscribe(()->mView.showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json->{
                    try {
                        JSONObject result=new JSONObject(json);
                        // The reply must be a JSON object with a boolean success field. When it is
                        // true, its url is passed on together with the title the caller supplied.
                        if(result.getBoolean("success")) {
                            mView.startExamResult(result.getString("url"),examTitle);
                        }else{
                            // the server speaks of assessment records; show them as exam records
                            String temp=result.getString("errMsg")
                                    .replace("测评记录","考试记录");
                            mView.showToast(temp);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing success, url or errMsg field, ends here
                        // with the generic load-error toast.
                        e.printStackTrace();
                        mView.showToast(R.string.load_error_msg);
                    }
                    // This sits after the try, so the indicator closes on success, on a server
                    // refusal and on a parse failure alike.
                    mView.closeLoading();
                }, throwable -> {
                    if(!(throwable instanceof IllegalStateException))
                        throwable.printStackTrace();
                    mView.closeLoading();
                    RxBus.getDefault().post(new NetworkErrorEvent(throwable,"ExamFinalFragment"));
                } );
        addCompositeSubscription(subscription);
    }
}
