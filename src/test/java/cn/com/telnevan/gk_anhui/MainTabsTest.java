/*
 * After a login, opens the main screen and walks its three bottom tabs in order. For each tab it
 * checks that the title is shown, that a click selects it, that only its fragment is visible and
 * that its list loads at least one item.
 */
package cn.com.telnevan.gk_anhui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.fragment.cws.ClassListFragment;
import cn.com.telnevan.gk_anhui.fragment.cws.CourseFragment;
import cn.com.telnevan.gk_anhui.fragment.exam.ExamCourseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainTabsTest extends AppTestBase {

    @Test
    public void afterLoginTheThreeTabsEachShowTheirList() throws Exception {
        login("3401", "zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        assertEquals(3, bar.getChildCount());

        String[] titles = {"我的班级", "课件学习", "考试"};
        Class<?>[] pages = {ClassListFragment.class, CourseFragment.class, ExamCourseFragment.class};
        // The exam fragment's list uses a generic id, unlike the other two.
        int[] lists = {R.id.list_class, R.id.list_course, R.id.recycler_view};
        for (int i = 0; i < 3; i++) {
            assertNotNull(findByText(bar.getChildAt(i), titles[i]));
            bar.getChildAt(i).performClick();
            assertTrue(bar.getChildAt(i).isSelected());
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Every fragment in the manager is checked, so a tab click must hide the other
                // fragments and show only its own.
                assertEquals(f.getClass() == pages[i], !f.isHidden());
            }
            // Fragments are looked up with their class name as tag, so the main screen must add
            // them under that tag.
            RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(pages[i].getName()).getView().findViewById(lists[i]);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
        }
        // Selection is exclusive: after the last tab is clicked, the first is no longer selected.
        assertFalse(bar.getChildAt(0).isSelected());
    }
}
