/*
 * Feeds an AbsListView with one square, centred TextView per question, each showing the question's
 * label. For a non-objective question, the cell is green when its id appears in the result list
 * and red otherwise; objective questions get no background here. A tap on a cell passes its
 * QuestionInfo to the callback.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.bean.exam.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionResultStateAdapter
        extends BaseAdapter {

    private Context mContext;
    private ArrayList<QuestionInfo> listQuestion;
    /**
     * Side length in pixels of each square cell, used for both width and height.
     */
    private int mItemWidth;
    /**
     * Ids tested with contains to pick green over red. A null list makes every non-objective cell
     * red.
     */
    private List<Long> mResultList;
    private QuestionResultAdapterCallback mCallback;

    public ExamQuestionResultStateAdapter(Context context,
            int itemWidth,
            List<Long> resultList,
            ArrayList<QuestionInfo> listQuestion,
            QuestionResultAdapterCallback callback) {
        this.mContext = context;
        this.listQuestion = listQuestion;
        this.mItemWidth = itemWidth;
        this.mResultList = resultList;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        // A null question list behaves as an empty one.
        return listQuestion == null ? 0 : listQuestion.size();
    }

    @Override
    public Object getItem(int position) {
        return listQuestion == null ? null : listQuestion.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a fresh TextView.
        TextView tv = new TextView(mContext);
        tv.setClickable(true);
        tv.setGravity(Gravity.CENTER);
        Object item = getItem(position);
        if (item != null) {
            QuestionInfo qInfo = (QuestionInfo) item;
            // AbsListView.LayoutParams are needed because the cells are children of an AbsListView
            // such as a GridView.
            AbsListView.LayoutParams tvLP = new AbsListView.LayoutParams(mItemWidth, mItemWidth);
            tv.setLayoutParams(tvLP);
            tv.setText(qInfo.getLabel());
            if (!qInfo.isObjective()) {
                if (mResultList != null && mResultList.contains(qInfo.getId())) {
                    tv.setBackgroundResource(R.drawable.grid_green_item_selector);
                } else {
                    tv.setBackgroundResource(R.drawable.grid_red_item_selector);
                }
            }
            tv.setTextColor(Color.WHITE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so the callback passed to the constructor must
                    // be non-null for taps to work.
                    mCallback.onQuestionResultClick(qInfo);
                }
            });
        }
        return tv;
    }

    public interface QuestionResultAdapterCallback {
        void onQuestionResultClick(QuestionInfo qInfo);
    }
}
