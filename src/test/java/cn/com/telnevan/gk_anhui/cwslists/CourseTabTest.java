/*
 * Drives the course tab of MainActivity with ListsTestBase's helpers. Courses arrive as one list
 * in which each course header is followed by its courseware rows, all expanded at first. Tapping a
 * courseware starts CoursewareActivity, or PhotoCollectionActivity when no photo is recorded;
 * tapping a header folds its rows away. The status layout shows the empty page for a user with no
 * courses. It shows the error page when the server cannot be reached, and a retry puts the loading
 * view in front until that load fails again.
 */
package cn.com.telnevan.gk_anhui.cwslists;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.activity.PhotoCollectionActivity;
import cn.com.telnevan.gk_anhui.activity.cws.CoursewareActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.bean.cws.Courseware;
import cn.com.telnevan.gk_anhui.fragment.cws.CourseFragment;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseTabTest extends ListsTestBase {

    private View courseTab(MainActivity activity) {
        // Switches to the tab first, since its fragment is only added once the tab is chosen, then
        // finds it by its class name.
        tab(activity, "课件学习");
        return activity.getSupportFragmentManager().findFragmentByTag(CourseFragment.class.getName()).getView();
    }

    @Test
    public void coursesShowTheirCoursewareExpandedAndATapOpensIt() throws Exception {
        login("3401", "zhaoliu", "888888");
        // A recorded photo lets a courseware tap start CoursewareActivity directly.
        BaseApplication.getInstance().setHasPhoto(true);
        MainActivity activity = mainActivity();
        View page = courseTab(activity);
        RecyclerView list = page.findViewById(R.id.list_course);
        // Six rows: two course headers, at rows 0 and 4, with three and one courseware under them.
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        assertEquals("在学课程（2门）", text(page, R.id.txt_is_learning));
        List<View> rows = rows(list);
        assertEquals("计算机应用基础", text(rows.get(0), R.id.txt_course_name));
        assertEquals("第一章 计算机基础知识", text(rows.get(1), R.id.txt_title));
        assertEquals("已学 12 / 30 分钟", text(rows.get(1), R.id.txt_learn_time));
        assertEquals("大学英语", text(rows.get(4), R.id.txt_course_name));
        assertEquals("Unit 1 自我介绍", text(rows.get(5), R.id.txt_title));

        rows.get(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ep2026a", intent.getStringExtra("eplan_id"));
        assertEquals("cw101", ((Courseware) intent.getSerializableExtra("courseware")).CWARE_ID);

        // The header folds its courseware away.
        rows.get(0).performClick();
        // Folding the first course hides its three courseware, leaving 6 - 3 = 3 rows.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutAPhotoTheCourseTabAlsoAsksForOne() throws Exception {
        login("3401", "zhaoliu", "888888");
        MainActivity activity = mainActivity();
        RecyclerView list = courseTab(activity).findViewById(R.id.list_course);
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        // Row 2 is cw102, the first course's second courseware; with no photo it goes through
        // PhotoCollectionActivity.
        rows(list).get(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCollectionActivity.class.getName(), intent.getComponent().getClassName());
        Intent next = intent.getParcelableExtra("intent");
        assertEquals("cw102", ((Courseware) next.getSerializableExtra("courseware")).CWARE_ID);
    }

    @Test
    public void noCoursesShowTheEmptyPageAndAnUnreachableServerTheErrorPage() throws Exception {
        login("3401", "lisi", "abc123");
        MainActivity activity = mainActivity();
        MultiStatusLayout status = courseTab(activity).findViewById(R.id.multi_status_layout);
        waitFor(() -> status.getViewStatus() == MultiStatusLayout.STATUS_EMPTY);
        // The empty page starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        login("3401", "zhaoliu", "888888");
        // Nothing listens at this address, so the tab reaches its error status.
        BaseApplication.getInstance().setServer("http://127.0.0.1:1");
        MultiStatusLayout failed = courseTab(mainActivity()).findViewById(R.id.multi_status_layout);
        waitFor(() -> failed.getViewStatus() == MultiStatusLayout.STATUS_ERROR);

        // 重试: the spinner shows in front of the list while the courses load again.
        failed.findViewById(R.id.multi_status_layout_retry_view).performClick();
        // The loading view is the spinner's parent.
        View loading = (View) failed.findViewById(R.id.progress_pv_circular_colors).getParent();
        assertEquals(MultiStatusLayout.STATUS_LOADING, failed.getViewStatus());
        // The last child is drawn on top, so the loading view sits in front of the list.
        assertSame(loading, failed.getChildAt(failed.getChildCount() - 1));
        assertTrue(loading.isShown());
        // The server is still unreachable, so the retried load ends in the error status again.
        waitFor(() -> failed.getViewStatus() == MultiStatusLayout.STATUS_ERROR);
    }
}
