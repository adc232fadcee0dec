/*
 * Lists the knowledge items of one courseware with their pass state, fetched by a POST built from
 * the launching intent's extras. The multi-status layout shows loading before each request, then
 * empty, content or error, and its retry button repeats the same request. The request is tagged
 * with the activity so onDestroy can cancel it through OkGo, in addition to dropping the Rx
 * subscription.
 */
package cn.com.telnevan.gk_anhui.activity.cws;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.adapter.HomeworkPreviewAdapter;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.cws.Kitems;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.Urls;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;
import cn.com.telnevan.gk_anhui.view.RecycleViewDivider;

import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 随堂作业预览：课件的各知识点及是否通过
 */
public class HomeworkPreviewActivity extends BaseActivity {
    private MultiStatusLayout multiStatusLayout;
    private HomeworkPreviewAdapter adapter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_preview);
        setTitleAndBackspace(getString(R.string.exam_page_title));
        multiStatusLayout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHomework();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.list_homework);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        adapter = new HomeworkPreviewAdapter(this);
        list.setAdapter(adapter);
        requestHomework();
    }

    private void requestHomework() {
        // Resetting to loading also hides an earlier error or content before a retry.
        multiStatusLayout.showLoading();
        // The URL is the app's current server base plus the homework path, and every parameter
        // comes straight from string extras: token, courseware_id, eplan_id, is_examware and
        // courseware_type.
        Observable<Kitems> call = OkGo.<BaseResponse<Kitems>>post(BaseApplication.getInstance().getServer() + Urls.URL_HOMEWORK).tag(this)
                .params("token", getIntent().getStringExtra("token"))
                .params("cwid", getIntent().getStringExtra("courseware_id"))
                .params("eplanid", getIntent().getStringExtra("eplan_id"))
                .params("is_examware", getIntent().getStringExtra("is_examware"))
                .params("courseware_type", getIntent().getStringExtra("courseware_type"))
                .getCall(new JsonConvert<BaseResponse<Kitems>>() {
                }, RxAdapter.create());
        subscription = call.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Kitems>() {
                    @Override
                    public void call(Kitems kitems) {
                        // A null result, a null list or an empty list all show the empty state
                        // rather than a blank list.
                        if (kitems == null || kitems.KITEMS == null || kitems.KITEMS.isEmpty()) {
                            multiStatusLayout.showEmpty();
                        } else {
                            multiStatusLayout.showContent();
                            adapter.setDatas(kitems.KITEMS);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        multiStatusLayout.showError();
                        // Only IllegalStateException messages are shown as toasts; any other
                        // failure shows just the error state with its retry button.
                        if (throwable instanceof IllegalStateException)
                            showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (subscription != null)
            subscription.unsubscribe();
        // Cancelling by tag reaches any OkGo call tagged with this activity, including one started
        // by a retry.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
