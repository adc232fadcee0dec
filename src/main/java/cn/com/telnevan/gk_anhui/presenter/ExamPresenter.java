/*
 * Connects the exam-taking view to ExamModel through LoadObjectListener callbacks: loading the
 * paper, the answers and the user's answers, submitting the exam, and downloading videos and
 * attachments. Each request gives the model a listener whose onSuccess or onFail forwards to the
 * view. Extra values arrive in the varargs o and are read only after checking that o is non-null
 * and non-empty. Unlike the other presenters here it does not extend BasePresenterHelp, and it
 * keeps no Subscriptions.
 */
package cn.com.telnevan.gk_anhui.presenter;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.bean.exam.ExamPaper;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResultDetail;
import cn.com.telnevan.gk_anhui.bean.exam.FinishExamBean;
import cn.com.telnevan.gk_anhui.contract.ExamContract;
import cn.com.telnevan.gk_anhui.listener.LoadObjectListener;
import cn.com.telnevan.gk_anhui.modle.exam.ExamModel;

import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.Response;

public class ExamPresenter implements ExamContract.Presenter {
    private ExamContract.View mView;
    private ExamModel mModel=new ExamModel();
    public ExamPresenter(ExamContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }
    @Override
    public void downloadVideo(String url,String filePath,boolean isOperation) {
        // A finished download starts playback only when isOperation is true. Otherwise the model
        // gets a null listener, so the file is fetched with no view callback and no failure log
        // here.
        if(isOperation){
            mModel.downloadVideo(url, filePath, new LoadObjectListener<File>() {
                @Override
                public void onSuccess(File file, Object... o) {
                    mView.startMediaPlayer(file);
                }
                @Override
                public void onFail(Response response, Object... o) {
                    Logger.e("downloadVideo -----Error------- in  :"+(response == null ? null : response.message()));
                }
            });
        }else
            mModel.downloadVideo(url, filePath,null);
    }

    @Override
    public void loadExamPaper(final String examUrl,final Integer type,ExamResultDetail ua) {
        mView.showLoading();
        mModel.loadExamPaper(examUrl,type,ua,new LoadObjectListener<ExamPaper>() {
            @Override
            public void onSuccess(ExamPaper examPaper, Object... o) {
                // Success counts as complete only when the model also supplies an ExamResultDetail
                // in o[0], and that path does not close the indicator here. If o has length 0, the
                // indicator closes and loadExamPaperFail receives the same examUrl, as on a real
                // failure.
                if(o!=null&&o.length>0)
                    mView.loadExamPaperResult(examPaper,(ExamResultDetail)o[0]);
                else{
                    mView.closeLoading();
                    mView.loadExamPaperFail(examUrl);
                }
            }
            @Override
            public void onFail(Response response, Object... o) {
                mView.closeLoading();
                // o[0] is read as text, trimmed and parsed, so " 42 " becomes 42, which goes to
                // the int overload of showToast that takes R.string ids elsewhere. A non-numeric
                // value makes parseInt throw. loadExamPaperFail runs whether or not that message
                // is present.
                if(o!=null&&o.length>0)
                    mView.showToast(Integer.parseInt(o[0].toString().trim()));
                mView.loadExamPaperFail(examUrl);
            }
        });
    }

    @Override
    public void loadPaper(final String paperUrl) {
        // No showLoading here; only the failure path closes the indicator before reporting
        // paperUrl back to the view.
        mModel.loadData4String(paperUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... o) {
                mView.loadPaperResult(s);
            }
            @Override
            public void onFail(Response response, Object... o) {
                mView.closeLoading();
                mView.loadPaperFail(paperUrl);
            }
        });
    }
    @Override
    public void finishExam(final ExamPaper examPaper,boolean force) {
        mModel.finishExam(examPaper, force, new LoadObjectListener<FinishExamBean>() {
            @Override
            public void onSuccess(FinishExamBean bean, Object... o) {
                mView.closeLoading();
                mView.finishExamResult(bean);
            }
            @Override
            public void onFail(Response response, Object... o) {
                mView.closeLoading();
                // o[0] must hold a boolean. true sends the paper to onServiceError with the
                // "submit" stage, and false calls finishExamFail. If o is null or empty, the view
                // gets only closeLoading.
                if(o!=null&&o.length>0) {
                    boolean submitRefused = (boolean) o[0];
                    if(submitRefused)
                        mView.onServiceError(examPaper,"submit",null);
                    else
                        mView.finishExamFail();
                }
            }
        });
    }

    @Override
    public void loadExamAnswer(String url) {
        // Answer text is passed on raw. A failure closes the indicator and shows the generic
        // server-failure toast, and loadUserAnswers below behaves the same way.
        mModel.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... o) {
                mView.loadExamAnswerResult(s);
            }
            @Override
            public void onFail(Response response, Object... o) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void loadUserAnswers(String url) {
        mModel.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... o) {
                mView.loadUserAnswersResult(s);
            }
            @Override
            public void onFail(Response response, Object... o) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void downloadAttachFile(String url, String path) {
        mModel.downloadAttachFile(url, path, new LoadObjectListener<File>() {
            @Override
            public void onSuccess(File file, Object... o) {
                // Fixed in-code messages are used instead of string resources, and the downloaded
                // File is not passed to the view.
                mView.showToast("已下载完成");
            }

            @Override
            public void onFail(Response response, Object... o) {
                mView.showToast("下载失败");
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // There is no super call: with no base presenter, releasing the model is the whole
        // cleanup.
        if(mModel!=null)mModel.onDestroy();
    }
}
