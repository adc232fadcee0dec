package cn.com.telnevan.gk_anhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseActivity;
import cn.com.telnevan.gk_anhui.fragment.cws.ClassListFragment;
import cn.com.telnevan.gk_anhui.fragment.cws.CourseFragment;
import cn.com.telnevan.gk_anhui.view.BottomBarTab;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 首页：底部标签切换各个主页面
 */
public class MainActivity extends BaseActivity {
    private SupportFragment[] mFragments;
    private BottomBarTab[] mTabs;
    private int mCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragments = new SupportFragment[]{ClassListFragment.newInstance(), CourseFragment.newInstance()};
        String[] titles = {getString(R.string.class_page), getString(R.string.course_page)};
        int[] icons = {R.mipmap.ic_tab_class, R.mipmap.ic_tab_course};
        loadMultipleRootFragment(R.id.fl_container, 0, mFragments);
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        mTabs = new BottomBarTab[mFragments.length];
        for (int i = 0; i < mFragments.length; i++) {
            final int position = i;
            mTabs[i] = new BottomBarTab(this, icons[i], titles[i]);
            mTabs[i].setTabPosition(i);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(position);
                }
            });
            bottomBar.addView(mTabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void showTab(int position) {
        if (position == mCurrent)
            return;
        pop(); // a page started from the current tab closes with it
        showHideFragment(mFragments[position], mFragments[mCurrent]);
        mTabs[mCurrent].setSelected(false);
        mTabs[position].setSelected(true);
        mCurrent = position;
    }
}
