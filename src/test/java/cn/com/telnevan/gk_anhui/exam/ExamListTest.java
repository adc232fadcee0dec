/*
 * Robolectric tests of the exam lists against the test server: the exam tab on the main screen, a
 * course's plan and final lists, starting an exam with its confirmation and optional photo step,
 * and the attempt records. Lists load asynchronously, so each check polls, laying the activity out
 * and reading the visible RecyclerView until rows exist. Rows are compared as their texts joined
 * into one string, and taps are checked through the shadow's queue of started activities, the
 * latest toast or dialog(). Attempt lists read from the server's ExamApi module confirm what a
 * start did on the server.
 */
package cn.com.telnevan.gk_anhui.exam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.activity.PhotoCollectionActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamEplanidActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamPaperActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamRecordActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamResultActivity;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.view.MultiStatusLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import schoolserver.ExamApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list side of the exam part: the exam tab, a course's plan and final exams, starting, records. */
public class ExamListTest extends ExamTestBase {

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Null when the position has no laid-out holder, which is why callers lay the list out
        // before reading rows.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static MultiStatusLayout status(Activity activity) {
        return (MultiStatusLayout) activity.findViewById(R.id.multi_status_layout);
    }

    /** Opens the exam tab as a student does and returns its page. */
    private View examTab(MainActivity main) {
        // findByText finds the label, and the loop climbs to the nearest ancestor that has a click
        // listener, which is the clickable tab.
        View tab = findByText(main.findViewById(R.id.bottom_bar), main.getString(R.string.exam_page));
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        // After the click, the first exam-course fragment the manager holds is taken, and its view
        // is the tab page.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.com.telnevan.gk_anhui.fragment.exam.ExamCourseFragment) return f.getView();
        }
        throw new AssertionError("no exam tab");
    }

    private ExamEplanidActivity openCourse(String title, String eplanId) {
        // The title ends up in the toolbar and the plan id picks the course whose exams are
        // listed.
        Intent intent = new Intent().putExtra(ExamEplanidActivity.TITLE, title).putExtra(ExamEplanidActivity.EPLANID, eplanId);
        return Robolectric.buildActivity(ExamEplanidActivity.class, intent).setup().get();
    }

    /** The rows of the visible exam list once loaded. */
    private RecyclerView examList(Activity activity) {
        // Each poll lays the activity out again, because a newly filled adapter only yields child
        // views after layout. All three conditions must hold, so callers can read row 0 straight
        // away.
        waitFor(() -> {
            layout(activity);
            RecyclerView list = visibleList(activity);
            return list != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
        });
        return visibleList(activity);
    }

    private static RecyclerView visibleList(Activity activity) {
        // The plan and final lists are fragments switched by hiding. The first one that is not
        // hidden and has a view is the list on screen, and null means none is ready yet.
        for (android.support.v4.app.Fragment f : ((ExamEplanidActivity) activity).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    @Test
    public void examTabListsCoursesWithCountsAndOpensTheCourse() throws Exception {
        login("3401", "zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) examTab(main).findViewById(R.id.recycler_view);
        waitFor(() -> {
            layout(main);
            // Two children, one per exam course of this student.
            return list.getChildCount() == 2;
        });
        // A row joins the title, the finished over total papers and, where the course has it, the
        // required-course and credit line; the second course has none.
        assertEquals("大学英语|已完成 2 套/共 4 套试卷|必修 4学分", joined(row(list, 0).itemView));
        assertEquals("高等数学|已完成 0 套/共 3 套试卷", joined(row(list, 1).itemView));

        row(list, 0).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamEplanidActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大学英语", next.getStringExtra(ExamEplanidActivity.TITLE));
        // The row hands on the same title and plan id that openCourse supplies by hand in the
        // other tests.
        assertEquals("EP1001", next.getStringExtra(ExamEplanidActivity.EPLANID));
    }

    @Test
    public void examTabShowsEmptyAndErrorStates() throws Exception {
        login("3401", "zhaoliu", "888888");
        // This student has no exam courses, so the tab settles on the empty status.
        MultiStatusLayout empty = examTab(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.multi_status_layout);
        waitFor(() -> empty.getViewStatus() == MultiStatusLayout.STATUS_EMPTY);

        // Overwriting the stored token makes the course request fail, so a freshly built main
        // screen settles on the error status.
        EduSharedPreferences.saveValue("token", "no-such-token");
        MultiStatusLayout error = examTab(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.multi_status_layout);
        waitFor(() -> error.getViewStatus() == MultiStatusLayout.STATUS_ERROR);
    }

    @Test
    public void planAndFinalListsShowAttemptsUsedUpAndClosedExams() throws Exception {
        login("3401", "zhangsan", "123456");
        ExamEplanidActivity activity = openCourse("大学英语", "EP1001");
        assertEquals("大学英语", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Only returns once the plan fragment has laid out rows.
        RecyclerView plan = examList(activity);
        assertEquals(3, plan.getAdapter().getItemCount());
        assertEquals("考试1|2026-11-02 09:40|30分|开始考试|考试记录", joined(row(plan, 0).itemView));
        View start1 = row(plan, 0).itemView.findViewById(R.id.button_start_exam);
        // A startable exam has the raised coloured background; the used-up one below is grey.
        assertEquals(R.drawable.bg_bt_raise_color, shadowOf(start1.getBackground()).getCreatedFromResId());

        // one attempt allowed and used: grey, and a tap only says so
        assertEquals("考试2|2026-11-05 14:30|80分|开始考试|考试记录", joined(row(plan, 1).itemView));
        View start2 = row(plan, 1).itemView.findViewById(R.id.button_start_exam);
        assertEquals(R.drawable.bg_bt_raise_gray, shadowOf(start2.getBackground()).getCreatedFromResId());
        // The grey button still takes the tap, but it only shows a toast and opens no confirmation
        // dialog.
        start2.performClick();
        assertEquals("考试次数用完", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        // QG: an incomplete exam shows its knowledge note, and its start does nothing
        assertEquals("考试3|请先学完第三单元的课件再参加本次考试|开始考试|考试记录", joined(row(plan, 2).itemView));
        row(plan, 2).itemView.findViewById(R.id.button_start_exam).performClick();
        assertNull(dialog());

        // The final tab hides the plan list, and examList then finds the final fragment as the
        // visible one.
        activity.findViewById(R.id.tab_exam_final).performClick();
        RecyclerView fin = examList(activity);
        assertEquals("期末考试|开始考试|考试记录", joined(row(fin, 0).itemView));
    }

    @Test
    public void startingAnExamConfirmsTakesThePhotoFirstThenOpensThePaper() throws Exception {
        login("3401", "zhangsan", "123456");
        ExamEplanidActivity activity = openCourse("大学英语", "EP1001");
        RecyclerView plan = examList(activity);
        // Counted before starting, so the check below sees just the attempt this start creates.
        int before = server().module(ExamApi.class).attempts("zhangsan", "X11").size();

        // an exam that needs no photo: confirm, then the paper opens
        row(plan, 0).itemView.findViewById(R.id.button_start_exam).performClick();
        assertTrue(joined(dialog().getWindow().getDecorView()).contains("同学您好，是否确定参加本次考试?"));
        // Confirming sends the start request; the paper intent only follows after the reply, hence
        // the wait.
        answerDialog(true);
        // peek leaves the intent queued, so the next line can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent paper = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamPaperActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("考试1", paper.getStringExtra(ExamPaperActivity.EXAM_TITLE));
        assertTrue(paper.getStringExtra(ExamPaperActivity.URL).startsWith(server().url() + "/exam/student/exam/enter/"));
        // A confirmed start creates exactly one attempt on the server.
        assertEquals(before + 1, server().module(ExamApi.class).attempts("zhangsan", "X11").size());

        // the final exam needs a photo: the photo screen comes first, then the paper
        activity.findViewById(R.id.tab_exam_final).performClick();
        RecyclerView fin = examList(activity);
        row(fin, 0).itemView.findViewById(R.id.button_start_exam).performClick();
        answerDialog(true);
        // The photo screen is started for a result, so the final exam's paper only opens once that
        // result comes back.
        Intent photo = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoCollectionActivity.class.getName(), photo.getComponent().getClassName());

        // The photo intent is replayed into a real photo screen to produce the result the exam
        // list is waiting for.
        ActivityController<PhotoCollectionActivity> pc = Robolectric.buildActivity(PhotoCollectionActivity.class, photo).setup();
        pc.get().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(pc.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bundle shot = new Bundle();
        shot.putParcelable("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The bitmap travels in a Bundle under the data key, as a camera thumbnail result does.
        shadowOf(pc.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(shot));
        waitFor(() -> pc.get().isFinishing());
        // The photo screen finishes with RESULT_OK, and its result intent is delivered back below.
        assertEquals(Activity.RESULT_OK, shadowOf(pc.get()).getResultCode());

        while (shadowOf(activity).getNextStartedActivity() != null) ; // the photo and camera screens
        // The photo screen's own result intent is delivered under the request intent that started
        // it, and the exam list then goes on to open the final exam.
        shadowOf(activity).receiveResult(photo, Activity.RESULT_OK, shadowOf(pc.get()).getResultIntent());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent finalPaper = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamPaperActivity.class.getName(), finalPaper.getComponent().getClassName());
        assertEquals("期末考试", finalPaper.getStringExtra(ExamPaperActivity.EXAM_TITLE));
    }

    @Test
    public void recordsShowEachAttemptAndAllowContinueOrResultWhereTheyMay() throws Exception {
        login("3401", "zhangsan", "123456");
        ExamEplanidActivity activity = openCourse("高等数学", "EP1002");
        RecyclerView plan = examList(activity);
        // The records button of the first plan row opens that exam's list of attempts.
        row(plan, 0).itemView.findViewById(R.id.button_record_exam).performClick();
        Intent recordsIntent = shadowOf(activity).getNextStartedActivity();
        ExamRecordActivity records = Robolectric.buildActivity(ExamRecordActivity.class, recordsIntent).setup().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recycler_view);
        waitFor(() -> {
            layout(records);
            return list.getChildCount() == 1;
        });
        View unsubmitted = row(list, 0).itemView;
        // An unsubmitted attempt shows a pending score; asking for its paper is refused with a
        // toast, while continuing reopens it.
        assertEquals("第1次考试|开考时间：2026-11-10 10:00|得分：阅卷中|继续考试|查看试卷", joined(unsubmitted));
        unsubmitted.findViewById(R.id.button_result_exam).performClick();
        assertEquals("您不能查看试卷", ShadowToast.getTextOfLatestToast());
        unsubmitted.findViewById(R.id.button_continue_exam).performClick();
        Intent cont = shadowOf(records).getNextStartedActivity();
        assertEquals(ExamPaperActivity.class.getName(), cont.getComponent().getClassName());
        List<ExamApi.Attempt> attempts = server().module(ExamApi.class).attempts("zhangsan", "X21");
        // Continuing enters the same attempt, so the url ends with the id of the student's first
        // attempt at X21 on the server.
        assertEquals(server().url() + "/exam/student/exam/enter/" + attempts.get(0).id, cont.getStringExtra(ExamPaperActivity.URL));

        // a submitted attempt: its score, no continuing, its result can be seen
        ExamEplanidActivity english = openCourse("大学英语", "EP1001");
        RecyclerView englishPlan = examList(english);
        // Row 1 is the exam whose single attempt is used up, and its record is the submitted one.
        row(englishPlan, 1).itemView.findViewById(R.id.button_record_exam).performClick();
        ExamRecordActivity records2 = Robolectric.buildActivity(ExamRecordActivity.class,
                shadowOf(english).getNextStartedActivity()).setup().get();
        RecyclerView list2 = (RecyclerView) records2.findViewById(R.id.recycler_view);
        waitFor(() -> {
            layout(records2);
            return list2.getChildCount() == 1;
        });
        View submitted = row(list2, 0).itemView;
        assertEquals("第1次考试|开考时间：2026-11-05 14:00|得分：80 分|继续考试|查看试卷", joined(submitted));
        submitted.findViewById(R.id.button_continue_exam).performClick();
        // A submitted attempt refuses continuing with a toast and opens the result screen instead.
        assertEquals("您不能继续考试!", ShadowToast.getTextOfLatestToast());
        submitted.findViewById(R.id.button_result_exam).performClick();
        Intent result = shadowOf(records2).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra(ExamResultActivity.URL).startsWith(server().url() + "/exam/student/exam/result/"));
    }

    @Test
    public void attemptsLeftOpenStillCountSoTheServerRefusesAndTheToastNamesTheRecords() throws Exception {
        login("3401", "zhangsan", "123456");
        ExamEplanidActivity activity = openCourse("大学英语", "EP1001");
        RecyclerView plan = examList(activity);
        for (int i = 0; i < 3; i++) { // X11 allows 3 attempts; one is in the data, two are left open here
            // Each pass taps start on the same first plan row and confirms the dialog.
            row(plan, 0).itemView.findViewById(R.id.button_start_exam).performClick();
            answerDialog(true);
            // The first two starts open a paper, and that intent is taken off the queue. The third
            // is refused by the server and starts nothing, so it is not waited on.
            if (i < 2) {
                waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
            }
        }
        // The refusal only shows as a toast, which names the records screen.
        waitFor(() -> "考试次数已用完，请查看考试记录".equals(ShadowToast.getTextOfLatestToast()));
        // 3 is the one attempt from the data plus the two started here; the refused start adds
        // none.
        assertEquals(3, server().module(ExamApi.class).attempts("zhangsan", "X11").size());
    }
}
