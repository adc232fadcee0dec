/*
 * Shows a single-choice list in a PopupWindow below an anchor view, with each row's text filled in
 * by the caller. showList builds a ListView whose adapter and clicks read the given data list. It
 * sizes the window by maxRows and stores it so dismissPop can close it. The callback hears of row
 * clicks and of every dismissal. Clicking a row does not close the window by itself.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;

import java.util.List;

/**
 * 锚点下方弹出的单选列表
 */
public class PopupWindowList<T> {

    /**
     * setItemContent runs on every row bind, recycled rows included, so it must set all the text
     * the row needs.
     */
    public interface PopupWindowListCallBack<T> {
        void onItemClick(int position, T t);

        void onDismissCallback();

        void setItemContent(TextView textView, T t);
    }

    private Context mContext;
    /**
     * Only the window from the most recent showList is kept for dismissPop.
     */
    private PopupWindow mPopupWindow;

    public PopupWindowList(Context context) {
        mContext = context;
    }

    /**
     * @param maxRows 超过这么多行时列表在弹窗内滚动
     */
    public void showList(final PopupWindowListCallBack<T> callBack, View anchor, final List<T> data, int width, int maxRows) {
        // Rows are at least 48dp tall, and the same value sizes the window when the list must
        // scroll.
        final int rowHeight = DensityUtils.dp2px(48);
        ListView listView = new ListView(mContext);
        listView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public T getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled TextViews are reused, so height, padding and color are set again on
                // every bind.
                TextView textView = convertView == null ? new TextView(mContext) : (TextView) convertView;
                textView.setMinHeight(rowHeight);
                textView.setPadding(DensityUtils.dp2px(16), DensityUtils.dp2px(12), DensityUtils.dp2px(16), DensityUtils.dp2px(12));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.primary_text));
                callBack.setItemContent(textView, data.get(position));
                return textView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly because the list has no header rows.
                callBack.onItemClick(position, data.get(position));
            }
        });
        // For example, 8 items with maxRows 5 gives a height of 5 × 48dp and the list scrolls; 5
        // or fewer items wrap their content.
        int height = data.size() > maxRows ? rowHeight * maxRows : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focusable (true), so the window takes touches and the back key dismisses it.
        mPopupWindow = new PopupWindow(listView, width, height, true);
        // Outside-touch dismissal on older Android versions needs a background drawable, so a
        // transparent one is set.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fires for any dismissal: an outside tap, back, or dismissPop.
                callBack.onDismissCallback();
            }
        });
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismissPop() {
        // Does nothing before showList has run or when the window is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
