/*
 * Lists the coursewares of one course and opens a selected one in CoursewareActivity, going
 * through photo collection first when the app has no photo. The course id, plan id and name come
 * in through newInstance arguments, are read in onCreate, and are exposed through getCid, getPid
 * and getName of the view contract. initView builds the adapter and creates a
 * CoursewarePresenterNew. The first load waits for onLazyInitView, and later loads come from
 * swipe-to-refresh or the retry button. refreshList clears the adapter and calls the presenter's
 * start, which answers through refreshData, showLoading, closeLoading and onLoadEmpty.
 */
package cn.com.telnevan.gk_anhui.fragment.cws;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.PhotoCollectionActivity;
import cn.com.telnevan.gk_anhui.activity.cws.CoursewareActivity;
import cn.com.telnevan.gk_anhui.adapter.CoursewareAdapter;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseFragment;
import cn.com.telnevan.gk_anhui.bean.cws.Courseware;
import cn.com.telnevan.gk_anhui.bean.cws.course_info.CoursewareBean;
import cn.com.telnevan.gk_anhui.contract.CoursewareContract;
import cn.com.telnevan.gk_anhui.presenter.CoursewarePresenterNew;
import cn.com.telnevan.gk_anhui.utils.DensityUtils;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;
import cn.com.telnevan.gk_anhui.view.LoadMoreRecyclerView;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;
import cn.com.telnevan.gk_anhui.view.RecycleViewDivider;

import com.orhanobut.logger.Logger;

/**
 * 课件一级页面
 */
public class CoursewareFragment extends BaseFragment implements CoursewareContract.View {
    /**
     * Tag for Logger output in the item click handler.
     */
    public final static String TAG = "CoursewareFragment";
    public static final String RXBUS_EVENT_TYPE = "CoursewareFragment";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;
    @BindView(R.id.multi_status_layout)
    public MultiStatusLayout multiStatusLayout;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list_course)
    public LoadMoreRecyclerView recycler_view;

    private Unbinder unbinder;

    /**
     * Plan id, also forwarded as the eplan_id and pid extras when a courseware is opened.
     */
    private String mEplanid = "";
    private String cid = "";
    private String name = "";

    /**
     * Keys shared by the arguments bundle and the saved-state bundle.
     */
    public static final String EPLANID = "mEplanid";
    public static final String CID = "cid";
    public static final String NAME = "name";

    private CoursewareContract.Presenter mPresenter;
    private CoursewareAdapter mAdapter;

    /**
     * pid is stored under EPLANID and becomes mEplanid in onCreate.
     */
    public static CoursewareFragment newInstance(String cid, String pid, String name) {
        CoursewareFragment fragment = new CoursewareFragment();
        Bundle args = new Bundle();
        args.putString(CID, cid);
        args.putString(EPLANID, pid);
        args.putString(NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_courseware, container, false);
        unbinder = ButterKnife.bind(this, view);

        initView();

        // Hides the included toolbar container, so only the list area of this layout is shown.
        view.findViewById(R.id.include_toolbar).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refreshList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On fresh creation all three values come from the arguments. After recreation, the plan
        // id and course id come from the state saved in onSaveInstanceState, while name is still
        // read from the arguments.
        if (savedInstanceState == null) {
            mEplanid = getArguments().getString(EPLANID);
            cid = getArguments().getString(CID);
            name = getArguments().getString(NAME);
        } else {
            mEplanid = savedInstanceState.getString(EPLANID);
            cid = savedInstanceState.getString(CID);
            name = getArguments().getString(NAME);
        }
    }

    private void initView() {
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

        if (BaseApplication.getInstance().isQG()) {
            multiStatusLayout.setmErrorText("");
        }

        mAdapter = new CoursewareAdapter(getContext(), R.layout.layout_item_course_content);
        mAdapter.setOnItemClickListener(new CoursewareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Courseware courseware) {
                // Only the URL_CODE values htmlv1 and videov1 open a courseware, and an empty or
                // any other code shows the not-supported toast. For example, videov1 builds the
                // activity intent, while a null code fails isEmpty and shows the toast.
                String urlCode = courseware.URL_CODE;
                Logger.t(TAG).i("URL_CODE = " + urlCode);
                if (TextUtils.isEmpty(urlCode)) {
                    ToastUtils.showToastInUIQueue(BaseApplication.getInstance(), R.string.str_not_support_cw);
                } else if (!"htmlv1".equals(urlCode) && !"videov1".equals(urlCode)) {
                    ToastUtils.showToastInUIQueue(BaseApplication.getInstance(), R.string.str_not_support_cw);
                } else {
                    // The intent carries the stored token, the plan id and the courseware object
                    // itself under the keys CoursewareActivity receives.
                    Intent i = new Intent(CoursewareFragment.this.getActivity(), CoursewareActivity.class);
                    i.putExtra("token", EduSharedPreferences.getToken());
                    i.putExtra("eplan_id", mEplanid);
                    i.putExtra("courseware", courseware);
                    // With no stored photo and a COURSE_CODE other than -1,
                    // PhotoCollectionActivity starts instead, receiving the ready intent under
                    // "intent" and COURSE_CODE as "jump". With a photo, or with COURSE_CODE -1,
                    // the courseware opens directly.
                    if (!BaseApplication.getInstance().isHasPhoto() && courseware.COURSE_CODE != -1) {         // 提示人脸识别
                        Intent intent = new Intent(getActivity(), PhotoCollectionActivity.class);
                        intent.putExtra("come_from", 2);
                        intent.putExtra("pid", mEplanid);
                        intent.putExtra("jump", courseware.COURSE_CODE);
                        intent.putExtra("intent", i);
                        startActivity(intent);
                    } else {
                        startActivity(i);
                    }

                }
            }
        });
        recycler_view.setLinearLayoutManager(false);
        recycler_view.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(15), getResources().getColor(R.color.page_bg)));
        recycler_view.setAdapter(mAdapter);

        // Created after the adapter exists. The instance is not kept here, and mPresenter is
        // assigned only in setPresenter.
        new CoursewarePresenterNew(this);
        setRxSubscription(RXBUS_EVENT_TYPE, multiStatusLayout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Plan id and course id are saved from the arguments rather than the fields. name is not
        // saved, matching onCreate reading name from the arguments in both branches.
        outState.putString(EPLANID, getArguments().getString(EPLANID));
        outState.putString(CID, getArguments().getString(CID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setPresenter(CoursewareContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void refreshData(CoursewareBean coursewareBean) {
        // coursewareBean must not be null. Its COURSE_INFO replaces the adapter's data.
        mAdapter.setDatas(coursewareBean.COURSE_INFO);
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

    /**
     * When the view is already unbound, no load is started. The swipe spinner is stopped
     * immediately, and load feedback comes through showLoading.
     */
    private void refreshList() {
        if (multiStatusLayout != null) {
            multiStatusLayout.showContent();
            mAdapter.clear();
            mPresenter.start();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadEmpty() {
        if (multiStatusLayout != null) {
            multiStatusLayout.showEmpty();
        }
    }

    /**
     * Returns the plan id, which the contract and the photo intent call pid.
     */
    @Override
    public String getPid() {
        return mEplanid;
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released before unbind nulls the view fields that the loading callbacks
        // null-check.
        if (mPresenter != null)
            mPresenter.onDestroy();
        unbinder.unbind();
    }


}
