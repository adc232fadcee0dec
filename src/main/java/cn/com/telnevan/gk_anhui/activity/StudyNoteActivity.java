/*
 * Shows a single study-help web page in a WebView inside a pull-to-refresh layout and a
 * multi-status layout that switches between content and an error view. onCreate configures the
 * WebView and wires three entry points to loading: first display, the retry button of the status
 * layout, and pull-to-refresh. Retry and first display go through loadUrl, which checks
 * connectivity first, while pull-to-refresh reloads whatever page the WebView currently holds.
 * Page progress drives the refresh spinner, so it shows during any load, not only during pulls.
 */
package cn.com.telnevan.gk_anhui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.utils.NetUtils;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

public class StudyNoteActivity extends BaseActivity{
    @BindView(R.id.webview)
    public WebView webView;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeLayout;
    @BindView(R.id.multi_status_layout)
    public MultiStatusLayout multi_status_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_only_web_view);
        ButterKnife.bind(this);
        setTitleAndBackspace(getResources().getString(R.string.study_note));
        toolbar_title.setVisibility(View.GONE);
        // Timers are shared by every WebView in the process, so they are resumed here in case
        // another screen paused them.
        webView.resumeTimers();
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        //启用javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; any value below 100 turns the spinner on once, and
                // 100 turns it off, so a user pull and a programmatic load end the same way.
                if(newProgress == 100){
                    swipeLayout.setRefreshing(false);
                }else {
                    if(!swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        swipeLayout.setColorSchemeResources(R.color.primary);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page address rather than getUrl(), so a link the user
                // followed is what gets refreshed.
                webView.loadUrl(webView.getUrl());
            }
        });
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(getUrl());
            }
        });
        loadUrl(getUrl());
    }
    @NonNull
    protected String getUrl(){
        return "http://portal.example/download/hn/study_help.html";
    }
    private void loadUrl(String url){
        // Offline loads show the error view, whose retry button calls back into this method.
        if(!NetUtils.isConnected()){
            if(multi_status_layout != null){
                multi_status_layout.showError();
            }else{
                showToast(R.string.load_erro_msg);
            }
        }else{
            // Switches back from a previous error view before loading.
            multi_status_layout.showContent();
            webView.loadUrl(url);
        }
    }
    @Override
    public void onDestroy() {
        // Clears and blanks the page, pauses the process-wide timers that onCreate resumed, then
        // detaches and destroys the web view.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.freeMemory();
            // Blanking the page before teardown stops any script or media still running in it.
            webView.loadUrl("about:blank");
            webView.pauseTimers();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Nulling the field lets the null check above skip all teardown if this runs again.
            webView = null;
        }
        super.onDestroy();
    }
}
