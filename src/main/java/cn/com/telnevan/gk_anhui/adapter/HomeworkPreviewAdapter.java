/*
 * Lists homework items with their name and a pass status, using a fixed preview row layout.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.cws.Kitems;

public class HomeworkPreviewAdapter extends BaseRecycleAdapter<Kitems.Kitem> {
    public HomeworkPreviewAdapter(Context context) {
        super(context, R.layout.layout_item_homework_preview, -1, -1);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, Kitems.Kitem item) {
        holder.setText(R.id.txt_title, item.KNAME);
        TextView txtIsPass = (TextView) holder.retrieveView(R.id.txt_is_passed);
        // Only the string "1" counts as passed. Any other value, including null, shows 未通过 in
        // orange, because equals is called on the constant.
        if ("1".equals(item.IS_PASS)) {
            txtIsPass.setText("已通过");
            // The colour is set in both branches so a recycled row never keeps the other status's
            // colour.
            txtIsPass.setTextColor(context.getResources().getColor(R.color.secondary_text));
        } else {
            txtIsPass.setText("未通过");
            txtIsPass.setTextColor(context.getResources().getColor(R.color.orange_text));
        }
    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }
}
