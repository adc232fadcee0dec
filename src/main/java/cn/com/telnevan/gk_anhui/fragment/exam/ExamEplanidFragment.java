/*
 * Shows the list that the presenter's loadEplanid returns for one plan id, in a pull-to-refresh
 * list wrapped in a status layout that handles the loading, empty and retry states. The id arrives
 * in the fragment arguments and is restored from saved state when the fragment is recreated. The
 * first load runs in onLazyInitView. Later loads come from pull-to-refresh or retry, and each one
 * clears the adapter before asking the presenter again. Starting an exam asks for confirmation
 * and, unless a photo is on record or the row's test_study is -1, goes through
 * PhotoCollectionActivity and resumes in onActivityResult.
 */
package cn.com.telnevan.gk_anhui.fragment.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.PhotoCollectionActivity;
import cn.com.telnevan.gk_anhui.activity.StudyNoteActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamPaperActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamRecordActivity;
import cn.com.telnevan.gk_anhui.adapter.ExamEplanidListAdapter;
import cn.com.telnevan.gk_anhui.adapter.QGExamEplanidListAdapter;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseFragment;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;
import cn.com.telnevan.gk_anhui.contract.ExamEplanidListContract;
import cn.com.telnevan.gk_anhui.presenter.ExamEplanidListPresenter;
import cn.com.telnevan.gk_anhui.utils.DensityUtils;
import cn.com.telnevan.gk_anhui.utils.DialogUtils;
import cn.com.telnevan.gk_anhui.view.LoadMoreRecyclerView;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;
import cn.com.telnevan.gk_anhui.view.RecycleViewDivider;

import com.rey.material.app.SimpleDialog;

import java.util.List;

/**
 * Acts both as the presenter's view, receiving rows and loading states, and as the adapter
 * callback for the start and record taps on each row.
 */
public class ExamEplanidFragment extends BaseFragment implements ExamEplanidListContract.View, ExamEplanidListAdapter.ExamEplanidListAdapterCallBack {
    private Unbinder unbinder;
    @BindView(R.id.multi_status_layout)
    public MultiStatusLayout multi_status_layout;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.recyclerView)
    public LoadMoreRecyclerView recyclerView;
    /**
     * Key for the plan id in both the arguments bundle and the saved-state bundle.
     */
    public static final String EPLANID = "mEplanid";
    /**
     * 接收事件tag标识
     */
    public static final String RXBUS_EVENT_TYPE = "ExamEplanidFragment";
    private ExamEplanidListAdapter mAdapter;
    /**
     * Assigned only by setPresenter. refreshList, the dialog's positive action and
     * onActivityResult call it without a null check, so it must be set before the first load.
     */
    private ExamEplanidListContract.Presenter mPresenter;
    /**
     * Plan id sent to loadEplanid and forwarded to the photo screen as pid. It stays empty until
     * onCreate fills it.
     */
    private String mEplanid = "";
    /**
     * Request code that onActivityResult matches to pick out the photo screen's result.
     */
    public static final int PHOTO_EXAM_CODE = 10091;

    /**
     * Keeps the id in the arguments rather than a field, so it is still there when the system
     * recreates the fragment through its no-argument constructor.
     */
    public static ExamEplanidFragment newInstance(String eplanid) {
        ExamEplanidFragment fragment = new ExamEplanidFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EPLANID, eplanid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the argument, while a recreation reads the value written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            mEplanid = getArguments().getString(EPLANID);
        } else {
            mEplanid = savedInstanceState.getString(EPLANID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the argument value under the same key that onCreate reads back.
        outState.putString(EPLANID, getArguments().getString(EPLANID));
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_eplanids, container, false);
        unbinder = ButterKnife.bind(this, view);
        multi_status_layout.setOnRetryClickListener(v -> {
            refreshList();
        });
        if (BaseApplication.getInstance().isQG()) {
            multi_status_layout.setmErrorText("");
        }
        swipe_refresh_layout.setColorSchemeResources(R.color.primary);
        swipe_refresh_layout.setOnRefreshListener(() -> {
            refreshList();
        });
        // The QG flag picks the adapter subclass. Both adapters use the same item layout and
        // report taps back to this fragment.
        if (BaseApplication.getInstance().isQG()) {
            mAdapter = new QGExamEplanidListAdapter(getContext(), R.layout.fragment_exam_eplanids_item, this);
        } else {
            mAdapter = new ExamEplanidListAdapter(getContext(), R.layout.fragment_exam_eplanids_item, this);
        }
        recyclerView.setLinearLayoutManager(true);
        // Draws a divider 15dp thick, converted to pixels, in the page background colour between
        // rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(15), getResources().getColor(R.color.page_bg)));
        recyclerView.setAdapter(mAdapter);
        // The instance is not stored here; only setPresenter fills mPresenter.
        new ExamEplanidListPresenter(this);
        // Subscribes under RXBUS_EVENT_TYPE and hands over the status layout.
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load waits for lazy init, which runs after onCreateView has bound the views
        // and created the adapter and presenter.
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped before the views are unbound. After unbind, ButterKnife nulls
        // the bound views, which is why the status callbacks below check for null.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        unbinder.unbind();
    }


    @Override
    public void initView(List<ExamDataBean> list) {
        // Replaces the adapter's rows with the presenter's list.
        mAdapter.setDatas(list);
    }

    @Override
    public void showLoading() {
        if (multi_status_layout != null) {
            multi_status_layout.showLoading();
        }
    }

    @Override
    public void closeLoading() {
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
        }
    }

    @Override
    public void onLoadEmpty() {
        if (multi_status_layout != null) {
            multi_status_layout.showEmpty();
        }
    }

    @Override
    public void startExamResult(String url, String examTitle) {
        Intent i = new Intent(this.getActivity(), ExamPaperActivity.class);
        i.putExtra(ExamPaperActivity.URL, url);
        i.putExtra(ExamPaperActivity.EXAM_TITLE, examTitle);
        startActivity(i);
    }


    @Override
    public void setPresenter(ExamEplanidListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClickStartExam(final ExamDataBean bean) {

        // Nothing happens unless the user confirms, because the negative action is empty.
        DialogUtils.showDialog(getFragmentManager(), getString(R.string.note), "同学您好，是否确定参加本次考试?", null, null, new DialogUtils.OnDialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                // A photo already on record, or test_study equal to -1, starts the exam straight
                // away with the row's stu_study and examTitle.
                if (BaseApplication.getInstance().isHasPhoto() || bean.test_study == -1) {
                    mPresenter.startExam(bean.stu_study, bean.examTitle);
                } else {
                    // Otherwise the photo screen is opened for a result, with come_from set to 2.
                    // stu_study and examTitle are sent along so the result can carry them back.
                    Intent intent = new Intent(ExamEplanidFragment.this.getActivity(), PhotoCollectionActivity.class);
                    intent.putExtra("come_from", 2);
                    intent.putExtra("pid", mEplanid);
                    intent.putExtra("jump", bean.test_study);
                    intent.putExtra("stu_study", bean.stu_study);
                    intent.putExtra("examTitle", bean.examTitle);
                    startActivityForResult(intent, PHOTO_EXAM_CODE);
                }
            }

            @Override
            public void onNegativeActionClicked() {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code starts the exam. It reads stu_study and
        // examTitle from the returned intent, so the photo screen must put both into its result.
        if (requestCode == PHOTO_EXAM_CODE && resultCode == Activity.RESULT_OK) {
            mPresenter.startExam(data.getStringExtra("stu_study"), data.getStringExtra("examTitle"));
        }
    }

    @Override
    public void onClickRecordExam(ExamDataBean bean) {
        Intent intent = new Intent(getActivity(), ExamRecordActivity.class);
        intent.putExtra("test_url", bean.test_url);
        startActivity(intent);
    }

    /**
     * Clears the rows and requests the current plan id again. This is skipped while the views are
     * unbound, which also keeps mAdapter and mPresenter from being touched before onCreateView.
     */
    private void refreshList() {
        if (multi_status_layout != null) {
            multi_status_layout.showContent();
            mAdapter.clear();
            mPresenter.loadEplanid(mEplanid);
        }
        // The swipe spinner is stopped at once, whether or not a load started.
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    @OnClick(R.id.tv_note)
    public void onTitleClick() {
        // Opens the study notes screen when tv_note is tapped.
        startActivity(new Intent(getActivity(), StudyNoteActivity.class));
    }
}
