package cn.com.telnevan.gk_anhui.cws;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.cws.VideoCwPlayActivity;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwCatalogItem;
import cn.com.telnevan.gk_anhui.dao.cws.CwsPlayRecord;
import cn.com.telnevan.gk_anhui.dao.cws.CwsTimeRecord;
import cn.com.telnevan.gk_anhui.utils.courseware.CoursewareCatalogParse;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnRecordDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import schoolserver.CoursewareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VideoLectureTest extends CwsPlayTestBase {

    @Test
    public void videoResumesAtTheLastPositionAndKeepsAndSendsTheLearningTime() throws Exception {
        login("3401", "zhaoliu", "888888");
        CoursewareApi.Progress state = server().module(CoursewareApi.class).progress("zhaoliu", "cw102");
        int minutes = state.minutes;
        // the intent CoursewareActivity sends for v1 of cw102 (IS_VERIFY "1"), the item last studied at 30 s
        String catalog = Files.readString(Path.of("stubs/data/cw/video1/catalog.xml")).replace("{server}", server().url());
        VideoCwCatalogItem item = CoursewareCatalogParse.parseVideoCwCatalog(
                new ByteArrayInputStream(catalog.getBytes(StandardCharsets.UTF_8))).get(0);
        item.videoUrl = item.videoUrl + "?due=20271231";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCwPlayActivity.class);
        intent.putExtra("eplan_id", "ep2026a");
        intent.putExtra("courseware_id", "cw102");
        intent.putExtra("courseware_type", "1");
        intent.putExtra("base_xml_url", server().url() + "/cw/video1");
        intent.putExtra("is_show_know", false);
        intent.putExtra("play_only_wifi", true);
        intent.putExtra("last_play_position", 30);
        intent.putExtra("courseware_item", item);
        VideoCwPlayActivity a = Robolectric.buildActivity(VideoCwPlayActivity.class, intent).setup().get();

        waitFor(() -> isPlaying(a));
        assertEquals(30, player(a).getCurrentPosition() / 1000);
        play(65);
        SeekBar seekBar = a.findViewById(R.id.seekbar);
        waitFor(() -> seekBar.getProgress() >= 95000);

        // pausing closes the watched span 30-95 s; the 5 s records hold the 65 s played
        a.findViewById(R.id.img_play).performClick();
        assertFalse(player(a).isPlaying());
        LearnRecordDBHelper db = LearnRecordDBHelper.getInstance();
        CwsTimeRecord span = db.getItemTimeRecord("zhaoliu", "cw102", "v1", 0);
        assertEquals("30-95/", span.getTimeSpan());
        assertEquals(65, span.getTotalTime());
        CwsPlayRecord last = db.latestUpdateTime("zhaoliu");
        assertEquals("v1", last.getPlayingItemId());
        assertEquals(95, last.getLastPlatingTime());
        assertEquals(65, db.listNotSyncScoRecord("zhaoliu", "cw102", "v1").getLearnDuration());

        // leaving sends the whole minutes and the last position; the 5 s left wait for the next time
        navigationButton((ViewGroup) a.findViewById(R.id.toolbar)).performClick();
        waitFor(() -> state.minutes == minutes + 1);
        assertEquals("v1", state.lastKnowId);
        assertEquals(95, state.lastTime, 1); // the last 5 s record, taken just before 95 s
        waitFor(() -> db.listNotSyncScoRecord("zhaoliu", "cw102", "v1").getLearnDuration() == 5);
        assertTrue(a.isFinishing());
    }

    private static boolean isPlaying(VideoCwPlayActivity a) {
        try {
            return player(a) != null && player(a).isPlaying();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
