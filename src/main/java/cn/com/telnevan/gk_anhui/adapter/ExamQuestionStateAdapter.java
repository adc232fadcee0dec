/*
 * Grid adapter for the answer sheet, with one square cell per question in listQuestion labelled by
 * its number. A question counts as answered when mUserAnswers holds a non-null entry under its id,
 * which selects the answered background and white text; otherwise the unanswered style is used.
 * Clicking a cell passes its QuestionInfo to the callback.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.bean.exam.QuestionInfo;

import java.util.ArrayList;

/**
 * 答题卡：题号格子，已答的题与未答的题颜色不同
 */
public class ExamQuestionStateAdapter extends BaseAdapter {

    private Context mContext;
    private int mItemWidth;
    /**
     * Answers keyed by question id; the adapter only reads this map, and each getView looks it up
     * at call time, so a redraw picks up new answers.
     */
    private LongSparseArray<String> mUserAnswers;
    private ArrayList<QuestionInfo> listQuestion;
    private QuestionInfoAdapterCallback mCallback;

    public ExamQuestionStateAdapter(Context context, int itemWidth, LongSparseArray<String> userAnswers,
                                    ArrayList<QuestionInfo> listQuestion, QuestionInfoAdapterCallback callback) {
        this.mContext = context;
        this.mItemWidth = itemWidth;
        this.mUserAnswers = userAnswers;
        this.listQuestion = listQuestion;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return listQuestion == null ? 0 : listQuestion.size();
    }

    @Override
    public Object getItem(int position) {
        return listQuestion == null ? null : listQuestion.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored, so no reused cell
        // keeps an earlier style or listener.
        TextView tv = new TextView(mContext);
        tv.setClickable(true);
        tv.setGravity(Gravity.CENTER);
        final QuestionInfo qInfo = (QuestionInfo) getItem(position);
        // Width and height both take mItemWidth, which keeps each cell square.
        tv.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
        tv.setText(qInfo.getLabel());
        if (mUserAnswers != null && mUserAnswers.get(qInfo.getId()) != null) {
            tv.setBackgroundResource(R.drawable.grid_answered_item_selector);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.grid_unanswered_item_selector);
            tv.setTextColor(mContext.getResources().getColor(R.color.primary_text));
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCallback is used without a null check, so the constructor must receive a
                // callback.
                mCallback.onQuestionInfoClick(qInfo);
            }
        });
        return tv;
    }

    public interface QuestionInfoAdapterCallback {
        void onQuestionInfoClick(QuestionInfo qInfo);
    }
}
