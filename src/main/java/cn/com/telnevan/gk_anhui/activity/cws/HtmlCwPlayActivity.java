/*
 * Plays one courseware lecture as an HTML handout in a WebView, optionally synchronised with an
 * FLV audio track streamed through a bound PlayerService, and records study time locally and to
 * the server. Binding the service starts everything: once it connects, the activity either shows a
 * plain link page or downloads a cue-point XML whose navigation and event points decide which
 * handout page is shown and which node is highlighted. Each page is fetched, rewritten to inject
 * local assets and a call to initPlay(), and the page's call back into WebviewModel.initPlay()
 * starts the audio at the offset held in currentTime. Progress ticks from the service then drive
 * the seek bar, page switches, highlight changes and quiz pop-ups. A Handler timer saves study
 * time every few seconds while audio plays.
 */
package cn.com.telnevan.gk_anhui.activity.cws;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.bean.cws.CuePoint;
import cn.com.telnevan.gk_anhui.bean.cws.FLVCoreCuePoint;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCatalogItem;
import cn.com.telnevan.gk_anhui.fragment.cws.CwExamDialog;
import cn.com.telnevan.gk_anhui.listener.NetWorkReceiver;
import cn.com.telnevan.gk_anhui.listener.OnNetChangeListener;
import cn.com.telnevan.gk_anhui.service.PlayerService;
import cn.com.telnevan.gk_anhui.utils.DialogUtils;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.FileUtils;
import cn.com.telnevan.gk_anhui.utils.NetUtils;
import cn.com.telnevan.gk_anhui.utils.StringUtils;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;
import cn.com.telnevan.gk_anhui.utils.Urls;
import cn.com.telnevan.gk_anhui.utils.courseware.CoursewareCatalogParse;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnRecordDBHelper;
import cn.com.telnevan.gk_anhui.utils.courseware.RecordSyncHelper;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.rey.material.app.Dialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Also listens for network changes through NetWorkReceiver, so it can pause playback and ask
 * before using mobile data.
 */
public class HtmlCwPlayActivity extends BaseActivity implements OnNetChangeListener {
    private final static int SAVE_LEARN_TIME_DURATION = 5;//记录学习时间间隔（秒）
    /**
     * What value of the Handler message that triggers a periodic learn-duration save; the message
     * is always posted with a delay of SAVE_LEARN_TIME_DURATION seconds.
     */
    public static final int MSG_CAL_LRC = 2;
    @BindView(R.id.webview)
    public WebView webView;
    @BindView(R.id.layout_flv_player)
    public View playerView;
    @BindView(R.id.layout_lecture_title)
    View lectureTitleView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.img_play)
    public ImageView imgPlay;
    @BindView(R.id.seekbar)
    public SeekBar seekBar;
    @BindView(R.id.txtCurTime)
    public TextView txtCurTime;
    @BindView(R.id.txtTotalTime)
    public TextView txtTotalTime;
    @BindView(R.id.checkSync)
    public SwitchCompat checkSync;
    @BindView(R.id.multi_status_layout)
    public MultiStatusLayout multiStatusLayout;
    /**
     * Page states held in htmlStatus: STATUS_LOADED is set when a page fetch starts and STATUS_END
     * when the page calls initPlay(); highlighting only runs in the STATUS_END state.
     */
    private static int STATUS_START = 0, STATUS_LOADED = 1, STATUS_END = 2;
    private String xmlBaseUrl;
    private String hostUrl;
    /**
     * Taken from the catalog item's href; for a "link" item it is the page URL itself, for a
     * "video-sync" item it is the cue-point XML URL.
     */
    private String cuePointsXml;
    /**
     * Parameter value of the cue point last applied; showNextCuePoint compares against it so the
     * same highlight or page load is not repeated on every progress tick.
     */
    private String curCuePointId = "";
    private String flvPath;
    private String htmlUrl;
    private List<CuePoint> cuePoints;
    private String htmlRootUrl;
    /**
     * Start offset in seconds of the current stream request; the stream is requested with "s=" set
     * to this value, so player positions are relative to it.
     */
    private int currentTime = 0;
    private long startTime;
    private long endTime;
    /**
     * Set true after any seek or page jump so the next progress tick accepts the new position at
     * once; it is cleared only in updateProgress once the page has reached STATUS_END.
     */
    private boolean hasSeektoProgress = false;
    private boolean toOtherHtml = false;
    private FLVCoreCuePoint flvCoreCuePoint;
    private int htmlStatus;
    private long firstEnterTime = 0;//首次进入课件时间戳
    private boolean isOnlyHaveHtml = false; //是否只有html讲义
    private boolean isShowKnow = false;
    private int recommendTime = 1;
    private String token;
    private String userId;
    private String eplanId;
    private String cwareId;
    private String cwareType;
    /**
     * Smoothed absolute playback position in milliseconds, used for the seek bar, the clock text,
     * cue-point checks and saved learn records.
     */
    private int lastTime;
    private int playRecordedTime;//上次播放到的位置
    private CuePoint curCuePoint;
    private CwExamDialog mKnowDialog;
    /**
     * Formats millisecond values as HH:mm:ss with a GMT zone so they read as elapsed time, e.g.
     * 3725000 formats as 01:02:05.
     */
    private SimpleDateFormat format;
    private boolean isShowKnowOnResume = false;
    private boolean isStart;
    private HtmlCatalogItem htmlItem;
    private String htmlCwItemTitle;
    private PlayerService.PlayTasker playTasker;
    private String urlDue;
    private String needVerify;
    private boolean mediaPlayerError = false;
    private Unbinder unbinder;

    /**
     * Called by the player service with the position inside the current stream; adding
     * currentTime*1000 turns it into an absolute position, e.g. currentTime 120 and curPos 5000
     * give 125000 ms.
     */
    private PlayerService.UpdateProgressListener updateProgressListener = new PlayerService.UpdateProgressListener() {
        @Override
        public void updateProgress(long curPos, long max) {
            if (curPos > 0) {
                long position = curPos + (currentTime * 1000);
                int cur = (int) position;
                //拖动进度后播放器在缓冲期间可能仍保留上个Url的进度，会突然跳到上个Url的时间点，所以用lastTime来判断一下
                if (lastTime > 0 && ((lastTime - position > 0) || (position - lastTime >= 2000))) {
                    if (hasSeektoProgress) {//seek 之后进度会是currentTime的进度，
                        lastTime = cur;//需要在这时就立即改变lastTime
                    } else {
                        lastTime += 1000;
                    }
                } else {
                    lastTime = cur;
                }
                if (htmlStatus == STATUS_END) {
                    hasSeektoProgress = false;
                }
                // Progress can arrive after the activity has been torn down, so view updates and
                // cue handling are skipped once it is destroyed.
                if (!isDestroyed()) {
                    if (lastTime > 0) {
                        seekBar.setProgress(lastTime);
                    }
                    txtCurTime.setText(format.format(lastTime));
                    txtTotalTime.setText(format.format(max));
                    checkCuePoint(lastTime);
                    showNextCuePoint(lastTime);
                }
            }
        }
    };
    /**
     * Enables the seek bar and sets its max once the player reports a duration; the buffered mark
     * is duration*percent/100, e.g. 200000 ms at 50 percent gives 100000.
     */
    IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (percent >= 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seekBar != null && playTasker != null && playTasker.getDuration() > 0) {
                            seekBar.setEnabled(true);
                            seekBar.setMax((int) playTasker.getDuration());
                            seekBar.setSecondaryProgress((int) (playTasker.getDuration() * percent / 100));
                        }
                    }
                });
            }
        }
    };
    IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            onAudioCompletion();
        }
    };
    /**
     * A buffering start seen while playing marks playback as started, so the matching buffering
     * end re-enables the seek bar on the UI thread.
     */
    IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (playTasker.isPlaying()) {
                        isStart = true;
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (isStart) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                seekBar.setEnabled(true);
                            }
                        });
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * Keeps the last good position in seconds so a tap on the play button (which checks
     * mediaPlayerError) reloads the stream from where it failed, then resets the player.
     */
    IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mediaPlayerError = true;
            currentTime = lastTime / 1000;
            Logger.e("what = " + what + ", extra = " + extra);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgPlay.setImageResource(R.mipmap.audio_play_file);
                }
            });
            mp.reset();
            return true;
        }
    };
    private boolean mIsBound = false;
    /**
     * Service connection is the entry point of playback: the tasker must exist before
     * initHtmlCwPlayData runs, because later page loads start audio through it.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            initPlayTasker(service);
            initHtmlCwPlayData();
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_cw_play);
        // Keeps the screen on for the whole lecture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unbinder = ButterKnife.bind(this);
        // Intent data must be read before initView, which uses the title built here.
        handleIntent();
        initView();
        token = EduSharedPreferences.getToken();
        userId = EduSharedPreferences.getValue("user_name");
        recordSyncHelper = new RecordSyncHelper(this);
        learnRecordDBHelper = LearnRecordDBHelper.getInstance();
        netWorkReceiver = new NetWorkReceiver();
        netWorkReceiver.initReceiver(this, this);
        // Binding last means the listeners and sync helpers above are ready when
        // onServiceConnected arrives.
        doBindPlayerService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A quiz dialog that failed to show while the activity was in the background is shown now
        // and the flag cleared.
        if (isShowKnowOnResume) {
            if (mKnowDialog != null && !isDestroyed()) {
                mKnowDialog.show(getSupportFragmentManager(), "exam");
            }
            isShowKnowOnResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic learn-duration save before unbinding, since saving reads the player
        // state.
        handler.removeMessages(MSG_CAL_LRC);
        unbinder.unbind();
        doUnbindPlayerService();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, remaining records are submitted on a worker thread and audio is paused, then
        // the UI thread waits 200 ms before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toSubmitSurplusRecord();
            if (playTasker != null && playTasker.isPlaying()) {
                playTasker.pauseAudio();
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTitleAndBackspace(String title) {
        // Overrides the base toolbar setup so the navigation button does the same submit, pause
        // and wait steps as the back key before finishing.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSubmitSurplusRecord();
                    if (playTasker != null && playTasker.isPlaying()) {
                        playTasker.pauseAudio();
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            });
        }
    }

    private void initHtmlCwPlayData() {
        String assetType = htmlItem.assetType;
        // A "link" item has no audio: the player controls are hidden and the page is loaded
        // directly, with zoom enabled but its controls hidden on KitKat and later.
        if ("link".equals(assetType)) {
            isOnlyHaveHtml = true;
            setPlayerViewVisible(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
            }
            // For courseware type "4" the recommended time from the intent is reported as studied,
            // otherwise a time of 1; either way the call is only made when online.
            if ("4".equals(cwareType)) {
                webView.getSettings().setUseWideViewPort(true);
                saveHtmlRecord(recommendTime);
            } else {
                saveHtmlRecord(1);
            }
            webView.loadUrl(cuePointsXml);
        } else if ("video-sync".equals(assetType)) {
            isOnlyHaveHtml = false;
            setPlayerViewVisible(true);
            loadVideoSync(cuePointsXml);
        }
    }

    /**
     * Marks the page as loading, remembers the folder of the page so relative links and later page
     * names can be resolved, then fetches it asynchronously.
     */
    private void loadHtmlData(final String urlPath) {
        htmlStatus = STATUS_LOADED;
        htmlRootUrl = StringUtils.getFatherUrl(urlPath);
        OkGo.get(urlPath).execute(new StringCallback() {
            @Override
            public void onSuccess(String content, Call call, Response response) {
                // The rewritten markup is loaded with the folder as base URL so relative resources
                // resolve; if the rewrite yields nothing the original URL is loaded instead.
                String data = convertHtmlData(new ByteArrayInputStream(content.getBytes()));
                if (webView != null) {
                    if (StringUtils.isEmpty(data)) {
                        webView.loadUrl(urlPath);
                    } else {
                        webView.loadDataWithBaseURL(htmlRootUrl + "/", data, "text/html", "UTF-8", null);
                    }
                }
            }
        });

    }

    private void loadVideoSync(final String xmlUrl) {
        // Nothing is loaded when the URL is empty or the literal text "null".
        if (StringUtils.isEmpty(xmlUrl) || "null".equals(xmlUrl)) {
            return;
        }
        OkGo.get(xmlUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(String content, Call call, Response response) {
                // The XML's folder becomes the base for the first handout page named in the cue
                // points.
                String fatherUrl = StringUtils.getFatherUrl(xmlUrl);
                Logger.i(fatherUrl);
                InputStream input = null;
                try {
                    input = new ByteArrayInputStream(content.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                FLVCoreCuePoint data = CoursewareCatalogParse.parseFLVCoreCuePoint(input);
                playHtmlCourseware(fatherUrl, data);
            }
        });
    }

    /**
     * Ignores a null parse result; otherwise stores the FLV URL and the ordered cue list and
     * resets the play window to start 0 with no end (endTime -1).
     */
    private void playHtmlCourseware(String fatherUrl, FLVCoreCuePoint data) {
        if (data != null) {
            flvCoreCuePoint = data;
            flvPath = flvCoreCuePoint.flvUrl;
            cuePoints = flvCoreCuePoint.items;
            startTime = 0;
            endTime = -1;
            if (cuePoints != null) {
                // The first "navigation" cue whose parameter is "url" names the start page; its
                // value is also what showNextCuePoint later compares page names against.
                for (CuePoint cuePoint : cuePoints) {
                    if (cuePoint.type.equals("navigation")) {
                        //启动路径
                        if (cuePoint.parameterName.equals("url")) {
                            htmlUrl = cuePoint.parameterValue;
                            Logger.i("html url: " + htmlUrl);
                            break;
                        }
                    }
                }
                loadHtmlData(fatherUrl + "/" + htmlUrl);
            }
        }
    }

    /**
     * Chooses the stream offset: a resume position from the intent is used once and then cleared,
     * so later page loads do not jump back to it; with no resume position and no pending seek,
     * playback starts at startTime.
     */
    public void loadFlvAudio() {
        if (!StringUtils.isEmpty(flvPath)) {
            if (playRecordedTime == 0) {
                if (!hasSeektoProgress) {
                    currentTime = (int) (startTime / 1000);
                }
            } else {
                currentTime = playRecordedTime;
                playRecordedTime = 0;
            }
            loadTokenAndInitAudio();
        }
    }

    /**
     * Builds the stream URL with the offset in seconds, adding the url_due query first when
     * verification is "1", e.g. offset 95 gives "...?s=95" without verification.
     */
    private void loadTokenAndInitAudio() {
        disMissLoadingDialog();
        String path;
        if ("1".equals(needVerify)) {
            path = flvPath + "?" + urlDue + "&s=" + currentTime;
        } else {
            path = flvPath + "?" + "s=" + currentTime;
        }
        Logger.i(path);
        mediaPlayerError = false;
        // If the requested offset is at or beyond the known duration, e.g. 300 s for a 300000 ms
        // track, the track is treated as finished instead of loaded.
        if (playTasker.getDuration() > 0 && currentTime >= playTasker.getDuration() / 1000) {
            playTasker.stopAudio();
            onAudioCompletion();
        } else {
            path = Urls.getVideoUrl(path, hostUrl);
            playTasker.loadAudio(path);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgPlay.setImageResource(R.mipmap.audio_pause_file);
                }
            });
            //上传学习记录
            recordSyncHelper.startSyncTask(token, eplanId, cwareId, cwareType, htmlItem.id);
            if (handler.hasMessages(MSG_CAL_LRC)) {
                handler.removeMessages(MSG_CAL_LRC);
            }
            sendSaveLearnDurationMessage();
        }
    }

    private void handleIntent() {
        xmlBaseUrl = getIntent().getStringExtra("base_xml_url");
        hostUrl = StringUtils.getHostUrl(xmlBaseUrl);
        isShowKnow = getIntent().getBooleanExtra("is_show_know", false);
        needVerify = getIntent().getStringExtra("is_verity");
        urlDue = getIntent().getStringExtra("url_due");
        eplanId = getIntent().getStringExtra("eplan_id");
        cwareId = getIntent().getStringExtra("courseware_id");
        cwareType = getIntent().getStringExtra("courseware_type");
        // Recommended time defaults to 0 when absent, and only-Wi-Fi playback defaults to true.
        recommendTime = getIntent().getIntExtra("recommend_time", 0);
        playRecordedTime = getIntent().getIntExtra("last_play_position", 0);
        playOnlyWifi = getIntent().getBooleanExtra("play_only_wifi", true);
        htmlItem = (HtmlCatalogItem) (getIntent().getSerializableExtra("html_cw_item"));
        // The title is the order label alone when the item has no title, else the label and title
        // joined by a backspace character.
        htmlCwItemTitle = StringUtils.isEmpty(htmlItem.title) ? htmlItem.orderLabel : (htmlItem.orderLabel + '\b' + htmlItem.title);
        cuePointsXml = htmlItem.href;
        Logger.i("课件信息Url：" + cuePointsXml);
    }

    private void initView() {
        showLoadingDialog();
        // GMT is required so formatting a duration does not add the device's zone offset.
        format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        setTitleAndBackspace(htmlCwItemTitle);
        txtCurTime.setText(format.format(0));
        txtTotalTime.setText(format.format(0));
        initWebView();
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a player error the stream is requested again from the saved offset instead
                // of toggling pause.
                if (mediaPlayerError) {
                    loadTokenAndInitAudio();
                    showNextCuePoint(currentTime * 1000);
                } else {
                    changePlayStatus();
                }
            }
        });
        // Seeking stays disabled until the player reports a duration through buffering updates.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtCurTime.setText(format.format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar progress is in milliseconds and the stream offset in whole seconds,
                // e.g. 95500 becomes offset 95; the stream is reloaded from there and the handout
                // is brought to the matching cue point.
                int pro = seekBar.getProgress();
                seekBar.setProgress(pro);
                currentTime = pro / 1000;
                loadTokenAndInitAudio();
                hasSeektoProgress = true;
                if (toOtherHtml) {
                    toOtherHtml = false;
                }
                showNextCuePoint(pro);
            }
        });
        // Turning sync on clears the current cue id so the next progress tick re-applies the
        // highlight and scrolls the handout to it.
        checkSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSync.isChecked()) {
                    curCuePointId = "";//清空后再加载就用js滑动到指定位置
                }
            }
        });
    }

    /**
     * Does nothing until the player service is connected.
     */
    private void changePlayStatus() {
        if (playTasker != null) {
            if (playTasker.isPlaying()) {
                pauseAudio();
            } else {
                startAudio();
            }
        }
    }

    private void setPlayerViewVisible(boolean visible) {
        if (visible) {
            playerView.setVisibility(View.VISIBLE);
            lectureTitleView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
            lectureTitleView.setVisibility(View.GONE);
        }
    }


    private void pauseAudio() {
        playTasker.pauseAudio();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgPlay.setImageResource(R.mipmap.audio_play_file);
            }
        });
    }

    /**
     * When the last position has reached the duration, play restarts the track from 0 with a fresh
     * load; otherwise the paused player is resumed.
     */
    private void startAudio() {
        if (lastTime >= playTasker.getDuration()) {
            currentTime = 0;
            seekBar.setProgress(currentTime * 1000);
            loadTokenAndInitAudio();
            hasSeektoProgress = true;
            showNextCuePoint(currentTime * 1000);
        } else {
            playTasker.startAudio();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgPlay.setImageResource(R.mipmap.audio_pause_file);
                }
            });
        }
    }

    /**
     * Registers the progress callback when taking the tasker from the binder, then attaches the
     * buffering, info, completion and error listeners defined above.
     */
    private void initPlayTasker(IBinder service) {
        PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
        playTasker = binder.getService(updateProgressListener);
        playTasker.setOnBufferingUpdateListener(bufferingUpdateListener);
        playTasker.setOnInfoListener(infoListener);
        playTasker.setOnCompletionListener(completionListener);
        playTasker.setOnErrorListener(onErrorListener);

    }

    /**
     * Called from unbinding only; afterwards playTasker is null, which the null checks elsewhere
     * rely on.
     */
    private void releasePlayTasker() {
        updateProgressListener = null;
        playTasker.resetTimer();
        playTasker.release();
        playTasker = null;
    }

    /**
     * Submits pending records and pins position, clocks and seek bar to the full duration, which
     * makes the next play tap restart from 0 through startAudio.
     */
    private void onAudioCompletion() {
        toSubmitSurplusRecord();
        lastTime = (int) playTasker.getDuration();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgPlay.setImageResource(R.mipmap.audio_play_file);
                txtCurTime.setText(format.format(playTasker.getDuration()));
                txtTotalTime.setText(format.format(playTasker.getDuration()));
                seekBar.setProgress(seekBar.getMax());
            }
        });
    }

    /**
     * mIsBound is set at once, not on connection, so doUnbindPlayerService always unbinds a
     * service that was requested.
     */
    private void doBindPlayerService() {
        bindService(new Intent(this, PlayerService.class), connection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * The mIsBound guard makes teardown run once: it releases the player, stops record syncing and
     * unregisters the network receiver.
     */
    private void doUnbindPlayerService() {
        if (mIsBound) {
            // Detach our existing connection.
            synchronized (connection) {
                unbindService(connection);
                mIsBound = false;
                if (playTasker != null) {
                    releasePlayTasker();
                }
                recordSyncHelper.stopSyncTask();
                netWorkReceiver.unRegisterReceiver(this);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Resumes WebView timers and enables JavaScript, because page scripts must call back
        // through the "webviewModel" bridge.
        webView.resumeTimers();
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);//支持Flash插件
        //不显示缩放工具
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HtmlCwWebViewClient());
        webView.setWebChromeClient(new HtmlCwWebChromeClient());
        webView.addJavascriptInterface(new WebviewModel(), "webviewModel");
    }

    //控制JavaScript函数setAct和unSetAct高亮显示
    public void setCurrentCuePoint(String id) {
        Logger.i("设置高亮：" + id);
        final String JS_FORMAT = "javascript:setAct('%s')";
        String jsString = String.format(JS_FORMAT, escapeJsString(id));
        webView.loadUrl(jsString);
        curCuePointId = id;
    }

    public void cancleCurrentCuePoint(String id) {
        Logger.i("取消高亮：" + id);
        final String JS_FORMAT = "javascript:unSetAct('%s')";
        String jsString = String.format(JS_FORMAT, escapeJsString(id));
        webView.loadUrl(jsString);
    }

    //调用页面js函数setScroll滚动到指定节点
    public void scrollToCuePoint(String id) {
        webView.loadUrl("javascript:setScroll('" + escapeJsString(id) + "')");
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Holds the marker "exam" while a quiz dialog is open or recently triggered, which blocks
     * repeat pop-ups near the same cue point.
     */
    private Set<String> loadingExam = new HashSet<>();
    private LearnRecordDBHelper learnRecordDBHelper = null;
    private NetWorkReceiver netWorkReceiver;
    /**
     * Created on the thread that builds the activity, so saves run on the UI thread; each
     * MSG_CAL_LRC saves once and schedules the next.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAL_LRC:
                    saveLearnDuration();
                    break;
            }
        }
    };

    /**
     * 开始缓存学习时长
     */
    protected void saveLearnDuration() {
        // While playing, records SAVE_LEARN_TIME_DURATION seconds of study at the current position
        // in seconds; the next save is scheduled whether or not this one throws, so the cycle
        // keeps running.
        if (learnRecordDBHelper != null) {
            try {
                if (playTasker != null && playTasker.isPlaying()) {
                    int lastTimeSecond = lastTime / 1000;
                    learnRecordDBHelper.saveScoLearnDuration(userId, cwareId, htmlItem.id, SAVE_LEARN_TIME_DURATION, lastTimeSecond, 0);
                }
                sendSaveLearnDurationMessage();
            } catch (Exception e) {
                sendSaveLearnDurationMessage();
            }
        }
    }

    protected void sendSaveLearnDurationMessage() {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_CAL_LRC);
            handler.sendMessageDelayed(msg, SAVE_LEARN_TIME_DURATION * 1000);
        }
    }

    class HtmlCwWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            disMissLoadingDialog();
        }

        /**
         * Keeps every link click inside this WebView instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Both overloads serve five known style and script files from the bundled assets instead
         * of the network; this one (Lollipop and later) matches on the request path, the older one
         * on the full URL.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().getPath();
            Logger.i("url = " + url);
            if (url.endsWith("content.css")) {
                return replaceResponse("content.css", "paper");
            }

            if (url.endsWith("quiz.css")) {
                return replaceResponse("quiz.css", "paper");
            }

            if (url.endsWith("jquery.js")) {
                return replaceResponse("jquery.js", "scripts");
            }

            if (url.endsWith("framework_client.js")) {
                return replaceResponse("framework_client.js", "scripts");
            }

            if (url.endsWith("framework_quiz.js")) {
                return replaceResponse("framework_quiz.js", "scripts");
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.endsWith("content.css")) {
                return replaceResponse("content.css", "paper");
            }

            if (url.endsWith("quiz.css")) {
                return replaceResponse("quiz.css", "paper");
            }

            if (url.endsWith("jquery.js")) {
                return replaceResponse("jquery.js", "scripts");
            }

            if (url.endsWith("framework_client.js")) {
                return replaceResponse("framework_client.js", "scripts");
            }

            if (url.endsWith("framework_quiz.js")) {
                return replaceResponse("framework_quiz.js", "scripts");
            }

            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Reads the stream as UTF-8 and applies the same rewrite as the String overload.
     */
    public String convertHtmlData(InputStream is) {
        String html = decodeUTF8String(is);
        return convertHtmlData(html);
    }

    /**
     * 对Html数据进行转换、注入js,作为课件展示
     * 注入js,在initPlay中
     *
     * @param html html数据字符串
     * @return 返回转换后的用户课件讲义
     */
    public String convertHtmlData(String html) {
        String themeCss = "<link href=\"file:///android_asset/paper/theme.css\" rel=\"stylesheet\" type=\"text/css\" />";
        String layoutsMobileCss = "<link href=\"file:///android_asset/paper/layouts_mobile.css\" rel=\"stylesheet\" type=\"text/css\" />";
        String commJs = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/comm.js\" charset=\"UTF-8\"></script>";
        // Adds the asset theme, mobile layout CSS and comm.js before every </head>, puts an
        // initPlay() script before the first </body> in any letter case, and removes every
        // width="digits" attribute so content fits the screen.
        return html.replace("</head>", themeCss + layoutsMobileCss + commJs + "</head>").replaceFirst("(?i)</body>", "<script type=\"text/javascript\">initPlay();</script></body>").replaceAll("width=\"\\d+\"", "");
    }


    /**
     * 将InputStream转换成String
     *
     * @param inputStream 输入流
     * @return 返回普通文本数据
     */
    public static String decodeUTF8String(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks and decodes the bytes as UTF-8; a null stream
        // gives an empty string, while an exception leaves result at null.
        String result = null;
        try {
            if (inputStream != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len;
                while ((len = inputStream.read(buff, 0, buff.length)) > 0) {
                    baos.write(buff, 0, len);
                }
                result = new String(baos.toByteArray(), "utf-8");
            } else {
                result = "";
            }
        } catch (Exception e) {
        }
        return result;
    }

    class HtmlCwWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtils.showToastInUIQueue(getApplicationContext(), message);
            return true;
        }


    }

    /**
     * Builds a response from an asset file under the given folder, adding the path separator when
     * missing, with the MIME type looked up from the file extension, e.g. "jquery.js" under
     * "scripts" opens scripts/jquery.js.
     */
    public WebResourceResponse replaceResponse(String fileName, String localPath) {
        String ext = FileUtils.getFilenameExtension(fileName);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        InputStream is = null;
        try {
            if (!localPath.endsWith(File.separator)) {
                localPath += File.separator;
            }
            is = getAssets().open(localPath + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", is);
        return response;
    }

    /**
     * Asks the page to produce the quiz for a cue id; the page returns it through
     * WebviewModel.getQuestion.
     */
    private void requestExamString(String id) {
        final String JS_FORMAT = "javascript:getquestion2('%s');";
        String jsString = String.format(JS_FORMAT, escapeJsString(id));
        webView.loadUrl(jsString);
    }

    /**
     * 根据播放位置切换讲义页面或高亮当前节点
     *
     * @param curPos 当前播放的位置
     */
    public void showNextCuePoint(long curPos) {
        // Runs only once cue points are loaded and the position lies in the play window; with
        // startTime 0 and endTime -1 every position from 0 passes.
        if (flvCoreCuePoint == null
                || !(curPos >= startTime && endTime == -1 || curPos < endTime)) {
            return;
        }

        String tempType = "";
        String tempCuePointId = "";
        String tempHtmlUrl = "";
        // Walks the cue list in order and stops at the first cue that starts after the position,
        // so the list must be sorted by startTime; the page name is taken only from navigation
        // cues. E.g. with nav at 0 for "p1.html", event "c1" at 5000 and event "c2" at 20000,
        // position 21000 picks event "c2" on page "p1.html".
        for (int i = 0; i < cuePoints.size(); i++) {
            CuePoint item = cuePoints.get(i);
            if (curPos < item.startTime) {//当前位置小于当前章节点
                break;
            }
            tempType = item.type;
            tempCuePointId = item.parameterValue;
            if ("navigation".equals(tempType)) {
                tempHtmlUrl = item.parameterValue;
            }
        }
        if (tempCuePointId.equals(curCuePointId)) {
            return;
        }
        if ("navigation".equals(tempType)) {
            // A new page is loaded with the current second as offset, so the new page's initPlay()
            // restarts the audio at the same place.
            if (!htmlUrl.equals(tempHtmlUrl)) {//遇到新的html了
                htmlUrl = tempHtmlUrl;
                currentTime = (int) (curPos / 1000);//新页面的initPlay从当前位置接着播放
                hasSeektoProgress = true;
                loadHtmlData(htmlRootUrl + "/" + tempHtmlUrl);
            }
            curCuePointId = tempCuePointId;
            return;

        } else if ("event".equals(tempType)) {
            // For an event on another page the page is loaded unless one is already loading; on
            // the current page the highlight moves only once the page has finished loading, with
            // an optional scroll when sync is on.
            if (!htmlUrl.equals(tempHtmlUrl)) {
                if (htmlStatus != STATUS_LOADED) {
                    htmlUrl = tempHtmlUrl;
                    loadHtmlData(htmlRootUrl + "/" + tempHtmlUrl);
                }
            } else {
                if (htmlStatus == STATUS_END) {
                    if (!StringUtils.isEmpty(curCuePointId)) {
                        cancleCurrentCuePoint(curCuePointId);
                    }
                    setCurrentCuePoint(tempCuePointId);
                    if (checkSync.isChecked()) {
                        scrollToCuePoint("#" + tempCuePointId);
                    }
                }
            }
            curCuePointId = tempCuePointId;

        }

    }

    /**
     * Bridge exposed to page scripts as "webviewModel"; its methods are called from the browser's
     * own thread, not the UI thread.
     */
    private class WebviewModel {
        @JavascriptInterface
        public void initPlay() {
            htmlStatus = STATUS_END;
            firstEnterTime = System.currentTimeMillis();
            if (!StringUtils.isEmpty(flvPath)) {//此时播放的是完整课件讲义
                loadFlvAudio();
            }
        }

        @JavascriptInterface
        public void getQuestion(String examString) {
            showKnowPage(examString);
        }
    }

    /**
     * Only one quiz opens at a time: it pauses audio, sets the "exam" marker, and builds the
     * dialog with the page folder as base for the quiz content.
     */
    private void showKnowPage(final String examString) {
        if (!loadingExam.contains("exam")) {
            pauseAudio();
            loadingExam.add("exam");
            mKnowDialog = CwExamDialog.newInstance(htmlRootUrl + "/", examString, new CwExamDialog.Callback() {
                @Override
                public void onContinue() {
                    // Continue resumes audio from where it paused and closes the dialog.
                    startAudio();
                    mKnowDialog.dismiss();
                }

                @Override
                public void onRestudy() {
                    if (playTasker != null && !playTasker.isPlaying()) {
                        CuePoint tag = null;
                        if (cuePoints != null && cuePoints.size() > 0) {

                            for (int i = 0; i < cuePoints.size(); i++) {
                                CuePoint tmpTag = cuePoints.get(i);

                                if (tmpTag.startTime == curCuePoint.startTime) {
                                    break;
                                } else {
                                    tag = tmpTag;
                                }
                            }
                        }

                        if (tag == null) {
                            currentTime = 0;
                            seekBar.setProgress(currentTime * 1000);
                            loadTokenAndInitAudio();
                            hasSeektoProgress = true;
                            showNextCuePoint(currentTime * 1000);

                        } else {
                            seekBar.setProgress((int) (tag.startTime + 1500));
                            currentTime = (int) (tag.startTime + 1500) / 1000;
                            loadTokenAndInitAudio();
                            hasSeektoProgress = true;
                            showNextCuePoint(tag.startTime + 1500);
                        }

                    }
                    mKnowDialog.dismiss();
                }

                @Override
                public void onAnswer(String knowid, String answerType) {
                    Logger.i("knowid: " + knowid);
                    // Only answers of type "1" are sent to the server.
                    if ("1".equals(answerType)) {
                        //向服务器提交答案
                        recordSyncHelper.submitKitem(token, eplanId, knowid, cwareId);
                    }
                }
            });
            // Showing can throw when the activity is not in the foreground; the dialog is then
            // kept and shown in onResume.
            try {
                mKnowDialog.show(getSupportFragmentManager(), "exam");
            } catch (Exception e) {
                Logger.i("后台播放时调用知识点测评");
                isShowKnowOnResume = true;
            }
        }
    }

    private void checkCuePoint(int position) {
        // Quiz checks run only when quizzes are enabled in the intent and cue points exist.
        if (!isShowKnow || cuePoints == null || cuePoints.size() <= 0) {
            return;
        }
        CuePoint cuePoint;
        for (int i = 0; i < cuePoints.size(); i++) {
            cuePoint = cuePoints.get(i);
            // A position within one second of an event cue named "ques" requests its quiz; since
            // every tick inside that second matches, the "exam" marker in showKnowPage stops
            // repeats.
            if (Math.abs(position - cuePoint.startTime) < 1000L) {
                if ("event".equals(cuePoint.type)) {
                    if ("ques".equals(cuePoint.parameterName)) {
                        //显示知识点测评界面
                        curCuePoint = cuePoint;
                        requestExamString(curCuePoint.parameterValue);
                    } else if ("part".equals(cuePoint.parameterName)) {

                    }
                }
            } else if (curCuePoint != null && Math.abs(position - curCuePoint.startTime) > 3000L
                    && loadingExam.contains("exam")) {
                // The marker is dropped once the position is more than three seconds from the last
                // quiz cue, so the quiz can appear again on a later pass.
                loadingExam.remove("exam");
            }
        }
    }

    public void toSubmitSurplusRecord() {

        // Submitted on a new thread so the caller, often the UI thread, does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordSyncHelper.submitSurplusRecord();
            }
        }).start();
    }

    /**
     * The time is only reported when a network connection exists; nothing is queued otherwise.
     */
    private void saveHtmlRecord(int time) {
        if (NetUtils.isConnected()) {
            recordSyncHelper.syncOnlyHtmlCourseware(token, eplanId, cwareId, cwareType, time, htmlItem.id);
        }
    }

    private RecordSyncHelper recordSyncHelper;
    private boolean isNetConnected = false;
    private boolean isWifiUsed = false;
    /**
     * Set from the intent; cleared when the user accepts playing over mobile data, so later mobile
     * connections no longer pause playback.
     */
    private boolean playOnlyWifi = true;

    private void showWifiIsNotUsedDialog(DialogUtils.OnDialogListener2 listener) {
        DialogUtils.showDialog(this, "提醒", "Wi-Fi已断开，继续播放会消耗手机流量！", "继续播放", "停止播放", listener);
    }

    @Override
    public void onWifiConnected() {
        this.isWifiUsed = true;
    }

    @Override
    public void onWifiNotConnected() {
        // The toast appears only in only-Wi-Fi mode; the Wi-Fi flag is updated either way.
        if (playOnlyWifi) {
            ToastUtils.showToastInUIQueue(HtmlCwPlayActivity.this, "Wi-Fi已断开");
        }
        this.isWifiUsed = false;
    }

    @Override
    public void on3GConnected() {
        ToastUtils.showToastInUIQueue(HtmlCwPlayActivity.this, "正在使用手机流量");
        // In only-Wi-Fi mode, once the player is connected, playback is paused and the user
        // chooses: continue resumes audio and allows mobile data from now on, stop waits 200 ms
        // and closes the activity.
        if (playOnlyWifi) {
            if (playTasker != null) {
                if (playTasker.isPlaying()) {
                    pauseAudio();
                }
                showWifiIsNotUsedDialog(new DialogUtils.OnDialogListener2() {
                    @Override
                    public void onPositiveActionClicked(Dialog dialog) {
                        startAudio();
                        playOnlyWifi = false;
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeActionClicked(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onNotConnected() {
        // Only shows a notice; playback is not changed here.
        ToastUtils.showToastInUIQueue(HtmlCwPlayActivity.this, "网络已断开！");
    }
}
