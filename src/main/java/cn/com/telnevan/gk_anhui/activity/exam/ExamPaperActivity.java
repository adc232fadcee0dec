/*
 * Runs a timed exam screen whose paper is an HTML page shown in WebViews that call back into this
 * activity through the JavaScript bridge methods. Loading is a chain of presenter calls and
 * callbacks: exam metadata, then the paper HTML (with script and style tags rewritten), then the
 * correct answers when the client scores the exam, then the user's saved answers merged with
 * answers stored locally, after which the last answered question is shown and the countdown
 * starts. Answers live in userAnswers as JSON strings keyed by question id, and the answer being
 * edited is held in mExamPaper.lastUserSaveAnswer until the user moves to another question or
 * submits. saveAnswer posts answers to the server, or writes them to the local DAO when offline or
 * on failure. Submission first flushes the pending answer and every locally stored answer, then
 * calls finishExam.
 */
package cn.com.telnevan.gk_anhui.activity.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.adapter.ExamQuestionStateAdapter;
import cn.com.telnevan.gk_anhui.base.BaseBean;
import cn.com.telnevan.gk_anhui.bean.exam.ExamPaper;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResultDetail;
import cn.com.telnevan.gk_anhui.bean.exam.FinishExamBean;
import cn.com.telnevan.gk_anhui.bean.exam.QuestionInfo;
import cn.com.telnevan.gk_anhui.contract.ExamContract;
import cn.com.telnevan.gk_anhui.dao.exam.ExamResultDetailDao;
import cn.com.telnevan.gk_anhui.dao.exam.ExamResultDetailDaoImpl;
import cn.com.telnevan.gk_anhui.okhttp.JsonCallback;
import cn.com.telnevan.gk_anhui.presenter.ExamPresenter;
import cn.com.telnevan.gk_anhui.utils.DialogUtils;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.SDCardUtils;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;
import cn.com.telnevan.gk_anhui.view.MenuTextView;
import cn.com.telnevan.gk_anhui.view.exam.KeyboardLayout;
import cn.com.telnevan.gk_anhui.view.exam.MyGridView;
import cn.com.telnevan.gk_anhui.view.exam.SplitView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, receiving every load, save and finish result, and as the
 * answer-sheet adapter's callback for jumps to a question.
 */
public class ExamPaperActivity extends PaperBaseActivity implements ExamContract.View, ExamQuestionStateAdapter.QuestionInfoAdapterCallback {

    /**
     * Intent extra key for the exam metadata URL that every loadExamPaper call uses.
     */
    public static String URL = "url";


    /**
     * Intent extra key for the exam title, also forwarded to ExamFinishedActivity.
     */
    public static String EXAM_TITLE = "exam_title";


    /**
     * Question id to a JSON string of the form {"answer":...} built by putUserAnswer; stays null
     * until loadUserAnswersResult runs. Its size is the answered count in checkSubmitPaper, and
     * the grid adapter is given this same instance.
     */
    private LongSparseArray<String> userAnswers;
    /**
     * Set true by the page's first getUserAnswer call; once true, back and toolbar navigation ask
     * to submit instead of leaving.
     */
    private boolean examStarted = false;
    /**
     * Filled only by loadExamAnswerResult when the client scores the exam; while null, no answer
     * is scored locally.
     */
    private LongSparseArray<AnswerObject> rightAnswers = null;

    private int itemWidth;
    private String examUrl;
    private String examName;
    private ExamContract.Presenter mExamPresenter;
    /**
     * True once exam metadata has arrived; onServiceError exits the screen when it is still false.
     */
    private boolean loadexampaper_success;
    /**
     * Copy of the last answer the server replied to, passed to the retry dialog and re-saved when
     * the user exits from finishExamFail.
     */
    private ExamResultDetail lastSavedAnswer;

    private ExamPaper mExamPaper;

    private TextView tv_exam_timer;
    /**
     * Whole seconds left, seeded from userExam.leftTime in milliseconds and lowered once per timer
     * tick.
     */
    private int leftSeconds;

    /**
     * The first keyboard-hide event is skipped and only later ones trigger save().
     */
    boolean FirstTime = true;
    private ExamResultDetailDao detailDao;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splitview_paper);
        examName = getIntent().getStringExtra(EXAM_TITLE);
        setTitleAndBackspace(examName);
        examUrl = getIntent().getStringExtra(URL);
        // The presenter object is not stored here; mExamPresenter is only assigned in
        // setPresenter, so the next line relies on that assignment having happened already.
        new ExamPresenter(this);
        setParentPresenter(mExamPresenter);
        mSplitView = (SplitView) findViewById(R.id.split_view);
        wv_examContent = (WebView) findViewById(R.id.wv_exam_content);
        wv_subContent = (WebView) findViewById(R.id.wv_sub_ontent);
        tv_subBar = (TextView) findViewById(R.id.tv_sub_bar);
        tv_play = (TextView) findViewById(R.id.tv_play_show);
        tv_exam_timer = (TextView) findViewById(R.id.tv_exam_timer);

        toolbar.inflateMenu(R.menu.menu_view_exam);

        detailDao = new ExamResultDetailDaoImpl(this);

        String accountId = EduSharedPreferences.getValue("user_name");

        // On a phone, an account that has not yet dismissed the intro popup sees it after one
        // second, and the paper is only requested from the popup's button. Tablets and returning
        // accounts load at once, with type 0 for an initial load.
        if (!userHasExamed(accountId) && !isPad()) {
            popupHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            loadExamPaper(examUrl, 0, null);
        }

        String device_model = Build.MODEL;
        // Case-insensitive match on the device model; for those models both WebViews are switched
        // to software rendering.
        if (device_model != null && device_model.toLowerCase().startsWith("mi 2")) {
            wv_examContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            wv_subContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The sub-question WebView and its bar start hidden.
        wv_subContent.setVisibility(View.GONE);
        tv_subBar.setVisibility(View.GONE);

        initClickEvent();
    }

    /**
     * Wires the answer-sheet menu item to the question grid, the toolbar back arrow, and
     * keyboard-hide events to saving the typed answer.
     */
    private void initClickEvent() {
        final MenuTextView menu_nav = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_nav).getActionView();
        menu_nav.setMenuTextView(this.getString(R.string.icon_answer_sheet), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                navQuestions(false);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the page has started the exam, leaving needs a submit confirmation; before
                // that the screen closes with the refresh result and the timer stopped.
                if (examStarted) {
                    checkSubmitPaper();
                } else {
                    setResult(RESULT_CODE_REFRESH_EXAM);
                    Logger.e("退出了-----------toolbar.setNavigationOnClickListener--------------");
                    removeTimeTasker();
                    resetTimer();
                    finish();
                }
            }
        });
        KeyboardLayout mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        if (mainView != null) {
            mainView.setOnKeyBoardStateChangeListener(new KeyboardLayout.OnKeyBoardStateChangeListener() {
                @Override
                public void onKeyBoardStateChange(int state) {
                    // Only hide events count; the skipped first one is flagged by FirstTime.
                    if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
                        if (FirstTime) {
                            FirstTime = false;
                        } else {
                            save();
                        }
                    }
                }
            });
        }
    }

    /**
     * type picks the follow-up in loadExamPaperResult: 0 loads the paper, 1 re-saves ua, 2
     * re-saves ua as a final save, 3 finishes the exam.
     */
    private void loadExamPaper(String examUrl, int type, ExamResultDetail ua) {
        mExamPresenter.loadExamPaper(examUrl, type, ua);
    }

    private void loadPaper(String paperUrl) {
        mExamPresenter.loadPaper(paperUrl);
    }

    /**
     * Looks up a per-account boolean in the "userexam" preferences; any exception is logged and
     * treated as false, so the popup is shown again.
     */
    private boolean userHasExamed(String accountId) {
        boolean result = false;
        Logger.w(accountId);
        try {
            SharedPreferences userExamStatus = getSharedPreferences("userexam", MODE_PRIVATE);
            result = userExamStatus.getBoolean(accountId, false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }

        return result;
    }

    /**
     * Marks the account in "userexam" with commit(), which writes synchronously.
     */
    private void setUserExamed(String accountId) {
        Logger.w(accountId);
        try {
            SharedPreferences sp = getSharedPreferences("userexam", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(accountId, true);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * When the client scores the exam, the correct answers are fetched first and
     * loadExamAnswerResult then calls loadUserAnswers. In either branch the user answers are
     * loaded last.
     */
    private void loadExamAnswer() {
        if (mExamPaper.userExam.clientJudge) {
            String url = mExamPaper.context + "/student/exam/answer/" + mExamPaper.userExam.userExamId;
            mExamPresenter.loadExamAnswer(url);
        } else {
            loadUserAnswers();
        }
    }

    private void loadUserAnswers() {
        String url = mExamPaper.context + "/student/exam/myanswer/list/" + mExamPaper.userExam.userExamId;
        mExamPresenter.loadUserAnswers(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cancelDialog();
    }

    /**
     * The adapter receives the live userAnswers map, so the grid marks questions from the same
     * data that SaveItem updates.
     */
    @Override
    protected void setAdapter(int itemWidth, MyGridView mGridView, ArrayList<QuestionInfo> questions) {
        ExamQuestionStateAdapter qAdapter = new ExamQuestionStateAdapter(ExamPaperActivity.this, itemWidth, userAnswers, questions, this);
        mGridView.setAdapter(qAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the exam runs, back never leaves directly. If the main WebView's URL contains
        // about:blank it asks to submit; otherwise it restores the paper view, the whole HTML on
        // tablets or the current question on phones. The key is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (examStarted) {
                if (mExamPaper.isTablet()) {
                    if (wv_examContent.getUrl().contains("about:blank")) {
                        checkSubmitPaper();
                    } else {
                        wv_examContent.loadDataWithBaseURL(paperUrl, paperHtml, "text/html", "UTF-8", null);
                    }
                } else {
                    if (wv_examContent.getUrl().contains("about:blank")) {
                        checkSubmitPaper();
                    } else {
                        setWebViewContent(paperUrl, curQuestion);
                    }
                }

                return true;
            } else {
                // Before the exam starts, back closes the screen with the refresh result, and the
                // event still passes on to super.onKeyDown.
                setResult(RESULT_CODE_REFRESH_EXAM);
                Logger.e("退出了---------------onKeyDown(++++setResult(RESULT_CODE_REFRESH_EXAM---");
                removeTimeTasker();
                resetTimer();
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public boolean isEnterExam() {
        return true;
    }

    /**
     * Reports the flag set from isPad() in loadExamPaperResult.
     */
    @JavascriptInterface
    public boolean isTablet() {
        return mExamPaper.isTablet();
    }

    @JavascriptInterface
    public boolean hasPainerApp() {
        return querySupportIntent();
    }

    @JavascriptInterface
    public void enterPainterApp(final String id) {
    }

    @JavascriptInterface
    public void viewAttachImage(String url, String qid) {
        if (url.startsWith("http://")) {
            String serverRoot = this.scope.replace("/exam", "");
            url = url.replace(serverRoot, "");
        }
        if (url.startsWith("/exam/")) {
            url = url.substring(5);
            url = SDCardUtils.SDPath(this, "exam") + url;
            int equalsIndex = url.indexOf("=");
            int slashIndex = url.lastIndexOf("/");
            if (url.indexOf("=") > 0 && equalsIndex > slashIndex) {
                String subFileName = url.substring(slashIndex + 1, equalsIndex + 1);
                url = url.replace(subFileName, "");
            }
        }
        final String path = url;
        // Bridge calls arrive off the main thread, and the dialog must be built on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushSingleImagePopupWindow(path, qid);
            }
        });
    }

    @JavascriptInterface
    public void playExamAudio(String url) {
        String playUrl = paperUrl.substring(0, paperUrl.lastIndexOf("/") + 1) + url;
        if (playUrl.endsWith(".mp3") || playUrl.endsWith(".m4a")) {
            String filePath = this.dirName + playUrl.replace(this.scope, "");
            if (!isInsideDir(String.valueOf(this.dirName), filePath)) {
                return;
            }
            File file = new File(filePath);
            if (file.exists()) {
                startMediaPlayer(file);
            } else {
                mExamPresenter.downloadVideo(playUrl, filePath, true);
            }
        }
    }

    /**
     * A URL starting with "/exam" is made absolute with the server root, which is scope without
     * "/exam". The file goes to the SD exam directory plus name, and nothing happens when that
     * directory is null or the name resolves outside it.
     */
    @JavascriptInterface
    public void downloadAttachFile(String url, String name) {
        if (url.startsWith("/exam")) {
            String serverRoot = this.scope.replace("/exam", "");
            url = serverRoot + url;
        }

        String path = SDCardUtils.SDPath(this, "exam");
        if (path != null) {
            String baseDir = path;
            path += name;
            if (!isInsideDir(baseDir, path)) {
                return;
            }
            mExamPresenter.downloadAttachFile(url, path);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The separator is appended so
     * that "/a/exam2/x" does not count as inside "/a/exam". Any IOException gives false.
     */
    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores an offset reported by the page into the base class field top.
     */
    @JavascriptInterface
    public void setTop(int top) {
        this.top = top;
    }

    @Override
    public void checkSubmitPaper() {
        // Unanswered count is qsNum minus userAnswers.size(): with 20 questions and 17 answers the
        // dialog mentions 3. With qsNum 0, or no unanswered questions, it shows the plain confirm
        // text.
        int remainNum = 0;
        if (qsNum > 0) {
            if (userAnswers != null) {
                remainNum = qsNum - userAnswers.size();
            } else {
                remainNum = qsNum;
            }
        }

        DialogUtils.showDialog(getSupportFragmentManager(), getString(R.string.note),
                remainNum > 0 ? "还有" + remainNum + "道题目未作答，确认交卷？" : "确认提交试卷吗？", null, null,
                new DialogUtils.OnDialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitPaper(false);
                            }
                        });
                    }

                    @Override
                    public void onNegativeActionClicked() {
                    }
                });
    }

    /**
     * force is true only when the countdown runs out. It changes how failed saves are handled in
     * saveAnswer.
     */
    public void submitPaper(boolean force) {
        showLoading();
        Logger.e("submitPaper-------------force-------------" + force);

        cancelDialog();
        // Without exam metadata nothing can be submitted, so the screen closes.
        if (mExamPaper == null) {
            showToast("网络连接失败，无法提交试卷");
            removeTimeTasker();
            resetTimer();
            finish();

        } else {
            /*
             *
             * 获取离线模式保存的存档
             *
             */

            mExamPaper.offlineAnswers = detailDao.listAnswerByUserExamId(mExamPaper.userExam.userExamId, false);
            // Rows read with the false flag are answers not yet sent to the server. When no answer
            // is pending, the first of them starts the chain. Example: rows A and B are saved in
            // turn by saveAnswer's success branch, each row is deleted after it is saved, and then
            // finishExam runs.
            if (mExamPaper.lastUserSaveAnswer == null && mExamPaper.offlineAnswers.size() > 0) {
                mExamPaper.lastUserSaveAnswer = mExamPaper.offlineAnswers.get(0);
            }

            // With no pending answer text the exam finishes at once; otherwise the final-save
            // chain ends in finishExam.
            if (mExamPaper.lastUserSaveAnswer == null || TextUtils.isEmpty(mExamPaper.lastUserSaveAnswer.getAnswer())) {
                finishExam(force);
            } else {
                saveAnswer(mExamPaper.lastUserSaveAnswer, true, force);
            }
        }
    }

    /**
     * Scores locally only for client-scored exams. The timer is stopped before the presenter call
     * so a later tick cannot submit again.
     */
    private void finishExam(boolean force) {
        Logger.e("finishExam--------------------------");
        if (mExamPaper.userExam.clientJudge) {
            mExamPaper.totalScore = countTotalScore();
        }

        removeTimeTasker();
        mExamPresenter.finishExam(mExamPaper, force);
    }

    /**
     * Runs on the UI thread and sets timerHandler to null, so any later call does nothing.
     */
    private void removeTimeTasker() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timerHandler != null) {
                    Logger.e("timerTasker------timerHandler.removeCallbacks(timerTasker)--------------------");
                    timerHandler.removeCallbacks(timerTasker);
                    timerHandler = null;
                }
            }
        });
    }

    /**
     * Sums per-question scores for every answered question, reading the "answer" field back out of
     * the JSON that putUserAnswer stored.
     */
    private float countTotalScore() {
        float score = 0;
        if (rightAnswers != null && userAnswers != null) {
            for (int i = 0; i < userAnswers.size(); i++) {
                long questionId = userAnswers.keyAt(i);

                String userAnswer = JSON.parseObject(userAnswers.get(questionId)).getString("answer");
                if (rightAnswers.get(questionId) != null) {//没有标准答案的题目（如主观题）不计分
                    score += countAnswerScore(rightAnswers.get(questionId), userAnswer);
                }
            }
        }

        return score;
    }

    /**
     * Type 1 needs an exact string match. Type 2 ignores order: the lengths must match, and
     * removing each user character from the right answer must leave nothing. For right "ACD" and
     * user "DCA" that leaves "" and full marks; for user "AAC" it leaves "D" and 0. Any other type
     * scores 0.
     */
    private float countAnswerScore(AnswerObject ao, String userAnswer) {
        float score = 0;
        int type = ao.getType();
        if (type == 1 || type == 2) {
            String rightAnswer = ao.getAnswer();
            if (type == 1) {
                if (rightAnswer.equals(userAnswer)) {
                    score = ao.getScore();
                }
            } else {
                boolean right = false;
                if (rightAnswer.length() == userAnswer.length()) {
                    for (int i = 0; i < userAnswer.length(); i++) {
                        rightAnswer = rightAnswer.replace("" + userAnswer.charAt(i), "");
                    }
                    if (rightAnswer.length() == 0) {
                        right = true;
                    }
                }

                if (right) {
                    score = ao.getScore();
                }

            }
        }

        return score;
    }

    private void saveAnswer(ExamResultDetail ua, boolean finalSave, boolean force) {
        if (ua != null) {
            Logger.e("saveAnswer-----------------------");

            // Offline non-final saves only go to the local DAO. A final save always tries the
            // server, because submission needs every answer sent.
            if (mExamPaper.online || finalSave) {
                // When the client scores, the answer is marked right only if it earned the
                // question's full score.
                if (mExamPaper.userExam.clientJudge && rightAnswers != null) {
                    AnswerObject ao = rightAnswers.get(ua.getQuestionId());
                    if (ao != null) {
                        float score = countAnswerScore(ao, ua.getAnswer());
                        ua.setScore(score);

                        if (score == ao.getScore()) {
                            ua.setRight(true);
                        } else {
                            ua.setRight(false);
                        }
                    }
                }

                String url = mExamPaper.context + "/student/exam/myanswer/save/" + mExamPaper.userExam.userExamId + "/" + ua.getQuestionId();

                // psqId and answer are always sent; right and score only when set; attach is sent
                // empty.
                PostRequest post = OkGo.post(url).params("psqId", ua.getPaperSuitQuestionId() + "").params("answer", ua.getAnswer());
                if (ua.getRight() != null) {
                    post.params("right", ua.getRight() + "");
                }
                if (ua.getScore() != null) {
                    post.params("score", ua.getScore() + "");
                }

                post.params("attach", "");
                // A snapshot is taken because ua is often mExamPaper.lastUserSaveAnswer, which
                // SaveItem overwrites right after calling this method, before the response
                // arrives.
                final ExamResultDetail savedAnswer = new ExamResultDetail();
                savedAnswer.setAnswer(ua.getAnswer());
                savedAnswer.setId(ua.getId());
                savedAnswer.setQuestionId(ua.getQuestionId());
                savedAnswer.setRight(ua.getRight());
                savedAnswer.setScore(ua.getScore());
                savedAnswer.setUserExamId(ua.getUserExamId());
                savedAnswer.setPaperSuitQuestionId(ua.getPaperSuitQuestionId());

                post.execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean, Call call, Response response) {
                        lastSavedAnswer = savedAnswer;
                        Logger.e("saveAnswer--------------ok---------");
                        // Resets the pending slot to the question open now (mExamPaper.qId), so a
                        // completed save does not leave an older question pending.
                        if (mExamPaper.lastUserSaveAnswer == null) {
                            mExamPaper.lastUserSaveAnswer = new ExamResultDetail();
                        }
                        if (mExamPaper.qId != 0) {
                            mExamPaper.lastUserSaveAnswer.setQuestionId(mExamPaper.qId);
                            mExamPaper.lastUserSaveAnswer.setPaperSuitQuestionId(mExamPaper.psqId);
                            mExamPaper.lastUserSaveAnswer.setAnswer(mExamPaper.answer);
                            mExamPaper.lastUserSaveAnswer.setUserExamId(mExamPaper.userExam.userExamId);
                        }
                        if (bean.success) {
                            // Removes the synced row from the local store and reloads the list,
                            // which moves the final-save chain on to the next row.
                            if (mExamPaper.offlineAnswers != null && mExamPaper.offlineAnswers.size() > 0) {
                                detailDao.delete(savedAnswer.getUserExamId(), savedAnswer.getQuestionId());
                                mExamPaper.offlineAnswers = detailDao.listAnswerByUserExamId(mExamPaper.userExam.userExamId, false);
                            }

                            if (finalSave) {
                                if (mExamPaper.offlineAnswers != null && mExamPaper.offlineAnswers.size() > 0) {
                                    saveAnswer(mExamPaper.offlineAnswers.get(0), true, force);
                                } else {
                                    finishExam(force);
                                }
                            }
                        } else {
                            // On a forced submit a rejected save closes the screen. Otherwise the
                            // answer is kept locally and the retry dialog is shown.
                            if (force) {
                                Logger.e("倒计时强制结束!!!!!!!!!!!!!!!!!!!!!!!!!!!1");
                                removeTimeTasker();
                                resetTimer();
                                finish();
                            } else {
                                detailDao.saveOrUpdateAnswer(mExamPaper.userExam.userExamId, savedAnswer.getPaperSuitQuestionId(), savedAnswer.getQuestionId(), savedAnswer.getAnswer(), false);
                                onServiceError(mExamPaper, finalSave ? "finalSave" : "save", lastSavedAnswer);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // On a forced submit a network failure does not stop finishing; otherwise
                        // the answer is kept locally and the offline dialog is offered.
                        if (force) {
                            //发送给服务器数据失败
                            finishExam(true);
                        } else {

                            detailDao.saveOrUpdateAnswer(mExamPaper.userExam.userExamId, savedAnswer.getPaperSuitQuestionId(), savedAnswer.getQuestionId(), savedAnswer.getAnswer(), false);
                            onNetworkError(finalSave ? "finalSave" : "save");

                        }
                    }
                });

            } else {
                // Stored with the false flag, which marks it as not yet sent to the server for
                // submitPaper and loadUserAnswersResult.
                detailDao.saveOrUpdateAnswer(mExamPaper.userExam.userExamId, ua.getPaperSuitQuestionId(), ua.getQuestionId(), ua.getAnswer(), false);
            }
        }
    }

    /**
     * Called by the page with the current question's ids and answer. The answer is recorded at
     * once but only sent when the next call names a different question. Example: after answering
     * Q5, the first call for Q6 sends Q5's pending answer. The last question stays pending until
     * submitPaper. Both ids must parse as longs.
     */
    @JavascriptInterface
    public void SaveItem(String qId, String psqId, String answer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {//页面在自己的线程中调用，答案和试卷状态只在主线程中修改
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SaveItem(qId, psqId, answer);
                }
            });
            return;
        }

        mExamPaper.qId = Long.parseLong(qId);
        mExamPaper.psqId = Long.parseLong(psqId);
        mExamPaper.answer = answer;

        // A qId of 0 names no question, so userAnswers is left alone. An empty answer removes the
        // entry so the question counts as unanswered again.
        if (mExamPaper.qId != 0) {
            if (TextUtils.isEmpty(answer)) {
                userAnswers.remove(mExamPaper.qId);
            } else {
                putUserAnswer(mExamPaper.qId, answer);
            }
        }

        if (mExamPaper.lastUserSaveAnswer != null) {
            if (mExamPaper.lastUserSaveAnswer.getQuestionId() != mExamPaper.qId) {
                saveAnswer(mExamPaper.lastUserSaveAnswer, false, false);
            }
        }

        if (mExamPaper.lastUserSaveAnswer == null) {
            mExamPaper.lastUserSaveAnswer = new ExamResultDetail();
        }

        if (mExamPaper.qId != 0) {
            mExamPaper.lastUserSaveAnswer.setQuestionId(mExamPaper.qId);
            mExamPaper.lastUserSaveAnswer.setPaperSuitQuestionId(mExamPaper.psqId);
            mExamPaper.lastUserSaveAnswer.setAnswer(answer);
            mExamPaper.lastUserSaveAnswer.setUserExamId(mExamPaper.userExam.userExamId);
        }
    }

    /**
     * Builds the error text, adding a note that answers are kept locally for finalSave and submit,
     * and a resume hint when the exam allows continuing. Before any metadata has loaded, it only
     * toasts and exits.
     */
    private void onServiceError(final ExamPaper examPaper, final String when, final ExamResultDetail failedAnswer) {

        String msg = "网络服务发生错误！";

        if (when.equals("finalSave") || when.equals("submit")) {
            msg += "已答题目的答案暂存在客户端中！";
            if (examPaper.userExam.suspendContinue) {
                msg += "该考试支持续考，您可以选择\"退出\"后，通过\"继续考试\"功能重新提交！";
            }
        }

        if (!loadexampaper_success) {
            ToastUtils.showToast(ExamPaperActivity.this, R.string.request_data_from_svr_suspend);
            removeTimeTasker();
            resetTimer();
            Logger.e("退出了-----------if (!loadexampaper_success) {)--------------");
            finish();
        } else {
            final String tip = msg;

            if (wv_examContent != null) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Retry reloads exam metadata with type 1, 2 or 3 and the failed answer,
                        // so loadExamPaperResult resumes the same step.
                        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                            @Override
                            public void onPositiveActionClicked(DialogFragment fragment) {
                                super.onPositiveActionClicked(fragment);
                                if (when.equals("save")) {
                                    loadExamPaper(examUrl, 1, failedAnswer);
                                } else if (when.equals("finalSave")) {
                                    loadExamPaper(examUrl, 2, failedAnswer);
                                } else if (when.equals("submit")) {
                                    loadExamPaper(examUrl, 3, failedAnswer);
                                }
                            }

                            @Override
                            public void onNegativeActionClicked(DialogFragment fragment) {
                                super.onNegativeActionClicked(fragment);
                                // After a failed plain save, the negative button only closes the
                                // dialog; after a final save or submit it leaves the screen.
                                if (!when.equals("save")) {
                                    Logger.e("退出了-----------when.equals(\"finalSave\")--------------");
                                    removeTimeTasker();
                                    resetTimer();
                                    finish();
                                }
                            }
                        };

                        builder.title(ExamPaperActivity.this.getString(R.string.note));
                        builder.message(tip);
                        builder.positiveAction(ExamPaperActivity.this.getString(R.string.retry_label));
                        builder.negativeAction(ExamPaperActivity.this.getString(R.string.cancel));
                        // This second negativeAction call replaces the cancel label set just
                        // above.
                        if (!when.equals("save")) {
                            builder.negativeAction(ExamPaperActivity.this.getString(R.string.exit_label));

                        }
                        DialogFragment dialogFragment = DialogFragment.newInstance(builder);
                        dialogFragment.setCancelable(false);
                        try {
                            dialogFragment.show(getSupportFragmentManager(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * For "save", OK switches to offline mode and retry re-sends the pending answer. For
     * "finalSave" and "submit", retry repeats that step and exit closes with the refresh result.
     */
    private void onNetworkError(final String when) {
        String msg = "";

        if (when.equals("save")) {
            msg = "连接网络失败， 您是否进入离线考试模式？";
        } else {
            msg += "网络连接失败，无法提交试卷。如退出考试，可在考试记录中通过“继续考试”功能再次提交试卷。\n";
        }

        final String tip = msg;

        if (wv_examContent != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            super.onPositiveActionClicked(fragment);
                            if (when.equals("save")) {
                                // With online false, later non-final saves go straight to the
                                // local DAO.
                                mExamPaper.online = false;
                            } else if (when.equals("finalSave")) {
                                saveAnswer(mExamPaper.lastUserSaveAnswer, true, false);
                            } else if (when.equals("submit")) {
                                finishExam(false);
                            }
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);
                            if (when.equals("save")) {
                                saveAnswer(mExamPaper.lastUserSaveAnswer, false, false);
                            } else {
                                setResult(RESULT_CODE_REFRESH_EXAM);
                                Logger.e("退出了-----------setResult(RESULT_CODE_REFRESH_EXAM)--------------");
                                removeTimeTasker();
                                resetTimer();
                                finish();
                            }
                        }
                    };

                    builder.title(ExamPaperActivity.this.getString(R.string.note));
                    builder.message(tip);
                    if (when.equals("save")) {
                        builder.positiveAction(ExamPaperActivity.this.getString(R.string.ok));
                        builder.negativeAction(ExamPaperActivity.this.getString(R.string.retry_label));
                    } else {
                        builder.positiveAction(ExamPaperActivity.this.getString(R.string.retry_label));
                        builder.negativeAction(ExamPaperActivity.this.getString(R.string.exit_label));
                    }
                    DialogFragment dialogFragment = DialogFragment.newInstance(builder);
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getSupportFragmentManager(), null);
                }
            });
        }
    }

    /**
     * One correct answer from the answer endpoint: type 1 is matched exactly, type 2 in any order,
     * and score holds full marks.
     */
    private class AnswerObject {
        public AnswerObject(long questionId, int type, String answer, float score) {
            this.questionId = questionId;
            this.type = type;
            this.answer = answer;
            this.score = score;
        }

        long questionId;
        int type;
        String answer;
        float score;

        public long getQuestionId() {
            return questionId;
        }

        public int getType() {
            return type;
        }

        public String getAnswer() {
            return answer;
        }

        public float getScore() {
            return score;
        }
    }

    @JavascriptInterface
    public void toastInfo(String msg) {
        ToastUtils.showToast(this, msg);
    }

    /**
     * Called by the page to prefill a question; it also marks the exam as started. It returns the
     * stored JSON string, or null before answers are loaded or for an unanswered question.
     * questionId must parse as a long.
     */
    @JavascriptInterface
    @SuppressLint("UseValueOf")
    public String getUserAnswer(final String questionId) {
        examStarted = true;
        String answer = null;

        if (userAnswers == null) {
            answer = null;
        } else {
            answer = userAnswers.get(new Long(questionId));

            if (!TextUtils.isEmpty(answer) && !"null".equals(answer)) {
                Map map = (Map) JSON.parse(answer);
            }
        }

        return answer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 0 is ExamFinishedActivity, started in finishExamResult; when it returns, this
        // screen closes too.
        if (requestCode == 0) {
            setResult(RESULT_CODE_REFRESH_EXAM);
            Logger.e("退出了-----------if (requestCode == 0)--------------");
            finish();
        } else if (requestCode == 101) {
            // Request 101 hands the chosen file path from the "file.path.single" extra to
            // submitAttach.
            if (resultCode == Activity.RESULT_OK) {
                final String filePath = intent.getStringExtra("file.path.single");
                submitAttach(filePath);
            }
        }
    }

    @Override
    protected void onStop() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wv_examContent.stopLoading();
            }
        });
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base class re-applies WebView settings on resume and turns JavaScript off on pause.
        super.InitWvParams();
    }

    @Override
    public void onPause() {
        super.onPause();
        super.setJavaScriptEnabled2False();
    }

    private boolean querySupportIntent() {
        return false;
    }

    private void submitAttach(String filePath) {
    }

    /**
     * Shows a local image in a full-screen, right-aligned dialog with a half-dim background.
     * Tapping the background or the back icon closes it. Delete tells the page through
     * __uploadedCallBack: on phones with the plain qid in the main or sub WebView, depending on
     * whether the current question is complex; on tablets with "q_" plus qid, for example "q_12".
     */
    @SuppressLint("RtlHardcoded")
    public void pushSingleImagePopupWindow(String url, final String qid) {
        final String id = "q_" + qid;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_view_attach_single_image_exam);
        dialog.setCanceledOnTouchOutside(false);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.RIGHT);

        win.getAttributes().width = LayoutParams.MATCH_PARENT;
        win.getAttributes().height = LayoutParams.MATCH_PARENT;
        win.getAttributes().dimAmount = 0.5f;

        ImageView image = (ImageView) dialog.findViewById(R.id.img);
        image.setImageBitmap(BitmapFactory.decodeFile(url));

        dialog.findViewById(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamPaperActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPad()) {
                            if (!curQuestion.isComplex()) {
                                wv_examContent.loadUrl("javascript:__uploadedCallBack('" + qid + "')");
                            } else {
                                wv_subContent.loadUrl("javascript:__uploadedCallBack('" + qid + "')");
                            }
                        } else {
                            wv_examContent.loadUrl("javascript:__uploadedCallBack('" + id + "')");
                        }
                        dialog.cancel();
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * JSONObject.quote escapes the text, so A"B is stored as {"answer":"A\"B"}. A later answer for
     * the same id replaces the earlier one.
     */
    private void putUserAnswer(long qId, String answer) {
        StringBuffer userAnswerStr = new StringBuffer();
        userAnswerStr.append("{\"answer\":").append(JSONObject.quote(answer)).append("}");
        userAnswers.put(qId, userAnswerStr.toString());
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void closeLoading() {
        disMissLoadingDialog();
    }

    /**
     * Dispatches on the type passed to loadExamPaper. Only type 0 sets scope and fetches the paper
     * HTML; the other types finish an interrupted save or submit.
     */
    @Override
    public void loadExamPaperResult(ExamPaper examPaper, ExamResultDetail ua) {

        mExamPaper = examPaper;
        mExamPaper.setTablet(isPad());
        loadexampaper_success = true;

        paperUrl = examPaper.url;
        if (mExamPaper.type == 0) {
            scope = examPaper.context;
            Logger.e("0的时候读取考卷内容-------------------");
            loadPaper(paperUrl);//加载试卷网址，用网页方式阅读
        } else if (mExamPaper.type == 1) {
            Logger.e("保存答案-------------------");
            saveAnswer(ua, false, false);
        } else if (mExamPaper.type == 2) {
            Logger.e("保存答案,最后一次-------------------");
            saveAnswer(ua, true, false);
        } else if (mExamPaper.type == 3) {
            Logger.e("完成考卷-------------------");
            finishExam(false);
        }
    }

    /**
     * Retry always requests an initial load (type 0) with no answer.
     */
    @Override
    public void loadExamPaperFail(final String examUrl) {
        DialogUtils.showDialog(getSupportFragmentManager(), getString(R.string.note),
                getString(R.string.request_paper_fail), getString(R.string.retry_label),
                getString(R.string.exit_label),
                new DialogUtils.OnDialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        loadExamPaper(examUrl, 0, null);
                    }

                    @Override
                    public void onNegativeActionClicked() {
                        setResult(RESULT_CODE_REFRESH_EXAM);
                        Logger.e("退出了-----------loadExamPaperFail--------------");
                        removeTimeTasker();
                        resetTimer();
                        finish();
                    }
                });
    }

    @Override
    public void loadPaperResult(String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                // replaceJs and replaceCss come from the base class, and group 1 is the path
                // prefix reused for the new tags. The mobileinit handler must come before jQuery
                // Mobile, which fires that event while loading; it turns off automatic page setup.
                Pattern p = Pattern.compile(replaceJs);
                Matcher m = p.matcher(html);
                if (m.find()) {
                    String path = m.group(1);
                    html = html.replaceFirst(replaceJs,
                            "<script src=\"" + path + "/scripts/" + jsName + "\" type=\"text/javascript\"></script>"
                                    + "<script type=\"text/javascript\">jQuery(document).on(\"mobileinit\", function() {"
                                    + " jQuery.mobile.autoInitializePage = false;}); </script>"
                                    + "<script src=\"" + path + "/scripts/jquery.mobile-1.3.2.min.js\"  type=\"text/javascript\"></script>");
                }

                m = Pattern.compile(replaceCss).matcher(html);
                if (m.find()) {
                    String path = m.group(1);
                    html = html.replaceFirst(replaceCss, "<link href=\"" + path + "/mobile/paper/" + cssName + "\" rel=\"stylesheet\" type=\"text/css\" />");
                }

                // Order matters: paperHtml must be set before the questions are parsed, and the
                // answers are requested last so they can be matched to parsed questions. Empty
                // HTML does nothing and leaves the loading dialog open.
                paperHtml = html;
                downloadAudios();

                if (paperHtml != null) {
                    Log.v("test", "html:" + paperHtml);
                    parseQuestionGroup(paperHtml);
                }

                loadExamAnswer();
            } catch (Exception e) {
                e.printStackTrace();
                closeLoading();
                ToastUtils.showToast(ExamPaperActivity.this, R.string.request_data_from_svr_fail);
            }
        }
    }

    @Override
    public void loadPaperFail(final String paperUrl) {
        DialogUtils.showDialog(getSupportFragmentManager(), getResources().getString(R.string.note),
                getString(R.string.request_paper_fail), getString(R.string.retry_label),
                getString(R.string.exit_label),
                new DialogUtils.OnDialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        loadPaper(paperUrl);
                    }

                    @Override
                    public void onNegativeActionClicked() {
                        setResult(RESULT_CODE_REFRESH_EXAM);
                        removeTimeTasker();
                        resetTimer();
                        finish();
                    }
                });
    }

    @Override
    public void finishExamResult(FinishExamBean bean) {
        try {
            Logger.e("finishExamResult!!!--------------------------");
            Intent intent = new Intent(ExamPaperActivity.this, ExamFinishedActivity.class);
            intent.putExtra(EXAM_TITLE, examName);
            intent.putExtra("scoreSecret", bean.scoreSecret);
            intent.putExtra("allowSeeResult", bean.allowSeeResult);
            // The score URL is passed only when the score is not secret, and the result URL only
            // when viewing results is allowed.
            if (!bean.scoreSecret) {
                intent.putExtra("scoreUrl", bean.seeScoreUrl);
            }
            if (bean.allowSeeResult) {
                intent.putExtra("resultUrl", bean.seeResultUrl);
            }
            startActivityForResult(intent, 0);
            resetTimer();
        } catch (Exception e) {
            // If opening the result screen fails, the server's error text is shown when present,
            // otherwise a generic failure.
            try {
                if (bean != null && !TextUtils.isEmpty(bean.errMsg)) {
                    ToastUtils.showToastInUIQueue(ExamPaperActivity.this, bean.errMsg);
                } else {
                    ToastUtils.showToast(ExamPaperActivity.this, R.string.request_data_from_svr_fail);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void finishExamFail() {
        Logger.e("finishExamFail--------------------------");

        DialogUtils.showDialog(getSupportFragmentManager(), getString(R.string.note),
                "访问服务器失败", "重试", "退出",
                new DialogUtils.OnDialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        // Retry goes back through submitPaper, so pending and local answers are
                        // flushed again before finishing.
                        submitPaper(false);
                        removeTimeTasker();
                    }

                    @Override
                    public void onNegativeActionClicked() {
                        // Exit re-sends the last answer the server replied to as a normal save,
                        // then closes.
                        saveAnswer(lastSavedAnswer, false, false);
                        removeTimeTasker();
                        resetTimer();
                        finish();
                    }
                });
    }

    @Override
    public void onServiceError(ExamPaper examPaper, String when, Object tag) {
        // Presenter errors carry no answer, so a retry after them resends nothing.
        onServiceError(examPaper, when, null);
    }

    @Override
    public void loadExamAnswerResult(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.getBoolean("success")) {
                // Rebuilt on each successful response. Any JSONException only toasts and leaves
                // loading open, and then user answers are never requested.
                rightAnswers = new LongSparseArray<>();
                JSONArray paperAnswers = jsonObj.getJSONArray("answers");
                int len = paperAnswers.length();
                for (int i = 0; i < len; i++) {
                    JSONObject paperAnswer = (JSONObject) paperAnswers.get(i);

                    long questionId = paperAnswer.getLong("questionId");
                    int type = paperAnswer.getInt("type");
                    String answer = paperAnswer.getString("answer");
                    float score = (float) paperAnswer.getDouble("score");

                    rightAnswers.put(questionId, new AnswerObject(questionId, type, answer, score));
                }

                loadUserAnswers();
            } else {
                closeLoading();
                showToast(R.string.request_data_from_svr_fail);
            }
        } catch (JSONException e) {
            showToast(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void loadUserAnswersResult(String json) {
        // A fresh map on each call, so answers from an earlier load do not carry over.
        userAnswers = new LongSparseArray<>();
        try {
            JSONObject jsonObj = new JSONObject(json);

            long lastQId = 0;
            if (jsonObj.getBoolean("success")) {
                JSONArray myAnswers = jsonObj.getJSONArray("answers");
                int len = 0;

                if (myAnswers != null) {
                    len = myAnswers.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject myAnswer = (JSONObject) myAnswers.get(i);
                        long questionId = myAnswer.getLong("id");
                        // Strips p and span tags, so "<p>A</p>" becomes "A", before AnswerUtils
                        // normalises commas. lastQId becomes the id of the last answer the server
                        // returned.
                        String answer = myAnswer.getString("answer").replaceAll("</?(p|P|span|SPAN)[^>]*>", "");
                        answer = AnswerUtils.replaceCommas(answer);

                        if (i == len - 1) {
                            lastQId = questionId;
                        }

                        putUserAnswer(questionId, answer);
                    }
                }

                // Local rows, read with the null flag, are applied after the server answers, so a
                // locally stored answer overrides the server one and also moves lastQId.
                List<ExamResultDetail> ers = detailDao.listAnswerByUserExamId(mExamPaper.userExam.userExamId, null);

                for (ExamResultDetail er : ers) {
                    lastQId = er.getQuestionId();

                    putUserAnswer(er.getQuestionId(), er.getAnswer());
                }

                QuestionInfo lastQuestion;

                // With no answers at all, the first question is shown.
                if (lastQId == 0) {
                    lastQuestion = qList.get(0);
                } else {
                    lastQuestion = qMap.get(lastQId);
                }

                if (!mExamPaper.isTablet()) {
                    // For a complex question on a phone, the split view needs the timer height
                    // before the question is shown.
                    if (lastQuestion.isComplex()) {
                        mSplitView.timerHeight = tv_exam_timer.getLayoutParams().height;
                    }
                    showQuestion(lastQuestion);
                } else {
                    wv_examContent.loadDataWithBaseURL(paperUrl, paperHtml, "text/html", "UTF-8", null);
                }

                // leftTime is in milliseconds: 1,800,000 gives 1800 seconds, shown as 30:00, and
                // the first tick comes one second later. An untimed exam nulls the timer view and
                // never posts the task.
                if (mExamPaper.userExam.limitTime > 0) {
                    leftSeconds = (int) (mExamPaper.userExam.leftTime / 1000);
                    tv_exam_timer.setVisibility(View.VISIBLE);

                    timerHandler.postDelayed(timerTasker, 1000);
                } else {
                    tv_exam_timer = null;
                }
            } else {
                closeLoading();
                showToast(R.string.request_data_from_svr_fail);
            }
        } catch (Exception e) {
            closeLoading();
            showToast(e.getMessage());
        }
    }

    @Override
    public void onQuestionInfoClick(QuestionInfo qInfo) {
        cancelDialog();

        // Phones save any open text area before switching questions.
        if (!mExamPaper.isTablet()) {
            if (textarea) {
                save();
            }
            showQuestion(qInfo);
        } else {
            // Tablets show the whole paper. If it is not loaded, it is reloaded and the jump is
            // stored in pendingScript to run once loading ends.
            if (wv_examContent.getUrl().contains("about:blank")) {
                wv_examContent.loadUrl("javascript:__ShowQuestionById(" + qInfo.getId() + ")");
            } else {
                wv_examContent.loadDataWithBaseURL(paperUrl, paperHtml, "text/html", "UTF-8", null);
                pendingScript = "javascript:__ShowQuestionById(" + qInfo.getId() + ")";//试卷加载完成后再跳到该题
            }
        }
    }

    @Override
    public void setPresenter(ExamContract.Presenter presenter) {
        mExamPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // Cleanup errors are swallowed so super.onDestroy always runs.
        try {
            if (mExamPresenter != null) {
                mExamPresenter.onDestroy();
            }
            closeLoading();

            if (mSplitView != null) {
                mSplitView.removeView(wv_examContent);
                mSplitView.removeView(wv_subContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private Handler timerHandler = new Handler();

    /**
     * Self-reposting one-second countdown. At zero it saves, force-submits and does not repost, so
     * the ticking stops. Display is m:ss, for example 125 seconds shows "2:05". The timer turns
     * red at 30 seconds or less and orange below 300 (m of 4 or less). The 3-second mark toasts
     * the auto-submit warning. Each tick also raises the play button above the timer by its height
     * plus 5.
     */
    private Runnable timerTasker = new Runnable() {
        private boolean initSet = false;
        private boolean alertSet = false;

        @Override
        public void run() {
            leftSeconds--;
            if (leftSeconds <= 0) {  //exam time is close
                Logger.e("timerTasker------leftSeconds <= 0--------------------");
                save();
                submitPaper(true);
            } else {
                // initSet and alertSet make each background setup run only once, at the first tick
                // in its range.
                if (leftSeconds <= 60 * 5) {
                    if (!alertSet) {
                        tv_exam_timer.setBackgroundColor(getResources().getColor(R.color.primary));
                        alertSet = true;
                    }

                    if (leftSeconds == 3) {
                        ToastUtils.showToastInUIQueue(ExamPaperActivity.this, "考试时间已到，将自动提交试卷");
                    }
                } else { //> 5 min
                    if (!initSet) {
                        Logger.e("timerTasker------!initSet--------------------" + initSet);
                        tv_exam_timer.setBackgroundColor(getResources().getColor(R.color.primary));
                        initSet = true;
                    }
                }

                int m = leftSeconds / 60;
                int s = leftSeconds % 60;
                if (s < 10) {
                    tv_exam_timer.setText(m + ":0" + s);
                } else {
                    tv_exam_timer.setText(m + ":" + s);
                }

                if (leftSeconds <= 30) { //last 30 seconds
                    tv_exam_timer.setBackgroundColor(getResources().getColor(R.color.red_text));
                } else if (m <= 4) { // under 5 minutes
                    tv_exam_timer.setBackgroundColor(getResources().getColor(R.color.orange_text));
                }

                timerHandler.postDelayed(this, 1000);
                int height = tv_exam_timer.getHeight() + 5;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_play.getLayoutParams();
                params.setMargins(0, 0, 10, height);
                tv_play.setLayoutParams(params);
            }
        }
    };

    /**
     * Message 0 shows the full-screen, focusable intro popup over wv_examContent, posted one
     * second after onCreate so the anchor view is attached to a window. Its button starts the
     * paper load and records the account so the popup is skipped next time.
     */
    @SuppressLint("HandlerLeak")
    private Handler popupHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ViewGroup mView = (ViewGroup) getLayoutInflater().inflate(R.layout.exam_paper_popup, null);
                    final PopupWindow popup = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

                    ImageView btn = (ImageView) mView.findViewById(R.id.popup_image3);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadExamPaper(examUrl, 0, null);
                            setUserExamed(EduSharedPreferences.getValue("user_name"));
                            popup.dismiss();
                        }
                    });
                    popup.showAtLocation(wv_examContent, Gravity.CENTER, 0, 0);
                    break;
            }
        }
    };
}
