/*
 * Drives the class tab of MainActivity with the login, tab and row helpers of ListsTestBase. The
 * class list shows each class with its learning rows, and tapping a class swaps in
 * ClassCoursewareFragment with that class's courseware. The tests check that the toolbar's back
 * arrow returns to the list and that switching tabs removes the page. A courseware row opens
 * CoursewareActivity at once, goes through PhotoCollectionActivity first while no photo is
 * recorded, or only shows a toast for an unsupported type. A user with no classes sees the empty
 * status page.
 */
package cn.com.telnevan.gk_anhui.cwslists;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.activity.PhotoCollectionActivity;
import cn.com.telnevan.gk_anhui.activity.cws.CoursewareActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.bean.cws.Courseware;
import cn.com.telnevan.gk_anhui.fragment.cws.ClassCoursewareFragment;
import cn.com.telnevan.gk_anhui.fragment.cws.ClassListFragment;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import com.dinuscxj.progressbar.CircleProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassTabTest extends ListsTestBase {

    private List<View> classRows(MainActivity activity) {
        View page = activity.getSupportFragmentManager().findFragmentByTag(ClassListFragment.class.getName()).getView();
        RecyclerView list = page.findViewById(R.id.list_class);
        // Both tests that use this helper log in as a user with exactly two classes, so it waits
        // for two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        return rows(list);
    }

    /** Taps the class row and returns the courseware list shown for it, once loaded. */
    private RecyclerView openClass(MainActivity activity, int row, int coursewares) {
        classRows(activity).get(row).performClick();
        // Fragments are found by their class name, the tag they are added under.
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(ClassCoursewareFragment.class.getName());
        RecyclerView list = host.getView().findViewById(R.id.list_course);
        // Waits until the adapter holds the expected number of courseware rows, so callers can
        // index rows at once.
        waitFor(() -> list.getAdapter().getItemCount() == coursewares);
        return list;
    }

    @Test
    public void classesShowTheirLearningRowsAndATapShowsTheClassCourseware() throws Exception {
        login("3401", "zhaoliu", "888888");
        MainActivity activity = mainActivity();
        List<View> rows = classRows(activity);

        View first = rows.get(0);
        assertEquals("计算机应用基础", text(first, R.id.text_title));
        assertEquals("4学分", text(first, R.id.txt_des));
        assertEquals("终考：闭卷笔试", text(first, R.id.tv_b_des));
        ViewGroup learning = first.findViewById(R.id.layout_data);
        // The first class shows three learning rows.
        assertEquals(3, learning.getChildCount());
        assertEquals("作业 1 / 2", text(learning.getChildAt(0), R.id.tv_score));
        // The bar shows 40 while the text reads 1 of 2, so the bar takes its own value and is not
        // worked out from the counts.
        assertEquals(40, ((ProgressBar) learning.getChildAt(0).findViewById(R.id.progress)).getProgress());
        // Empty fields take no room.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.txt_des).getVisibility());
        assertEquals(View.GONE, learning.getChildAt(2).findViewById(R.id.tv_score).getVisibility());

        // The first class has three courseware, and its title becomes the toolbar title.
        RecyclerView list = openClass(activity, 0, 3);
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(ClassCoursewareFragment.class.getName());
        assertEquals("计算机应用基础", ((Toolbar) host.getView().findViewById(R.id.toolbar)).getTitle().toString());
        View row = rows(list).get(0);
        assertEquals("第一章 计算机基础知识", text(row, R.id.txt_title));
        assertEquals(40, ((CircleProgressBar) row.findViewById(R.id.line_progress)).getProgress());

        // Back returns to the class list.
        Toolbar toolbar = host.getView().findViewById(R.id.toolbar);
        // Clicks each ImageButton child, which is the toolbar's back arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertFalse(host.isAdded());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ClassListFragment.class.getName()).isVisible());
    }

    @Test
    public void aCoursewareRowOpensOnlyKnownTypesAndAsksForAPhotoFirst() throws Exception {
        login("3401", "zhaoliu", "888888");
        MainActivity activity = mainActivity();
        List<View> rows = rows(openClass(activity, 0, 3));

        // The third courseware is of a type the screen does not open: after idling, which lets the
        // posted toast show, only that toast appears and no activity starts.
        rows.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂不支持该类型课件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        rows.get(0).performClick();
        // With no photo recorded, the row starts PhotoCollectionActivity, which carries the
        // courseware intent as its "intent" extra to start after the photo.
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCollectionActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getIntExtra("come_from", 0));
        assertEquals("ep2026a", photo.getStringExtra("pid"));
        assertEquals(1011, photo.getIntExtra("jump", 0));
        Intent next = photo.getParcelableExtra("intent");
        assertEquals(CoursewareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cw101", ((Courseware) next.getSerializableExtra("courseware")).CWARE_ID);
        assertEquals("ep2026a", next.getStringExtra("eplan_id"));

        // With a photo recorded, the next row starts CoursewareActivity directly.
        BaseApplication.getInstance().setHasPhoto(true);
        rows.get(1).performClick();
        assertEquals(CoursewareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Another tab closes the class's courseware page.
        tab(activity, "课件学习");
        // Switching tabs removes the class's courseware page, and coming back shows the class list
        // again.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ClassCoursewareFragment.class.getName()));
        tab(activity, "我的班级");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ClassListFragment.class.getName()).isVisible());
    }

    @Test
    public void coursewareThatNeedsNoPhotoCheckOpensAtOnce() throws Exception {
        login("3401", "zhaoliu", "888888");
        MainActivity activity = mainActivity();
        // No photo is set in this test, so the direct start shows that cw201, the second class's
        // only courseware, needs no photo check.
        rows(openClass(activity, 1, 1)).get(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cw201", ((Courseware) intent.getSerializableExtra("courseware")).CWARE_ID);
    }

    @Test
    public void noClassesShowTheEmptyPage() throws Exception {
        // This user has no classes, so the list ends on the empty status.
        login("3401", "lisi", "abc123");
        MainActivity activity = mainActivity();
        MultiStatusLayout status = activity.getSupportFragmentManager()
                .findFragmentByTag(ClassListFragment.class.getName()).getView().findViewById(R.id.multi_status_layout);
        waitFor(() -> status.getViewStatus() == MultiStatusLayout.STATUS_EMPTY);
        assertTrue(status.isShown());
    }
}
