/*
 * Shows each college's NAME in the view with id tv, using the row layout the caller passes in.
 * Width and height are passed to the base class as -1.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.CollegesBean;

public class SelectCollegesAdapter extends BaseRecycleAdapter<CollegesBean> {

    public SelectCollegesAdapter(Context context, int itemRes) {
        super(context, itemRes, -1, -1);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, CollegesBean item) {
        holder.setText(R.id.tv, item.NAME);
    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }

}
