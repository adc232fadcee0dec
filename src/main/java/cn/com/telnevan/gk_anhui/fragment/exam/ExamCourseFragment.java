/*
 * Shows the learner's exam courses as a pull-to-refresh list and opens a course's exam plan when
 * it is tapped. The fragment is the view side of ExamCourseListContract. It creates a presenter in
 * onCreateView, receives it back through setPresenter, and calls start() whenever the list
 * refreshes. The presenter pushes data back through initView and loading, empty or stop-loading
 * states through the status methods. The first load waits for onLazyInitView; later loads come
 * from a swipe or the status layout's retry button.
 */
package cn.com.telnevan.gk_anhui.fragment.exam;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.StudyNoteActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamEplanidActivity;
import cn.com.telnevan.gk_anhui.adapter.ExamCourseListAdapter;
import cn.com.telnevan.gk_anhui.base.BaseMainFragment;
import cn.com.telnevan.gk_anhui.bean.exam.ExamCourseDataBean;
import cn.com.telnevan.gk_anhui.contract.ExamCourseListContract;
import cn.com.telnevan.gk_anhui.listener.OnItemClickListener;
import cn.com.telnevan.gk_anhui.presenter.ExamCourseListPresenter;
import cn.com.telnevan.gk_anhui.view.LoadMoreRecyclerView;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import java.util.List;

public class ExamCourseFragment extends BaseMainFragment implements ExamCourseListContract.View {

    /**
     * Event key passed, together with the status layout, to setRxSubscription.
     */
    public static final String RXBUS_EVENT_TYPE = "ExamCourseFragment";

    private ExamCourseListAdapter mAdapter;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;
    @BindView(R.id.text_left)
    public TextView text_left;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.multi_status_layout)
    public MultiStatusLayout multi_status_layout;
    @BindView(R.id.recycler_view)
    public LoadMoreRecyclerView recycler_view;
    private Unbinder unbinder;

    public ExamCourseFragment() {
    }

    /**
     * The arguments bundle is empty, and nothing reads from it.
     */
    public static ExamCourseFragment newInstance() {
        ExamCourseFragment fragment = new ExamCourseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ExamCourseListContract.Presenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_page, container, false);
        unbinder = ButterKnife.bind(this, view);
        // 初始化视图
        toolbar_title.setText(R.string.exam_page);
        // The left label uses an icon font from assets, so the icon_exam string shows as a glyph
        // rather than text.
        text_left.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf"));
        text_left.setText(getString(R.string.icon_exam));
        swipe_refresh_layout.setColorSchemeResources(R.color.primary);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
        mAdapter = new ExamCourseListAdapter(getContext(), R.layout.fragment_exam_page_item);
        // A tap sends the course's name and eplan_id for that position to ExamEplanidActivity.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                Intent intent = new Intent(getActivity(), ExamEplanidActivity.class);
                intent.putExtra(ExamEplanidActivity.TITLE, mAdapter.getItemData(position).course_name);
                intent.putExtra(ExamEplanidActivity.EPLANID, mAdapter.getItemData(position).eplan_id);
                startActivity(intent);
            }
        });
        recycler_view.setLinearLayoutManager(false);
        recycler_view.setAdapter(mAdapter);

        // 初始化逻辑，presenter 通过 setPresenter 回传
        new ExamCourseListPresenter(this);
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);

        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The list is first requested here rather than in onCreateView, so the request waits for
        // the lazy-init callback.
        super.onLazyInitView(savedInstanceState);
        // 懒加载
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped before the views are unbound, and is null-checked in case none
        // was registered.
        if (mPresenter != null) mPresenter.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void setPresenter(ExamCourseListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @OnClick(R.id.text_view_note)
    public void onNoteClick() {
        startActivity(new Intent(getActivity(), StudyNoteActivity.class));
    }

    @Override
    public void initView(List<ExamCourseDataBean> datas) {
        mAdapter.setDatas(datas);
    }

    @Override
    public void onLoadEmpty() {
        // Unbinding clears the bound fields, so each status call checks for null; a presenter call
        // arriving after onDestroyView then does nothing.
        if (null != multi_status_layout) multi_status_layout.showEmpty();
    }

    @Override
    public void showLoading() {
        if (null != multi_status_layout) multi_status_layout.showLoading();
    }

    @Override
    public void closeLoading() {
        if (null != multi_status_layout) multi_status_layout.stopLoading();
    }

    /**
     * 重新请求列表数据
     */
    private void refreshList() {
        // Without a bound status layout, nothing is cleared or requested. Otherwise the old rows
        // are dropped before start() asks the presenter for fresh data.
        if (null != multi_status_layout) {
            multi_status_layout.showContent();
            mAdapter.clear();
            mPresenter.start();
        }
        // The swipe spinner stops at once, whether or not a request was started, so any loading
        // display is left to the status layout.
        if (null != swipe_refresh_layout) swipe_refresh_layout.setRefreshing(false);
    }
}
