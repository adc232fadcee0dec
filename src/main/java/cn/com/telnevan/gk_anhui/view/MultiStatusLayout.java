/*
 * A RelativeLayout that switches between a content view and loading, empty, error and no-network
 * views that are created lazily. Each state's layout comes from an XML attribute or a built-in
 * default. Each state view is inflated on its first show, wired to the retry listener and custom
 * texts, and inserted at index 0, filling the layout. showEmpty, showError, showNoNetwork and
 * showContent record the status, then call showViewByStatus, which hides the loading view and
 * shows only the matching one. onFinishInflate picks the content view and shows it.
 */
package cn.com.telnevan.gk_anhui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;

import com.rey.material.widget.ProgressView;

/**
 * Title: 多状态切换Layout
 */
public class MultiStatusLayout extends RelativeLayout {
    /**
     * Marks an unset resource id; both the content layout and the empty image default to it.
     */
    private static final int NULL_RESOURCE_ID = -1;
    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_LOADING = 0x01;
    public static final int STATUS_EMPTY = 0x02;
    public static final int STATUS_ERROR = 0x03;
    public static final int STATUS_NO_NETWORK = 0x04;

    public static final int STATUS_OTHER = 0x05;
    //字符
    private static final int DEFAULT_RESOURCE_ID_ERROR_VIEW_TEXT = R.id.multi_status_layout_error_text_view;
    private static final int DEFAULT_RESOURCE_ID_EMPTY_VIEW_TEXT = R.id.multi_status_layout_empty_text_view;
    //图片
    private static final int DEFAULT_RESOURCE_ID_EMPTY_VIEW_IMAGE = R.id.multi_status_layout_image_view_empty;
    //重试
    private static final int DEFAULT_RESOURCE_ID_RETRY_VIEW = R.id.multi_status_layout_retry_view;
    //刷新
    private static final int DEFAULT_RESOURCE_ID_REFRESH_VIEW = R.id.multi_status_layout_refresh_view;

    private static final int DEFAULT_RESOURCE_ID_EMPTY =R.layout.ml_empty_view;
    private static final int DEFAULT_RESOURCE_ID_ERROR = R.layout.ml_error_view;
    private static final int DEFAULT_RESOURCE_ID_LOADING = R.layout.ml_loading_view;
    private static final int DEFAULT_RESOURCE_ID_NO_NETWORK = R.layout.ml_no_network_view;

    /**
     * By default nothing is inflated for content; it is looked up among the existing children
     * instead.
     */
    private static final int DEFAULT_RESOURCE_ID_CONTENT = NULL_RESOURCE_ID;

    /**
     * Last status requested; stopLoading leaves it alone, so it can still read STATUS_LOADING
     * after the spinner is hidden.
     */
    private int mViewStatus;
    private int mErrorViewResId;
    private int mEmptyViewResId;
    private int mLoadingViewResId;
    private int mNoNetworkViewResId;
    //Content可以为空，即不设置，
    private int mContentViewResId;
    private View mLoadingView;
    private View mErrorView;
    private String mErrorText = null;
    private String mEmptyText = null;
    private String mEmptyRetryText = null;
    private int mEmptyImageRes = NULL_RESOURCE_ID;
    private View mEmptyView;
    private View mNoNetworkView;
    private View mContentView;
    private View mErrorRetryView;
    private View mNoNetworkRetryView;
    private View mEmptyRetryView;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnRetryClickListener;
    /**
     * One MATCH_PARENT params object goes to every state view, so each one covers the whole
     * layout.
     */
    private final ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * When this view exists, showViewByStatus never changes the content view's visibility.
     */
    private View mRefreshView;
    private ProgressView progress_pv_circular_colors;

    public MultiStatusLayout(Context context) {
        this(context, null);
    }

    public MultiStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiStatusLayout, defStyleAttr, 0);

        // 按R.styleable.MultiStatusLayout中的属性下标读取
        mLoadingViewResId = typedArray.getResourceId(R.styleable.MultiStatusLayout_loadingView, DEFAULT_RESOURCE_ID_LOADING);
        mEmptyViewResId = typedArray.getResourceId(R.styleable.MultiStatusLayout_emptyView, DEFAULT_RESOURCE_ID_EMPTY);
        mErrorViewResId = typedArray.getResourceId(R.styleable.MultiStatusLayout_errorView, DEFAULT_RESOURCE_ID_ERROR);
        mNoNetworkViewResId = typedArray.getResourceId(R.styleable.MultiStatusLayout_noNetworkView, DEFAULT_RESOURCE_ID_NO_NETWORK);
        mContentViewResId = typedArray.getResourceId(R.styleable.MultiStatusLayout_contentView, DEFAULT_RESOURCE_ID_CONTENT);

        typedArray.recycle();
        // Every show method that inflates needs this inflater, also in a layout built in code.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshView = findViewById(DEFAULT_RESOURCE_ID_REFRESH_VIEW);
        // Runs after the XML children are attached, so showContent's id lookup and getChildAt(0)
        // see them before any state view is inserted at index 0.
        showContent();
    }

    /**
     * @return 获取当前的页面状态
     */
    public int getViewStatus() {
        return mViewStatus;
    }

    /**
     * @param onRetryClickListener 设置重试点击事件
     */
    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        // Read only when a state view is first inflated; a listener set after that view exists is
        // not attached to its retry view.
        mOnRetryClickListener = onRetryClickListener;
    }

    /**
     * 显示加载View
     */
    public final void showLoading() {
        mViewStatus = STATUS_LOADING;
        // showLoading does not call showViewByStatus. Other views keep their visibility and
        // loading is brought in front of them.
        if (mLoadingView == null) {
            mLoadingView = mInflater.inflate(mLoadingViewResId, null);
            progress_pv_circular_colors = (ProgressView) mLoadingView.findViewById(R.id.progress_pv_circular_colors);
            // Added at index 0 only once; bringToFront moves it to the end of the child list on
            // each call, so it draws over the other children.
            addView(mLoadingView, 0, mLayoutParams);
        }
        mLoadingView.bringToFront();
        mLoadingView.setVisibility(VISIBLE);
        // The spinner id is optional; a custom loading layout without it still shows, just without
        // a started animation.
        if (progress_pv_circular_colors != null)
            progress_pv_circular_colors.start();
    }

    public void stopLoading() {
        if (progress_pv_circular_colors != null)
            progress_pv_circular_colors.stop();
        // Leaves mViewStatus unchanged and shows no other view.
        if (mLoadingView != null) mLoadingView.setVisibility(GONE);
    }

    /**
     * 显示空内容布局
     */
    public final void showEmpty() {
        mViewStatus = STATUS_EMPTY;
        if (mEmptyView == null) {
            mEmptyView = mInflater.inflate(mEmptyViewResId, null);
            // The empty, error and no-network layouts look up the same retry id; each keeps its
            // own reference.
            mEmptyRetryView = mEmptyView.findViewById(DEFAULT_RESOURCE_ID_RETRY_VIEW);
            if (mOnRetryClickListener != null && mEmptyRetryView != null) {
                mEmptyRetryView.setOnClickListener(mOnRetryClickListener);
            }
            // Retry text, empty text and image are applied only here, at first inflation; later
            // setter calls change the fields but not the displayed view.
            if (!TextUtils.isEmpty(mEmptyRetryText) && mEmptyRetryView instanceof TextView) {
                ((TextView) mEmptyRetryView).setText(mEmptyRetryText);
            }
            if (mEmptyView != null) {
                TextView emptyTv = (TextView) mEmptyView.findViewById(DEFAULT_RESOURCE_ID_EMPTY_VIEW_TEXT);
                if (emptyTv != null && !TextUtils.isEmpty(mEmptyText)) {
                    emptyTv.setText(mEmptyText);
                }

                ImageView emptyImageView = (ImageView) mEmptyView.findViewById(DEFAULT_RESOURCE_ID_EMPTY_VIEW_IMAGE);
                // Only a positive id is applied, so the default of -1 keeps the layout's own
                // picture.
                if (emptyImageView != null && mEmptyImageRes > 0) {
                    emptyImageView.setImageResource(mEmptyImageRes);
                }

            }
            addView(mEmptyView, 0, mLayoutParams);


        }
        showViewByStatus(mViewStatus);
    }

    /**
     * 显示错误布局
     */
    public final void showError() {
        mViewStatus = STATUS_ERROR;
        if (mErrorView == null) {
            mErrorView = mInflater.inflate(mErrorViewResId, null);
            mErrorRetryView = mErrorView.findViewById(DEFAULT_RESOURCE_ID_RETRY_VIEW);
            if (mOnRetryClickListener != null && mErrorRetryView != null) {
                mErrorRetryView.setOnClickListener(mOnRetryClickListener);
            }
            if (mErrorView != null) {
                TextView errorTV = (TextView) mErrorView.findViewById(DEFAULT_RESOURCE_ID_ERROR_VIEW_TEXT);
                // Unlike the empty text, an empty string is applied here, because only null is
                // skipped.
                if (errorTV != null && mErrorText != null)
                    errorTV.setText(mErrorText);
            }
            addView(mErrorView, 0, mLayoutParams);
        }
        showViewByStatus(mViewStatus);
    }

    /**
     * 显示无网络布局
     */
    public final void showNoNetwork() {
        mViewStatus = STATUS_NO_NETWORK;
        if (mNoNetworkView == null) {
            mNoNetworkView = mInflater.inflate(mNoNetworkViewResId, null);
            mNoNetworkRetryView = mNoNetworkView.findViewById(DEFAULT_RESOURCE_ID_RETRY_VIEW);
            if (mOnRetryClickListener != null && mNoNetworkRetryView != null) {
                mNoNetworkRetryView.setOnClickListener(mOnRetryClickListener);
            }
            addView(mNoNetworkView, 0, mLayoutParams);
        }
        showViewByStatus(mViewStatus);
    }

    /**
     * 显示正常内容布局
     */
    public final void showContent() {
        mViewStatus = STATUS_CONTENT;
        if(mContentView == null){
            if(mContentViewResId != NULL_RESOURCE_ID){
                mContentView = mInflater.inflate(mContentViewResId, null);
                // With a contentView attribute, the content is inflated and placed at index 0,
                // behind the other children.
                addView(mContentView, 0, mLayoutParams);
            }else{
                // 用户没有提供content view，也没有标记content view
                mContentView = findViewById(R.id.multi_status_layout_content_view);
                // 用户没有提供，也没有标记，则拿View树的第一个视图
                if(mContentView == null){
                    // Example: with no attribute and no child carrying
                    // multi_status_layout_content_view, the first child becomes the content. With
                    // no children it stays null, and the lookup repeats on each showContent.
                    mContentView = getChildAt(0);
                }
            }
        }
        showViewByStatus(mViewStatus);
    }


    /**
     * 根据状态值显示不同的页面
     */
    private void showViewByStatus(final int viewStatus){
        // Every state switch that comes through here hides the loading view and stops its spinner.
        if(mLoadingView != null)
            stopLoading();
        if(mEmptyView != null){
            mEmptyView.setVisibility(viewStatus == STATUS_EMPTY ? VISIBLE : GONE);
        }
        if(mErrorView != null){
            mErrorView.setVisibility(viewStatus == STATUS_ERROR ? VISIBLE : GONE);
        }
        if(mNoNetworkView != null){
            mNoNetworkView.setVisibility(viewStatus == STATUS_NO_NETWORK ? VISIBLE : GONE);
        }
        if(mContentView != null && mRefreshView == null){
            // Example: showError hides the empty and no-network views, and the content view when
            // no refresh view exists, then shows the error view; views not yet inflated are
            // skipped.
            mContentView.setVisibility(viewStatus == STATUS_CONTENT ? VISIBLE : GONE);
        }
    }

    /**
     * 设置空内容
     */
    public void setEmptyContent(String content){
        mEmptyText = content;
    }

    /**
     * 设置空内容按钮内容
     */
    public void setEmptyRetryContent(String content){
        mEmptyRetryText = content;
    }

    /**
     * 设置空内容图片
     */
    public void setEmptyImage(int content){
        mEmptyImageRes = content;
    }

    /**
     * 设置错误内容
     */
    public void setmErrorText(String mErrorText) {
        this.mErrorText = mErrorText;
    }
}
