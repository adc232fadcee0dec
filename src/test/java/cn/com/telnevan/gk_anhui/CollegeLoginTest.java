/*
 * Drives the college login screen end to end. A shared helper picks a branch college from the
 * list, fills in the credentials and presses login. One test then checks that the main screen
 * opens with the login recorded. The other checks that the server's error toast appears and the
 * screen stays open.
 */
package cn.com.telnevan.gk_anhui;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.activity.LoginActivity;
import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollegeLoginTest extends AppTestBase {

    /**
     * School 3401 is chosen first because the college list belongs to the school in use. Every
     * caller gets back the activity after login was pressed, and the result is not yet known at
     * that point.
     */
    private LoginActivity pickCollegeAndLogin(String college, String uname, String pword) throws Exception {
        useSchool("3401");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_colleges);
        // The adapter is filled after setup, so the helper waits for all three colleges before
        // touching the list.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The list is given an explicit size because a RecyclerView that has not been laid out
        // creates no item views for findByText to find.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        findByText(list, college).performClick();
        // Checks that the click copied the chosen name into the header before logging in.
        assertEquals(college, ((TextView) activity.findViewById(R.id.text_college)).getText().toString());
        ((EditText) activity.findViewById(R.id.text_view_user_name)).setText(uname);
        ((EditText) activity.findViewById(R.id.text_view_password)).setText(pword);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void theCollegesAreListedAndARightLoginOpensMain() throws Exception {
        LoginActivity activity = pickCollegeAndLogin("芜湖分校", "lisi", "abc123");
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BaseApplication.getInstance().isLogin());
    }

    @Test
    public void aWrongLoginShowsTheServersMessage() throws Exception {
        LoginActivity activity = pickCollegeAndLogin("合肥分校", "lisi", "abc123");
        // The same credentials that succeed for the other college fail here, so the outcome
        // depends on the college chosen and not only on the user.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
