/*
 * Adapts ExamEplanidListAdapter for a final exam row with a fixed title. When test_status is "0",
 * the row shows test_sname in orange instead of the attempt history, greys the start button and
 * makes it ignore taps. Otherwise it behaves like the parent, reusing builderRecord for the
 * attempt history and mCallback for clicks.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;

public class ExamFinalListAdapter
        extends ExamEplanidListAdapter {

    public ExamFinalListAdapter(Context context, int listLayoutId, ExamEplanidListAdapter.ExamEplanidListAdapterCallBack callback) {
        super(context, listLayoutId, callback);
        mCallback = callback;
    }

    @Override
    protected void bindViewHolder(BaseRecycleAdapter<ExamDataBean>.BaseViewHolder holder, final ExamDataBean item) {
        item.examTitle = context.getString(R.string.exam_final);
        holder.setText(R.id.text_view_exam_item_title, item.examTitle);
        LinearLayout linearLayout = (LinearLayout) holder.retrieveView(R.id.layout_exam_record);
        linearLayout.removeAllViews();
        // For status "0" the history is not listed at all; only the test_sname message appears.
        if ("0".equals(item.test_status)) {
            TextView textView = new TextView(context);
            textView.setText(item.test_sname);
            textView.setTextColor(context.getResources().getColor(R.color.orange_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_15_dp));
            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (item.test_score != null) {
            for (ExamDataBean.TestScoreBean testScoreBean : item.test_score) {
                linearLayout.addView(builderRecord(testScoreBean));
            }
        }
        // && binds tighter than ||, so the button turns grey when the status is "0" or when the
        // attempts are used up.
        if ("0".equals(item.test_status) || item.test_score != null && item.test_score.size() >= item.max_num) {
            holder.retrieveView(R.id.button_start_exam)
                    .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_raise_gray));
        } else {
            holder.retrieveView(R.id.button_start_exam)
                    .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_raise_color));
        }
        holder.retrieveView(R.id.button_start_exam).setOnClickListener(view -> {
            if (mCallback != null) {
                // For status "0", a tap does nothing, not even the toast. For any other status,
                // the parent's limit check applies.
                if (!"0".equals(item.test_status)) {
                    if (item.test_score != null && item.test_score.size() >= item.max_num) {
                        mCallback.showToast("考试次数用完");
                    } else {
                        mCallback.onClickStartExam(item);
                    }
                }
            }
        });
        // The record button works whatever the status.
        holder.retrieveView(R.id.button_record_exam).setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onClickRecordExam(item);
            }
        });
    }
}
