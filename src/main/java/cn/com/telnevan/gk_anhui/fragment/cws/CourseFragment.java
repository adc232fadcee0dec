/*
 * Shows a list of courses, each expandable into its coursewares, inside a swipe-to-refresh view.
 * The loading, empty and content states are driven by a presenter. onCreateView binds the views,
 * sets up the adapter over courseItems and creates a CoursePresenter, and onViewCreated then
 * starts the first load. refreshList clears the list and calls the presenter's start. The
 * presenter answers through showLoading, closeLoading, onLoadEmpty and refreshData, which rebuilds
 * courseItems and notifies the adapter. mPresenter is assigned only in setPresenter, so
 * refreshList depends on that call having happened first.
 */
package cn.com.telnevan.gk_anhui.fragment.cws;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.adapter.course.CourseAdapter;
import cn.com.telnevan.gk_anhui.adapter.course.CourseItem;
import cn.com.telnevan.gk_anhui.adapter.course.CoursewareItem;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseMainFragment;
import cn.com.telnevan.gk_anhui.bean.cws.Course;
import cn.com.telnevan.gk_anhui.bean.cws.Courseware;
import cn.com.telnevan.gk_anhui.contract.CwCourseContract;
import cn.com.telnevan.gk_anhui.presenter.CoursePresenter;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件学习:课程列表
 */
public class CourseFragment extends BaseMainFragment implements CwCourseContract.View {
    /**
     * Event type key passed to setRxSubscription, together with the status layout, in
     * onCreateView.
     */
    public static final String RXBUS_EVENT_TYPE = "CourseFragment";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;
    @BindView(R.id.txt_is_icon)
    public TextView txt_is_icon;
    @BindView(R.id.multi_status_layout)
    public MultiStatusLayout multiStatusLayout;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.txt_is_learning)
    public TextView txtIsLearning;
    @BindView(R.id.list_course)
    public RecyclerView listCourse;

    /**
     * Returned by ButterKnife.bind. Its unbind in onDestroyView nulls the bound view fields, which
     * is why several view callbacks check multiStatusLayout for null.
     */
    private Unbinder unbinder;
    private CourseAdapter mAdapter;
    /**
     * Assigned only through setPresenter and null until then.
     */
    private CwCourseContract.Presenter mPresenter;
    /**
     * List handed to mAdapter. Each entry is a CourseItem whose sub items are CoursewareItems
     * built in refreshData.
     */
    private List<AbstractFlexibleItem> courseItems = new ArrayList<>();


    /**
     * Uses an empty argument bundle, and this fragment reads no arguments back.
     */
    public static CourseFragment newInstance() {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum_page, container, false);
        unbinder = ButterKnife.bind(this, view);

        // initView runs before the presenter is created, so mAdapter already exists by the time
        // data can be reported.
        initView(savedInstanceState);

        // The instance is not kept in a field here. mPresenter is filled only via setPresenter.
        new CoursePresenter(this);
        setRxSubscription(RXBUS_EVENT_TYPE, multiStatusLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs once the view exists, after onCreateView has bound the views and
        // built the adapter.
        refreshList();
    }


    private void initView(Bundle savedInstanceState) {
        // Loads the icon font from the app assets so the text set on the next line is drawn with
        // it.
        txt_is_icon.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf"));
        txt_is_icon.setText(getString(R.string.icon_cws));
        toolbar_title.setText(R.string.course_page);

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

        initRecyclerView(savedInstanceState);
    }

    private void initRecyclerView(Bundle savedInstanceState) {
        mAdapter = new CourseAdapter(courseItems, null);

        // Headers are expanded when items load. Expanding one does not collapse the others, the
        // list scrolls to an expanded item, and headers without children are kept.
        mAdapter.expandItemsAtStartUp()
                .setAutoCollapseOnExpand(false)
                .setAutoScrollOnExpand(true)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setNotifyMoveOfFilteredItems(false)
                .setNotifyChangeOfUnfilteredItems(true)
                .setRemoveOrphanHeaders(false)
                .setAnimationOnReverseScrolling(true);

        listCourse.setLayoutManager(createNewLinearLayoutManager());
        listCourse.setAdapter(mAdapter);
        listCourse.setHasFixedSize(true); // Increase performance
        listCourse.setItemAnimator(new DefaultItemAnimator());

        // Enable drag on LongPress
        mAdapter.setLongPressDragEnabled(true)
                .setHandleDragEnabled(true);
    }

    /**
     * Overridable hook that supplies the layout manager used by initRecyclerView.
     */
    protected LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released and the list emptied before the bindings are cleared, so a
        // recreated view starts with no stale items.
        if (mPresenter != null)
            mPresenter.onDestroy();
        if (courseItems != null)
            courseItems.clear();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshData(List<Course> list) {
        // A null list counts as zero courses. For example, 3 courses put 3 into the header text,
        // null puts 0 there, and the list stays empty.
        int count = list != null ? list.size() : 0;
        String isLearningStr = String.format("在学课程（%s门）", count);
        // When isHuNan is true, the fixed label replaces the counted text whatever the count is.
        if (BaseApplication.getInstance().isHuNan()) {
            isLearningStr = "课件学习";
        }
        txtIsLearning.setText(isLearningStr);
        // The list is rebuilt from scratch on each call, so repeated deliveries do not duplicate
        // items.
        courseItems.clear();
        if (list != null) {
            for (Course course : list) {
                CourseItem courseItem = new CourseItem(course);

                // Each courseware becomes a sub item carrying its parent's COURSE_ID, NAME and
                // EPLAN_ID, and is linked to the course item both as header and as sub item. A
                // null COURSE_INFO would make this loop throw.
                for (Courseware courseware : course.COURSE_INFO) {
                    CoursewareItem item = new CoursewareItem(course.COURSE_ID, course.NAME, course.EPLAN_ID, courseware);
                    item.setHeader(courseItem);
                    courseItem.addSubItem(item);
                }
                courseItems.add(courseItem);
            }
        }
        // Full notify, because the whole list was replaced.
        mAdapter.notifyDataSetChanged();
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
    public void setPresenter(CwCourseContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Clears the list, shows the content state and asks the presenter to load. Once the view is
     * unbound and multiStatusLayout is null, no load is requested. The swipe spinner is stopped
     * right away, not when data arrives.
     */
    private void refreshList() {
        if (multiStatusLayout != null) {
            multiStatusLayout.showContent();
            courseItems.clear();
            mAdapter.notifyDataSetChanged();
            mPresenter.start();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
