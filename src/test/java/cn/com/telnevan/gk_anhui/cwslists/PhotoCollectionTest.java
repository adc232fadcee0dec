/*
 * A Robolectric test of the photo screen as the step before a courseware. It opens the screen with
 * a nested courseware intent, taps take-photo and answers the recorded camera request with a
 * bitmap in the data extra. It then checks that the server stored one more photo for the student,
 * that the application records a photo was taken, and that the screen finished after starting the
 * nested intent.
 */
package cn.com.telnevan.gk_anhui.cwslists;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.PhotoCollectionActivity;
import cn.com.telnevan.gk_anhui.activity.cws.CoursewareActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import schoolserver.StudentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoCollectionTest extends ListsTestBase {

    @Test
    public void theTakenPictureIsUploadedAndTheCoursewareOpens() throws Exception {
        login("3401", "zhaoliu", "888888");
        StudentApi students = server().module(StudentApi.class);
        // Counting before and after keeps the check independent of how many photos the server data
        // already holds.
        int before = students.photos("zhaoliu").size();
        Intent courseware = new Intent(BaseApplication.getInstance(), CoursewareActivity.class).putExtra("eplan_id", "ep2026a");
        Intent intent = new Intent(BaseApplication.getInstance(), PhotoCollectionActivity.class)
                .putExtra("come_from", 2).putExtra("pid", "ep2026a").putExtra("jump", 1011).putExtra("intent", courseware);
        PhotoCollectionActivity activity = Robolectric.buildActivity(PhotoCollectionActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
        // The camera result is fed back as if the capture app had returned, with the bitmap under
        // the data extra.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // The upload is asynchronous; the screen finishing is the sign that both the upload and
        // the follow-on start have happened.
        waitFor(activity::isFinishing);
        assertEquals(before + 1, students.photos("zhaoliu").size());
        assertTrue(BaseApplication.getInstance().isHasPhoto());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ep2026a", next.getStringExtra("eplan_id"));
    }
}
