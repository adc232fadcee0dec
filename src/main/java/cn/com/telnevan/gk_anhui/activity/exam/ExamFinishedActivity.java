/*
 * Shows the screen after an exam is handed in, driven by the launching intent's extras. When the
 * score is not secret it shows the score views and, given a score URL, fetches the score with an
 * OkGo GET. The reply is JSON, and a "score" value is shown only when "success" is true. When
 * results may be viewed, a button opens ExamResultActivity and passes on the result URL and the
 * exam title. The toolbar home item, the back key and the back button all simply finish the
 * activity.
 */
package cn.com.telnevan.gk_anhui.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.rey.material.widget.Button;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   :可显示交卷成功的总分
 * </pre>
 */

public class ExamFinishedActivity extends ExamBaseActivity {
    private TextView tvScore;
    private TextView tvExam2;
    private TextView text;
    private ImageView imageFinish;
    /**
     * Read from the extras only when the score is not secret, and showScore requests it
     * asynchronously after onCreate has set up the views.
     */
    private String scoreUrl;
    /**
     * Set only when allowSeeResult is true, and read by the click listener when the button is
     * pressed.
     */
    private String resultUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_finished);
        setTitleAndBackspace("交卷成功");
        tvScore = findViewById(R.id.tv_exam_finished);
        tvExam2 = findViewById(R.id.tv_exam2);
        text = findViewById(R.id.text);
        imageFinish=findViewById(R.id.image_finish);
        Button bnViewResult = findViewById(R.id.bn_view_result);
        Button bnBack = findViewById(R.id.bn_exam_back);
        Bundle params = getIntent().getExtras();
        // Bundle.getBoolean returns false for a missing key, so with no such extras the score is
        // shown and the result button is not made visible here.
        boolean scoreSecret = params.getBoolean("scoreSecret");
        boolean allowSeeResult = params.getBoolean("allowSeeResult");

        if(!scoreSecret){
            text.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.VISIBLE);
            tvExam2.setVisibility(View.VISIBLE);
            imageFinish.setVisibility(View.GONE);
            scoreUrl = params.getString("scoreUrl");
            // With an empty or missing score URL no request is made, so the score views are
            // visible but tvScore keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(scoreUrl))
                showScore();
        }else {
            text.setVisibility(View.GONE);
            tvScore.setVisibility(View.GONE);
            tvExam2.setVisibility(View.GONE);
            imageFinish.setVisibility(View.VISIBLE);
        }
        if (allowSeeResult) {
            bnViewResult.setVisibility(View.VISIBLE);
            resultUrl = params.getString("resultUrl");
            bnViewResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ExamResultActivity.class);
                    intent.putExtra(ExamResultActivity.URL, resultUrl);

                    // The title arrives under ExamPaperActivity's key and is forwarded under
                    // ExamResultActivity's key, which that activity uses as its toolbar title.
                    intent.putExtra(ExamResultActivity.EXAM_TITLE,
                            getIntent().getExtras().getString(ExamPaperActivity.EXAM_TITLE));
                    startActivity(intent);
                }
            });

        }
        // Closing this screen returns to whatever activity launched it.
        bnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showLoading() {

    }

    private void closeLoading() {

    }

    /**获取考试成绩
     *
     */
    private void showScore() {
        showLoading();
        // The callback runs after onCreate has returned, and it updates tvScore and tvExam2, which
        // were bound before this call.
        OkGo.get(scoreUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing "success" or "score" key throws JSONException and leads to the
                    // toast below. A false "success" skips both branches and only closes loading,
                    // with no message.
                    if (jsonObject.getBoolean("success")) {
                        float score = (float) jsonObject.getDouble("score");
                        // A negative score is treated as not yet graded, and the in-process text
                        // is shown instead of a number.
                        if (score >= 0) {
                            //设置保留一位小数
                            DecimalFormat df1 = new DecimalFormat("####0.#");
                            // Rounds to one decimal before formatting, and the optional "#" drops
                            // a trailing zero: 87.46 becomes 874.6, rounds to 875, gives 87.5 and
                            // shows "87.5", while 90.0 shows "90".
                            String scoreView = df1.format(Math.round(score * 10) / 10f);
                            tvScore.setText(scoreView);
                        } else {
                            // The text size is set in scaled pixels, enlarging the status text to
                            // fill the space the number would take; tvExam2 is hidden alongside
                            // it.
                            tvScore.setTextSize(50);
                            tvScore.setText(R.string.in_process);
                            tvExam2.setVisibility(View.GONE);
                        }
                        // Returns early so that closeLoading at the end of the method is not
                        // reached a second time on the success path.
                        closeLoading();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.request_data_from_svr_fail);
                }
                closeLoading();
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // Network failures and non-success HTTP responses arrive here, and both end with
                // the same toast as a parse error.
                super.onError(call, response, e);
                closeLoading();
                showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes this screen, and the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * android系统的返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after finishing, so the superclass never sees it;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 销毁页面
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
