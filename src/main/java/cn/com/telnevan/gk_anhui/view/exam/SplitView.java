/*
 * Vertical layout with three children: a top pane, a handle and a bottom pane. Tapping the handle
 * gives all weight to one pane and zero to the other, choosing by the top pane's current weight.
 * It pads the bottom pane by timerHeight while that pane is expanded. All three children must
 * exist once inflation finishes.
 */
package cn.com.telnevan.gk_anhui.view.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 上下分屏：第一个子视图为大题，第二个为把手（点击切换），第三个为小题
 */
public class SplitView extends LinearLayout {
    /**
     * 计时条的高度，小题区域展开时留出
     */
    public int timerHeight;

    public SplitView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 1 must be the handle; with fewer than two children, getChildAt returns null and
        // this line throws.
        getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutParams lp = (LayoutParams) getChildAt(0).getLayoutParams();
                // A weight above zero means the top pane is open, so the tap expands the bottom
                // pane; the first tap therefore depends on the weight set in XML.
                if (lp.weight > 0) {
                    maximizeSecondaryContent(v.getHeight());
                } else {
                    maximizePrimaryContent(v.getHeight());
                }
            }
        });
    }

    /**
     * 大题占满，小题区域收起（只留把手）
     */
    public void maximizePrimaryContent(int handleH) {
        setWeights(1, 0);
        // With the bottom pane collapsed, its timer padding is removed.
        getChildAt(2).setPadding(0, 0, 0, 0);
    }

    /**
     * 小题占满，大题区域收起
     */
    public void maximizeSecondaryContent(int handleH) {
        setWeights(0, 1);
        // Bottom padding keeps the expanded bottom pane's content clear of the timer strip, so
        // timerHeight must be set before this runs.
        getChildAt(2).setPadding(0, 0, 0, timerHeight);
    }

    private void setWeights(float primary, float secondary) {
        View first = getChildAt(0);
        View third = getChildAt(2);
        // Height 0 with a weight sizes each pane from its weight alone; the new LayoutParams
        // replace any margins set in XML.
        first.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, primary));
        third.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, secondary));
    }
}
