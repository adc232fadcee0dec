/*
 * Callback receiving a clicked row's position, a view and that row's RecyclerView holder.
 */
package cn.com.telnevan.gk_anhui.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view, RecyclerView.ViewHolder vh);
}
