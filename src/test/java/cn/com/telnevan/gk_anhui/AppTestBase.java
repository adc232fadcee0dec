package cn.com.telnevan.gk_anhui;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.dao.SchoolInfo;
import cn.com.telnevan.gk_anhui.modle.SchoolInfoModel;
import cn.com.telnevan.gk_anhui.modle.qg.QGLoginModel;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import schoolserver.CoursewareApi;
import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: one stand-in school server per test JVM, and the steps a student
 * takes before the screen under test (scan the school, log in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SchoolServer server;

    protected static synchronized SchoolServer server() throws Exception {
        if (server == null) server = SchoolServer.start(0);
        return server;
    }

    /** Every test starts from the server's data file. */
    @Before
    public void resetCourseware() throws Exception {
        server().module(CoursewareApi.class).reset();
    }

    /** Stores the school of the QR code and marks it used, as ScannerActivity does. */
    protected SchoolInfo storeSchool(String schoolId) throws Exception {
        String qr = server().qrText(schoolId).replace("edu://", "");
        SchoolInfo info = JSON.parseObject(new String(Base64.getDecoder().decode(qr), StandardCharsets.UTF_8), SchoolInfo.class);
        SchoolInfoModel model = new SchoolInfoModel(BaseApplication.getInstance().getDaoSession().getSchoolInfoDao());
        model.addSchoolInfo(info);
        model.upSchoolInfoUsedState(info);
        return info;
    }

    /** Stores the school and makes it current, as ScannerActivity does. */
    protected SchoolInfo useSchool(String schoolId) throws Exception {
        SchoolInfo info = storeSchool(schoolId);
        BaseApplication.getInstance().setSchoolInfo(info);
        return info;
    }

    /** Logs in through the app's login model and saves the log-in as its presenter does. */
    protected void login(String schoolId, String uname, String pword) throws Exception {
        useSchool(schoolId);
        String token = new QGLoginModel().onLogin(uname, pword).toBlocking().first();
        EduSharedPreferences.saveValue("user_name", uname);
        EduSharedPreferences.saveValue("pass_word", pword);
        EduSharedPreferences.saveValue("token", token);
    }

    /** The first view under root showing exactly this text (rey dialogs build their buttons in code). */
    protected static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
