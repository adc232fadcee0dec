/*
 * Presents a finished exam: the result paper, the user's answers and the correct answers as raw
 * strings, the graded ExamResult, and videos. The string loads use LoadObjectListener callbacks on
 * ExamModel. loadExamPaper instead subscribes to an Observable that delivers on the main thread
 * and registers its Subscription with addCompositeSubscription. onDestroy releases the model and
 * then runs the base class cleanup.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BasePresenterHelp;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResult;
import cn.com.telnevan.gk_anhui.contract.ExamResultContract;
import cn.com.telnevan.gk_anhui.listener.LoadObjectListener;
import cn.com.telnevan.gk_anhui.modle.exam.ExamModel;

import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ExamResultPresenter extends BasePresenterHelp implements ExamResultContract.Presenter {

    private ExamResultContract.View mView;
    private ExamModel mModel =new ExamModel();
    public ExamResultPresenter(ExamResultContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }
    @Override
    public void start() {

    }
    @Override
    public void onDestroy() {
        if(mModel !=null) mModel.onDestroy();
        super.onDestroy();
    }
    @Override
    public void loadResultPaper(String paperUrl, String context) {
        // Only this string load opens the indicator itself, and both outcomes close it. Success
        // closes it before delivering the text, and failure closes it after loadResultPaperFail.
        mView.showLoading();
        mModel.loadData4String(paperUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... o) {
                mView.closeLoading();
                mView.loadResultPaperResult(s);
            }
            @Override
            public void onFail(Response response, Object... o) {
                mView.loadResultPaperFail();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadUserAnswer(String url) {
        // loadUserAnswer and loadPaperAnswer never open the indicator. On failure they close it
        // and show the generic server-failure toast; on success they pass the raw string on
        // without touching the indicator.
        mModel.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... o) {
                mView.loadUserAnswerResult(s);
            }
            @Override
            public void onFail(Response response, Object... o) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void loadPaperAnswer(String url) {
        mModel.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... o) {
                mView.loadPaperAnswerResult(s);
            }
            @Override
            public void onFail(Response response, Object... o) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void downloadVideo(String url,String filePath,boolean isOperation) {
        // With isOperation false the model gets no listener, so the download runs without playback
        // or error logging. With true, a successful file starts the media player, and a failure
        // logs the response message, or null when there is no response.
        if(isOperation){
            mModel.downloadVideo(url, filePath, new LoadObjectListener<File>() {
                @Override
                public void onSuccess(File file, Object... o) {
                    mView.startMediaPlayer(file);
                }
                @Override
                public void onFail(Response response, Object... o) {
                    Logger.e("downloadVideo ------Error------ in  :"+(response == null ? null : response.message()));
                }
            });
        }else
            mModel.downloadVideo(url, filePath,null);
    }

    @Override
    public void loadExamPaper(final String viewPaperUrl) {
        Observable<ExamResult> call =mModel.loadResult(viewPaperUrl);
        Subscription subscription=call
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ExamResult>() {
                            @Override
                            public void call(ExamResult bean) {
                                // The success callback only hands the ExamResult over and does not
                                // close the indicator opened in doOnSubscribe.
                                mView.loadExamPaperResult(bean);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Every error, IllegalStateException included, closes the
                                // indicator and reports the same viewPaperUrl. Unlike the list
                                // presenters, nothing is posted to RxBus.
                                if(!(throwable instanceof IllegalStateException))
                                    throwable.printStackTrace();
                                mView.closeLoading();
                                mView.loadExamPaperFail(viewPaperUrl);
                            }
                        }
                );
        addCompositeSubscription(subscription);
    }
}
