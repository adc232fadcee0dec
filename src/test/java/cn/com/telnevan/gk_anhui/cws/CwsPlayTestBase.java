package cn.com.telnevan.gk_anhui.cws;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import cn.com.telnevan.gk_anhui.AppTestBase;
import cn.com.telnevan.gk_anhui.fragment.cws.CwExamDialog;
import cn.com.telnevan.gk_anhui.service.PlayerService;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnRecordDBHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** What the player tests share: the bound PlayerService, the page's side of the WebView, the clock. */
public abstract class CwsPlayTestBase extends AppTestBase {

    /**
     * The learn-record helper and the quiz dialog are process-wide singletons; each test has a new
     * application (and database), so they are dropped before it.
     */
    @Before
    public void dropSingletons() throws Exception {
        setStatic(LearnRecordDBHelper.class, "INSTANCE", null);
        setStatic(CwExamDialog.class, "INSTANCE", null);
        Application app = RuntimeEnvironment.getApplication();
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The player the screen's PlayerService plays with. */
    static IjkMediaPlayer player(Object activity) throws Exception {
        return ((PlayerService.PlayTasker) field(activity, "playTasker")).getMediaPlayer();
    }

    /** Calls the app's JavaScript interface of the WebView as the page's script would. */
    static void js(WebView webView, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("webviewModel");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** The toolbar's back arrow. */
    static View navigationButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /** Lets the clock run for the given seconds: the players move on, the 5 s records are taken. */
    static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
