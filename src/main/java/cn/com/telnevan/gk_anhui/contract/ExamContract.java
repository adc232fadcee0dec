/*
 * Declares the exam-taking screen's contract. ExamBasePresenter holds downloadVideo and is shared
 * with ExamResultContract's presenter, so both screens get media downloading from one declaration.
 * The presenter loads a paper, its answers and the user's answers by exam id, loads a paper page
 * by index, and finishes the exam. The view has success and failure callbacks for these requests,
 * plus startMediaPlayer for a downloaded file and onServiceError, which carries the paper, a
 * result text and a tag.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.exam.ExamPaper;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResultDetail;
import cn.com.telnevan.gk_anhui.bean.exam.FinishExamBean;

import java.io.File;

public interface ExamContract {

    interface ExamBasePresenter extends BasePresenter {
        void downloadVideo(String url, String filePath, boolean flag);
    }

    interface View extends BaseView<ExamContract.Presenter> {
        void showLoading();      //显示加载进度条
        void closeLoading();     //关闭进度条

        void loadPaperResult(String result);

        void loadPaperFail(String msg);

        void loadUserAnswersResult(String result);

        void loadExamAnswerResult(String result);

        void loadExamPaperResult(ExamPaper paper, ExamResultDetail detail);

        void loadExamPaperFail(String msg);

        void startMediaPlayer(File file);

        void finishExamResult(FinishExamBean result);

        void finishExamFail();

        void showToast(Object msg);

        void onServiceError(ExamPaper paper, String result, Object tag);

    }
    interface Presenter extends ExamBasePresenter {
        void loadPaper(String examId);

        void loadExamAnswer(String examId);

        void loadUserAnswers(String examId);

        void loadExamPaper(String paperId, Integer index, ExamResultDetail detail);

        //finish exam request
        void finishExam(ExamPaper examPaper, boolean saved);

        void downloadAttachFile(String url, String filePath);
    }
}
