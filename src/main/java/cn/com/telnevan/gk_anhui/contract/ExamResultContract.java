/*
 * Pairs the exam-result screen with a presenter built on ExamContract.ExamBasePresenter, so it
 * inherits downloadVideo and the view has startMediaPlayer for the file. Paper answers, user
 * answers, the result paper's HTML and the exam paper each have a load request and a view
 * callback, and the view also shows progress and messages.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResult;

import java.io.File;

public interface ExamResultContract {
    interface View extends BaseView<ExamResultContract.Presenter> {
        void showLoading();      //显示加载进度条

        void closeLoading();     //关闭进度条

        void loadPaperAnswerResult(String result);

        void loadUserAnswerResult(String result);

        void loadExamPaperResult(ExamResult result);

        void loadExamPaperFail(String msg);

        void loadResultPaperResult(String result);

        void loadResultPaperFail();

        void startMediaPlayer(File file);

        void showToast(Object msg);
    }

    interface Presenter extends ExamContract.ExamBasePresenter {
        //获取试卷答案
        void loadPaperAnswer(String examId);

        //获取用户答案
        void loadUserAnswer(String userExamId);

        //加载试卷html
        void loadResultPaper(String paperId, String userExamId);

        //获取试卷
        void loadExamPaper(String examPaperId);

    }

}
