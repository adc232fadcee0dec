/*
 * Pairs an exam-record screen with its presenter: loadRecordList takes an exam id, and the view
 * has two entry points for the result, setExamRecord for the whole ExamRecord and initView for its
 * RecordsBean list.
 */
package cn.com.telnevan.gk_anhui.contract;

import cn.com.telnevan.gk_anhui.base.BasePresenter;
import cn.com.telnevan.gk_anhui.base.BaseView;
import cn.com.telnevan.gk_anhui.bean.exam.ExamRecord;

import java.util.List;

public interface ExamRecordContract {
    interface View extends BaseView<ExamRecordContract.Presenter> {
        void showLoading();      //显示加载进度条

        void closeLoading();     //关闭进度条

        void onLoadEmpty();      //加载空数据

        void initView(List<ExamRecord.RecordsBean> list);

        void setExamRecord(ExamRecord record);

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
        void loadRecordList(String examId);

    }
}
