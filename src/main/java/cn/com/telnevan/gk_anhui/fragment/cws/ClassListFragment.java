/*
 * Lists the user's classes. onCreateView wires the status layout, pull-to-refresh, adapter and
 * presenter, and the first lazy init calls refreshList. refreshList clears the adapter and asks
 * the presenter to load. The contract callbacks showLoading, refreshData, onLoadEmpty and
 * closeLoading then update the list and the status layout. Tapping a class opens
 * ClassCoursewareFragment for it.
 */
package cn.com.telnevan.gk_anhui.fragment.cws;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.adapter.ClassListAdapter;
import cn.com.telnevan.gk_anhui.base.BaseMainFragment;
import cn.com.telnevan.gk_anhui.bean.main.ClassBean;
import cn.com.telnevan.gk_anhui.contract.ClassCourseContract;
import cn.com.telnevan.gk_anhui.presenter.ClassPresenter;
import cn.com.telnevan.gk_anhui.utils.DensityUtils;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;
import cn.com.telnevan.gk_anhui.view.RecycleViewDivider;

import java.util.List;

/**
 * 我的班级：班级列表，点击进入该班级的课件列表
 */
public class ClassListFragment extends BaseMainFragment implements ClassCourseContract.View {
    /**
     * Tag passed to setRxSubscription together with the status layout in onCreateView.
     */
    public static final String RXBUS_EVENT_TYPE = "ClassListFragment";

    private MultiStatusLayout multiStatusLayout;
    private SwipeRefreshLayout refreshLayout;
    private ClassListAdapter mAdapter;
    private ClassCourseContract.Presenter mPresenter;

    public static ClassListFragment newInstance() {
        ClassListFragment fragment = new ClassListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_list, container, false);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.class_page);
        multiStatusLayout = (MultiStatusLayout) view.findViewById(R.id.multi_status_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        mAdapter = new ClassListAdapter(getContext(), R.layout.layout_item_class);
        mAdapter.setOnItemClickListener(new ClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ClassBean item) {
                // Opens the class's courseware page with its course id, plan id and name.
                start(ClassCoursewareFragment.newInstance(item.COURSE_ID, item.EPLAN_ID, item.NAME));
            }
        });
        RecyclerView listClass = (RecyclerView) view.findViewById(R.id.list_class);
        listClass.setLayoutManager(new LinearLayoutManager(getContext()));
        // Puts a 10dp divider in the page background colour between rows.
        listClass.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(10), getResources().getColor(R.color.page_bg)));
        listClass.setAdapter(mAdapter);

        // mPresenter is assigned only through setPresenter, and refreshList uses it unchecked, so
        // it must be set before onLazyInitView runs.
        new ClassPresenter(this);
        setRxSubscription(RXBUS_EVENT_TYPE, multiStatusLayout);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load happens here rather than in onCreateView, once the fragment is lazily
        // initialised.
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.onDestroy();
        // Nulling these makes the guarded callbacks below ignore results that arrive after the
        // view is gone.
        multiStatusLayout = null;
        refreshLayout = null;
    }

    /**
     * Skips loading once the view is destroyed. The swipe spinner is turned off at once because
     * showLoading puts progress on the status layout instead.
     */
    private void refreshList() {
        if (multiStatusLayout != null) {
            multiStatusLayout.showContent();
            // Clearing first means an empty or failed reload does not leave the previous classes
            // on screen.
            mAdapter.clear();
            mPresenter.start();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void refreshData(List<ClassBean> classList) {
        // Unlike the other callbacks this one has no guard; it touches only the adapter, which
        // onDestroyView does not null.
        mAdapter.setDatas(classList);
    }

    @Override
    public void showLoading() {
        if (multiStatusLayout != null)
            multiStatusLayout.showLoading();
    }

    @Override
    public void closeLoading() {
        if (multiStatusLayout != null)
            multiStatusLayout.stopLoading();
    }

    @Override
    public void onLoadEmpty() {
        if (multiStatusLayout != null)
            multiStatusLayout.showEmpty();
    }

    @Override
    public void setPresenter(ClassCourseContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
