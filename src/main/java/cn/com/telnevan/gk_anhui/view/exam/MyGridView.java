/*
 * Grid view that measures to its full content height, so every row shows when it sits inside a
 * scrolling parent.
 */
package cn.com.telnevan.gk_anhui.view.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在纵向列表中、展开全部高度的 GridView
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid take as much height as its rows need.
        // Shifting right by 2 keeps that size within the 30 bits MeasureSpec leaves beside its
        // mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
