/*
 * Drives the video courseware screen under Robolectric. An intent is built from the video1
 * catalog, with the test server's URL filled in and a due parameter added to the video URL.
 * VideoCwPlayActivity then plays while the main looper's clock moves. The tests check the resume
 * position, the watched span and 5 s records in the learn-record database, the minutes and last
 * position uploaded on leaving, the quiz dialog at a tag, and a refused past due. The player is
 * reached through the bound PlayerService, so each test first waits until it plays.
 */
package cn.com.telnevan.gk_anhui.cws;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.cws.VideoCwPlayActivity;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwCatalogItem;
import cn.com.telnevan.gk_anhui.dao.cws.CwsPlayRecord;
import cn.com.telnevan.gk_anhui.dao.cws.CwsScoRecord;
import cn.com.telnevan.gk_anhui.dao.cws.CwsTimeRecord;
import cn.com.telnevan.gk_anhui.fragment.cws.CwExamDialog;
import cn.com.telnevan.gk_anhui.utils.courseware.CoursewareCatalogParse;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnRecordDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import schoolserver.CoursewareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoLectureTest extends CwsPlayTestBase {

    /** The intent CoursewareActivity sends for v1 of video1 (IS_VERIFY "1": URL_DUE appended), played on Wi-Fi. */
    private static Intent intent(String cwareId, String type, String due) throws Exception {
        // The catalog holds a {server} placeholder; it is replaced so the video and the screen's
        // requests go to the test server.
        String catalog = Files.readString(Path.of("stubs/data/cw/video1/catalog.xml")).replace("{server}", server().url());
        VideoCwCatalogItem item = CoursewareCatalogParse.parseVideoCwCatalog(
                new ByteArrayInputStream(catalog.getBytes(StandardCharsets.UTF_8))).get(0);
        // The due parameter becomes the video URL's query; the past-due test expects the server to
        // refuse it.
        item.videoUrl = item.videoUrl + "?" + due;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCwPlayActivity.class);
        intent.putExtra("eplan_id", "ep2026a");
        intent.putExtra("courseware_id", cwareId);
        intent.putExtra("courseware_type", type);
        intent.putExtra("base_xml_url", server().url() + "/cw/video1");
        intent.putExtra("is_show_know", "2".equals(type));
        intent.putExtra("play_only_wifi", true);
        intent.putExtra("courseware_item", item);
        return intent;
    }

    @Test
    public void videoResumesAtTheLastPositionAndKeepsAndSendsTheLearningTime() throws Exception {
        login("3401", "zhaoliu", "888888");
        CoursewareApi.Progress state = server().module(CoursewareApi.class).progress("zhaoliu", "cw102");
        int minutes = state.minutes;
        // v1 of cw102, the item last studied at 30 s
        Intent intent = intent("cw102", "1", "due=20991231");
        // The start position is given in seconds: 30 makes the player start at 30 s, as the next
        // check reads.
        intent.putExtra("last_play_position", 30);
        VideoCwPlayActivity a = Robolectric.buildActivity(VideoCwPlayActivity.class, intent).setup().get();

        waitFor(() -> isPlaying(a));
        assertEquals(30, player(a).getCurrentPosition() / 1000);
        play(65);
        SeekBar seekBar = a.findViewById(R.id.seekbar);
        // 30 s start plus 65 s of clock brings the bar to 95000 ms.
        waitFor(() -> seekBar.getProgress() >= 95000);

        // pausing closes the watched span 30-95 s; the 5 s records hold the 65 s played
        a.findViewById(R.id.img_play).performClick();
        assertFalse(player(a).isPlaying());
        LearnRecordDBHelper db = LearnRecordDBHelper.getInstance();
        CwsTimeRecord span = db.getItemTimeRecord("zhaoliu", "cw102", "v1", 0);
        assertEquals("30-95/", span.getTimeSpan());
        assertEquals(65, span.getTotalTime());
        CwsPlayRecord last = db.getLatestPlayRecord("zhaoliu");
        assertEquals("v1", last.getPlayingItemId());
        // The latest play record holds the item and the position at pause, 95 s.
        assertEquals(95, last.getLastPlatingTime());
        assertEquals(65, db.listNotSyncScoRecord("zhaoliu", "cw102", "v1").getLearnDuration());

        // leaving sends the whole minutes and the last position; the 5 s left wait for the next time
        navigationButton((ViewGroup) a.findViewById(R.id.toolbar)).performClick();
        waitFor(() -> state.minutes == minutes + 1);
        assertEquals("v1", state.lastKnowId);
        // The delta of 1 allows for the last 5 s record, which is taken just before 95 s.
        assertEquals(95, state.lastTime, 1); // the last 5 s record, taken just before 95 s
        // the sync marks the sent record before it saves the rest: none may be unsynced in between
        waitFor(() -> {
            CwsScoRecord rest = db.listNotSyncScoRecord("zhaoliu", "cw102", "v1");
            return rest != null && rest.getLearnDuration() == 5;
        });
        assertTrue(a.isFinishing());
    }

    @Test
    public void aVisibleTagPausesForItsQuizAndARightAnswerPassesItsKnowledgePoint() throws Exception {
        login("4301", "wangwu", "654321");
        CoursewareApi.Progress state = server().module(CoursewareApi.class).progress("wangwu", "cw104");
        // Type "2" turns on is_show_know, which this quiz test uses.
        VideoCwPlayActivity a = Robolectric.buildActivity(VideoCwPlayActivity.class, intent("cw104", "2", "due=20991231")).setup().get();
        waitFor(() -> isPlaying(a));
        play(60); // the tag q1 is at 60 s
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("exam") != null);
        CwExamDialog dialog = (CwExamDialog) a.getSupportFragmentManager().findFragmentByTag("exam");
        assertFalse(player(a).isPlaying());
        // The dialog's page holds the q1 quiz markup for that tag.
        assertTrue(shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data.contains("<div knowid=\"q1\">"));
        dialog.btnSubmit.performClick();
        js(dialog.webView, "isRight", "1");
        waitFor(() -> state.passed.contains("q1"));
        dialog.btnContinue.performClick();
        assertTrue(player(a).isPlaying());
    }

    @Test
    public void aPastDueIsRefusedAndTheLectureReportsThePlayerError() throws Exception {
        login("3401", "zhaoliu", "888888");
        VideoCwPlayActivity a = Robolectric.buildActivity(VideoCwPlayActivity.class, intent("cw102", "1", "due=20200101")).setup().get();
        // A past due makes the screen show its player-error toast, with no duration and no
        // learning time kept.
        waitFor(() -> "视频播放出错".equals(ShadowToast.getTextOfLatestToast()));
        play(10);
        assertFalse(player(a).isPlaying());
        assertEquals(0, player(a).getDuration());
        assertEquals(0, LearnRecordDBHelper.getInstance().getItemTimeRecord("zhaoliu", "cw102", "v1", 0).getTotalTime());
        // No 5 s record exists at all, so the lookup returns null rather than a zero duration.
        assertNull(LearnRecordDBHelper.getInstance().listNotSyncScoRecord("zhaoliu", "cw102", "v1"));
    }

    private static boolean isPlaying(VideoCwPlayActivity a) {
        // player() can return null before the screen has a player, so it is checked before
        // isPlaying; reflective errors become an AssertionError.
        try {
            return player(a) != null && player(a).isPlaying();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
