/*
 * Sends courseware viewing time and exercise records to the server. startSyncTask stores the
 * course ids and starts a Timer that every five minutes has submitSurplusRecord fetch one unsynced
 * record from LearnRecordDBHelper and post its whole minutes through submitTime. On success the
 * record is marked synced and its leftover seconds are saved as a new unsynced record.
 * stopSyncTask cancels the timer, while syncOnlyHtmlCourseware and submitKitem post directly and
 * never touch the database.
 */
package cn.com.telnevan.gk_anhui.utils.courseware;

import android.content.Context;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.dao.cws.CwsScoRecord;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.NetUtils;
import cn.com.telnevan.gk_anhui.utils.StringUtils;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.functions.Action1;

/**
 * 同步课件观看记录帮助类
 */
public class RecordSyncHelper {

    private Context context;

    private LearnRecordDBHelper dbHelper;
    private String userId, cwareId, eplanId, itemId, cwareType;
    private String token;
    private static final int SYNCHRONIZATION_TIME = 5 * 60 * 1000; // 定时同步时间（5分钟）

    //最长一次同步时间（分钟） 3小时
    private final int MAX_SYNTIME = 180;

    private Timer timer;

    public ArrayList<Integer> startTimeList = new ArrayList<>();
    public ArrayList<Integer> stopTimeList = new ArrayList<>();

    public RecordSyncHelper(Context context) {
        this.context = context;
        dbHelper = LearnRecordDBHelper.getInstance();
        // The user id is read once here and used for every database lookup and save this helper
        // makes.
        userId = EduSharedPreferences.getValue("user_name");
    }

    /**
     * 开启定时提交历史课件记录
     */
    public void startSyncTask(String token, String eplanId, String cwareId, String cwareType, String itemId) {
        // The timer task reads these fields each time it runs, so calling this again while a timer
        // runs switches the record being synced without starting a second timer.
        this.token = token;
        this.eplanId = eplanId;
        this.cwareId = cwareId;
        this.cwareType = cwareType;
        this.itemId = itemId;
        startTimer();
    }

    /**
     * 停止定时
     */
    public void stopSyncTask() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // A cancelled Timer cannot be scheduled again, so it is dropped here to let startTimer
            // create a new one.
            timer = null;
            Logger.i("结束定时");
        }
    }

    /**
     * 启动定时器
     */
    private void startTimer() {
        if (timer == null) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    submitSurplusRecord();
                }
            };
            timer = new Timer();
            // Runs on the Timer's own background thread; the first submission comes five minutes
            // after starting, not immediately.
            timer.schedule(task, SYNCHRONIZATION_TIME, SYNCHRONIZATION_TIME);
            Logger.i("开始定时");
        }
    }

    /**
     * 同步该课件一条未同步的观看记录。 定时器每隔5分钟调用
     */
    public void submitSurplusRecord() {
        // Skips the run when there is no network connection or no item id.
        if (NetUtils.isConnected() && !StringUtils.isEmpty(itemId)) {
            CwsScoRecord scoRecord = dbHelper.listNotSyncScoRecord(userId, cwareId, itemId);
            if (scoRecord != null) {
                syncScoRecord(scoRecord);
            }
        }
    }

    /**
     * 同步观看记录
     */
    private void syncScoRecord(final CwsScoRecord cwsScoRecord) {
        if (cwsScoRecord != null) {
            final Long id = cwsScoRecord.getId();
            // 时长(s)
            int dur = cwsScoRecord.getLearnDuration();
            //要同步的时长分钟数
            int durMinute = dur / 60;
            // Only whole minutes are sent; leftover seconds are saved as a new unsynced record.
            // For example, 125 s sends 2 min and keeps 5 s, while 45 s sends 0 min and keeps 45 s.
            final int notSyncDur = dur - Math.min(durMinute, MAX_SYNTIME) * 60;
            // The play position is sent as lasttime and copied into the leftover record.
            final int lastTime = cwsScoRecord.getLastTime();
            // Caps one submission at 180 minutes, e.g. 12000 s gives 200 min, which becomes 180;
            // the other 1200 s stay unsynced for the next sync.
            if (durMinute > 0 && durMinute > MAX_SYNTIME) {
                durMinute = MAX_SYNTIME;
            }
            Logger.i("总时长（s）：" + dur + "\n同步时长（min）：" + durMinute + "\n未同步时长（s）：" + notSyncDur);
            Logger.i("播放点：" + lastTime);
            // Only the success callback changes the database, so a failed post leaves the record
            // unsynced and a later timer run sends it again.
            submitTime(token, cwareId, eplanId, String.valueOf(durMinute), cwareType, itemId, String.valueOf(lastTime))
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String response) {
                            // A record under 60 s posts 0 minutes and on success is replaced by a
                            // new record with the same seconds; for example, 45 s stays 45 s.
                            Logger.i("同步时长成功。 ");
                            //更新本条记录为已同步
                            dbHelper.updateScoHasSync(id);
                            //保存新的记录
                            dbHelper.saveScoLearnDuration(userId, cwsScoRecord.getCoursewareId(), cwsScoRecord.getScoId(), notSyncDur, lastTime, 0);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.i("同步时长失败！\n" + throwable.getMessage());
                            // The message is always logged; the stack trace is printed for every
                            // error except IllegalStateException.
                            if (!(throwable instanceof IllegalStateException))
                                throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 同步纯HTML课件
     */
    public void syncOnlyHtmlCourseware(String token, String eplanId, String cwareId, String cwareType, int dur, String lastItemId) {
        // dur goes out as cwaretime without conversion and lasttime is fixed at 1; a failure is
        // only logged, with no retry.
        submitTime(token, cwareId, eplanId, String.valueOf(dur), cwareType, lastItemId, String.valueOf(1))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        Logger.i("同步纯HTML时长成功。 ");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.i("同步纯HTML时长失败！\n" + throwable.getMessage());
                        if (!(throwable instanceof IllegalStateException))
                            throwable.printStackTrace();
                    }
                });
    }

    /**
     * 课件同步学习记录
     */
    private Observable<String> submitTime(String token, final String cwareId, String eplanId, String cwareTime,
                                          String courseType, String lastknowid, String lasttime) {
        // Posts the form fields to the server address from BaseApplication plus URL_ADD_TIME;
        // callers subscribe to the returned Observable to get the converted response or an error.
        String url = BaseApplication.getInstance().getServer() + Urls.URL_ADD_TIME;
        Logger.i(url);
        return OkGo.post(url)
                .params("token", token)
                .params("cwareid", cwareId)
                .params("eplanid", eplanId)
                .params("cwaretime", cwareTime)
                .params("coursetype", courseType)
                .params("lastknowid", lastknowid)
                .params("lasttime", lasttime)
                .getCall(new JsonConvert<BaseResponse<String>>(){}, RxAdapter.create());
    }

    /**
     * 同步练习历史记录
     */
    public void submitKitem(String token, String eplanId, final String kitemId, String cwId) {
        // Posts one exercise record with kitemId sent as kcode; both outcomes are only logged, and
        // nothing is stored for a retry.
        String url = BaseApplication.getInstance().getServer() + Urls.URL_ADD_STU;
        Logger.i(url);
        OkGo.post(url)
                .params("token", token)
                .params("eplanid", eplanId)
                .params("kcode", kitemId)
                .params("cwid", cwId)
                .getCall(new JsonConvert<BaseResponse<String>>(){}, RxAdapter.create())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        Logger.i("同步平时作业成功：" + kitemId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.i("同步平时作业失败！\n" + throwable.getMessage());
                        if (!(throwable instanceof IllegalStateException))
                            throwable.printStackTrace();
                    }
                });
    }
}
