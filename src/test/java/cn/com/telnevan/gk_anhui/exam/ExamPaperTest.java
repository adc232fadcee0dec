/*
 * Robolectric tests of the exam paper, result and finished screens against the test server. Each
 * test starts an attempt over plain HTTP to get the paper url and opens the paper with it. It then
 * drives the paper through the JavaScript bridge object the web view registers, through swipes,
 * the toolbar's answer sheet and dialogs. What the app sent is checked on the server's ExamApi
 * attempt: its answers, submitted flag and score. Failures are forced by an OkGo interceptor that
 * fails any request whose path contains the unreachable string. Helpers read the html last loaded
 * into a web view and wait for a given question to appear in it.
 */
package cn.com.telnevan.gk_anhui.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.activity.exam.ExamFinishedActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamPaperActivity;
import cn.com.telnevan.gk_anhui.activity.exam.ExamResultActivity;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResultDetail;
import cn.com.telnevan.gk_anhui.dao.exam.ExamResultDetailDaoImpl;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import schoolserver.ExamApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paper side of the exam part: taking the paper, saving answers, submitting, the result. */
public class ExamPaperTest extends ExamTestBase {
    /** Requests whose path contains this fail as if the server could not be reached. */
    static volatile String unreachable;

    @Before
    public void setUp() throws Exception {
        login("3401", "zhangsan", "123456");
        // Cleared before each test, so a cut left by an earlier test does not carry over into this
        // one.
        unreachable = null;
        OkGo.getInstance().addInterceptor(chain -> {
            // Read once per request, so a value the test changes between steps applies to the next
            // call. volatile makes the test thread's write visible to the OkHttp threads, and
            // matching on the encoded path lets one substring cut a whole endpoint.
            String cut = unreachable;
            if (cut != null && chain.request().url().encodedPath().contains(cut)) throw new IOException("unreachable");
            return chain.proceed(chain.request());
        });
    }

    /** Starts an attempt as the exam list does (stu_study), returning the exam's url. */
    private String startAttempt(String examId) throws Exception {
        // A separate OkHttpClient rather than OkGo's, so the interceptor never cuts this call; the
        // token travels in the query string.
        String url = server().url() + "/exam/student/exam/start/" + examId + "?token=" + EduSharedPreferences.getToken();
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The reply is JSON holding a success flag and the url that opens the paper.
            Map<?, ?> reply = JSON.parseObject(r.body().string());
            assertEquals(Boolean.TRUE, reply.get("success"));
            return (String) reply.get("url");
        }
    }

    private ExamApi.Attempt attempt(String examId) throws Exception {
        List<ExamApi.Attempt> all = server().module(ExamApi.class).attempts("zhangsan", examId);
        // The last entry of the list, which the tests treat as the newest attempt.
        return all.get(all.size() - 1);
    }

    private static void skipGuide() {
        // Marks the guide as seen for this user in the userexam preferences, so the paper opens
        // straight onto a question. commit writes synchronously, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("userexam", Context.MODE_PRIVATE)
                .edit().putBoolean("zhangsan", true).commit();
    }

    private static ExamPaperActivity openPaper(String url) {
        // The title is fixed; only the url decides which attempt the screen enters.
        Intent intent = new Intent().putExtra(ExamPaperActivity.URL, url).putExtra(ExamPaperActivity.EXAM_TITLE, "考试1");
        return Robolectric.buildActivity(ExamPaperActivity.class, intent).setup().get();
    }

    private static WebView main(android.app.Activity a) {
        return (WebView) a.findViewById(R.id.wv_exam_content);
    }

    private static WebView sub(android.app.Activity a) {
        return (WebView) a.findViewById(R.id.wv_sub_ontent);
    }

    /** The html last given to the web view (null before any). */
    private static String page(WebView view) {
        // Idles first, so a load posted to the main thread has reached the shadow. Only content
        // given through loadDataWithBaseURL is returned, not url loads.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static void waitForQuestion(android.app.Activity a, String qid) {
        // Questions render with an element id of q_ followed by the question id, so this waits
        // until that question is in the main web view's html.
        waitFor(() -> page(main(a)) != null && page(main(a)).contains("id=\"q_" + qid + "\""));
    }

    private static ExamPaperActivity bridge(android.app.Activity a) {
        // The activity registers itself as the __ExamIns JavaScript interface, so calling its
        // methods does what the page's script would.
        return (ExamPaperActivity) shadowOf(main(a)).getJavascriptInterface("__ExamIns");
    }

    /** True when the app has no request queued or running. */
    private static boolean noCallsInFlight() {
        // Queued plus running calls on OkGo's dispatcher; zero means every request the app made
        // has been answered.
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        return calls.queuedCallsCount() + calls.runningCallsCount() == 0;
    }

    /** Calls the bridge as the page's JavaScript does: from a thread of its own. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // A one-element array carries any throwable out of the lambda to the test thread.
        Throwable[] thrown = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        page.start();
        // join makes the call complete first, and the idle afterwards runs whatever the bridge
        // posted to the main thread.
        page.join();
        // Rethrown as an AssertionError, so a failure on the page thread fails the test instead of
        // ending silently with that thread.
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down at fromX and up at toX 100 ms later on the same height. A move to the right, such
        // as 100 to 400, goes back, and a move to the left goes forward.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the answer-sheet icon of the toolbar and returns the sheet. */
    private static View answerSheet(android.app.Activity a) {
        // Laid out first, so the toolbar's menu has an action view to touch.
        layout(a);
        View menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_nav).getActionView();
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, and one second of looper time then lets the popup appear
        // before it is read.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        View content = sheet.getContentView();
        // The popup content is measured and laid out by hand, 480 by 2400, so the grids inside it
        // get sizes.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 2400);
        return content;
    }

    /** The sheet's cells, each "label" with the grid's preceding title, in order. */
    private static List<TextView> cells(View sheet) {
        // Cells come from each grid adapter's getView with no recycled view, so every cell is a
        // freshly bound TextView and not one the grid laid out.
        List<TextView> out = new ArrayList<>();
        ViewGroup list = sheet.findViewById(R.id.linear_question_info);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children that are not grids are skipped, and grids are read in the order the list
            // holds them.
            if (list.getChildAt(i) instanceof GridView) {
                GridView grid = (GridView) list.getChildAt(i);
                for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                    out.add((TextView) grid.getAdapter().getView(j, null, grid));
                }
            }
        }
        return out;
    }

    private static String labels(List<TextView> cells) {
        StringBuilder b = new StringBuilder();
        for (TextView c : cells) b.append(c.getText()).append(' ');
        // Joined with single spaces, for example 1 2 3 4 5 (1) (2) 7 for the X11 sheet.
        return b.toString().trim();
    }

    private static View navigationButton(android.app.Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The navigation icon is the toolbar's ImageButton child; in the tests below, tapping it
        // leads to the submit confirmation.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    private static int background(View v) {
        // The resource id the background was created from, so selector drawables can be compared
        // by id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void paperOpensAfterTheGuideAnswersAreSavedAndComeBackAndTheSheetNavigates() throws Exception {
        String url = startAttempt("X11");
        ExamPaperActivity paper = openPaper(url);
        // first exam of this user: the guide first, the paper after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The guide shows as a popup, and tapping its popup_image3 view moves past it to the
        // paper.
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        guide.getContentView().findViewById(R.id.popup_image3).performClick();
        waitForQuestion(paper, "101");
        String first = page(main(paper));
        // Scripts and styles point at the app's bundled assets, not at the server's statics path.
        assertTrue(first.contains("file:///android_asset/scripts/jquery-1.9.0.min.js"));
        assertTrue(first.contains("file:///android_asset/paper/paper_cellphone.css"));
        assertFalse(first.contains("/exam/statics/"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The timer counts down from the limit, so two idle seconds later it reads 59:5 and a
        // digit.
        assertTrue(((TextView) paper.findViewById(R.id.tv_exam_timer)).getText().toString().matches("59:5\\d"));

        // the page restores (nothing yet) and saves through the bridge; a save goes out when the question changes
        ExamPaperActivity ins = bridge(paper);
        // Before any save, the bridge returns null for a question.
        assertNull(ins.getUserAnswer("101"));
        ExamApi.Attempt attempt = attempt("X11");
        // A save is sent only when a later save names another question. 201 sends 101, 301 sends
        // 201 and 402 sends 301, so the server holds one, then two, then three answers.
        ins.SaveItem("101", "1101", "A");
        ins.SaveItem("201", "1201", "CA");
        waitFor(() -> attempt.answers.size() == 1);
        ins.SaveItem("301", "1301", "He said \"yes\".\nThen left.");
        waitFor(() -> attempt.answers.size() == 2);
        ins.SaveItem("402", "1402", "B");
        waitFor(() -> attempt.answers.size() == 3);
        // 402 is not there, because no later save followed it.
        assertEquals("{101=A, 201=CA, 301=He said \"yes\".\nThen left.}", attempt.answers.toString());

        // swiping: from the first question back is refused, forward shows the next
        swipe(main(paper), 100, 400);
        assertEquals("已经是第一道题目", ShadowToast.getTextOfLatestToast());
        // A move to the left is the forward swipe, so question 102 is loaded next.
        swipe(main(paper), 400, 100);
        waitForQuestion(paper, "102");

        // the answer sheet: one grid per run of simple questions, the complex question's own grid
        View sheet = answerSheet(paper);
        List<TextView> cells = cells(sheet);
        // Questions 1 to 5, then the two sub-questions of the complex question, then 7. Cell 0
        // (101) is answered, cell 1 (102) is not, and cell 5, the first sub-question, counts as
        // answered.
        assertEquals("1 2 3 4 5 (1) (2) 7", labels(cells));
        assertEquals(R.drawable.grid_answered_item_selector, background(cells.get(0)));
        assertEquals(R.drawable.grid_unanswered_item_selector, background(cells.get(1)));
        assertEquals(R.drawable.grid_answered_item_selector, background(cells.get(5)));
        // Tapping the second sub-question loads it into the sub web view, keeps the shared
        // material in the main one and shows 2 of 2 in the bar.
        cells.get(6).performClick();
        waitFor(() -> page(sub(paper)) != null && page(sub(paper)).contains("id=\"q_403\""));
        assertTrue(page(main(paper)).contains("听录音"));
        assertEquals("查看小题2/2", ((TextView) paper.findViewById(R.id.tv_sub_bar)).getText().toString());

        // the same attempt again: the saved answers come back, the last one answered is shown
        skipGuide();
        // Reopening the same url enters the same attempt, this time without the guide.
        ExamPaperActivity again = openPaper(url);
        waitForQuestion(again, "301");
        // 301 is the last answer the server holds, because 402 never reached it. Saved answers
        // come back as JSON with an answer field, with quotes and the newline escaped.
        assertEquals("{\"answer\":\"He said \\\"yes\\\".\\nThen left.\"}", bridge(again).getUserAnswer("301"));
        assertEquals("He said \"yes\".\nThen left.", JSON.parseObject(bridge(again).getUserAnswer("301")).getString("answer"));
        assertEquals("{\"answer\":\"CA\"}", bridge(again).getUserAnswer("201"));
    }

    @Test
    public void unreachableServerKeepsAnswersOfflineAndSubmitSendsThemThenShowsTheScore() throws Exception {
        skipGuide();
        ExamPaperActivity paper = openPaper(startAttempt("X11"));
        waitForQuestion(paper, "101");
        ExamPaperActivity ins = bridge(paper);
        // Reads first, as the page does when it shows a question, before any save.
        ins.getUserAnswer("101");
        ins.SaveItem("101", "1101", "A");

        // From here every answer save fails at the network, so when 102 sends 101 the send fails
        // and the app offers offline mode.
        unreachable = "/myanswer/save/";
        ins.SaveItem("102", "1102", "C");
        waitFor(() -> dialog() != null && joined(dialog().getWindow().getDecorView()).contains("连接网络失败， 您是否进入离线考试模式？"));
        answerDialog(true);
        // With offline mode accepted, the answers sent on from here go to the local store under
        // the attempt id instead of the server.
        ins.SaveItem("201", "1201", "AC");
        ins.SaveItem("402", "1402", "B");
        ExamApi.Attempt attempt = attempt("X11");
        String id = attempt.id;
        ExamResultDetailDaoImpl store = new ExamResultDetailDaoImpl(paper);
        List<String> kept = new ArrayList<>();
        // The store holds 101, 102 and 201: each save stored the previous question's answer, and
        // 402 is still pending.
        for (ExamResultDetail d : store.listAnswerByUserExamId(id, false)) kept.add(d.getQuestionId() + "=" + d.getAnswer());
        assertEquals("[101=A, 102=C, 201=AC]", kept.toString());
        // The server holds nothing, because the first send, of 101, was the one that failed.
        assertTrue(attempt.answers.isEmpty());

        // back online: submit from the sheet; the unanswered count is asked first
        unreachable = null;
        View sheet = answerSheet(paper);
        // Submitting asks first. 4 of the 8 cells are unanswered, because 101, 102, 201 and 402
        // have answers.
        sheet.findViewById(R.id.button_submit_exam).performClick();
        assertTrue(joined(dialog().getWindow().getDecorView()).contains("还有4道题目未作答，确认交卷？"));
        answerDialog(true);
        // The finished screen starting marks the end of the submit.
        waitFor(() -> shadowOf(paper).peekNextStartedActivity() != null);
        assertTrue(attempt.submitted);
        // All four answers reached the server, the three kept offline plus the pending 402, and
        // the local store for the attempt is then empty.
        assertEquals("{101=A, 102=C, 201=AC, 402=B}", new TreeMap<>(attempt.answers).toString());
        assertTrue(store.listAnswerByUserExamId(id, null).isEmpty());
        assertEquals(55.0, attempt.score, 0.001);

        Intent finished = shadowOf(paper).getNextStartedActivity();
        assertEquals(ExamFinishedActivity.class.getName(), finished.getComponent().getClassName());
        ExamFinishedActivity done = Robolectric.buildActivity(ExamFinishedActivity.class, finished).setup().get();
        // The finished screen shows the score as the whole number 55, read from its own request,
        // so the check waits.
        waitFor(() -> "55".equals(((TextView) done.findViewById(R.id.tv_exam_finished)).getText().toString()));
        done.findViewById(R.id.bn_view_result).performClick();
        Intent result = shadowOf(done).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(server().url() + "/exam/student/exam/result/" + id, result.getStringExtra(ExamResultActivity.URL));
    }

    @Test
    public void exitAfterAFailedSubmitKeepsTheAnswerButDoesNotSubmit() throws Exception {
        skipGuide();
        ExamPaperActivity paper = openPaper(startAttempt("X11"));
        waitForQuestion(paper, "101");
        ExamPaperActivity ins = bridge(paper);
        ins.getUserAnswer("101");
        ins.SaveItem("101", "1101", "A");
        ins.SaveItem("102", "1102", "C");
        ExamApi.Attempt attempt = attempt("X11");
        waitFor(() -> attempt.answers.size() == 1);

        // Only the submit path fails now; answer saves still reach the server.
        unreachable = "/exam/submit/";
        // Confirming the exit fires the submit, the interceptor fails it, and a dialog reports the
        // server failure.
        navigationButton(paper).performClick();
        answerDialog(true);
        waitFor(() -> dialog() != null && joined(dialog().getWindow().getDecorView()).contains("访问服务器失败"));
        unreachable = null;
        // Declining the retry, with the network back, closes the paper. The pending answer for 102
        // is still sent, but no submit is.
        answerDialog(false);
        assertTrue(paper.isFinishing());
        waitFor(() -> attempt.answers.size() == 2);
        waitFor(ExamPaperTest::noCallsInFlight); // the save's reply is posted to the main thread
        waitFor(ExamPaperTest::noCallsInFlight); // handled there; anything it sent has been answered
        assertFalse(attempt.submitted);
    }

    @Test
    public void clientJudgedScoreCountsTheRightAnswersAndTheTimerSubmitsAtZero() throws Exception {
        skipGuide();
        // X21 (client-judged, no time limit): the score the app sends is computed from the answers
        ExamPaperActivity paper = openPaper(startAttempt("X21"));
        waitForQuestion(paper, "101");
        ExamPaperActivity ins = bridge(paper);
        ins.getUserAnswer("101");
        ins.SaveItem("101", "1101", "A");
        ins.SaveItem("201", "1201", "CA");
        ins.SaveItem("301", "1301", "I like reading."); // a text question: no right answer is sent, it scores nothing
        // 102 sends 301 on, so 101, 201 and 301 are the three answers awaited below.
        ins.SaveItem("102", "1102", "B");
        ExamApi.Attempt attempt = attempt("X21");
        waitFor(() -> attempt.answers.size() == 3);
        navigationButton(paper).performClick();
        // 8 questions less the four answered, 101, 201, 301 and 102, leaves 4.
        assertTrue(joined(dialog().getWindow().getDecorView()).contains("还有4道题目未作答，确认交卷？"));
        answerDialog(true);
        waitFor(() -> attempt.submitted);
        // The app sends its own score as a string, and the server records 30 for the attempt; the
        // text answer adds nothing to it.
        assertEquals("30.0", attempt.clientScore);
        assertEquals(30.0, attempt.score, 0.001);

        // X22 (1 minute): the timer counts down, turns red in the last 30 s and submits at 0
        ExamPaperActivity timed = openPaper(startAttempt("X22"));
        waitForQuestion(timed, "101");
        ExamApi.Attempt running = attempt("X22");
        // 45 s into the one-minute limit, the timer reads 0: followed by a number under 20, and
        // its background is red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        TextView timer = timed.findViewById(R.id.tv_exam_timer);
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("0:[01]\\d"));
        assertEquals(timed.getResources().getColor(R.color.red_text),
                ((android.graphics.drawable.ColorDrawable) timer.getBackground()).getColor());
        assertFalse(running.submitted);
        // 20 more seconds pass zero, and the app submits without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> running.submitted);
        assertEquals(-1.0, running.score, 0.001);
    }

    @Test
    public void resultShowsTheReadOnlyPaperWithRightAnswersAndAGreenOrRedSheet() throws Exception {
        String id = attempt("X11").id; // submitted: 101 right, 102 wrong, 201 right
        Intent intent = new Intent().putExtra(ExamResultActivity.URL, server().url() + "/exam/student/exam/result/" + id)
                .putExtra(ExamResultActivity.EXAM_TITLE, "考试1");
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class, intent).setup().get();
        waitForQuestion(result, "101");
        ExamResultActivity ins = (ExamResultActivity) shadowOf(main(result)).getJavascriptInterface("__ExamIns");
        // The result bridge reports that no exam is in progress and that answers may be seen, so
        // the page can show the right answers.
        assertFalse(ins.isEnterExam());
        assertTrue(ins.isAllowSeeAnswer());
        // Right answers come as JSON with type, answer and hint fields.
        assertEquals("{\"type\":1,\"answer\":\"A\",\"hint\":\"be 动词随主语变化\"}", ins.getQuestionAnswer("101"));
        assertEquals("现在完成时：\"have lived\"", JSON.parseObject(ins.getQuestionAnswer("102")).getString("hint"));
        assertEquals("{\"answer\":\"B\"}", ins.getUserAnswer("102"));
        // An unanswered question returns null.
        assertNull(ins.getUserAnswer("402"));

        View sheet = answerSheet(result);
        // The sheet is read-only here, with no submit button.
        assertEquals(View.GONE, sheet.findViewById(R.id.button_submit_exam).getVisibility());
        List<TextView> cells = cells(sheet);
        assertEquals("1 2 3 4 5 (1) (2) 7", labels(cells));
        int green = R.drawable.grid_green_item_selector, red = R.drawable.grid_red_item_selector;
        // Judged cells are green where the user's answer was right and red otherwise, unanswered
        // ones included; cell 3 is left out of the list.
        assertEquals(List.of(green, red, green, red, red, red, red),
                List.of(background(cells.get(0)), background(cells.get(1)), background(cells.get(2)),
                        background(cells.get(4)), background(cells.get(5)), background(cells.get(6)), background(cells.get(7))));
        assertNull(cells.get(3).getBackground()); // the text question is not judged here
        // Cell 7 opens question 404, whose attachment image is then shown from a page thread.
        cells.get(7).performClick();
        waitForQuestion(result, "404");
        fromPage(() -> ins.viewAttachImage("/exam/paper/english1/images/fig1.png", "404"));
        android.app.Dialog viewer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The result screen's image viewer offers no delete.
        assertEquals(View.GONE, viewer.findViewById(R.id.img_delete).getVisibility());
    }

    @Test
    public void audioPlaysAttachmentDownloadsAndPageFilesAreCachedForOfflineUse() throws Exception {
        skipGuide();
        ExamPaperActivity paper = openPaper(startAttempt("X11"));
        waitForQuestion(paper, "101");
        ExamPaperActivity ins = bridge(paper);
        // The app's exam folder on storage, where cached paper files and downloads are written.
        String dir = cn.com.telnevan.gk_anhui.utils.SDCardUtils.SDPath(paper, "exam");
        java.nio.file.Path data = server().dataDir().resolve("exam/english1");

        // audio: fetched into the cache, then played with its time shown
        java.io.File audio = new java.io.File(dir, "paper/english1/audio/listen1.mp3");
        // The player shadow needs media info for the exact path it is given, here the cached file,
        // with a 65 000 ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(audio.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65_000, 0));
        ins.playExamAudio("audio/listen1.mp3");
        TextView play = paper.findViewById(R.id.tv_play_show);
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        // Position over duration, where 65 000 ms reads as 01:05.
        assertEquals("00:00/01:05", play.getText().toString());
        // The cached file matches the server's bytes, so playback used a downloaded copy.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(data.resolve("audio/listen1.mp3")),
                java.nio.file.Files.readAllBytes(audio.toPath())));

        // attachment: downloaded under its name; one the server lacks is reported
        ins.downloadAttachFile("/exam/paper/english1/files/guide.txt", "guide.txt");
        waitFor(() -> "已下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(java.nio.file.Files.readString(data.resolve("files/guide.txt")),
                java.nio.file.Files.readString(new java.io.File(dir, "guide.txt").toPath()));
        // A path the server lacks ends in the failure toast.
        ins.downloadAttachFile("/exam/paper/english1/files/none.txt", "none.txt");
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

        // a page file: fetched and cached by the web view client, then served from the cache offline
        String image = server().url() + "/exam/paper/english1/images/fig1.png";
        android.webkit.WebViewClient client = shadowOf(main(paper)).getWebViewClient();
        // Called directly on the web view client; online, it fetches the file from the server and
        // returns its bytes with their MIME type.
        android.webkit.WebResourceResponse online = client.shouldInterceptRequest(main(paper), image);
        assertEquals("image/png", online.getMimeType());
        byte[] png = java.nio.file.Files.readAllBytes(data.resolve("images/fig1.png"));
        assertTrue(java.util.Arrays.equals(png, online.getData().readAllBytes()));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) paper.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and /exam/paper/ cut, the response can only come from the copy
        // the online call cached.
        shadowOf(cm).setActiveNetworkInfo(null);
        unreachable = "/exam/paper/";
        android.webkit.WebResourceResponse offline = client.shouldInterceptRequest(main(paper), image);
        assertTrue(java.util.Arrays.equals(png, offline.getData().readAllBytes()));

        // the page's image viewer, with delete handing the question back to the page
        fromPage(() -> ins.viewAttachImage(image, "404"));
        android.app.Dialog viewer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.img)).getDrawable());
        // Delete calls the page's __uploadedCallBack with the question id and closes the viewer.
        viewer.findViewById(R.id.img_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:__uploadedCallBack('404')", shadowOf(main(paper)).getLastLoadedUrl());
        assertFalse(viewer.isShowing());

        // a link to another site opens in the browser, not in the web view with the bridge; the server's own pages do
        assertTrue(client.shouldOverrideUrlLoading(main(paper), "http://other.example/news.html"));
        assertEquals("http://other.example/news.html", shadowOf(paper).getNextStartedActivity().getDataString());
        // A url on the test server is loaded into the same web view.
        client.shouldOverrideUrlLoading(main(paper), server().url() + "/exam/student/exam/score/1");
        assertEquals(server().url() + "/exam/student/exam/score/1", shadowOf(main(paper)).getLastLoadedUrl());
    }
}
