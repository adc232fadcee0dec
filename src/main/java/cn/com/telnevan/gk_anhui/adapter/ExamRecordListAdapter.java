/*
 * Binds one exam attempt per row: a numbered title, the start time, a score line and two buttons.
 * The look and click result of the buttons depend on the record's submitted and suspendContinue
 * flags. Clicks are not handled here but forwarded to the callback given at construction, which
 * also shows the refusal messages. Each bind sets both branches of every style, so a recycled row
 * never keeps the previous record's colours.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.exam.ExamRecord;

import java.text.DecimalFormat;

public class ExamRecordListAdapter extends BaseRecycleAdapter<ExamRecord.RecordsBean> {
    /**
     * Clicks call this directly, so a callback must be passed for the buttons to work.
     */
    private ExamRecordListAdapterCallBack mCallback;

    public ExamRecordListAdapter(Context context, int itemRes, ExamRecordListAdapterCallBack callBack) {
        super(context, itemRes, -1, -1);
        this.mCallback = callBack;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, final ExamRecord.RecordsBean item) {
        // Numbers rows from the item count downward and writes the title back into the bean, so
        // callbacks see it. With 5 items, position 0 becomes 第5次考试 and position 4 becomes 第1次考试.
        item.examTitle = "第" + (getItemCount() - holder.getAdapterPosition()) + "次考试";
        holder.setText(R.id.text_view_exam_title, item.examTitle)
                .setText(R.id.text_view_exam_begin_item, "开考时间：" + item.getBeginTimeStr());

        TextView tv_score = (TextView) holder.retrieveView(R.id.text_view_exam_score);
        String scoreT = "得分：";
        // There are three score states: submitted with a score, submitted with a negative score
        // (shown as the empty-paper text), and not yet submitted (shown as the in-process text).
        if(item.submited){
            if (item.score >= 0) {
                DecimalFormat df1 = new DecimalFormat("#####.#");// 设置保留位数
                // Rounds to one decimal before formatting: 87.46 becomes round(874.6)=875, then
                // 87.5, shown as "87.5". A score of 90.0 shows as "90" because the pattern drops a
                // zero fraction.
                String result = df1.format(Math.round(item.score * 10d) / 10f);
                tv_score.setText(Html.fromHtml(scoreT + "<font color=\"@android:color/holo_orange_dark\">" + result + "</font> 分"));
            } else {
                tv_score.setText(Html.fromHtml(scoreT + "<font color=\"@android:color/holo_orange_dark\">" +
                        BaseApplication.getInstance().getString(R.string.empty_paper) + "</font>"));
            }
        }else{
            tv_score.setText(Html.fromHtml(scoreT + "<font color=\"@android:color/holo_orange_dark\">" + BaseApplication.getInstance().getString(R.string.in_process) + "</font>"));
        }

        Button continue_exam = (Button) holder.retrieveView(R.id.button_continue_exam);
        Button result_exam = (Button) holder.retrieveView(R.id.button_result_exam);

        continue_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing is allowed only while suspendContinue is set; otherwise the callback
                // just shows a toast.
                if (item.suspendContinue) {
                    mCallback.onClickContinueExam(item);
                } else {
                    mCallback.showToast("您不能继续考试!");
                }

            }
        });
        result_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paper can be opened only after submission.
                if (item.submited) {
                    mCallback.onClickResultExam(item);
                } else {
                    mCallback.showToast("您不能查看试卷");
                }
            }
        });
        //设置按钮背景色
        if (item.submited) {
            // Button styles follow the same flags the click handlers check, so a gray button is
            // one that answers with a toast.
            result_exam.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_button_blue_border));
            result_exam.setTextColor(context.getResources().getColor(R.color.primary));
        } else {
            result_exam.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_button_gray));
            result_exam.setTextColor(context.getResources().getColor(R.color.abc_primary_text_material_dark));
        }
        if (item.suspendContinue) {
            continue_exam.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_button_blue));
        } else {
            continue_exam.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_button_gray));
        }

    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }


    /**
     * 自定义回调接口 CallBack
     */
    public interface ExamRecordListAdapterCallBack {
        /**
         * Called with the refusal text when a button is pressed in a state that does not allow its
         * action.
         */
        void showToast(String message);

        void onClickResultExam(ExamRecord.RecordsBean item);

        void onClickContinueExam(ExamRecord.RecordsBean item);
    }


}
