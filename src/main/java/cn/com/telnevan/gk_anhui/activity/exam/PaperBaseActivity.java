/*
 * Parses an exam paper's HTML into question groups and shows one question at a time in two
 * WebViews: wv_examContent holds a simple question or a complex question's stem, and wv_subContent
 * holds the current sub-question. parseQuestionGroup fills headHtml, qGroups, qList and qMap.
 * showQuestion, showPrevQuestion and showNextQuestion choose curQuestion and subPosition, and
 * setWebViewContent wraps the fragment with getHtmlWithHeadAndJS and loads it against paperUrl.
 * The WebViewClient maps every request under scope to a file under dirName, downloading missing
 * files, and plays mp3 links with a MediaPlayer whose progress a Timer refreshes. InitWvParams
 * must run after the view fields are assigned, and parsing must come before any show or
 * navQuestions call.
 */
package cn.com.telnevan.gk_anhui.activity.exam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.bean.exam.QuestionGroup;
import cn.com.telnevan.gk_anhui.bean.exam.QuestionInfo;
import cn.com.telnevan.gk_anhui.utils.DensityUtils;
import cn.com.telnevan.gk_anhui.utils.FileUtils;
import cn.com.telnevan.gk_anhui.utils.NetUtils;
import cn.com.telnevan.gk_anhui.utils.SDCardUtils;
import cn.com.telnevan.gk_anhui.utils.ScreenUtils;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;
import cn.com.telnevan.gk_anhui.view.exam.MyGridView;
import cn.com.telnevan.gk_anhui.view.exam.SplitView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Abstract base for the paper screens: subclasses implement setAdapter to fill answer-sheet grids,
 * and may override isPad for the tablet build and checkSubmitPaper for the submit action.
 * Subclasses must assign wv_examContent, wv_subContent, mSplitView, tv_subBar and tv_play before
 * calling InitWvParams.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class PaperBaseActivity extends ExamBaseActivity {

    /**
     * Regex patterns whose single group matches whatever path prefix sits in front of the remote
     * script or stylesheet path inside a paper's head.
     */
    protected static String replaceJs = "<script src=\"(.+)/scripts/paper.js\" type=\"text/javascript\"></script>";//远程js
    protected static String replaceCss = "<link href=\"(.+)/normal/paper/paper.css\" rel=\"stylesheet\" type=\"text/css\" />";//远程css
    protected String TV_SUB_TITLE_TEXT_COLOR = "#000000";
    protected String SUB_LINE_COLOR = "#DDDDDD";
    /**
     * Centre point of mSplitView, computed once in InitWvParams from the view's size at that
     * moment.
     */
    float cX;
    float cY;
    protected SplitView mSplitView;
    /**
     * Starts at -1, and save only sends the keyboard-hidden script when this is above 0.
     */
    protected int top = -1;
    /**
     * Set on every setWebViewContent call; when true, save and the swipe handlers act on
     * wv_subContent instead of wv_examContent.
     */
    protected boolean sub_complex; //子题是否为复杂题
    /**
     * True when the built page contains "ui-question-textarea", in which case each swipe calls
     * save before moving on.
     */
    protected boolean textarea; //子题内部是否存在文本框
    protected WebView wv_examContent;
    protected WebView wv_subContent;
    /**
     * Number of sub-questions of the complex question on screen; refreshed only when a different
     * top-level question is loaded, so swiping within one question keeps the old count.
     */
    private int subSize = 0;
    /**
     * Index into curQuestion's sub list for the sub-question shown in wv_subContent; reset to 0
     * whenever navigation crosses to another top-level question.
     */
    private int subPosition = 0;
    /**
     * Built in InitWvParams; formats millisecond positions of the audio player as minutes and
     * seconds for tv_play.
     */
    private SimpleDateFormat dateFormat;
    /**
     * html数据使用的css和js 从远程指向本地
     */
    protected String jsName = "paper_cellphone.js", cssName = "paper_cellphone.css";
    protected TextView tv_subBar;
    protected String paperUrl;//试卷在服务器上完整的路径
    protected String paperHtml;//接口请求回来的试卷的所有html
    protected String headHtml;//试卷的head部分的html 因为所有题目都会用到 所以这里只提取一次
    /**
     * Id, as a decimal string, of the question currently being answered: the visible sub-question
     * for a complex question, otherwise the question itself.
     */
    protected String currentAttachQuestionId;
    /**
     * Removing this prefix from a request URL and prefixing dirName gives the local file path used
     * by the WebViewClient and downloadAudios.
     */
    protected String scope;//试卷的媒体文件在服务器上的相同路径

    /**
     * Always a top-level question from qList, never a sub-question, because setWebViewContent
     * receives the parent when a sub is requested.
     */
    protected QuestionInfo curQuestion;//当前显示的题目
    /**
     * One entry per div.ui-question-group, each holding its top-level questions in page order.
     */
    protected List<QuestionGroup> qGroups;
    /**
     * Top-level questions across all groups, where each question's position equals its index here;
     * prev/next navigation depends on that.
     */
    protected List<QuestionInfo> qList;
    /**
     * Lookup by question id over top-level questions and their sub-questions alike.
     */
    protected LongSparseArray<QuestionInfo> qMap;
    /**
     * Counts each non-complex question parsed, including sub-questions of complex ones, since
     * parseQuestionInfo recurses; it is never reset here, so parsing twice doubles it.
     */
    protected int qsNum = 0;
    protected PopupWindow qDialog;
    /**
     * Set by showQuestion when a sub-question is requested, so setWebViewContent enlarges the sub
     * area; cleared after each load.
     */
    protected boolean isEnterFromNav = false;//是否是从导航界面过来的
    private MediaPlayer mMediaPlayer;
    private Timer mUpdateTimer;
    /**
     * Local root directory for paper resources, set in InitWvParams from SDCardUtils.
     */
    String dirName;
    String images;
    int contentLength;
    protected String jsessionId;
    protected TextView tv_play;
    /**
     * Holds a "javascript:" URL; onPageFinished loads it once into wv_examContent and then clears
     * it.
     */
    protected String pendingScript;//试卷页面加载完成后再执行的脚本


    /**
     * Shared by both WebViews so script alerts show up as toasts instead of dialogs.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                ToastUtils.showToastInUIQueue(PaperBaseActivity.this, message);
                // Confirming the result lets the page script continue past alert(); returning true
                // stops the WebView from showing its own dialog.
                result.confirm();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Shared by both WebViews: it decides how clicked links are handled, serves resources from
     * local files, and finishes page setup after a load.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Shows the WebView's error description as a short toast; the page is left as is.
            Toast.makeText(PaperBaseActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        //拦截媒体文件,并提交下载
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Video links fall through to the final return true, so tapping one neither navigates
            // nor plays anything.
            if (url.endsWith(".mp4") || url.endsWith(".m4v") || url.endsWith(".mov") || url.endsWith(".3gp") || url.endsWith(".avi")
                    || url.endsWith(".rmvb")) {//视频文件不做处理
            } else if (url.endsWith(".mp3") || url.endsWith(".m4a")) {//mp3音频文件，播放专用
                // Maps the audio URL onto dirName by removing scope; a URL that does not contain
                // scope is appended to dirName unchanged.
                String filePath = dirName + url.replace(scope, "");
                // A mapped path that resolves outside dirName is dropped, and the click is
                // consumed with nothing done.
                if (!isInsideDir(filePath)) {
                    return true;
                }
                File file = new File(filePath);
                // A cached file plays at once; otherwise the presenter downloads it, with true as
                // the third argument here and false in downloadAudios.
                if (file.exists()) {
                    startMediaPlayer(file);
                } else {
                    mPresenter.downloadVideo(url, filePath, true);
                }
            } else if (url.startsWith("file:") || Uri.parse(paperUrl).getAuthority().equals(Uri.parse(url).getAuthority())) {//加载试卷自己的本地文件和服务器上的网页
                view.loadUrl(url);
            } else {//其他网站的网页交给浏览器打开，不在带有 __ExamIns 的 WebView 中加载
                try {
                    // Any exception, for example when no app can handle the URL, is printed and
                    // the click is still consumed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every branch returns true, so the WebView never navigates on its own; the only
            // navigation is the explicit loadUrl above.
            return true;
        }

        @Override
        //试卷不论是js css 图片 音频等都是在InputStream中加载 所以这里也是拦截器
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            // Stays null when the URL is outside scope or any step fails, and then the default
            // network loading applies.
            WebResourceResponse response = null;
            // The extension is taken from the full URL, before the path rewriting below, and later
            // selects the MIME type.
            String ext = FileUtils.getFilenameExtension(url);
            if (url.contains(scope)) {
                String filePath = url.replace(scope, "");
                filePath = dirName + filePath;
                // The first "=" is searched across the whole path, dirName included.
                int equalsIndex = filePath.indexOf("=");
                int slashIndex = filePath.lastIndexOf("/");
                //如果存在"="且这个等号是在最后一个"/"之后，则需查找这个等号之前的倒数第一个"/"去掉中间部分的字符串
                if (equalsIndex > 0 && equalsIndex > slashIndex) {
                    String subFileName = filePath.substring(slashIndex + 1, equalsIndex + 1);
                    filePath = filePath.replace(subFileName, "");
                }
                // Paths that resolve outside dirName are never read or written; the request goes
                // to the network as usual.
                if (!isInsideDir(filePath)) {
                    return super.shouldInterceptRequest(view, url);
                }
                File localFile = new File(filePath);
                try {
                    if (localFile.exists()) {
                        FileInputStream fileInput = new FileInputStream(filePath);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        // Every type, images and audio included, is declared with UTF-8 encoding;
                        // the MIME type may be null for an extension unknown to MimeTypeMap.
                        response = new WebResourceResponse(mimeType, "UTF-8", fileInput);
                    } else {
                        // With no connection and no local copy, the default network path runs,
                        // which will fail offline.
                        if (NetUtils.isConnected()) {
                            localFile.getParentFile().mkdirs();
                            // Synchronous request; this callback runs on a WebView worker thread,
                            // not the UI thread, so blocking here does not freeze the screen.
                            Response downloadResponse = OkGo.get(url).execute();
                            String temp_name = FileUtils.getFilename(filePath);
                            // Directory part of the path, obtained by cutting the file name off
                            // the end, so the FileCallback writes to exactly filePath.
                            String dir = filePath.substring(0, filePath.length() - temp_name.length());
                            FileCallback fileCallback = new FileCallback(dir, temp_name) {
                                @Override
                                public void onSuccess(File file, Call call, okhttp3.Response response) {
                                    Logger.e(file.getPath());
                                }
                            };
                            // Writes the response body to dir/temp_name directly rather than
                            // through OkGo's async dispatch, so the file exists before the stream
                            // below opens it.
                            fileCallback.convertSuccess(downloadResponse);
                            FileInputStream fileInput = new FileInputStream(filePath);
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                            response = new WebResourceResponse(mimeType, "UTF-8", fileInput);
                        } else {
                            return super.shouldInterceptRequest(view, url);
                        }
                    }
                } catch (Exception e) {
                    // Any I/O or download failure is only printed; response stays null and the
                    // request falls back to the network.
                    e.printStackTrace();
                }
            }
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            disMissLoadingDialog();
            super.onPageFinished(view, url);
            // Only the main WebView runs the pending script, and clearing it afterwards keeps a
            // later page load from running it again.
            if (pendingScript != null && view == wv_examContent) {
                view.loadUrl(pendingScript);
                pendingScript = null;
            }
            try {
                // On phones, a simple question's page (sub bar and sub view both hidden) gives the
                // whole split to the main view once loading ends.
                if (wv_subContent.getVisibility() == View.GONE && tv_subBar.getVisibility() == View.GONE && !isPad()) {
                    mSplitView.maximizePrimaryContent(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * 关闭JavaScript引擎
     */
    protected void setJavaScriptEnabled2False() {
        // Each WebView is null-checked separately, so this can run before InitWvParams or after
        // onDestroy.
        if (wv_examContent != null) {
            wv_examContent.getSettings().setJavaScriptEnabled(false);
        }
        if (wv_subContent != null) {
            wv_subContent.getSettings().setJavaScriptEnabled(false);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void InitWvParams() {
        // Both WebViews get identical settings, and both use the same chrome client, view client
        // and __ExamIns bridge object.
        wv_examContent.clearCache(true);
        wv_examContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_examContent.getSettings().setBuiltInZoomControls(false);
        wv_examContent.getSettings().setJavaScriptEnabled(true);
        wv_examContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_examContent.setWebChromeClient(webChromeClient);
        wv_examContent.setWebViewClient(webViewClient);
        wv_examContent.resumeTimers();
        // js中通过__ExamIns调用客户端暴露的方法
        wv_examContent.addJavascriptInterface(this, "__ExamIns");

        wv_subContent.clearCache(true);
        wv_subContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_subContent.getSettings().setBuiltInZoomControls(false);
        wv_subContent.getSettings().setJavaScriptEnabled(true);
        wv_subContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_subContent.setWebChromeClient(webChromeClient);
        wv_subContent.setWebViewClient(webViewClient);
        wv_subContent.resumeTimers();
        // js中通过__ExamIns调用客户端暴露的方法
        wv_subContent.addJavascriptInterface(this, "__ExamIns");

        // Pattern "mm:ss" shows only minutes and seconds, so the display wraps after 59:59.
        dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        cX = mSplitView.getWidth() / 2f;
        cY = mSplitView.getHeight() / 2f;
        // Swipe navigation exists only on phones; tablets instead switch to the tablet script and
        // stylesheet names.
        if (!isPad()) {
            wv_examContent.setOnTouchListener(new View.OnTouchListener() {
                // Minimum horizontal travel in pixels for a gesture to count as a swipe.
                private int threshold = 150;
                private float X, Y, downX, downY;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            // The listener remembers where the finger went down so ACTION_UP can
                            // measure the travel.
                            X = Math.abs(downX);
                            Y = Math.abs(downY);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            final float upX = event.getX();
                            final float upY = event.getY();
                            final float x = Math.abs(upX);
                            final float y = Math.abs(upY);

                            // 水平和垂直方向的滑动距离
                            float distanceX = Math.abs(x - X);
                            float distanceY = Math.abs(Y - y);

                            // Example: down at (100, 200) and up at (300, 230) gives a travel of
                            // 200 > 150 and 200 > 30 vertical, so a rightward swipe shows the
                            // previous question; a leftward one of the same size shows the next.
                            if ((x - X) > threshold && (distanceX - distanceY) > 0) {
                                if (textarea) {
                                    save();
                                }
                                showPrevQuestion(false);
                            } else if ((x - X) < (0 - threshold) && (distanceX - distanceY) > 0) {
                                if (textarea) {
                                    save();
                                }
                                showNextQuestion(false);
                            }
                            break;
                        }
                    }
                    // Returning false leaves the event to the WebView, so scrolling and taps keep
                    // working during swipes.
                    return false;
                }
            });
            // 子问题区域的滑动监听
            wv_subContent.setOnTouchListener(new View.OnTouchListener() {
                private int threshold = 150;
                private float X, Y, downX, downY;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            X = Math.abs(downX);
                            Y = Math.abs(downY);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            final float upX = event.getX();
                            final float upY = event.getY();
                            final float x = Math.abs(upX);
                            final float y = Math.abs(upY);

                            // 水平和垂直方向的滑动距离
                            float distanceX = Math.abs(x - X);
                            float distanceY = Math.abs(Y - y);

                            if ((x - X) > threshold && (distanceX - distanceY) > 0) {
                                if (textarea) {
                                    save();
                                }
                                showPrevQuestion(true);
                            } else if ((x - X) < (0 - threshold) && (distanceX - distanceY) > 0) {
                                if (textarea) {
                                    save();
                                }
                                showNextQuestion(true);
                            }
                            break;
                        }
                    }
                    return false;
                }
            });
        } else {
            jsName = "paper_tablet.js";
            cssName = "paper_tablet.css";
        }
        // Must be set before any page loads, because request interception and audio paths are
        // built on dirName.
        dirName = SDCardUtils.SDPath(this, "exam");
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles play and pause, swapping the icon to show the action the next tap will
                // take.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    tv_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.audio_play, 0, 0, 0);
                    mMediaPlayer.pause();
                } else {
                    tv_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.audio_pause, 0, 0, 0);
                    mMediaPlayer.start();
                }
            }
        });
    }

    /**
     * 屏幕方向变化的监听 手机在横屏状态显示试卷需做屏幕的适配
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Restores full-size layout params after rotation: the main view when no sub bar is shown,
        // or the sub view for a complex question; for a complex question both orientations get the
        // same params.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tv_subBar != null) {
                    if (tv_subBar.getVisibility() == View.GONE) {
                        wv_examContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    } else if (sub_complex) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            wv_subContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            wv_subContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        }
                    }
                }
            }
        });

    }

    /**
     * 保存webview输入框中的内容
     */
    public void save() {
        // Blurs the focused field in whichever WebView holds the answer inputs, so the page script
        // can handle the edited content.
        if (sub_complex) {
            if (wv_subContent != null) {
                wv_subContent.loadUrl("javascript:lose_focus()");
                if (top > 0) {
                    wv_subContent.loadUrl("javascript:__OnKeybordHidden()");
                }
            }
        } else {
            if (wv_examContent != null) {
                wv_examContent.loadUrl("javascript:lose_focus()");
                if (top > 0) {
                    wv_examContent.loadUrl("javascript:__OnKeybordHidden()");
                }
            }
        }
    }

    /**
     * 用来区分平板包和手机包的方法
     *
     * @return
     */
    protected boolean isPad() {
        // Phone build default; a tablet subclass returns true, which disables swipe listeners and
        // selects the tablet assets.
        return false;
    }

    /**
     * 根据数据(html)创建导航
     *
     * @param html
     */
    protected void parseQuestionGroup(String html) {
        // Rebuilds qGroups, qList and qMap from scratch; qMap must exist before parseQuestionInfo
        // runs, because that method adds sub-questions to it.
        Document htmlDoc = Jsoup.parse(html);
        // The head is extracted and rewritten once, then reused for every question page built
        // later.
        headHtml = replaceHeadHtml(htmlDoc.head().html());
        Elements elGroups = htmlDoc.select("div.ui-question-group");
        qGroups = new ArrayList<>();
        qList = new ArrayList<>();
        qMap = new LongSparseArray<>();
        int pos = 0;
        // pos runs across all groups, so the third question of the second group continues
        // numbering from the first group.
        for (Element elGroup : elGroups) {
            // 创建题组信息
            QuestionGroup qGroup = new QuestionGroup();
            // Each group needs a .ui-question-group-title element; if one is missing, first()
            // returns null and text() throws.
            qGroup.setTitle(elGroup.select(".ui-question-group-title").first().text());

            Elements elQuestions = elGroup.select(".ui-question-independency");
            // 创建该题组的所有问题信息（包括简单题）
            if (elQuestions != null && elQuestions.size() > 0) {
                ArrayList<QuestionInfo> questions = new ArrayList<>();
                // 创建问题答案信息
                for (int i = 0; i < elQuestions.size(); i++) {
                    QuestionInfo question = parseQuestionInfo(elQuestions.get(i));
                    question.setPosition(pos);
                    questions.add(question);
                    qList.add(question);
                    // Top-level ids go into qMap after their sub-questions, which
                    // parseQuestionInfo has already added.
                    qMap.put(question.getId(), question);
                    pos++;
                }
                // A group with no independent questions never has setQuestions called, so its
                // question list keeps the QuestionGroup default.
                qGroup.setQuestions(questions);
            }
            qGroups.add(qGroup);
        }
    }

    /**
     * 将节点数据转换成QuestionInfo，复杂题会同时解析其子题
     *
     * @param elQuestion
     * @return
     */
    protected QuestionInfo parseQuestionInfo(Element elQuestion) {
        // The first two characters of the id attribute are dropped and the rest is parsed as a
        // long; for example "xx42" gives 42, and a non-numeric remainder throws
        // NumberFormatException.
        String id = elQuestion.attr("id").substring(2);
        // Class ui-question-4 marks a complex question and ui-question-3 an objective one; the two
        // are checked independently.
        boolean complex = elQuestion.hasClass("ui-question-4");
        boolean objective = elQuestion.hasClass("ui-question-3");
        String label = elQuestion.select(".ui-question-serial-no").first().text();
        QuestionInfo question = new QuestionInfo(Long.parseLong(id), label, complex, objective);

        String content;
        if (complex) {
            // For a complex question only the title element becomes content; sub-questions keep
            // their own content.
            content = elQuestion.select(".ui-question-title").first().outerHtml();
            Elements elSubs = elQuestion.select(".ui-question-sub");
            if (elSubs != null && elSubs.size() > 0) {
                ArrayList<QuestionInfo> subs = new ArrayList<>();
                for (int i = 0; i < elSubs.size(); i++) {
                    // Sub-questions go through the same parsing recursively; their position is the
                    // index within the parent, not within qList.
                    QuestionInfo sub = parseQuestionInfo(elSubs.get(i));
                    sub.setPosition(i);
                    sub.setParent(question);
                    // 重新生成label
                    String subLabel = sub.getLabel();
                    // Keeps the text after the last "." in brackets, so label "5.2" becomes "(2)";
                    // a label without "." is bracketed whole.
                    sub.setLabel("(" + subLabel.substring(subLabel.lastIndexOf(".") + 1) + ")");

                    subs.add(sub);
                    qMap.put(sub.getId(), sub);
                }
                question.setSubs(subs);
            }
        } else {
            // Only non-complex questions, sub-questions included, add to qsNum.
            qsNum++;
            content = elQuestion.outerHtml();
        }
        question.setContent(content);
        return question;
    }

    /**
     * 显示某题
     *
     * @param info
     */
    protected void showQuestion(QuestionInfo info) {
        // A null question or one with id 0 or below falls back to the first question of the paper.
        if (info != null && info.getId() > 0) {
            QuestionInfo question;
            // For a sub-question the parent is loaded, with subPosition pointing at the requested
            // sub.
            if (info.getParent() != null) {
                // 显示子题时，先获取父问题及子问题位置
                question = info.getParent();
                subPosition = info.getPosition();
                isEnterFromNav = true;
            } else {
                question = info;
                subPosition = 0;
            }
            setWebViewContent(paperUrl, question);
        } else {
            setWebViewContent(paperUrl, qList.get(0));
        }
    }


    /**
     * 显示上一题
     *
     * @param subTouch true:滑动子题上一题  false:滑动简单题左右按钮
     */
    protected void showPrevQuestion(boolean subTouch) {
        // At the first question and first sub, only a toast appears; prevQuestion stays null, so
        // setWebViewContent changes nothing.
        if (curQuestion != null) {
            QuestionInfo prevQuestion = null;
            // 是否是复杂题及子问题为复杂题时
            if (subTouch && curQuestion.isComplex() && subPosition > 0) {
                subPosition--;
                prevQuestion = curQuestion;
            } else if (curQuestion.getPosition() > 0) {
                prevQuestion = qList.get(curQuestion.getPosition() - 1);
                subPosition = 0;
            } else {
                ToastUtils.showToast(this, "已经是第一道题目");
            }
            setWebViewContent(paperUrl, prevQuestion);
        }
    }

    /**
     * 显示下一题
     *
     * @param subTouch true:滑动子题下一题  false:滑动简单题左右按钮
     */
    protected void showNextQuestion(boolean subTouch) {
        if (curQuestion != null) {
            QuestionInfo nextQuestion = null;
            int totalCount = qList.size();
            if (subTouch) {
                // A sub-view swipe reads curQuestion's sub list, so it relies on the current
                // question being complex with subs set.
                int subCount = curQuestion.getSubs().size();
                if (subPosition < subCount - 1) {
                    subPosition++;
                    nextQuestion = curQuestion;
                } else if (curQuestion.getPosition() < totalCount - 1) {
                    nextQuestion = qList.get(curQuestion.getPosition() + 1);
                    subPosition = 0;
                }
            } else {
                if (curQuestion.getPosition() < totalCount - 1) {
                    nextQuestion = qList.get(curQuestion.getPosition() + 1);
                    subPosition = 0;
                }
            }

            // A null nextQuestion means the end of the paper; the current page stays and a toast
            // is shown.
            if (nextQuestion == null) {
                ToastUtils.showToast(this, "已经是最后一道题目");
            } else {
                setWebViewContent(paperUrl, nextQuestion);
            }
        }
    }

    /**
     * 显示问题内容
     *
     * @param paperUrl
     * @param question
     */
    protected void setWebViewContent(String paperUrl, QuestionInfo question) {
        if (question != null) {
            String contentHtml;
            String subHtml;
            // Complex questions use both views; a complex question without a sub list goes through
            // the simple branch with its stem only.
            if (question.isComplex() && subPosition >= 0 && question.getSubs() != null) {
                sub_complex = question.isComplex();
                // subPosition must be a valid index into the subs, or get throws
                // IndexOutOfBoundsException.
                QuestionInfo viewSub = question.getSubs().get(subPosition);
                String contentString = question.getContent();
                contentHtml = getHtmlWithHeadAndJS(true, contentString);
                subHtml = getHtmlWithHeadAndJS(false, viewSub.getContent());
                currentAttachQuestionId = viewSub.getId() + "";
                // Matches only when the marker is past index 0; since the built page starts with a
                // head tag, any occurrence counts.
                if (subHtml.indexOf("ui-question-textarea") > 0) {//子题内部存在文本框
                    textarea = true;
                } else {
                    textarea = false;
                }
                final boolean noChange;
                // Same position as the question on screen means only the sub changed, so the stem
                // page is not reloaded and subSize keeps its value.
                if (curQuestion != null && curQuestion.getPosition() == question.getPosition()) {
                    noChange = true;//在小题左右滑动来回切换
                } else {
                    noChange = false;
                    subSize = question.getSubs().size();
                }
                final String finalContentHtml = contentHtml;
                final String finalSubHtml = subHtml;
                // WebView and view changes are posted to the UI thread, while curQuestion and the
                // flags below are updated right away on the calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wv_examContent != null && wv_subContent != null) {
                            tv_subBar.setVisibility(View.VISIBLE);
                            wv_subContent.setVisibility(View.VISIBLE);

                            if (isEnterFromNav) {
                                // Coming from the answer sheet, the sub area is enlarged, sized
                                // with the sub bar height.
                                mSplitView.maximizeSecondaryContent(tv_subBar.getLayoutParams().height);
                                if (!noChange) {
                                    wv_examContent.loadDataWithBaseURL(paperUrl, finalContentHtml, "text/html", "UTF-8", null);
                                }
                            } else {
                                // Ordinary navigation enlarges the stem area only when the
                                // top-level question changes; a sub-to-sub swipe keeps the current
                                // split.
                                if (!noChange) {//子题在同一大题内部跳转不理大题
                                    mSplitView.maximizePrimaryContent(tv_subBar.getLayoutParams().height);
                                    wv_examContent.loadDataWithBaseURL(paperUrl, finalContentHtml, "text/html", "UTF-8", null);
                                }
                            }

                            // Shows the 1-based sub index against subSize; for example subPosition
                            // 1 of 4 sub-questions reads "2/4".
                            tv_subBar.setText(Html.fromHtml("查看小题<font color=\"@android:color/holo_orange_dark\">" + (subPosition + 1) + "</font>/" + subSize));
                            wv_subContent.loadDataWithBaseURL(paperUrl, finalSubHtml, "text/html", "UTF-8", null);
                        }
                    }
                });

            } else {
                // Simple questions hide the sub bar and sub view and give the whole split to the
                // main view.
                sub_complex = false;
                contentHtml = getHtmlWithHeadAndJS(false, question.getContent());
                if (contentHtml.indexOf("ui-question-textarea") > 0) {//题目内部存在文本框
                    textarea = true;
                } else {
                    textarea = false;
                }
                currentAttachQuestionId = question.getId() + "";
                final String finalContentHtml = contentHtml;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wv_examContent != null) {
                            wv_examContent.loadDataWithBaseURL(paperUrl, finalContentHtml, "text/html", "UTF-8", null);
                            wv_subContent.setVisibility(View.GONE);
                            tv_subBar.setVisibility(View.GONE);
                            mSplitView.maximizePrimaryContent(0);
                        }
                    }
                });
            }
            // Updated after the posted Runnable is queued, so the next noChange comparison sees
            // this question.
            curQuestion = question;
            isEnterFromNav = false;
            //重置播放条
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                tv_play.setText("");
                tv_play.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 把问题内容拼接成完整HTML
     *
     * @param isComplex
     * @param contentHtml
     * @return
     */
    protected String getHtmlWithHeadAndJS(boolean isComplex, String contentHtml) {
        // The complex stem is wrapped in a ui-question-4 container, and page script calls
        // __Exam_PaperInit once the document is ready, using the $ function that the head scripts
        // provide.
        if (isComplex) {
            contentHtml = "<html><head>" + headHtml + "</head>" + "<body><div class=\"ui-paper-wrapper\">"
                    + "<div class=\"ui-question ui-question-independency ui-question-4\">" + contentHtml + "</div></div><script type=\"text/javascript\">(function(){"
                    + "$(document).ready(function(){__Exam_PaperInit();});" + "})();</script></body>" + "</html>";
        } else {
            // The simple variant emits head and body without an enclosing html element, and its
            // fragment already holds its own question container.
            contentHtml = "<head>" + headHtml + "</head>" + "<body><div class=\"ui-paper-wrapper\">" + contentHtml
                    + "</div><script type=\"text/javascript\">(function(){" + "$(document).ready(function(){__Exam_PaperInit();});"
                    + "})();</script></body>";
        }
        return contentHtml;
    }

    /**
     * 把问题内容拼接成完整HTML
     *
     * @param isComplex
     * @param contentHtml
     * @return
     */
    protected String getHtmlWithHead(boolean isComplex, String contentHtml) {
        // Same wrapping as getHtmlWithHeadAndJS, but without the ready script, so the page does
        // not call __Exam_PaperInit.
        if (isComplex) {
            contentHtml = "<head>" + headHtml + "</head>" + "<body><div class=\"ui-paper-wrapper\">"
                    + "<div class=\"ui-question ui-question-independency ui-question-4\">" + contentHtml + "</div></div></body>";
        } else {
            contentHtml = "<head>" + headHtml + "</head>" + "<body><div class=\"ui-paper-wrapper\">"
                    + contentHtml + "</div></body>";
        }
        return contentHtml;
    }

    /**
     * 获取页面上所有存在的音频文件  并下载它们  供播放音频使用
     */
    protected void downloadAudios() {
        // Runs on a new background thread so the whole paper can be parsed and scanned for links
        // without blocking the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = Jsoup.parse(paperHtml);
                Elements elements = document.getElementsByAttribute("href");
                for (int i = 0; i < elements.size(); i++) {
                    Element element = elements.get(i);
                    String value = element.attr("href");
                    if (value.endsWith(".mp3")) {
                        // Hrefs are resolved against paperUrl's directory: for example
                        // "paper/index.html" with href "media/a.mp3" gives "paper/media/a.mp3",
                        // which is then mapped under dirName.
                        String url = paperUrl.substring(0, paperUrl.lastIndexOf("/") + 1) + value;
                        String filePath = dirName + url.replace(scope, "");
                        if (!isInsideDir(filePath)) {
                            continue;
                        }
                        File file = new File(filePath);
                        // Only missing files are requested, so calling this again skips audio
                        // already on disk.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            mPresenter.downloadVideo(url, filePath, false);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 播放器初始化、设置
     *
     * @param file
     */
    public void startMediaPlayer(File file) {
        try {
            // Releases any previous player and its timer before a new one is built, so only one
            // clip plays and updates the bar at a time.
            if (mMediaPlayer != null) {
                resetTimer();
            }
            mMediaPlayer = new MediaPlayer();
            // Playback begins asynchronously: prepareAsync below returns at once, and this
            // listener starts the player, the one-second timer and the time display on the UI
            // thread.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startTimer();
                            mMediaPlayer.start();
                            String timeText = dateFormat.format(0) + "/" + dateFormat.format(mMediaPlayer.getDuration());
                            tv_play.setText(timeText);
                            tv_play.setVisibility(View.VISIBLE);
                            tv_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.audio_pause, 0, 0, 0);
                        }
                    });
                }
            });
            // At the end of a clip the bar shows the full duration and is hidden; the timer keeps
            // running until resetTimer.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_play.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.audio_play, 0, 0, 0);
                            String timeText = dateFormat.format(mMediaPlayer.getDuration()) + "/" + dateFormat.format(mMediaPlayer.getDuration());
                            tv_play.setText(timeText);
                            tv_play.setVisibility(View.GONE);
                        }
                    });
                }
            });
            mMediaPlayer.setDataSource(file.getPath());
            // Errors from setDataSource or prepareAsync are only printed, so a bad file leaves the
            // bar unchanged.
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置播放器TimerTask，1s更新一次播放时间
     */
    private void startTimer() {
        // Each tick hops to the UI thread, because Timer runs tasks on its own background thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            if (tv_play != null) {
                                String timeText = dateFormat.format(mMediaPlayer.getCurrentPosition()) + "/" + dateFormat.format(mMediaPlayer.getDuration());
                                tv_play.setText(timeText);
                            }
                        }
                    }
                });
            }
        };
        mUpdateTimer = new Timer();
        // The first update comes one second after start, then every second.
        mUpdateTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 重置播放器
     */
    public void resetTimer() {
        // Cancels and drops the timer before releasing the player, so no tick touches a released
        // player; every field is nulled, so calling this twice is harmless.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 显示答题卡导航
     */
    protected void navQuestions(boolean result) {
        // Builds a full-screen answer sheet: for each group a title, then grids of question cells,
        // with each complex question getting its own labelled grid of sub-questions.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mLayout = mInflater.inflate(R.layout.question_info, null);
        // In result mode the submit button is hidden; otherwise submit closes the sheet, saves the
        // current inputs and then calls checkSubmitPaper.
        if (result) {
            mLayout.findViewById(R.id.button_submit_exam).setVisibility(View.GONE);
        } else {
            mLayout.findViewById(R.id.button_submit_exam).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                    save();//保存编辑的内容
                    checkSubmitPaper();
                }
            });
        }
        final Toolbar toolbar = (Toolbar) mLayout.findViewById(R.id.toolbar);
        toolbar.setTitle("答题卡");
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        if (qGroups != null && qGroups.size() > 0) {
            // Seven cells per row by column width; for example a 1080-pixel-wide screen gives
            // cells 154 pixels wide.
            int itemWidth = ScreenUtils.getScreenWidth(this) / 7;
            LinearLayout layout = (LinearLayout) mLayout.findViewById(R.id.linear_question_info);
            layout.removeAllViews();
            for (int i = 0; i < qGroups.size(); i++) {//创建导航布局
                QuestionGroup qGroup = qGroups.get(i);
                TextView tvGroupTitle = new TextView(this);
                tvGroupTitle.setGravity(Gravity.BOTTOM);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtils.dp2px(8f), DensityUtils.dp2px(10f), DensityUtils.dp2px(8f), DensityUtils.dp2px(10f));

                tvGroupTitle.setGravity(Gravity.BOTTOM);
                tvGroupTitle.setText(qGroup.getTitle());
                tvGroupTitle.setLayoutParams(lp);
                tvGroupTitle.setTextColor(Color.parseColor(TV_SUB_TITLE_TEXT_COLOR));
                layout.addView(tvGroupTitle);
                ArrayList<QuestionInfo> listQuestion = qGroup.getQuestions();
                MyGridView mGridView = (MyGridView) mInflater.inflate(R.layout.my_gridview, null);
                mGridView.setColumnWidth(itemWidth);
                ArrayList<QuestionInfo> questions = new ArrayList<>();
                boolean isComplex = false;
                // Example: S1, S2, C3 (subs a, b), S4 gives grid [S1, S2], then C3's label, a
                // divider and grid [a, b], then grid [S4].
                for (QuestionInfo question : listQuestion) {
                    isComplex = question.isComplex();
                    if (isComplex) {
                        // A complex question first flushes the simple questions gathered so far
                        // into their own grid.
                        if (!questions.isEmpty()) {//复杂题之前的简单题
                            setAdapter(itemWidth, mGridView, questions);
                            layout.addView(mGridView);
                        }
                        questions = question.getSubs();
                        mGridView = (MyGridView) mInflater.inflate(R.layout.my_gridview, null);//创建多个gridview
                        mGridView.setColumnWidth(itemWidth);
                        TextView tvSubTitle = new TextView(this);
                        View vSubLine = new View(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        params.setMargins(0, 10, 0, 0);
                        tvSubTitle.setTextColor(Color.parseColor(TV_SUB_TITLE_TEXT_COLOR));
                        tvSubTitle.setText(question.getLabel());
                        tvSubTitle.setGravity(Gravity.CENTER);
                        tvSubTitle.setLayoutParams(params);
                        tvSubTitle.setBackgroundResource(R.mipmap.sub_bg);

                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        lineParams.setMargins(0, 0, 0, 10);
                        vSubLine.setLayoutParams(lineParams);
                        vSubLine.setBackgroundColor(Color.parseColor(SUB_LINE_COLOR));
                        layout.addView(tvSubTitle);
                        layout.addView(vSubLine);
                        setAdapter(itemWidth, mGridView, questions);
                        layout.addView(mGridView);
                        // A fresh list and grid collect the simple questions that follow the
                        // complex one.
                        questions = new ArrayList<>();//复杂题之后的简单题另起一格
                        mGridView = (MyGridView) mInflater.inflate(R.layout.my_gridview, null);
                        mGridView.setColumnWidth(itemWidth);
                    } else {
                        questions.add(question);
                    }
                }
                // isComplex holds the last question's type: the trailing grid is added only when
                // the group ends with a simple question, and also when the group is empty, which
                // adds an empty grid.
                if (!isComplex) {
                    setAdapter(itemWidth, mGridView, questions);
                    layout.addView(mGridView);
                }
            }
            // Focusable popup filling the screen; it is shown only when at least one group exists.
            qDialog = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            qDialog.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            // The negative vertical offset equal to the toolbar's height lines the popup up with
            // the top of the activity toolbar, covering it.
            qDialog.showAsDropDown(this.toolbar, 0, -this.toolbar.getMeasuredHeight());
        }

    }

    /**
     * Empty hook called after submit on the answer sheet; subclasses override it to submit the
     * paper.
     */
    protected void checkSubmitPaper() {

    }

    /**
     * 判断本地文件路径是否位于试卷目录内
     */
    private boolean isInsideDir(String filePath) {
        try {
            String base = new File(dirName == null ? "" : dirName).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fills one answer-sheet grid with the given questions; navQuestions calls it once per grid
     * with the computed cell width.
     */
    protected abstract void setAdapter(int itemWidth, MyGridView mGridView, ArrayList<QuestionInfo> listQuestion);


    /**
     * 替换headHtml的资源（css js），方便调用本地资源
     *
     * @param headHtml
     * @return
     */
    private String replaceHeadHtml(String headHtml) {

        String jquery = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/jquery-1.9.0.min.js\"></script>";
        String jquery_mobile = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/jquery.mobile-1.3.2.min.js\"></script>";
        String paper_cellphone = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/paper_cellphone.js\"></script>";
        String paper_cellphone_css = "<link href=\"file:///android_asset/paper/paper_cellphone.css\" rel=\"stylesheet\" type=\"text/css\"/>";

        // Each replace needs the exact tag text, attributes and closing form included; a tag that
        // differs stays as it is. The phone asset names are fixed here, whatever jsName and
        // cssName hold.
        headHtml = headHtml.replace("<link href=\"/exam/statics/styles/default/normal/paper.css\" rel=\"stylesheet\" type=\"text/css\">", paper_cellphone_css)
                .replace("<script src=\"/exam/statics/scripts/jquery-1.7.min.js\" type=\"text/javascript\"></script>", jquery)
                .replace("<script src=\"/exam/statics/scripts/paper_cellphone.js\" type=\"text/javascript\"></script>", paper_cellphone)
                .replace("<script src=\"/exam/statics/scripts/ASCIIMathML.js\" type=\"text/javascript\"></script>", "")
                .replace("<script src=\"/exam/statics/scripts/jquery.jplayer.min.js\" type=\"text/javascript\"></script>", "")
                .replace("<link href=\"/exam/statics/styles/jplayer/blue.monday/jplayer.blue.monday.css\" rel=\"stylesheet\" type=\"text/css\">", "")
                .replace("<script src=\"/exam/statics/scripts/jquery.mobile-1.3.2.min.js\" type=\"text/javascript\"></script>", jquery_mobile);
        return headHtml;
    }

    /**
     * The WebViews are blanked, stopped and destroyed before the audio player is released and the
     * superclass is destroyed; pauseTimers affects every WebView in the process.
     */
    @Override
    protected void onDestroy() {
        try {
            if (wv_examContent != null) {
                wv_examContent.clearHistory();
                wv_examContent.clearCache(true);
                wv_examContent.loadUrl("about:blank");
                wv_examContent.removeAllViews();
                wv_examContent.pauseTimers();
                wv_examContent.destroy();
                // Nulling the fields makes later null-checked callers such as save and
                // setJavaScriptEnabled2False do nothing.
                wv_examContent = null;
            }
            if (wv_subContent != null) {
                wv_subContent.clearHistory();
                wv_subContent.clearCache(true);
                wv_subContent.loadUrl("about:blank");
                wv_subContent.removeAllViews();
                wv_subContent.pauseTimers();
                wv_subContent.destroy();
                wv_subContent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetTimer();
        super.onDestroy();
    }

    /**
     * Clearing the reference after dismiss means each navQuestions call builds a new popup.
     */
    protected void cancelDialog() {
        if (qDialog != null) {
            qDialog.dismiss();
            qDialog = null;
        }
    }


}
