/*
 * Plays one catalog item's video through a bound PlayerService, resuming from a stored second, and
 * keeps learning records while it plays. Once the service connects, loadVideo starts playback,
 * opens the first play interval, and starts the record sync task and a 5-second timer that saves
 * learning duration while playing. Pausing, seeking, completion and errors close the open
 * interval, which is merged into the stored time span. Leaving the screen or reaching the end
 * submits unsynced records on a background thread. Progress updates drive the seek bar and, when
 * enabled, pause at tags for a knowledge test; a network receiver asks before using mobile data.
 */
package cn.com.telnevan.gk_anhui.activity.cws;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwCatalogItem;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwTag;
import cn.com.telnevan.gk_anhui.dao.cws.CwsTimeRecord;
import cn.com.telnevan.gk_anhui.fragment.cws.CwExamDialog;
import cn.com.telnevan.gk_anhui.listener.NetWorkReceiver;
import cn.com.telnevan.gk_anhui.listener.OnNetChangeListener;
import cn.com.telnevan.gk_anhui.service.PlayerService;
import cn.com.telnevan.gk_anhui.utils.DialogUtils;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.StringUtils;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;
import cn.com.telnevan.gk_anhui.utils.Urls;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnRecordDBHelper;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnTimeCulation;
import cn.com.telnevan.gk_anhui.utils.courseware.RecordSyncHelper;

import com.orhanobut.logger.Logger;
import com.rey.material.app.Dialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频课件播放：播放目录项的视频，从上次的位置继续，记录并同步学习时长；显示知识点时在标签处测评
 */
public class VideoCwPlayActivity extends BaseActivity implements OnNetChangeListener {
    /**
     * Used both as the timer delay and as the seconds saved per tick, so the two stay equal.
     */
    private final static int SAVE_LEARN_TIME_DURATION = 5;//记录学习时间间隔（秒）
    public static final int MSG_CAL_LRC = 2;
    private SurfaceView surfaceView;
    private ImageView imgPlay;
    private SeekBar seekBar;
    private TextView txtCurTime;
    private TextView txtTotalTime;
    private VideoCwCatalogItem videoItem;
    private String token;
    private String userId;
    private String eplanId;
    private String cwareId;
    private String cwareType;
    private String xmlBaseUrl;
    private String hostUrl;
    private boolean isShowKnow = false;
    private VideoCwTag curTag;//正在测评的标签
    private CwExamDialog mKnowDialog;
    /**
     * Set when the test dialog could not be shown in the background, so onResume shows it instead.
     */
    private boolean isShowKnowOnResume = false;
    private boolean playOnlyWifi = true;
    private int playRecordedTime;//上次播放到的位置（秒）
    private int lastTime;//当前播放位置（毫秒）
    private boolean isRecording = false;//是否在记录一段播放区间
    private SimpleDateFormat format;
    /**
     * Null until the service connects, and null again after onDestroy.
     */
    private PlayerService.PlayTasker playTasker;
    private RecordSyncHelper recordSyncHelper;
    private LearnRecordDBHelper learnRecordDBHelper;
    private NetWorkReceiver netWorkReceiver;
    /**
     * Guards the teardown in onDestroy; it is set right after bindService.
     */
    private boolean mIsBound = false;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * the only message it handles drives the periodic save.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CAL_LRC) {
                saveLearnDuration();
            }
        }
    };

    private PlayerService.UpdateProgressListener updateProgressListener = new PlayerService.UpdateProgressListener() {
        @Override
        public void updateProgress(long curPos, long max) {
            // Zero positions are skipped so the resume position in lastTime is not overwritten
            // before playback starts, and a destroyed screen is not touched. The seek bar is
            // enabled only here, once the first real position arrives.
            if (curPos > 0 && !isDestroyed()) {
                lastTime = (int) curPos;
                seekBar.setEnabled(true);
                seekBar.setMax((int) max);
                seekBar.setProgress(lastTime);
                txtCurTime.setText(format.format(lastTime));
                txtTotalTime.setText(format.format(max));
                checkTag(lastTime);
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // lastTime is set to the full duration before recordStop because position() falls back
            // to lastTime once the player has stopped, so the interval closes at the end.
            lastTime = (int) playTasker.getDuration();
            recordStop();
            toSubmitSurplusRecord();
            imgPlay.setImageResource(R.mipmap.audio_play_file);
            seekBar.setProgress(seekBar.getMax());
            txtCurTime.setText(format.format(lastTime));
        }
    };

    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            recordStop();
            imgPlay.setImageResource(R.mipmap.audio_play_file);
            ToastUtils.showToastInUIQueue(VideoCwPlayActivity.this, "视频播放出错");
            // Returning true marks the error as handled by this listener.
            return true;
        }
    };

    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // loadVideo needs playTasker, so it runs only from here, once the service is bound.
            playTasker = ((PlayerService.LocalBinder) service).getService(updateProgressListener);
            playTasker.setOnCompletionListener(completionListener);
            playTasker.setOnErrorListener(onErrorListener);
            loadVideo();
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cw_play);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // handleIntent must run before initView, which reads videoItem for the title.
        handleIntent();
        initView();
        token = EduSharedPreferences.getToken();
        userId = EduSharedPreferences.getValue("user_name");
        recordSyncHelper = new RecordSyncHelper(this);
        learnRecordDBHelper = LearnRecordDBHelper.getInstance();
        netWorkReceiver = new NetWorkReceiver();
        netWorkReceiver.initReceiver(this, this);
        bindService(new Intent(this, PlayerService.class), connection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared even when no dialog is shown.
        if (isShowKnowOnResume) {
            if (mKnowDialog != null && !isDestroyed()) {
                mKnowDialog.show(getSupportFragmentManager(), "exam");
            }
            isShowKnowOnResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer first keeps saveLearnDuration from running during teardown.
        handler.removeMessages(MSG_CAL_LRC);
        if (mIsBound) {
            unbindService(connection);
            mIsBound = false;
            if (playTasker != null) {
                playTasker.resetTimer();
                playTasker.release();
                playTasker = null;
            }
            recordSyncHelper.stopSyncTask();
            netWorkReceiver.unRegisterReceiver(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open interval and submits records before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTitleAndBackspace(String title) {
        super.setTitleAndBackspace(title);
        // The toolbar arrow does the same as Back, then finishes the screen.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leave();
                    finish();
                }
            });
        }
    }

    /**
     * 离开播放页：记下播放区间，暂停，提交未同步的学习时长
     */
    private void leave() {
        // Pausing first closes the open play interval so it is saved before the submit.
        if (playTasker != null && playTasker.isPlaying()) {
            pauseVideo();
        }
        toSubmitSurplusRecord();
    }

    private void handleIntent() {
        eplanId = getIntent().getStringExtra("eplan_id");
        cwareId = getIntent().getStringExtra("courseware_id");
        cwareType = getIntent().getStringExtra("courseware_type");
        xmlBaseUrl = getIntent().getStringExtra("base_xml_url");
        hostUrl = StringUtils.getHostUrl(xmlBaseUrl);
        isShowKnow = getIntent().getBooleanExtra("is_show_know", false);
        playOnlyWifi = getIntent().getBooleanExtra("play_only_wifi", true);
        // last_play_position is in seconds; loadVideo converts it to milliseconds.
        playRecordedTime = getIntent().getIntExtra("last_play_position", 0);
        videoItem = (VideoCwCatalogItem) getIntent().getSerializableExtra("courseware_item");
    }

    private void initView() {
        format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Formatting millisecond positions as dates in GMT turns them into elapsed time, e.g.
        // 3723000 ms shows 01:02:03; a local zone would add its offset.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        setTitleAndBackspace(videoItem.title);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        imgPlay = (ImageView) findViewById(R.id.img_play);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        txtCurTime = (TextView) findViewById(R.id.txtCurTime);
        txtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
        txtCurTime.setText(format.format(0));
        txtTotalTime.setText(format.format(0));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display is attached here only if the player already exists; otherwise
                // loadVideo attaches it. It is detached when the surface goes away.
                if (playTasker != null && playTasker.getMediaPlayer() != null) {
                    playTasker.getMediaPlayer().setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (playTasker != null && playTasker.getMediaPlayer() != null) {
                    playTasker.getMediaPlayer().setDisplay(null);
                }
            }
        });
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playTasker != null) {
                    if (playTasker.isPlaying()) {
                        pauseVideo();
                    } else {
                        startVideo();
                    }
                }
            }
        });
        // Disabled until the first progress update, because onStopTrackingTouch uses playTasker
        // without a null check.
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
                // The open interval is closed at the old position before seeking, and a new one
                // starts at the target only if the video was playing, so skipped time is not
                // counted.
                boolean playing = playTasker.isPlaying();
                recordStop();
                lastTime = seekBar.getProgress();
                playTasker.setSeekTo(lastTime);
                if (playing) {
                    recordStart();
                }
            }
        });
    }

    private void loadVideo() {
        IjkMediaPlayer mediaPlayer;
        // For example, a stored 125 seconds becomes 125000 ms, while 0 starts from the beginning
        // without seeking.
        lastTime = playRecordedTime * 1000;
        playTasker.loadAudio(Urls.getVideoUrl(videoItem.videoUrl, hostUrl));
        mediaPlayer = playTasker.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        if (lastTime > 0) {
            //从上次的位置继续播放
            playTasker.setSeekTo(lastTime);
        }
        imgPlay.setImageResource(R.mipmap.audio_pause_file);
        // The first interval starts at lastTime, because position() returns lastTime until the
        // player reports playing.
        recordStart();
        //上传学习记录
        recordSyncHelper.startSyncTask(token, eplanId, cwareId, cwareType, videoItem.id);
        // Removing pending messages first keeps a single timer chain if the video is loaded again.
        handler.removeMessages(MSG_CAL_LRC);
        sendSaveLearnDurationMessage();
    }

    private void pauseVideo() {
        // The interval is closed before pausing, while position() can still read the live player
        // position.
        recordStop();
        playTasker.pauseAudio();
        imgPlay.setImageResource(R.mipmap.audio_play_file);
    }

    private void startVideo() {
        // Starting first lets position() read the player if it already reports playing; otherwise
        // position() uses lastTime.
        playTasker.startAudio();
        recordStart();
        imgPlay.setImageResource(R.mipmap.audio_pause_file);
    }

    /**
     * 当前播放位置（毫秒）
     */
    private int position() {
        IjkMediaPlayer mediaPlayer = playTasker == null ? null : playTasker.getMediaPlayer();
        // Reads the player only while it plays. Otherwise it returns lastTime as last set by
        // loadVideo, a progress update, a seek, restudy or completion.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            lastTime = (int) mediaPlayer.getCurrentPosition();
        }
        return lastTime;
    }

    /**
     * 播放到可见标签的时间（秒）时显示其知识点测评，离开标签3秒后可再次测评
     */
    private void checkTag(int position) {
        if (!isShowKnow || videoItem.tags == null) {
            return;
        }
        for (VideoCwTag tag : videoItem.tags) {
            // Tag times are in seconds and positions in milliseconds. With a tag at 60 s, position
            // 59500 is 500 ms away, so the test shows once. curTag blocks repeats until the
            // position moves more than 3000 ms away, e.g. to 63001. Between 1 and 3 seconds away,
            // nothing changes.
            if (tag.visible && Math.abs(position - tag.time * 1000) < 1000L) {
                if (tag != curTag) {
                    curTag = tag;
                    showKnowPage(tag);
                }
            } else if (tag == curTag && Math.abs(position - tag.time * 1000) > 3000L) {
                curTag = null;
            }
        }
    }

    private void showKnowPage(final VideoCwTag tag) {
        // Pausing closes the play interval before the test appears.
        pauseVideo();
        mKnowDialog = CwExamDialog.newInstance(xmlBaseUrl + "/", tag.examHtml, new CwExamDialog.Callback() {
            @Override
            public void onContinue() {
                startVideo();
                mKnowDialog.dismiss();
            }

            @Override
            public void onRestudy() {
                //回到上一个标签之后，没有则回到开头
                int back = 0;
                // With tags listed at 30 s and 90 s, restudying the 90 s tag seeks to 31500 ms,
                // 1.5 s past the previous tag and so outside its 1 s window. For the first listed
                // tag it seeks to 0.
                for (VideoCwTag t : videoItem.tags) {
                    if (t == tag) {
                        break;
                    }
                    back = (int) t.time * 1000 + 1500;
                }
                lastTime = back;
                playTasker.setSeekTo(back);
                startVideo();
                mKnowDialog.dismiss();
            }

            @Override
            public void onAnswer(String knowid, String answerType) {
                // Only answer type "1" is sent to the server; other types send nothing.
                if ("1".equals(answerType)) {
                    //向服务器提交答案
                    recordSyncHelper.submitKitem(token, eplanId, tag.id, cwareId);
                }
            }
        });
        try {
            // Showing the dialog can throw while the activity is in the background; the flag
            // defers it to onResume.
            mKnowDialog.show(getSupportFragmentManager(), "exam");
        } catch (Exception e) {
            Logger.i("后台播放时调用知识点测评");
            isShowKnowOnResume = true;
        }
    }

    /**
     * 开始一段播放区间
     */
    private void recordStart() {
        // The guard keeps one start per interval, so repeated starts do not add unmatched entries.
        // Positions are stored in whole seconds, e.g. 125900 ms becomes 125.
        if (!isRecording) {
            recordSyncHelper.startTimeList.add(position() / 1000);
            isRecording = true;
        }
    }

    /**
     * 结束一段播放区间，合并到该目录项已看过的区间，保存播放记录
     */
    private void recordStop() {
        if (isRecording) {
            isRecording = false;
            // The stop second pairs with the start second added by recordStart. The merged span,
            // the play time computed from it and this stop second are saved, and the lists are
            // cleared so each interval is merged only once.
            int lastPlayTime = position() / 1000;
            recordSyncHelper.stopTimeList.add(lastPlayTime);
            // The stored span for this item, or null when none exists yet, is the base for the
            // merge.
            CwsTimeRecord record = learnRecordDBHelper.getItemTimeRecord(userId, cwareId, videoItem.id, 0);
            String timeSpan = LearnTimeCulation.getTimeSpan(record == null ? null : record.getTimeSpan(),
                    recordSyncHelper.startTimeList, recordSyncHelper.stopTimeList);
            recordSyncHelper.startTimeList.clear();
            recordSyncHelper.stopTimeList.clear();
            learnRecordDBHelper.saveTimeRecord(userId, cwareId, videoItem.id, timeSpan,
                    LearnTimeCulation.getVideoPlayTime(timeSpan), lastPlayTime, 0);
            learnRecordDBHelper.savePlayRecord(userId, cwareId, videoItem.id, videoItem.title, lastPlayTime);
        }
    }

    /**
     * 播放时每5秒缓存学习时长
     */
    protected void saveLearnDuration() {
        // Saves 5 seconds only while playing but always reschedules, so the loop keeps running
        // while paused until onDestroy removes it.
        if (playTasker != null && playTasker.isPlaying()) {
            learnRecordDBHelper.saveScoLearnDuration(userId, cwareId, videoItem.id, SAVE_LEARN_TIME_DURATION,
                    position() / 1000, 0);
        }
        sendSaveLearnDurationMessage();
    }

    protected void sendSaveLearnDurationMessage() {
        // 5 × 1000 gives a 5000 ms delay.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_CAL_LRC), SAVE_LEARN_TIME_DURATION * 1000);
    }

    public void toSubmitSurplusRecord() {
        // Each submit runs on a new thread so it stays off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordSyncHelper.submitSurplusRecord();
            }
        }).start();
    }

    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onWifiNotConnected() {
        // Only a wifi-only session is told about the lost Wi-Fi.
        if (playOnlyWifi) {
            ToastUtils.showToastInUIQueue(this, "Wi-Fi已断开");
        }
    }

    @Override
    public void on3GConnected() {
        ToastUtils.showToastInUIQueue(this, "正在使用手机流量");
        // Continuing clears the wifi-only setting so later mobile connections do not ask again;
        // stopping leaves and finishes the screen.
        if (playOnlyWifi && playTasker != null) {
            if (playTasker.isPlaying()) {
                pauseVideo();
            }
            DialogUtils.showDialog(this, "提醒", "Wi-Fi已断开，继续播放会消耗手机流量！", "继续播放", "停止播放",
                    new DialogUtils.OnDialogListener2() {
                        @Override
                        public void onPositiveActionClicked(Dialog dialog) {
                            startVideo();
                            playOnlyWifi = false;
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeActionClicked(Dialog dialog) {
                            dialog.dismiss();
                            leave();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onNotConnected() {
        // Playback is not paused here; only a message is shown.
        ToastUtils.showToastInUIQueue(this, "网络已断开！");
    }
}
