/*
 * Application singleton that sets up the OkGo network client, the Material theme, Fresco on the
 * same OkHttp client, a GreenDao session, silent logging, the video player manager and the crash
 * handler. It also holds app-wide state: the current school and its server URL, a photo flag, a
 * login check and build-flavor checks. The order of steps in onCreate matters: initOkhttp must
 * come before initFresco, and getSchoolInfo needs the session created by initGreenDao.
 */
package cn.com.telnevan.gk_anhui.base;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.telnevan.gk_anhui.BuildConfig;
import cn.com.telnevan.gk_anhui.dao.SchoolInfo;
import cn.com.telnevan.gk_anhui.green.DaoMaster;
import cn.com.telnevan.gk_anhui.green.DaoSession;
import cn.com.telnevan.gk_anhui.modle.SchoolInfoModel;
import cn.com.telnevan.gk_anhui.okhttp.EInterceptor;
import cn.com.telnevan.gk_anhui.utils.CrashHandler;
import cn.com.telnevan.gk_anhui.utils.EduGreenDaoOpenHelper;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;

import com.antfortune.freeline.FreelineCore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.rey.material.app.ThemeManager;

import fm.jiecao.videoplayer_lib.DWMediaManager;

import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class BaseApplication extends Application {
    /**
     * Assigned in the constructor, so getInstance is non-null even before onCreate runs.
     */
    private static BaseApplication mBaseApplication;
    //数据库名
    private static String GREEN_DB = "gk_edu.db";
    private DaoSession daoSession;

    public BaseApplication() {
        super();
        mBaseApplication = this;
    }

    @Override
    public void onCreate() {
        //freeline 初始化
        FreelineCore.init(this);
        super.onCreate();
        initOkhttp();
        initMaterial();
        initFresco();
        initGreenDao();
        // LogLevel.NONE turns Logger output off, so Logger calls elsewhere in the app print
        // nothing.
        Logger.init().logLevel(LogLevel.NONE);
        mBaseApplication = this;
        DWMediaManager.init(this);
        CrashHandler.getInstance().init(this);
        // The CrashHandler becomes the default handler for uncaught exceptions on all threads.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }

    public static BaseApplication getInstance() {
        return mBaseApplication;
    }

    /**
     * 网络访问图片加载库
     */
    private void initFresco() {
        // Fresco reuses OkGo's client, so image loads share its timeouts, interceptor and cookie
        // store. This is also why initOkhttp must run first.
        OkHttpClient okHttpClient = OkGo.getInstance().getOkHttpClient();
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this, okHttpClient)
                .build();
        Fresco.initialize(this, config);
    }

    /**
     * 网络加载库
     */
    public void initOkhttp() {
        // 必须调用初始化
        OkGo.init(this);
        // Connect and read time out after 15 000 ms and writes after 60 000 ms. The retry count is
        // 2, and responses are never cached.
        OkGo.getInstance().debug("OkGo", Level.WARNING, true)        // 是否打开调试，第一个参数是tag，第二个参数是默认级别，第三个是是否使用okgo的格式化log
                .setConnectTimeout(15 * 1000)
                .setReadTimeOut(15 * 1000)
                .addInterceptor(new EInterceptor())
                .setWriteTimeOut(60 * 1000)
                .setCookieStore(new MemoryCookieStore())     //cookie使用内存缓存（app退出后，cookie消失）
                .setRetryCount(2)
                .setCacheMode(CacheMode.NO_CACHE);
    }

    /**
     * Material 控件框架
     */
    private void initMaterial() {
        ThemeManager.init(this, 2, 0, null);
    }

    //数据库初始
    private void initGreenDao() {
        EduGreenDaoOpenHelper helper = new EduGreenDaoOpenHelper(this, GREEN_DB, null);
        // Opening the writable database can create or upgrade the file, and it does so on the main
        // thread during startup.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private boolean hasPhoto = false;

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    private SchoolInfo schoolInfo;

    public SchoolInfo getSchoolInfo() {
        // While no school has been set, the stored used school is reloaded from the database and
        // made current, so its URL becomes the server again after a restart.
        if (schoolInfo == null) {
            SchoolInfo used = new SchoolInfoModel(daoSession.getSchoolInfoDao()).loadUsedSchoolInfo();
            if (used != null)
                setSchoolInfo(used);
        }
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
        // The argument must be non-null, because its URL is read at once and becomes the server
        // used for requests.
        getInstance().setServer(schoolInfo.getUrl());
    }

    /**
     * Cancels every running and queued call on the shared client, not just one tag's calls, so
     * Fresco image loads on that client are cancelled as well.
     */
    public void cancelOkGo() {
        for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
        for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
    }

    public boolean isLogin() {
        // Returns true only when the user name, password and token are all stored and non-empty; a
        // single missing value gives false.
        return ((!TextUtils.isEmpty(EduSharedPreferences.getValue("user_name")))
                && (!TextUtils.isEmpty(EduSharedPreferences.getValue("pass_word")))
                && (!TextUtils.isEmpty(EduSharedPreferences.getValue("token"))));
    }

    private String server;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public boolean isQG() {
        // Each flavor check is an exact, case-sensitive match against the GK_TAG fixed at build
        // time.
        return BuildConfig.GK_TAG.equals("gk_qg");
    }

    public boolean isHuNan() {
        return BuildConfig.GK_TAG.equals("gk_hunan");
    }

    public boolean isAnHui() {
        return BuildConfig.GK_TAG.equals("gk_anhui");
    }

    /**
     * Wipes all stored preferences, so isLogin turns false, along with all cookies and the photo
     * flag. The school and server held in memory are kept.
     */
    public void clear() {
        EduSharedPreferences.clear();
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
        hasPhoto = false;
    }
}
