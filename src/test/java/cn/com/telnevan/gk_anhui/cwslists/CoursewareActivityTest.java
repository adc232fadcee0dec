/*
 * Robolectric tests of the courseware screen. Each test logs a student in against the test server
 * and picks a courseware out of the course data the course list uses. It builds the screen with
 * that courseware and waits until the catalog rows have loaded, then taps rows, the continue
 * button or the homework counter. Each tap is checked through the intent the shadow activity
 * records as started next and the extras that carry the play settings, or through the latest toast
 * or dialog. Network state is set before the tap, because the outcome of a tap follows the network
 * at that moment, not the network when the screen opened.
 */
package cn.com.telnevan.gk_anhui.cwslists;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.cws.CoursewareActivity;
import cn.com.telnevan.gk_anhui.activity.cws.HomeworkPreviewActivity;
import cn.com.telnevan.gk_anhui.activity.cws.HtmlCwPlayActivity;
import cn.com.telnevan.gk_anhui.activity.cws.VideoCwPlayActivity;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.cws.Course;
import cn.com.telnevan.gk_anhui.bean.cws.Courseware;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCatalogItem;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwCatalogItem;
import cn.com.telnevan.gk_anhui.modle.cws.CourseModel;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoursewareActivityTest extends ListsTestBase {

    /** The courseware as the course list hands it on. */
    private Courseware courseware(String id) {
        // Goes through the same model the course list uses and blocks on the first emission of its
        // observable, so the courseware carries the fields the app itself filled in.
        for (Course course : new CourseModel().getCourseData().toBlocking().first())
            for (Courseware cw : course.COURSE_INFO)
                if (cw.CWARE_ID.equals(id)) return cw;
        // An id the course data lacks fails the test here, instead of passing a null into the
        // screen.
        throw new AssertionError("no courseware " + id);
    }

    /** Opens the courseware as a courseware row does, and waits for its catalog. */
    private CoursewareActivity open(Courseware cw, int rows) {
        // The token is read from the preferences when this runs, so every test logs in before
        // opening a courseware.
        Intent intent = new Intent().putExtra("token", EduSharedPreferences.getToken())
                .putExtra("eplan_id", "ep2026a").putExtra("courseware", cw);
        // setup() drives the activity through create, start, resume and visible, so the catalog
        // request is already running when it returns; rows arrive later.
        CoursewareActivity activity = Robolectric.buildActivity(CoursewareActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_courseware);
        // The catalog loads asynchronously, so the helper polls the adapter for the exact row
        // count, counting chapter headings as rows. For example, cw101 yields 4, and its row 0 is
        // a heading.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return activity;
    }

    /**
     * Takes the next recorded start off the shadow's queue, so each call uses up one start, and a
     * test that expects two starts calls this twice in order.
     */
    private static Intent started(CoursewareActivity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void htmlCatalogWithHomeworkAndContinueLearning() throws Exception {
        login("3401", "zhaoliu", "888888");
        // Wifi, so the tap below opens the player directly with no mobile-data confirmation.
        network(ConnectivityManager.TYPE_WIFI);
        CoursewareActivity activity = open(courseware("cw101"), 4);
        List<View> rows = rows(activity.findViewById(R.id.list_courseware));
        assertEquals("第一节\b计算机的发展", text(rows.get(0), R.id.txt_title));
        // The chapter heading row is expected disabled, unlike the item rows under it.
        assertFalse(rows.get(0).isEnabled());
        assertEquals("1.1\b计算机的诞生", text(rows.get(1), R.id.txt_title));

        TextView continueButton = activity.findViewById(R.id.txt_continue);
        // The continue button and the homework counter fill in after their own requests, so each
        // is awaited on its own after the catalog.
        waitFor(() -> continueButton.getVisibility() == View.VISIBLE);
        assertEquals("继续学习：1.1\b计算机的诞生", continueButton.getText().toString());
        TextView count = activity.findViewById(R.id.txt_homework);
        waitFor(() -> count.getText().length() > 0);
        // The counter reads passed over total: 1 / 2 matches the two homework items checked at the
        // end, one passed and one not.
        assertEquals("1 / 2", count.getText().toString());

        continueButton.performClick();
        Intent play = started(activity, HtmlCwPlayActivity.class);
        assertEquals(95, play.getIntExtra("last_play_position", -1));
        assertEquals(30, play.getIntExtra("recommend_time", -1));
        // The wifi-only flag is true here, whereas in the mobile-data test, after the user accepts
        // playback, the same extra is false.
        assertTrue(play.getBooleanExtra("play_only_wifi", false));
        assertTrue(play.getBooleanExtra("is_show_know", false));
        // Relative hrefs in the catalog are resolved against the courseware's base url on the test
        // server before being handed to the player.
        assertEquals(server().url() + "/cw/html1", play.getStringExtra("base_xml_url"));
        assertEquals(server().url() + "/cw/html1/s1/cue.xml", ((HtmlCatalogItem) play.getSerializableExtra("html_cw_item")).href);
        // an absolute secure link is opened as it is
        BaseRecycleAdapter adapter = (BaseRecycleAdapter) ((RecyclerView) activity.findViewById(R.id.list_courseware)).getAdapter();
        ((HtmlCatalogItem) adapter.getItemData(3)).href = "https://cdn.example.org/read.html";
        // The item in the adapter is edited before the tap, so the url that reaches the player
        // shows the click handler reads the item from the adapter at tap time.
        rows.get(3).performClick();
        play = started(activity, HtmlCwPlayActivity.class);
        assertEquals("https://cdn.example.org/read.html", ((HtmlCatalogItem) play.getSerializableExtra("html_cw_item")).href);

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per looper turn
        activity.findViewById(R.id.layout_homework).performClick();
        Intent homework = started(activity, HomeworkPreviewActivity.class);
        assertEquals("cw101", homework.getStringExtra("courseware_id"));
        // The homework intent is replayed into a real preview activity, so the list it loads for
        // this courseware id can be checked row by row.
        HomeworkPreviewActivity preview = Robolectric.buildActivity(HomeworkPreviewActivity.class, homework).setup().get();
        RecyclerView list = preview.findViewById(R.id.list_homework);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<View> items = rows(list);
        assertEquals("第一台电子计算机", text(items.get(0), R.id.txt_title));
        assertEquals("已通过", text(items.get(0), R.id.txt_is_passed));
        assertEquals("未通过", text(items.get(1), R.id.txt_is_passed));
    }

    @Test
    public void videoCatalogItemPlaysWithItsAuthorisedUrl() throws Exception {
        login("4301", "wangwu", "654321");
        network(ConnectivityManager.TYPE_WIFI);
        // cw102 is a video courseware with three catalog rows, and unlike cw101 it gets no
        // continue button and no last position extra.
        CoursewareActivity activity = open(courseware("cw102"), 3);
        List<View> rows = rows(activity.findViewById(R.id.list_courseware));
        assertEquals("第一讲 操作系统概述", text(rows.get(0), R.id.txt_title));
        TextView homework = activity.findViewById(R.id.txt_homework);
        // Waiting for the exact text 0 / 1 means one homework item and none passed.
        waitFor(() -> "0 / 1".equals(homework.getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_continue).getVisibility());

        rows.get(0).performClick();
        Intent play = started(activity, VideoCwPlayActivity.class);
        VideoCwCatalogItem item = (VideoCwCatalogItem) play.getSerializableExtra("courseware_item");
        // The player gets the video url with the server's authorisation query appended, not the
        // bare path from the catalog.
        assertEquals(server().url() + "/cw/video1/v1.mp4?due=20991231", item.videoUrl);
        assertEquals("cw102", play.getStringExtra("courseware_id"));
        assertFalse(play.hasExtra("last_play_position"));
    }

    @Test
    public void anItemOpensOnMobileDataOnlyAfterAskingAndNotOffline() throws Exception {
        login("3401", "zhaoliu", "888888");
        CoursewareActivity activity = open(courseware("cw201"), 4);
        View link = rows(activity.findViewById(R.id.list_courseware)).get(3);

        // -1 clears the active network after the catalog has loaded online, so only the tap sees
        // the offline state.
        network(-1);
        link.performClick();
        // Idling runs work posted to the main looper, such as the toast, before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接已断开，不能播放课件！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        network(ConnectivityManager.TYPE_MOBILE);
        link.performClick();
        // On mobile data a tap raises a confirmation dialog first; cancelling starts nothing, so
        // the next tap has to raise the dialog again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findByText(dialog.getWindow().getDecorView(), "取消播放").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        link.performClick();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放").performClick();
        Intent play = started(activity, HtmlCwPlayActivity.class);
        // Accepting the mobile-data dialog sends the wifi-only flag as false, and cw201's
        // recommended time is 45.
        assertFalse(play.getBooleanExtra("play_only_wifi", true));
        assertEquals(45, play.getIntExtra("recommend_time", -1));
    }

    @Test
    public void aCoursewareOfAnotherCodeShowsAnEmptyCatalog() throws Exception {
        login("3401", "zhangsan", "123456");
        // Built by hand rather than through open(), because that helper waits for rows and this
        // student's catalog never gets any.
        Intent intent = new Intent().putExtra("token", EduSharedPreferences.getToken())
                .putExtra("eplan_id", "ep2026a").putExtra("courseware", courseware("cw103"));
        CoursewareActivity activity = Robolectric.buildActivity(CoursewareActivity.class, intent).setup().get();
        // Checked straight after setup with no wait, the multi-status layout's empty text view is
        // expected visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.multi_status_layout_empty_text_view).getVisibility());
    }

    @Test
    public void noHomeworkHidesTheCounterAndSaysSo() throws Exception {
        login("3401", "zhaoliu", "888888");
        CoursewareActivity activity = open(courseware("cw201"), 4);
        // cw201 has no homework, so the counter layout is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_homework).getVisibility());
        // performClick still runs the listener on a gone view, which is how the test reaches the
        // handler's no-homework toast.
        activity.findViewById(R.id.layout_homework).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该课件没有随堂作业！", ShadowToast.getTextOfLatestToast());
    }
}
