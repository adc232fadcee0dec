/*
 * Extends RecyclerView to ask a listener for more data when the last adapter item is visible.
 * Every scroll callback runs loadMore, which compares the last visible position with the final
 * index. The class also offers a vertical linear layout manager with an optional single divider.
 * It intercepts vertical drags longer than the touch slop, so children don't keep those gestures.
 */
package cn.com.telnevan.gk_anhui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.com.telnevan.gk_anhui.listener.LoadMoreDataListener;

/**
 * Title: 能加载更多的RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView{

    /**
     * Holds the one default divider, if any; a non-null value means one is attached and stops the
     * add methods from attaching a second.
     */
    private RecycleViewDivider mRecycleViewDivider;
    private LoadMoreDataListener mListener;

    private int mTouchSlop;
    private int downX;
    private int downY;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Smallest move in pixels that the platform counts as a drag; onInterceptTouchEvent
        // compares against it.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every onScrolled callback, so the listener can be called repeatedly
                // while the list rests at its end.
                loadMore();
            }
        });
    }

    /**
     * 静默加载
     */
    public void loadMore() {
        try {
            // A manager that is not a LinearLayoutManager, or a null adapter, throws here and
            // lands in the catch, so no load is requested.
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            int pos = layoutManager.findLastVisibleItemPosition();
            // Example: with 20 items the last index is 19, and the listener is called only when 19
            // is the last visible position.
            if (pos == getAdapter().getItemCount() - 1) {
                if (mListener != null)
                    mListener.loadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置默认的LayoutManager
     */
    public void setLinearLayoutManager(boolean isAddDefaultDivider) {
        LinearLayoutManagerPlus layoutManager = new LinearLayoutManagerPlus(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (isAddDefaultDivider)
            addItemDecoration();
        setLayoutManager(layoutManager);
    }

    /**
     * 设置默认的Divider
     */
    public void addItemDecoration() {
        if (mRecycleViewDivider == null) {
            mRecycleViewDivider = new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL);
            addItemDecoration(mRecycleViewDivider);
        }
    }

    /**
     * 设置默认的Divider
     */
    public void addItemDecoration(int dividerHeight, int dividerColor) {
        if (mRecycleViewDivider == null) {
            mRecycleViewDivider = new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, dividerHeight, dividerColor);
            addItemDecoration(mRecycleViewDivider);
        }
    }

    /**
     * 移除默认的Divider
     */
    public void removeItemDecoration() {
        // Clearing the field lets a later addItemDecoration call attach a fresh divider.
        removeItemDecoration(mRecycleViewDivider);
        mRecycleViewDivider = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) e.getRawY();
                // Only vertical travel from the ACTION_DOWN raw Y is measured; returning true
                // makes the RecyclerView take the gesture from the child under the finger.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    //当手指拖动值大于mTouchSlop值时，认为应该进行滚动，拦截子控件的事件
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 设置加载监听器
     */
    public void setLoadMoreListener(LoadMoreDataListener listener) {
        this.mListener = listener;
    }

}
