/*
 * Checks the request interceptor tied to the stored token. A form post succeeds with the saved
 * token and is refused once that token is blank. When any request made from a screen gets a 401
 * reply, the user is logged out and sent to the login screen in a new task, while the chosen
 * school is kept.
 */
package cn.com.telnevan.gk_anhui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import cn.com.telnevan.gk_anhui.activity.PhotoCollectionActivity;
import cn.com.telnevan.gk_anhui.activity.qg.QGLoginActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterceptorTest extends AppTestBase {

    @Test
    public void everyFormPostCarriesTheSavedToken() throws Exception {
        login("3401", "zhangsan", "123456");
        String body = OkGo.post(BaseApplication.getInstance().getServer() + Urls.URL_CLASS).params("page", "1")
                .execute().body().string();
        assertTrue(body, body.startsWith("{\"success\":true"));

        // The token is blanked rather than removed. The same post then comes back with a 401 code
        // in its body, which shows the token is read from storage on each request.
        EduSharedPreferences.saveValue("token", "");
        String refused = OkGo.post(BaseApplication.getInstance().getServer() + Urls.URL_CLASS).params("page", "1")
                .execute().body().string();
        assertTrue(refused, refused.contains("\"401\""));
    }

    @Test
    public void aReplyOf401ClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        login("3401", "zhangsan", "123456");
        // An expired token makes the next request from the photo screen fail with 401, which
        // starts the logout path.
        EduSharedPreferences.saveValue("token", "expired");
        PhotoCollectionActivity activity = Robolectric.buildActivity(PhotoCollectionActivity.class,
                new Intent().putExtra("pid", "1").putExtra("come_from", 2)).setup().get();
        activity.findViewById(R.id.btn_take_photo).performClick();
        // The result must be delivered for the same intent that was started for result, so that
        // intent is kept; -1 is Activity.RESULT_OK.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).receiveResult(camera, -1,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        // The login screen is started from the application context, which is why the NEW_TASK and
        // CLEAR_TASK flags are both expected. It is started asynchronously, so the test peeks
        // until it appears and only then consumes it.
        waitFor(() -> shadowOf(BaseApplication.getInstance()).peekNextStartedActivity() != null);
        Intent next = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(QGLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The login flag and the saved user name are wiped and the photo flag is reset. The school
        // record survives, so the login screen can still show it.
        assertFalse(BaseApplication.getInstance().isLogin());
        assertEquals("", EduSharedPreferences.getValue("user_name"));
        assertNotNull(BaseApplication.getInstance().getSchoolInfo());
        assertFalse(BaseApplication.getInstance().isHasPhoto());
    }
}
