/*
 * Covers the entry flow around the QG login screen. Scanning a school's QR code stores the school
 * and sets the server, and bad codes are rejected with a toast. A password login saves the
 * credentials and a token, and the login header lets the user switch between stored schools or
 * rescan. ScannerActivity is driven by calling handleResult with a built zxing Result, so no
 * camera is involved. The school table, read through SchoolInfoModel, is the state most tests
 * check afterwards.
 */
package cn.com.telnevan.gk_anhui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.activity.qg.QGLoginActivity;
import cn.com.telnevan.gk_anhui.activity.qg.ScannerActivity;
import cn.com.telnevan.gk_anhui.activity.qg.ScannerNoteActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.modle.SchoolInfoModel;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanAndLoginTest extends AppTestBase {

    /**
     * Only the text and the format matter to the scanner, so the raw bytes and result points are
     * left null.
     */
    private static Result qr(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    /**
     * Reads the school table through the application's DAO session, where the scanner and the
     * login screen keep the school in use.
     */
    private SchoolInfoModel schools() {
        return new SchoolInfoModel(BaseApplication.getInstance().getDaoSession().getSchoolInfoDao());
    }

    @Test
    public void scanningTheSchoolCodeStoresTheSchoolAndOpensLogin() throws Exception {
        ScannerNoteActivity note = Robolectric.buildActivity(ScannerNoteActivity.class).setup().get();
        note.findViewById(R.id.button_scanner).performClick();
        // The note screen starts the scanner for a result. The same intent is used to build the
        // scanner and later to hand the result back.
        Intent scan = shadowOf(note).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());

        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        // The scanned text is taken from server().qrText for school 3401, so the stored school and
        // the server address can be compared with server().
        scanner.handleResult(qr(server().qrText("3401")));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // A good code does two things: it makes the school the one in use and points the
        // application at that school's server.
        assertEquals("3401", schools().loadUsedSchoolInfo().getSchool_id());
        assertEquals(server().url(), BaseApplication.getInstance().getServer());

        // Handing RESULT_OK back to the note screen makes it open the login screen and finish
        // itself.
        shadowOf(note).receiveResult(scan, Activity.RESULT_OK, null);
        assertEquals(QGLoginActivity.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());
        assertTrue(note.isFinishing());
    }

    @Test
    public void anEmptyOrUndecodableCodeShowsTheToastAndScanningGoesOn() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        for (String text : new String[]{"", "edu://bm90IGpzb24="}) {
            // The toast record is reset on each pass so the second case can't pass on the first
            // case's toast.
            ShadowToast.reset();
            scanner.handleResult(qr(text));
            assertEquals("内容获取失败,请从新扫描", ShadowToast.getTextOfLatestToast());
            // The main looper is advanced two seconds so anything the scanner posted with a delay
            // runs before the next code is handled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Neither code closes the scanner or stores a school.
        assertFalse(scanner.isFinishing());
        assertTrue(schools().loadAll().isEmpty());
    }

    private QGLoginActivity loginScreen() {
        return Robolectric.buildActivity(QGLoginActivity.class).setup().get();
    }

    /**
     * The user name is padded with spaces, and the saved name is later checked without them, so
     * the login screen must trim it.
     */
    private void typeAndLogin(QGLoginActivity activity, String uname, String pword) {
        ((EditText) activity.findViewById(R.id.text_view_user_name)).setText(" " + uname + " ");
        ((EditText) activity.findViewById(R.id.text_view_password)).setText(pword);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordSavesTheLoginAndOpensMain() throws Exception {
        useSchool("3401");
        QGLoginActivity activity = loginScreen();
        typeAndLogin(activity, "zhangsan", "123456");
        // A progress dialog must be showing while the request runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", EduSharedPreferences.getValue("user_name"));
        assertEquals("123456", EduSharedPreferences.getValue("pass_word"));
        // Only the length of the saved token is checked, because its value comes from the server.
        assertEquals(32, EduSharedPreferences.getToken().length());
        // The dialog may still be showing when the activity finishes, so the looper is advanced
        // before waiting for it to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        useSchool("3401");
        QGLoginActivity activity = loginScreen();
        typeAndLogin(activity, "zhangsan", "bad");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A failed login leaves the login flag unset.
        assertFalse(BaseApplication.getInstance().isLogin());
    }

    @Test
    public void switchingSchoolFromThePopupAndRescanningRefreshTheHeader() throws Exception {
        // Choosing 4301 and then 3401 stores both schools with 3401 in use, and with that the
        // header shows 3401 with the arrow visible.
        useSchool("4301");
        useSchool("3401");
        QGLoginActivity activity = loginScreen();
        TextView name = activity.findViewById(R.id.text_school_name);
        assertEquals("安徽开放大学", name.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_arrows).getVisibility());

        name.performClick();
        PopupWindow popup = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // A ListView inside a popup has no child views in the test until populateItems creates
        // them.
        shadowOf(list).populateItems();
        // The test doesn't rely on the order of the two rows, so the position of the 4301 school
        // is found by its text.
        int hunan = "湖南开放大学".equals(((TextView) list.getChildAt(0)).getText().toString()) ? 0 : 1;
        // Picking a row closes the popup, updates the header and makes that school the one in use.
        list.performItemClick(list.getChildAt(hunan), hunan, hunan);
        assertFalse(popup.isShowing());
        assertEquals("湖南开放大学", name.getText().toString());
        assertEquals("4301", schools().loadUsedSchoolInfo().getSchool_id());

        // The scan entry is the action view of a toolbar menu item. It is pressed with a down and
        // an up touch at the same point, and the looper is then advanced so the click runs before
        // the started intent is read.
        View scan = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item).getActionView();
        long now = SystemClock.uptimeMillis();
        scan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        scan.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent scanIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scanIntent.getComponent().getClassName());
        // Instead of a real scan, 3401 is made current directly. The RESULT_OK that follows must
        // make the screen reread the header from storage.
        useSchool("3401");
        shadowOf(activity).receiveResult(scanIntent, Activity.RESULT_OK, null);
        assertEquals("安徽开放大学", name.getText().toString());
    }
}
