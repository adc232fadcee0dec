/*
 * Serves an exam screen keyed by a plan id: it lists the exams of a plan and starts a chosen exam.
 * The constructor picks QGExamCourseListModel when the application's isQG flag is set and
 * ExamCourseListModel otherwise; because the field is typed ExamCourseListModel, the QG model must
 * be a subclass of it. start() does nothing, so the view must call loadEplanid to fill itself.
 * Both requests show loading on subscribe and deliver on the Android main thread. If the
 * observable fails, both post a NetworkErrorEvent tagged "ExamEplanidFragment" on RxBus.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;
import cn.com.telnevan.gk_anhui.contract.ExamEplanidListContract;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.modle.exam.ExamCourseListModel;
import cn.com.telnevan.gk_anhui.modle.qg.QGExamCourseListModel;
import cn.com.telnevan.gk_anhui.utils.RxBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ExamEplanidListPresenter extends BasePresenterHelp implements ExamEplanidListContract.Presenter {

    private ExamEplanidListContract.View mView;
    private ExamCourseListModel          mModel;

    public ExamEplanidListPresenter(ExamEplanidListContract.View mView) {
        this.mView = mView;

        mView.setPresenter(this);

        if (BaseApplication.getInstance().isQG()) {
            mModel = new QGExamCourseListModel();
        } else {
            mModel = new ExamCourseListModel();
        }

    }

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void loadEplanid(String plan_id) {
        // The plan id is passed to the model unchanged. A non-empty result goes to initView, and a
        // null or empty one to onLoadEmpty.
        Observable<List<ExamDataBean>> call = mModel.loadEplanid(plan_id);
        Subscription subscription = call
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ExamDataBean>>() {
                    @Override
                    public void call(List<ExamDataBean> list) {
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
                        RxBus.getDefault().post(new NetworkErrorEvent(throwable, "ExamEplanidFragment"));
                    }
                });
        addCompositeSubscription(subscription);
    }

    /**
     * examTitle is final so the anonymous handler can pass it, unchanged, alongside the URL the
     * server returns.
     */
    @Override
    public void startExam(String stu_study, final String examTitle) {
        Observable<String> call = mModel.startExam(stu_study);
        Subscription subscription = call
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        try {
                            // The reply is parsed as JSON with a boolean "success". When it is
                            // true, the "url" field goes to startExamResult; otherwise "errMsg" is
                            // shown as a toast.
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getBoolean("success")) {
                                mView.startExamResult(jsonObject.getString("url"), examTitle);
                            } else {
                                String temp = jsonObject.getString("errMsg");
                                // Changes the wording from an evaluation record to an exam record
                                // before the toast; a message without that phrase is shown as it
                                // came.
                                temp = temp.replace("测评记录", "考试记录");
                                mView.showToast(temp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.showToast(R.string.load_error_msg);
                        }
                        // Sits after the try, so loading closes on success, on a server refusal
                        // and on a parse failure alike.
                        mView.closeLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!(throwable instanceof IllegalStateException)) {
                            throwable.printStackTrace();
                        }
                        mView.closeLoading();
                        RxBus.getDefault().post(new NetworkErrorEvent(throwable, "ExamEplanidFragment"));
                    }
                });
        addCompositeSubscription(subscription);
    }
}
