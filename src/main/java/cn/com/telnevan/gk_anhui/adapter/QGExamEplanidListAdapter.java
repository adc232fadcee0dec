/*
 * Binds each exam paper row: a 1-based title, a record area rebuilt from the paper's attempts, and
 * a start button. The button's colour and click outcome follow the completion flag and the attempt
 * limit. The callback and builderRecord come from ExamEplanidListAdapter, and clicks do nothing
 * when no callback is set.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;

/**
 * 类描述：试卷列表 适配器
 */
public class QGExamEplanidListAdapter extends ExamEplanidListAdapter {
    public QGExamEplanidListAdapter(Context context, int itemRes, ExamEplanidListAdapterCallBack callBack) {
        super(context, itemRes, callBack);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, final ExamDataBean item) {
        // The title is the exam_page string followed by position plus one, so the first row ends
        // in 1.
        item.examTitle = context.getString(R.string.exam_page) + (holder.getAdapterPosition() + 1);
        holder.setText(R.id.text_view_exam_item_title, item.examTitle);
        //考试记录
        LinearLayout linearLayout = (LinearLayout) holder.retrieveView(R.id.layout_exam_record);
        // Clears rows added by an earlier bind of this recycled holder before adding new ones.
        linearLayout.removeAllViews();
        // A complete value of "0" shows the knowage text instead of any records. getDimension
        // returns pixels, hence the pixel unit for the text size.
        if ("0".equals(item.complete)) {
            TextView textView = new TextView(context);
            textView.setText(item.knowage);
            textView.setTextColor(context.getResources().getColor(R.color.orange_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_15_dp));
            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (item.test_score != null) {
            for (ExamDataBean.TestScoreBean testScoreBean : item.test_score) {
                linearLayout.addView(builderRecord(testScoreBean));
            }
        }

        //开始考试
        if (!"0".equals(item.complete) && (item.test_score == null || item.test_score.size() < item.max_num)) {
            // Attempts remain while there are fewer scores than max_num, and a null list counts as
            // none. With max_num 3, two scores give the coloured button and three give the gray
            // one.
            holder.retrieveView(R.id.button_start_exam).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_raise_color));
        } else {
            holder.retrieveView(R.id.button_start_exam).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_raise_gray));
        }
        holder.retrieveView(R.id.button_start_exam).setOnClickListener(v -> {
            if (mCallback != null) {
                // Matches the colouring: a "0" complete value does nothing silently, and a used-up
                // limit shows a toast instead of starting.
                if ("0".equals(item.complete)) {
                    return;
                }
                if(item.test_score != null && item.test_score.size() >= item.max_num) {
                    mCallback.showToast("考试次数用完");
                } else {
                    mCallback.onClickStartExam(item);
                }
            }
        });
        //考试记录
        holder.retrieveView(R.id.button_record_exam).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onClickRecordExam(item);
            }
        });
    }
}
