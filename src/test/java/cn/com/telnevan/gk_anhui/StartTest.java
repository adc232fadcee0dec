/*
 * Checks application start-up and the launcher's routing. With no school the launcher goes to the
 * scan note, with a school in use it goes to the login screen, and once logged in it goes to the
 * main screen. Every launch must finish the launcher. A second test checks that a stored school
 * becomes the server address when the launcher runs.
 */
package cn.com.telnevan.gk_anhui;

import android.content.Intent;

import cn.com.telnevan.gk_anhui.activity.LauncherActivity;
import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.activity.qg.QGLoginActivity;
import cn.com.telnevan.gk_anhui.activity.qg.ScannerNoteActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Returns the class of the activity the launcher started, or null when the intent names no
     * component.
     */
    private Class<?> launch() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return next.getComponent() == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test directly, so callers don't have to handle a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void applicationSetsUpItsLibrariesAndLauncherRoutesEachCase() throws Exception {
        assertTrue(Fresco.hasBeenInitialized());
        // At least one interceptor must be on the shared OkGo client as soon as the application
        // has started.
        assertTrue(OkGo.getInstance().getOkHttpClient().interceptors().size() > 0);
        assertEquals(ScannerNoteActivity.class, launch());

        useSchool("3401");
        assertEquals(QGLoginActivity.class, launch());

        login("3401", "zhangsan", "123456");
        assertEquals(MainActivity.class, launch());
    }

    @Test
    public void storedSchoolBecomesTheServerAfterARestart() throws Exception {
        storeSchool("3401"); // as after a restart: stored and used, nothing current yet

        assertEquals(QGLoginActivity.class, launch());
        // Launching alone must restore the server address from the stored school.
        assertEquals(server().url(), BaseApplication.getInstance().getServer());
    }
}
