/*
 * Shows two fragments for one exam plan id, stage exams and the final exam, behind two text tabs.
 * onCreate reads the title and plan id from the Intent, loads both fragments as roots with the
 * first one visible, and wires each tab to showTab. showTab swaps the visible fragment and moves
 * the selected state, with mCurrent always holding the index of the tab now shown.
 */
package cn.com.telnevan.gk_anhui.activity.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.fragment.exam.ExamEplanidFragment;
import cn.com.telnevan.gk_anhui.fragment.exam.ExamFinalFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 一门课程的考试：阶段考试与期末考试两个标签
 */
public class ExamEplanidActivity extends BaseActivity {
    public static final String TITLE = "title";
    public static final String EPLANID = "eplanid";

    private SupportFragment[] mFragments;
    private TextView[] mTabs;
    private int mCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_eplanid);
        setTitleAndBackspace(getIntent().getStringExtra(TITLE));
        String eplanid = getIntent().getStringExtra(EPLANID);
        mFragments = new SupportFragment[]{ExamEplanidFragment.newInstance(eplanid), ExamFinalFragment.newInstance(eplanid)};
        mTabs = new TextView[]{(TextView) findViewById(R.id.tab_exam_page), (TextView) findViewById(R.id.tab_exam_final)};
        // Index 0 makes the stage-exam fragment the visible root and leaves the final-exam
        // fragment hidden, which matches mCurrent starting at 0.
        loadMultipleRootFragment(R.id.fl_exam_container, 0, mFragments);
        for (int i = 0; i < mTabs.length; i++) {
            // A final copy of the loop index is needed so each anonymous listener captures its own
            // tab position.
            final int position = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(position);
                }
            });
        }
        // The first tab is marked by hand because showTab only changes selection when the position
        // differs from mCurrent.
        mTabs[0].setSelected(true);
    }

    private void showTab(int position) {
        // Clicking the tab already shown returns early, so no fragment transaction runs.
        if (position == mCurrent)
            return;
        // Uses the old mCurrent to hide the previous fragment and clear its tab, so mCurrent may
        // only be updated after these steps.
        showHideFragment(mFragments[position], mFragments[mCurrent]);
        mTabs[mCurrent].setSelected(false);
        mTabs[position].setSelected(true);
        mCurrent = position;
    }
}
