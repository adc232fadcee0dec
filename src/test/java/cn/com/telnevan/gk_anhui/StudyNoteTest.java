/*
 * Checks the study help screen against connectivity. Online it loads a fixed page into its
 * WebView. Offline it loads nothing and shows the error state, and once the network is back, the
 * retry view switches to the content state and loads the page.
 */
package cn.com.telnevan.gk_anhui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import cn.com.telnevan.gk_anhui.activity.StudyNoteActivity;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StudyNoteTest extends AppTestBase {

    private static final String PAGE = "http://portal.example/download/hn/study_help.html";

    @Test
    public void loadsTheHelpPageAndOfflineShowsTheErrorWhoseRetryLoadsIt() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        StudyNoteActivity online = Robolectric.buildActivity(StudyNoteActivity.class).setup().get();
        assertEquals(PAGE, shadowOf((WebView) online.findViewById(R.id.webview)).getLastLoadedUrl());

        // The current network is kept so it can be restored later; a null active network is what
        // this screen treats as offline.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A fresh activity is built because the connectivity check runs during setup.
        StudyNoteActivity offline = Robolectric.buildActivity(StudyNoteActivity.class).setup().get();
        WebView webView = offline.findViewById(R.id.webview);
        MultiStatusLayout status = offline.findViewById(R.id.multi_status_layout);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(MultiStatusLayout.STATUS_ERROR, status.getViewStatus());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Retry checks connectivity again, so the network is restored before the click.
        status.findViewById(R.id.multi_status_layout_retry_view).performClick();
        assertEquals(MultiStatusLayout.STATUS_CONTENT, status.getViewStatus());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }
}
