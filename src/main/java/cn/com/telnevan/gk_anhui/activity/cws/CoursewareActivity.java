/*
 * Lists the chapters of one courseware and opens the matching player when a chapter is tapped.
 * handleIntent copies the courseware's fields, initView picks a video or HTML catalogue adapter by
 * URL_CODE, and the presenter is then asked for the catalogue document, which onRefreshListData
 * parses into the adapter. Only once that list is filled is the last-studied item requested,
 * because onRefreshLastKnow finds that item by searching the adapter to label the "continue"
 * button. A homework summary row is requested separately on every resume and retry, and the
 * status-layout callbacks keep working after unbinding by null-checking the view.
 */
package cn.com.telnevan.gk_anhui.activity.cws;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.adapter.HtmlCatalogAdapter;
import cn.com.telnevan.gk_anhui.adapter.VideoCatalogAdapter;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.cws.CountAssignment;
import cn.com.telnevan.gk_anhui.bean.cws.Courseware;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCatalogItem;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCwCatalog;
import cn.com.telnevan.gk_anhui.bean.cws.LastKnow;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwCatalogItem;
import cn.com.telnevan.gk_anhui.contract.CwCoursewareContract;
import cn.com.telnevan.gk_anhui.listener.OnItemClickListener;
import cn.com.telnevan.gk_anhui.presenter.CoursewarePresenter;
import cn.com.telnevan.gk_anhui.utils.DialogUtils;
import cn.com.telnevan.gk_anhui.utils.NetUtils;
import cn.com.telnevan.gk_anhui.utils.StringUtils;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;
import cn.com.telnevan.gk_anhui.utils.courseware.CoursewareCatalogParse;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;
import cn.com.telnevan.gk_anhui.view.RecycleViewDivider;

import com.rey.material.app.Dialog;
import com.rey.material.widget.Button;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 课件目录列表
 *
 */
public class CoursewareActivity extends BaseActivity implements CwCoursewareContract.View {
    /**
     * Assigned only through setPresenter; every refresh method dereferences it.
     */
    private CwCoursewareContract.Presenter mPresenter;

    @BindView(R.id.list_courseware)
    RecyclerView listview;
    @BindView(R.id.txt_continue)
    Button btnContinue;
    @BindView(R.id.txt_homework)
    TextView txtHomework;
    @BindView(R.id.layout_homework)
    View viewHomework;
    @BindView(R.id.multi_status_layout)
    MultiStatusLayout multiStatusLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    Unbinder unbinder;

    private String xmlUrl;
    private String xmlBaseUrl;
    private String cwareId;
    private String token;
    private String eplanId;
    /**
     * Id of the last-studied catalogue item from the server; compared with item ids to decide
     * whether to pass a resume position.
     */
    private String lastItemId;
    /**
     * Playback position for the last-studied item, forwarded to a player only when that exact item
     * is opened.
     */
    private int lastTime = 0;

    private boolean isShowKnow;
    private String cwareType;
    private String urlCode;
    private String urlDue;
    private String needVerify;// 是否需要授权认证，‘1’为需要

    private Courseware courseware;
    private CountAssignment countAssignment;
    private BaseRecycleAdapter adapter;
    /**
     * Index in the adapter of the last-studied item; set by initLastPlayData and replayed by
     * toContinue.
     */
    private int lastItemPosition;

    private String MODULECODE;
    private String COURSECODE;
    private String isExamware;// 是否为考试课件

    // 是否已获取知识点列表标识
    private boolean listDataPrepared = false;

    /**
     * The %s receives the item's title, or for HTML items its order label plus title.
     */
    private String toContinueFormat = "继续学习：%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware);
        unbinder = ButterKnife.bind(this);
        handleIntent();
        initView();

        // mPresenter is only set inside setPresenter, so refreshList on the next line relies on
        // this constructor handing itself back.
        new CoursewarePresenter(this);
        refreshList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so homework counts update after returning from the homework
        // screen.
        refreshCountAssignment();
        // Before the list arrives, onRefreshListData makes this request itself; asking earlier
        // would search an empty adapter.
        if (listDataPrepared) {
            refreshLastKnow();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is told to stop after unbinding, so any late callback meets nulled views,
        // which the status methods below check.
        super.onDestroy();
        unbinder.unbind();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    private void handleIntent() {
        token = getIntent().getStringExtra("token");
        eplanId = getIntent().getStringExtra("eplan_id");
        courseware = (Courseware) getIntent().getSerializableExtra("courseware");
        if (courseware != null) {
            // Only type "2" turns on the knowledge-point display in the players.
            isShowKnow = "2".equals(courseware.COURSEWARE_TYPE);
            xmlUrl = courseware.XML;
            xmlBaseUrl = StringUtils.getFatherUrl(xmlUrl);
            isExamware = courseware.IS_EXAMWARE;
            cwareId = courseware.CWARE_ID;
            cwareType = courseware.COURSEWARE_TYPE;
            urlCode = courseware.URL_CODE;
            urlDue = courseware.URL_DUE;
            needVerify = courseware.IS_VERIFY;
        }
    }

    private void initView() {
        setTitleAndBackspace(courseware.NAME);
        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
                refreshCountAssignment();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                refreshCountAssignment();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        listview.setLayoutManager(new LinearLayoutManager(this));
        listview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        // URL_CODE "videov1" and "htmlv1" get an adapter; any other value leaves it null, which
        // refreshList turns into the empty state.
        if ("videov1".equals(urlCode)) {
            adapter = new VideoCatalogAdapter(this);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                    // Offline taps only show a toast; no player is started.
                    if(!NetUtils.isConnected()){
                        ToastUtils.showToastInUIQueue(CoursewareActivity.this,"网络连接已断开，不能播放课件！");
                        return;
                    }
                    final VideoCwCatalogItem item = (VideoCwCatalogItem) adapter.getItemData(position);
                    // On Wi-Fi the player starts with play_only_wifi true; on mobile data the
                    // dialog's continue button starts it with false.
                    if(NetUtils.isWifi()){
                        toVideoPlayer(item,true);
                    }else{

                        showNotWifiDialog(new DialogUtils.OnDialogListener2() {
                            @Override
                            public void onPositiveActionClicked(Dialog dialog) {
                                dialog.dismiss();
                                toVideoPlayer(item,false);
                            }

                            @Override
                            public void onNegativeActionClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            // Both branches attach their own adapter; the listener reads item data back from the
            // same adapter field.
            listview.setAdapter(adapter);
        } else if ("htmlv1".equals(urlCode)) {
            adapter = new HtmlCatalogAdapter(this);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                    if(!NetUtils.isConnected()){
                        ToastUtils.showToastInUIQueue(CoursewareActivity.this,"网络连接已断开，不能播放课件！");
                        return;
                    }
                    final HtmlCatalogItem item = (HtmlCatalogItem) adapter.getItemData(position);
                    if(NetUtils.isWifi()) {
                        toHtmlPlayer(item, true);
                    }else{
                        // 网络连接可用但不是wifi，弹出提醒窗口
                        showNotWifiDialog(new DialogUtils.OnDialogListener2() {
                            @Override
                            public void onPositiveActionClicked(Dialog dialog) {
                                dialog.dismiss();
                                toHtmlPlayer(item,false);
                            }

                            @Override
                            public void onNegativeActionClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            listview.setAdapter(adapter);
        }
    }

    private void toVideoPlayer(VideoCwCatalogItem item,boolean playOnlyWifi) {
        // An item with an empty video address is ignored without feedback.
        if (!StringUtils.isEmpty(item.videoUrl)) {
            Intent intent = new Intent(this, VideoCwPlayActivity.class);
            intent.putExtra("eplan_id", eplanId);
            intent.putExtra("courseware_id", cwareId);
            intent.putExtra("courseware_type", cwareType);
            intent.putExtra("base_xml_url", xmlBaseUrl);
            intent.putExtra("is_show_know", isShowKnow);
            intent.putExtra("play_only_wifi", playOnlyWifi);
            // Only the last-studied item gets a resume position; any other item starts without
            // one.
            if (item.id.equals(lastItemId)) {
                intent.putExtra("last_play_position", lastTime);
            }
            // 判断视频路径是否已加验证参数
            if ("1".equals(needVerify) && !item.videoUrl.contains("?")) {
                item.videoUrl = item.videoUrl + "?" + urlDue;
            }
            intent.putExtra("courseware_item", item);
            startActivity(intent);
        }
    }

    private void toHtmlPlayer(HtmlCatalogItem item,boolean playOnlyWifi) {
        if (!StringUtils.isEmpty(item.href)) {
            Intent intent = new Intent(this, HtmlCwPlayActivity.class);
            intent.putExtra("base_xml_url", xmlBaseUrl);
            intent.putExtra("eplan_id", eplanId);
            intent.putExtra("courseware_id", cwareId);
            intent.putExtra("courseware_type", cwareType);
            intent.putExtra("is_verity", needVerify);
            intent.putExtra("url_due", urlDue);
            intent.putExtra("is_show_know", isShowKnow);
            intent.putExtra("play_only_wifi", playOnlyWifi);

            // Hours are scaled by 60 and added: LEAST_HOURS 1 and LEAST_TIME 30 give 90.
            int time = courseware.LEAST_HOURS * 60 + courseware.LEAST_TIME;
            intent.putExtra("recommend_time", time);

            if (item.id.equals(lastItemId)) {
                intent.putExtra("last_play_position", lastTime);
            }
            // Relative links resolve against the folder of xmlUrl: ".../cw/index.xml" with href
            // "p1.html" gives ".../cw/p1.html". The item keeps the absolute address, so later
            // opens skip this step.
            if (!item.href.startsWith("http://") && !item.href.startsWith("https://")) {
                String baseXmlUrl = xmlUrl.substring(0, xmlUrl.lastIndexOf("/"));
                item.href = baseXmlUrl + "/" + item.href;
            }
            intent.putExtra("html_cw_item", item);
            startActivity(intent);
        }
    }

    /**
     * Linear search of the adapter for lastItemId; the first match sets the button and returns,
     * and no match or no id hides it.
     */
    private void initLastPlayData() {
        if (!StringUtils.isEmpty(lastItemId)) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                Object data = adapter.getItemData(i);
                if ("videov1".equals(urlCode)) {
                    VideoCwCatalogItem item = (VideoCwCatalogItem) data;
                    if (item.id.equals(lastItemId)) {
                        // 继续学习
                        lastItemPosition = i;
                        btnContinue.setText(String.format(toContinueFormat, item.title));
                        btnContinue.setVisibility(View.VISIBLE);
                        return;
                    }
                } else if ("htmlv1".equals(urlCode)) {
                    HtmlCatalogItem item = (HtmlCatalogItem) data;
                    if (item.id.equals(lastItemId)) {
                        // 继续学习
                        lastItemPosition = i;
                        // Without a title only the order label is shown; otherwise the order
                        // label, a "\b" character, and the title.
                        btnContinue.setText(String.format(toContinueFormat, StringUtils.isEmpty(item.title) ? item.orderLabel : (item.orderLabel + "\b" + item.title)));
                        btnContinue.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
            btnContinue.setVisibility(View.GONE);
        } else {
            btnContinue.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layout_homework)
    public void toHomework(View v) {
        // A null summary or a PASS_COUNT of zero gives a toast instead of opening the homework
        // preview.
        if (countAssignment != null && countAssignment.PASS_COUNT > 0) {
            Intent intent = new Intent(this, HomeworkPreviewActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("is_examware", isExamware);
            intent.putExtra("courseware_type", cwareType);
            intent.putExtra("courseware_id", cwareId);
            intent.putExtra("eplan_id", eplanId);
            startActivity(intent);
        } else {
            ToastUtils.showToastInUIQueue(this, "该课件没有" + getString(R.string.exam_page_title) + "！");
        }
    }

    @OnClick(R.id.txt_continue)
    public void toContinue() {
        // Reuses the adapter's click path for the saved position instead of building the player
        // intent here.
        adapter.performItemClick(lastItemPosition);
    }

    @Override
    public void onRefreshListData(String result) {
        InputStream inputStream = null;
        try {
            // UTF-8 is a charset every Java runtime must support, so the catch branch is not
            // reached in practice.
            inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 解析数据
        if ("videov1".equals(urlCode)) {
            List<VideoCwCatalogItem> datas = CoursewareCatalogParse.parseVideoCwCatalog(inputStream);
            adapter.setDatas(datas);
        } else if ("htmlv1".equals(urlCode)) {
            HtmlCwCatalog catalog = CoursewareCatalogParse.parseHtmlCwCatalog(inputStream);
            adapter.setDatas(catalog.coursewareCata);
        }
        if (multiStatusLayout != null) {
            multiStatusLayout.showContent();
        }
        adapter.notifyDataSetChanged();
        // Setting the flag before the request lets later resumes refresh the continue button
        // directly.
        listDataPrepared = true;
        refreshLastKnow();
    }

    @Override
    public void onRefreshCountAssignment(CountAssignment countAssignment) {
        this.countAssignment = countAssignment;
        // The row is hidden when there is no summary or PASS_COUNT is 0; otherwise it reads
        // "PASS_NUM / PASS_COUNT", e.g. "3 / 5".
        if (countAssignment == null || countAssignment.PASS_COUNT == 0) {
            viewHomework.setVisibility(View.GONE);
        } else {
            viewHomework.setVisibility(View.VISIBLE);
            String hwFormat = "%s / %s";
            String hwFormatString = String.format(hwFormat, 0, 0);
            if (countAssignment.PASS_COUNT > 0) {
                hwFormatString = String.format(hwFormat, countAssignment.PASS_NUM, countAssignment.PASS_COUNT);
            }
            txtHomework.setText(hwFormatString);
        }
    }

    @Override
    public void onRefreshLastKnow(LastKnow lastKnow) {
        // A null response keeps the previous lastItemId and lastTime, so the button is left as it
        // was.
        if (lastKnow != null) {
            lastItemId = lastKnow.LAST_KNOW_ID;
            lastTime = lastKnow.LAST_TIME;
            initLastPlayData();
        }
    }

    private void refreshCountAssignment() {
        // Hidden while the request runs; onRefreshCountAssignment shows it again if there is
        // homework.
        viewHomework.setVisibility(View.GONE);
        mPresenter.requestCountAssignment(token, cwareId, eplanId);
    }

    private void refreshList() {
        // Resets the flag and hides the continue button so a stale label is not shown while the
        // catalogue reloads.
        listDataPrepared = false;
        btnContinue.setVisibility(View.GONE);
        if (adapter == null) {// 只有videov1、htmlv1课件有目录
            onLoadEmpty();
            return;
        }
        // The old items are dropped before the request, so a failed load leaves an empty list
        // rather than stale items.
        adapter.getDatas().clear();
        mPresenter.requestXmlData(xmlUrl);
    }

    private void refreshLastKnow() {
        // The application setting decides which of the presenter's two last-known requests is
        // used; both take the same arguments.
        if (BaseApplication.getInstance().isQG()) {
            mPresenter.requestLastKnowQg(token, cwareId, eplanId);
        } else {
            mPresenter.requestLastKnow(token, cwareId, eplanId);
        }
    }

    @Override
    public void showLoading() {
        multiStatusLayout.showLoading();
    }

    @Override
    public void closeLoading() {
        // Presenter callbacks can arrive after unbind has nulled this field, hence the check.
        if(multiStatusLayout != null) {
            multiStatusLayout.stopLoading();
        }
    }

    @Override
    public void onLoadEmpty() {
        if(multiStatusLayout != null) {
            multiStatusLayout.showEmpty();
        }
    }

    @Override
    public void showNetworkError() {
        if(multiStatusLayout != null) {
            multiStatusLayout.showError();
        }
    }

    @Override
    public void setPresenter(CwCoursewareContract.Presenter presenter) {
        mPresenter = presenter;
    }
    /**
     * 显示非wifi网络播放提醒对话框
     */
    private void showNotWifiDialog(DialogUtils.OnDialogListener2 listener) {
        DialogUtils.showDialog(this, "提醒", "当前正在使用流量，是否继续播放？", "继续播放","取消播放", listener);
    }
}
