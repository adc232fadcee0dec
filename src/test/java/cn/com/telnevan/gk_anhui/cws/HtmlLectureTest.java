/*
 * Drives the HTML courseware player screen under Robolectric. Each test logs in, builds
 * HtmlCwPlayActivity from an intent shaped like the courseware screen's, and plays it by calling
 * the page's JavaScript bridge, dragging the seek bar and moving the main looper's clock. It then
 * checks what the screen loads into its WebView, the quiz dialog, the local learn records, and the
 * Progress object from the server's CoursewareApi module, which the tests poll with waitFor until
 * the screen's uploads change it. Order matters: a page's content must be loaded before initPlay,
 * and the player must play before the clock moves, or the seek-bar waits never end.
 */
package cn.com.telnevan.gk_anhui.cws;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.webkit.WebView;

import cn.com.telnevan.gk_anhui.activity.cws.HtmlCwPlayActivity;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCatalogItem;
import cn.com.telnevan.gk_anhui.fragment.cws.CwExamDialog;
import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.utils.courseware.CoursewareCatalogParse;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnRecordDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.concurrent.Callable;

import schoolserver.CoursewareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HtmlLectureTest extends CwsPlayTestBase {
    /**
     * The quiz the page hands back through getQuestion; its knowid k2 is the knowledge point that
     * a right answer must add to the server's passed list.
     */
    private static final String QUIZ = "<div knowid=\"k2\"><p>微型机属于按哪种方式划分的计算机？</p>"
            + "<label><input type=\"radio\" name=\"a\" value=\"1\"/>按规模</label></div>";

    /** The intent CoursewareActivity sends for a catalog item of html1 (an item that was not the last one). */
    private Intent intent(String cwareId, String type, int recommendTime, String itemId) throws Exception {
        // The catalog's hrefs are relative, so the chosen item's href is prefixed with this
        // folder, and the same folder goes out as base_xml_url.
        String base = server().url() + "/cw/html1";
        HtmlCatalogItem item = null;
        // The id must be in the catalog: if no entry matches, item stays null and the href step
        // below throws; if several match, the last one wins.
        for (HtmlCatalogItem i : CoursewareCatalogParse.parseHtmlCwCatalog(
                new FileInputStream("stubs/data/cw/html1/catalog.xml")).coursewareCata) {
            if (itemId.equals(i.id)) item = i;
        }
        item.href = base + "/" + item.href;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlCwPlayActivity.class);
        intent.putExtra("base_xml_url", base);
        intent.putExtra("eplan_id", "ep2026a");
        intent.putExtra("courseware_id", cwareId);
        intent.putExtra("courseware_type", type);
        intent.putExtra("is_verity", "0");
        intent.putExtra("url_due", "");
        // Only type "2", the lecture type, turns on is_show_know; the link-page test uses type
        // "4".
        intent.putExtra("is_show_know", "2".equals(type));
        intent.putExtra("play_only_wifi", true);
        // The link-page test expects the server's minutes to rise by exactly this value, 45 for
        // cw201.
        intent.putExtra("recommend_time", recommendTime);
        intent.putExtra("html_cw_item", item);
        return intent;
    }

    /**
     * The active network is replaced or, when not connected, set to null (the type is then
     * ignored), and CONNECTIVITY_ACTION is broadcast because the screen's receivers only hear
     * about a change through that broadcast.
     */
    private static void network(int type, boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The synced-lecture test keeps the returned object and polls its fields later, so it relies
     * on this object showing the screen's later uploads.
     */
    private static CoursewareApi.Progress progress(String uname, String cwareId) {
        return server.module(CoursewareApi.class).progress(uname, cwareId);
    }

    private static String page(WebView web) {
        // An empty string while nothing has been loaded as data keeps contains() checks inside
        // waitFor false instead of throwing.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The media the player was given (the stand-in keeps it as the real player does). */
    private static String audio(HtmlCwPlayActivity a) throws Exception {
        // String.valueOf gives "null" for a missing source, so the endsWith and equals checks fail
        // rather than throw.
        return String.valueOf(field(player(a), "dataSource"));
    }

    /**
     * Lets waitFor take conditions that throw checked exceptions, such as the reflective player()
     * lookup; any exception becomes an AssertionError and stops the test.
     */
    private static boolean check(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Kept so a test can drive the lifecycle of the screen that startLecture built, as the dialog
     * test does to destroy it.
     */
    private ActivityController<HtmlCwPlayActivity> lecture;

    /** Starts the lecture s1 of cw101 and plays as its first page's script does (initPlay). */
    private HtmlCwPlayActivity startLecture() throws Exception {
        // setup() takes the screen through create, start and resume, so loading of the s1 page
        // starts at once.
        lecture = Robolectric.buildActivity(HtmlCwPlayActivity.class, intent("cw101", "2", 30, "s1")).setup();
        HtmlCwPlayActivity a = lecture.get();
        // initPlay is only called once the first page's sec1 content is in the WebView, as the
        // page's own script would do.
        waitFor(() -> page(a.webView).contains("sec1"));
        js(a.webView, "initPlay");
        waitFor(() -> check(() -> player(a).isPlaying())); // the player has opened its source
        play(1);
        // One second of clock must move the bar past 1000 ms, which shows the progress tick runs
        // before any test seeks.
        waitFor(() -> a.seekBar.getProgress() >= 1000);
        return a;
    }

    /** Drags the seek bar to ms, lets the clock run extraMs once the new audio plays and waits for the progress tick. */
    private static void seek(HtmlCwPlayActivity a, int ms, int extraMs) {
        a.seekBar.setProgress(ms);
        // setProgress alone only moves the bar; the screen seeks when the drag ends, so the
        // listener's onStopTrackingTouch is called as a finished drag would.
        shadowOf(a.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.seekBar);
        waitFor(() -> check(() -> player(a).isPlaying()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(extraMs));
        // ms / 1000 * 1000 drops the part below a second: seek(a, 59000, 600) waits for 59600,
        // seek(a, 19000, 1000) for 20000.
        waitFor(() -> a.seekBar.getProgress() >= ms / 1000 * 1000 + extraMs);
    }

    @Test
    public void linkPageIsShownAndItsRecommendedTimeSent() throws Exception {
        login("3401", "zhangsan", "123456");
        int before = progress("zhangsan", "cw201").minutes;
        // A type "4" link item: the screen loads its page by URL, hides the player and sends the
        // recommended 45 minutes on its own.
        HtmlCwPlayActivity a = Robolectric.buildActivity(HtmlCwPlayActivity.class, intent("cw201", "4", 45, "s2")).setup().get();
        waitFor(() -> progress("zhangsan", "cw201").minutes == before + 45);
        assertEquals(server().url() + "/cw/html1/s2/index.html", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals(android.view.View.GONE, a.playerView.getVisibility());
    }

    @Test
    public void syncedLectureFollowsTheAudioAsksTheQuizAndSendsTheTime() throws Exception {
        login("3401", "zhangsan", "123456");
        CoursewareApi.Progress state = progress("zhangsan", "cw101");
        int minutes = state.minutes;
        HtmlCwPlayActivity a = startLecture();
        // A secondary progress equal to the maximum means the whole audio is reported as buffered.
        assertEquals(a.seekBar.getMax(), a.seekBar.getSecondaryProgress()); // all of it buffered
        // The first page asks for the audio from offset 0, given as the s parameter.
        assertEquals(server().url() + "/cw/html1/s1/lecture_a.flv?s=0", audio(a));
        String first = page(a.webView);
        // The page is loaded as data, with comm.js injected before the head closes and an
        // initPlay() call before the body closes.
        assertTrue(first.contains("file:///android_asset/scripts/comm.js\" charset=\"UTF-8\"></script></head>"));
        assertTrue(first.contains("<script type=\"text/javascript\">initPlay();</script></body>"));

        // an event cue lights its part of the page and, following, scrolls to it
        seek(a, 19000, 1000);
        assertEquals("javascript:setScroll('\\u0023sec1')", shadowOf(a.webView).getLastLoadedUrl());
        // After this toggle the next cue is sent as setAct, which only marks its section, instead
        // of setScroll.
        a.checkSync.performClick();
        seek(a, 39000, 1000);
        assertEquals("javascript:setAct('sec2')", shadowOf(a.webView).getLastLoadedUrl());

        // the "ques" cue asks the page for its quiz; a right answer passes the knowledge point
        seek(a, 59000, 600);
        assertEquals("javascript:getquestion2('k2');", shadowOf(a.webView).getLastLoadedUrl());
        js(a.webView, "getQuestion", QUIZ);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("exam") != null);
        CwExamDialog dialog = (CwExamDialog) a.getSupportFragmentManager().findFragmentByTag("exam");
        // The player stays paused while the quiz dialog is open and only resumes on Continue.
        assertFalse(player(a).isPlaying());
        assertTrue(page(dialog.webView).contains(QUIZ));
        dialog.btnSubmit.performClick();
        // Submit asks the dialog page's script to grade the answer; the page replies through the
        // isRight bridge call.
        assertEquals("javascript:submit();", shadowOf(dialog.webView).getLastLoadedUrl());
        // "1" reports a right answer, after which k2 must show up in the server's passed list.
        js(dialog.webView, "isRight", "1");
        waitFor(() -> state.passed.contains("k2"));
        waitFor(() -> "回答正确！".contentEquals(((android.widget.TextView) dialog.getView().findViewById(R.id.txt_is_right)).getText()));
        dialog.btnContinue.performClick();
        assertTrue(player(a).isPlaying());

        // the next navigation cue loads page 2 once; its audio goes on from there
        seek(a, 89000, 1000);
        waitFor(() -> page(a.webView).contains("sec3"));
        js(a.webView, "initPlay");
        // The same audio file is asked for again, now from 90 s, after initPlay on the second
        // page.
        assertTrue(audio(a).endsWith("lecture_a.flv?s=90"));
        waitFor(() -> check(() -> player(a).isPlaying()));
        play(1);
        waitFor(() -> a.seekBar.getProgress() >= 91000);
        // One second after the restart the bar reads between 91 and 92 s, so it counts from the
        // lecture's start, not from the new audio's zero.
        assertTrue(a.seekBar.getProgress() < 92000);
        seek(a, 99000, 1000);
        // Following is still off from the earlier toggle, so the second page's cue also uses
        // setAct.
        assertEquals("javascript:setAct('sec3')", shadowOf(a.webView).getLastLoadedUrl());

        // 5 s records while playing, sent (whole minutes) when leaving
        play(60);
        // The records are kept under the catalog item s1, even though the second page is showing.
        assertEquals(60, LearnRecordDBHelper.getInstance().listNotSyncScoRecord("zhangsan", "cw101", "s1").getLearnDuration());
        navigationButton(a.toolbar).performClick();
        // Leaving sends whole minutes: the 60 s recorded add exactly one minute, and item s1
        // becomes the last one studied.
        waitFor(() -> state.minutes == minutes + 1);
        assertEquals("s1", state.lastKnowId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void seekingBackFromTheSecondPageLoadsTheFirstAgain() throws Exception {
        login("3401", "zhangsan", "123456");
        HtmlCwPlayActivity a = startLecture();
        seek(a, 89000, 1000);
        waitFor(() -> page(a.webView).contains("sec3"));
        js(a.webView, "initPlay");
        // Going back before the page boundary must reload the first page, which then needs its own
        // initPlay.
        seek(a, 61000, 1000); // the part of the first page that was current when the second came
        waitFor(() -> page(a.webView).contains("sec1"));
        js(a.webView, "initPlay");
        // Crossing the boundary again loads the second page a second time, so returning to the
        // first page lets the navigation cue fire again.
        seek(a, 89000, 1000);
        waitFor(() -> page(a.webView).contains("sec3"));
    }

    @Test
    public void aQuizWithoutItsMarkerShowsAndTheClosedDialogAndScreenAreLetGo() throws Exception {
        login("3401", "zhangsan", "123456");
        HtmlCwPlayActivity a = startLecture();
        // Markup with no knowid still opens the quiz dialog.
        js(a.webView, "getQuestion", "<p>1+1=2</p>");
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("exam") != null);
        CwExamDialog dialog = (CwExamDialog) a.getSupportFragmentManager().findFragmentByTag("exam");
        assertTrue(page(dialog.webView).contains("<p>1+1=2</p>"));
        dialog.btnSubmit.performClick();
        // Runs the work that Submit posted to the main looper before Continue is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.btnContinue.performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("exam") == null);
        // Once closed, the dialog keeps no view and no callback into the screen.
        assertNull(field(dialog, "contentView"));
        assertNull(field(dialog, "callback"));

        lecture.pause().stop().destroy();
        // After destroy the screen's handler has no MSG_CAL_LRC messages left, so the timed work
        // stops with the screen.
        assertFalse(((Handler) field(a, "handler")).hasMessages(HtmlCwPlayActivity.MSG_CAL_LRC));
    }

    @Test
    public void networkChangesPauseOnMobileDataAndWarnOffline() throws Exception {
        login("3401", "zhangsan", "123456");
        // Wi-Fi is set before the lecture starts, so startLecture can play before the switch to
        // mobile data.
        network(ConnectivityManager.TYPE_WIFI, true);
        HtmlCwPlayActivity a = startLecture();

        network(ConnectivityManager.TYPE_MOBILE, true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("正在使用手机流量", ShadowToast.getTextOfLatestToast());
        assertFalse(player(a).isPlaying());
        // The dialog's "继续播放" (continue playing) button restarts the player on mobile data.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放").performClick();
        assertTrue(player(a).isPlaying());

        // Losing the network only shows a toast; the player keeps playing.
        network(0, false);
        waitFor(() -> "网络已断开！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(player(a).isPlaying());
    }
}
