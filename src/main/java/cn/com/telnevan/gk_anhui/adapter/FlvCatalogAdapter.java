/*
 * Shows the title of each flash catalogue entry in a list row. The one-argument constructor fills
 * in the shared courseware row layout and passes -1 for item width and height.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.cws.FlashCatalogItem;

public class FlvCatalogAdapter extends BaseRecycleAdapter<FlashCatalogItem> {
    public FlvCatalogAdapter(Context context) {
        this(context, R.layout.layout_item_courseware, -1, -1);
    }

    public FlvCatalogAdapter(Context context, int itemRes, int itemWidth, int itemHeight) {
        super(context, itemRes, itemWidth, itemHeight);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, FlashCatalogItem item) {
        // Only the title is bound, so there is no other row state to reset on reuse.
        holder.setText(R.id.txt_title, item.title);
    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }

}
