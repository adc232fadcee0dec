/*
 * Binds ExamCourseDataBean rows: the course name, a progress sentence such as "已完成 2 套/共 5 套"
 * followed by a string resource, with the finished count drawn in orange, and an optional credit
 * label.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.exam.ExamCourseDataBean;

public class ExamCourseListAdapter
        extends BaseRecycleAdapter<ExamCourseDataBean> {

    /**
     * Stores no Context of its own; the context read in bindViewHolder belongs to
     * BaseRecycleAdapter.
     */
    public ExamCourseListAdapter(Context context, int listLayoutId) {
        super(context, listLayoutId, -1, -1);
    }

    @Override
    protected void bindViewHolder(BaseRecycleAdapter<ExamCourseDataBean>.BaseViewHolder holder, ExamCourseDataBean item) {
        SpannableStringBuilder stateBuilder = new SpannableStringBuilder("已完成 " + item.step_finish + " 套/共 " + item.step_sum + " 套" + context.getString(R.string.exam_t));
        // The span starts at offset 4 because the prefix "已完成 " is four characters long. For
        // step_finish "12", the span covers 4 to 6, which is exactly "12".
        stateBuilder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.orange_text)),
                4, 4 + item.step_finish.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.text_view_exam_course_title, item.course_name)
                .setText(R.id.text_view_exam_course_content, stateBuilder);
        if (TextUtils.isEmpty(item.CREDIT_NAME)) {
            // INVISIBLE keeps the label's space in the layout, unlike GONE. The text is also
            // cleared so a reused view shows nothing stale.
            holder.setVisibility(R.id.txt_course_des, View.INVISIBLE);
            holder.setText(R.id.txt_course_des, "");
        } else {
            holder.setVisibility(R.id.txt_course_des, View.VISIBLE);
            holder.setText(R.id.txt_course_des, item.CREDIT_NAME);
        }
    }

    @Override
    protected void bindHeaderViewHolder(BaseRecycleAdapter<ExamCourseDataBean>.BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseRecycleAdapter<ExamCourseDataBean>.BaseViewHolder holder) {

    }

}
