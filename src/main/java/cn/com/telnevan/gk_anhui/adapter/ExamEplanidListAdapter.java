/*
 * Binds ExamDataBean rows as numbered exam papers, each with a history of past attempts and two
 * buttons. bindViewHolder sets the title from a string resource plus the 1-based position, and
 * rebuilds the attempt list with builderRecord, which lays each attempt out as a date on the left
 * and a score on the right. The start button turns grey once the number of attempts reaches
 * max_num, and its click handler checks the same condition again. Taps on either button go to the
 * callback. ExamFinalListAdapter reuses the field and builderRecord.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;

public class ExamEplanidListAdapter
        extends BaseRecycleAdapter<ExamDataBean> {

    /**
     * Protected so the subclass can use it. While it is null, both buttons ignore taps.
     */
    protected ExamEplanidListAdapterCallBack mCallback;

    public ExamEplanidListAdapter(Context context, int listLayoutId, ExamEplanidListAdapterCallBack callback) {
        super(context, listLayoutId, -1, -1);
        mCallback = callback;
    }

    @Override
    protected void bindViewHolder(BaseRecycleAdapter<ExamDataBean>.BaseViewHolder holder, final ExamDataBean item) {
        // The title is stored back into the bean, so callback receivers get it too. For example,
        // position 0 gives the resource text followed by 1.
        item.examTitle = context.getString(R.string.exam_page) + (holder.getAdapterPosition() + 1);
        holder.setText(R.id.text_view_exam_item_title, item.examTitle);
        LinearLayout linearLayout = (LinearLayout) holder.retrieveView(R.id.layout_exam_record);
        // Clearing first stops a reused row from stacking new attempt views on top of the old
        // ones.
        linearLayout.removeAllViews();
        if (item.test_score != null) {
            for (ExamDataBean.TestScoreBean testScoreBean : item.test_score) {
                linearLayout.addView(builderRecord(testScoreBean));
            }
        }
        // A null test_score counts as zero attempts. For example, max_num 3 with 3 scores gives
        // the grey background, and with 2 scores the coloured one.
        if (item.test_score != null && item.test_score.size() >= item.max_num) {
            holder.retrieveView(R.id.button_start_exam)
                    .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_raise_gray));
        } else {
            holder.retrieveView(R.id.button_start_exam)
                    .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_raise_color));
        }
        // The background only changes the look, so the same limit is tested on tap: at or above
        // max_num the callback gets a toast message instead of a start request.
        holder.retrieveView(R.id.button_start_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    if (item.test_score != null && item.test_score.size() >= item.max_num) {
                        mCallback.showToast("考试次数用完");
                    } else {
                        mCallback.onClickStartExam(item);
                    }
                }
            }
        });
        // The record button always forwards the paper, whatever the attempt count.
        holder.retrieveView(R.id.button_record_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickRecordExam(item);
                }
            }
        });
    }

    @Override
    protected void bindHeaderViewHolder(BaseRecycleAdapter<ExamDataBean>.BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseRecycleAdapter<ExamDataBean>.BaseViewHolder holder) {

    }

    /**
     * Builds one attempt row in code: the UPDATED text aligned left and the score aligned right.
     * LinearLayout params are used because the row is added to a LinearLayout.
     */
    protected View builderRecord(ExamDataBean.TestScoreBean testScoreBean) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        textView.setText(testScoreBean.UPDATED);
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_14_dp));
        textView.setTextColor(context.getResources().getColor(R.color.secondary_text));
        RelativeLayout.LayoutParams textViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(textView, textViewLP);
        TextView scoreText = new TextView(context);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(testScoreBean.SCORE + "分");
        // Everything but the last character is orange, and the trailing "分" is grey. For example,
        // SCORE "85" gives "85分": orange covers 0 to 2 and grey covers 2 to 3.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_text)), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.secondary_text)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreText.setText(spannableString);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_14_dp));
        RelativeLayout.LayoutParams scoreTextLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scoreTextLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(scoreText, scoreTextLP);
        return relativeLayout;
    }

    /**
     * Implemented by the screen hosting the list. showToast takes an Object and receives the
     * attempts-used-up message.
     */
    public interface ExamEplanidListAdapterCallBack {
        void onClickRecordExam(ExamDataBean paperData);

        void onClickStartExam(ExamDataBean paperData);

        void showToast(Object content);
    }

}
