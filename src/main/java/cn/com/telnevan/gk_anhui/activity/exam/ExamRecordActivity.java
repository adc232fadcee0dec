/*
 * Lists the attempts for one exam paper whose record address arrives as the test_url extra. A
 * presenter built in onCreate registers itself through setPresenter and then drives the View
 * callbacks: loading, empty, and the list given to initView. Network errors arrive on RxBus and
 * switch the layout to its error view only when tagged with RXBUS_EVENT_TYPE. Tapping an attempt
 * opens the result or paper screen, and a RESULT_CODE_REFRESH_EXAM reply reloads the list;
 * onDestroy releases the presenter and the bus subscription.
 */
package cn.com.telnevan.gk_anhui.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.adapter.ExamRecordListAdapter;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.bean.exam.ExamRecord;
import cn.com.telnevan.gk_anhui.contract.ExamRecordContract;
import cn.com.telnevan.gk_anhui.event.NetworkErrorEvent;
import cn.com.telnevan.gk_anhui.presenter.ExamRecordListPresenter;
import cn.com.telnevan.gk_anhui.utils.RxBus;
import cn.com.telnevan.gk_anhui.view.LoadMoreRecyclerView;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 一套试卷的考试记录：每次考试的开考时间和得分，可继续考试或查看试卷
 */
public class ExamRecordActivity extends BaseActivity implements ExamRecordContract.View, ExamRecordListAdapter.ExamRecordListAdapterCallBack {
    /**
     * 接收事件tag标识
     */
    public static final String RXBUS_EVENT_TYPE = "ExamRecordFragment";

    private MultiStatusLayout multi_status_layout;
    private ExamRecordListAdapter mAdapter;
    private ExamRecordContract.Presenter mPresenter;
    private String testUrl;
    private Subscription rxSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_record);
        setTitleAndBackspace("考试记录");
        testUrl = getIntent().getStringExtra("test_url");
        multi_status_layout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        // Retry repeats the same reload as the first load, clearing the rows before asking again.
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
        LoadMoreRecyclerView recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLinearLayoutManager(true);
        mAdapter = new ExamRecordListAdapter(this, R.layout.exam_record_item, this);
        recyclerView.setAdapter(mAdapter);
        // mPresenter is set only through setPresenter, so this constructor has to call it before
        // refreshList below runs.
        new ExamRecordListPresenter(this);
        // Every subscriber receives every NetworkErrorEvent; the tag check limits this screen to
        // events sent for it, and the null check skips the view if it is gone.
        rxSubscription = RxBus.getDefault().toObserverable(NetworkErrorEvent.class)
                .subscribe(new Action1<NetworkErrorEvent>() {
                    @Override
                    public void call(NetworkErrorEvent event) {
                        if (RXBUS_EVENT_TYPE.equals(event.eventType) && multi_status_layout != null) {
                            multi_status_layout.showError();
                        }
                    }
                });
        refreshList();
    }

    /**
     * Shows content, drops the old rows and requests the list again; runs at start, on retry and
     * after a child screen asks for a refresh.
     */
    private void refreshList() {
        multi_status_layout.showContent();
        mAdapter.clear();
        mPresenter.loadRecordList(testUrl);
    }

    @Override
    public void showLoading() {
        multi_status_layout.showLoading();
    }

    @Override
    public void closeLoading() {
        multi_status_layout.stopLoading();
    }

    @Override
    public void onLoadEmpty() {
        multi_status_layout.showEmpty();
    }

    @Override
    public void initView(List<ExamRecord.RecordsBean> list) {
        mAdapter.setDatas(list);
    }

    @Override
    public void setExamRecord(ExamRecord record) {
        // 记录列表已由 initView 显示，无须另存
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void setPresenter(ExamRecordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClickResultExam(ExamRecord.RecordsBean item) {
        Intent intent = new Intent(this, ExamResultActivity.class);
        intent.putExtra(ExamResultActivity.URL, item.seeResultUrl);
        intent.putExtra(ExamResultActivity.EXAM_TITLE, item.examTitle);
        // Both child screens share request code 0; onActivityResult looks only at the result code.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClickContinueExam(ExamRecord.RecordsBean item) {
        Intent intent = new Intent(this, ExamPaperActivity.class);
        intent.putExtra(ExamPaperActivity.URL, item.continueUrl);
        intent.putExtra(ExamPaperActivity.EXAM_TITLE, item.examTitle);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a plain back press, leaves the list as it is.
        if (resultCode == ExamBaseActivity.RESULT_CODE_REFRESH_EXAM) {
            refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the subscription stops later error events from reaching this destroyed
        // screen's layout.
        if (mPresenter != null) mPresenter.onDestroy();
        if (rxSubscription != null) rxSubscription.unsubscribe();
        super.onDestroy();
    }
}
