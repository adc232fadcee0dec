/*
 * Shows an in-lesson exercise page in a dialog-styled WebView and reports the learner's answer to
 * a Callback. newInstance hands out one shared dialog and overwrites its URL, HTML and callback on
 * each call. onCreateView binds the views and prepares the WebView, and onViewCreated then wraps
 * the exercise HTML in an asset template and loads it. Pressing submit runs the page's submit()
 * script and replaces the submit button with continue and re-study buttons. When the page calls
 * isRight through the JavaScript bridge, the answer goes to the callback, and a Handler updates
 * the result label and button styles on the UI thread.
 */
package cn.com.telnevan.gk_anhui.fragment.cws;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.telnevan.gk_anhui.R;

import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 课中随堂作业对话框
 */
public class CwExamDialog extends DialogFragment {

    /**
     * The single shared dialog returned by newInstance. Once created it stays in this static field
     * and is reused for every exercise.
     */
    private static CwExamDialog INSTANCE;

    private String baseUrl;

    private String examHtml;

    /**
     * Cleared in onDestroyView and set again by each newInstance call.
     */
    private Callback callback;

    @BindView(R.id.txt_is_right)
    TextView txtIsRight;

    @BindView(R.id.activity_class_assessment_webview)
    public WebView webView;

    @BindView(R.id.btn_submit)
    public Button btnSubmit;

    @BindView(R.id.btn_continue)
    public Button btnContinue;

    @BindView(R.id.btn_re_study)
    public Button btnReStudy;

    private View contentView;

    Unbinder unbinder;

    /**
     * 继续听课
     */
    @OnClick(R.id.btn_continue)
    public void toContinue() {
        callback.onContinue();
    }

    /**
     * 重新学习
     */
    @OnClick(R.id.btn_re_study)
    public void toRestudy() {
        callback.onRestudy();
    }

    /**
     * Knowledge-point id that loadExamPaper parses from the exam HTML and isRight passes with each
     * answer to onAnswer. It is null when the HTML has no knowid attribute.
     */
    private String knowid;

    /**
     * Reuses the existing instance when there is one, so two callers share one dialog and the
     * later call's arguments replace the earlier ones.
     */
    public static CwExamDialog newInstance(String baseUrl, String examHtml, Callback callback) {
        if (INSTANCE == null) {
            INSTANCE = new CwExamDialog();
        }
        INSTANCE.baseUrl = baseUrl;
        INSTANCE.examHtml = examHtml;
        INSTANCE.callback = callback;
        return INSTANCE;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window each time the dialog starts, and again on a configuration change, so
        // the size follows the current orientation.
        initLayoutParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content, which is why this
        // runs in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        contentView = inflater.inflate(R.layout.layout_exam_webview, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // initView must run after binding because it uses the bound webView.
        initView();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading happens after initView has enabled JavaScript and registered the bridge, so the
        // page can call isRight.
        loadExamPaper(baseUrl, examHtml);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // 共享的实例不再持有页面和回调，以免留住已关闭的Activity
        contentView = null;
        callback = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLayoutParams();
    }

    /**
     * 对话框大小适配屏幕宽度
     */
    private void initLayoutParams() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Landscape takes 70% of the width at full height, and portrait takes the full width
            // at 80% of the height. For example, 1920x1080 gives a width of 1344, and 1080x1920
            // gives a height of 1536.
            if (dm.widthPixels > dm.heightPixels) {
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7), LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.8));
            }
        }
    }

    private void initView() {
        // resumeTimers restarts JavaScript timers, which all WebViews in the app share, so they
        // may have been paused from elsewhere.
        webView.resumeTimers();
        //滚动条覆盖在内容外侧
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //去掉缩放控制
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        // Exposes a WebviewModel to page scripts as webviewModel; isRight is its only method
        // marked @JavascriptInterface.
        webView.addJavascriptInterface(new WebviewModel(), "webviewModel");

    }

    /**
     * 提交课中作业
     *
     * @param view
     */
    @OnClick(R.id.btn_submit)
    public void submit(View view) {
        // This only triggers the page's own submit function. The buttons switch at once, while the
        // result comes back later through isRight.
        webView.loadUrl("javascript:submit();");
        btnSubmit.setVisibility(View.GONE);
        btnContinue.setVisibility(View.VISIBLE);
        btnReStudy.setVisibility(View.VISIBLE);

    }

    /**
     * webviewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside this WebView instead of going to another app; returning true
            // tells the WebView the navigation is handled.
            view.loadUrl(url);
            return true;
        }
    };

    public void loadExamPaper(String baseUrl, String examHtml) {
        // A null examHtml leaves the WebView untouched.
        if (examHtml != null) {
            String html_js;

            String startStr = "knowid=\"";
            String endStr = "\"";
            int start;
            int end;

            html_js = examHtml;
            // Takes the text between knowid=" and the next quote. For example, knowid="42" gives
            // knowid = "42"; without knowid=" it is null.
            start = html_js.indexOf(startStr);
            // When knowid=" is absent, indexOf gives -1, so start becomes -1 + 8 = 7. That is
            // below the prefix length of 8, which the next line treats as not found.
            end = html_js.indexOf(endStr, start += startStr.length());
            knowid = start < startStr.length() ? null : html_js.substring(start, end);

            try {
                InputStream is = getResources().getAssets().open("tw_model.html");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuffer sb = new StringBuffer();
                String line;
                // Lines are joined without their line breaks.
                while (null != (line = reader.readLine())) {
                    sb.append(line);
                }
                reader.close();
                // The template is a format string whose placeholder receives the whole exam HTML.
                // If reading the asset fails, html_js is still the raw examHtml, and that is
                // loaded instead.
                html_js = String.format(sb.toString(), examHtml);
                Logger.i(html_js);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Relative links and resources in the HTML resolve against baseUrl.
            webView.loadDataWithBaseURL(baseUrl, html_js, "text/html", "UTF-8", null);

        }
    }

    private class WebviewModel {

        /**
         * The WebviewModel is created in initView on the main thread, so this Handler posts to the
         * main looper. isRight runs on a WebView bridge thread and hands view updates over through
         * it.
         */
        private Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int answerType = msg.what;
                // 1 marks a correct answer and 0 a wrong one. Each case highlights the suggested
                // next step: continue after a right answer, re-study after a wrong one. Any other
                // number changes nothing.
                if (1 == answerType) {
                    txtIsRight.setVisibility(View.VISIBLE);
                    txtIsRight.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                    txtIsRight.setText("回答正确！");
                    btnContinue.setBackgroundResource(R.drawable.bg_bt_raise_color);
                    btnContinue.setTextColor(getResources().getColor(R.color.abc_primary_text_material_dark));
                    btnReStudy.setBackgroundResource(R.drawable.bg_bt_raise);
                    btnReStudy.setTextColor(getResources().getColor(R.color.primary));
                } else if (0 == answerType) {
                    txtIsRight.setVisibility(View.VISIBLE);
                    txtIsRight.setTextColor(getResources().getColor(R.color.red_text));
                    txtIsRight.setText("回答错误！");
                    btnContinue.setBackgroundResource(R.drawable.bg_bt_raise);
                    btnContinue.setTextColor(getResources().getColor(R.color.primary));
                    btnReStudy.setBackgroundResource(R.drawable.bg_bt_raise_color);
                    btnReStudy.setTextColor(getResources().getColor(R.color.abc_primary_text_material_dark));
                }
            }
        };

        // 在 js 中调用本地java方法
        @JavascriptInterface
        public void isRight(String msg) {
            // The callback runs on the bridge thread and gets the raw string before it is parsed.
            // After trimming, msg must be an integer for the UI message to be sent.
            callback.onAnswer(knowid, msg);
            uiHandler.sendEmptyMessage(Integer.parseInt(msg.trim()));
        }


    }

    /**
     * The host implements this to react to the dialog. onContinue and onRestudy fire from the two
     * buttons shown after submitting.
     */
    public interface Callback {
        /**
         * 继续播放
         */
        void onContinue();

        /**
         * 重新学习
         */
        void onRestudy();

        /**
         * 用户回答
         *
         * @param knowid
         * @param answerType 用户回答的类型
         */
        void onAnswer(String knowid, String answerType);
    }

}
