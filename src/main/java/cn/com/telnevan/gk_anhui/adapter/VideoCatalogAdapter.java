/*
 * Lists video courseware catalogue entries by title. Entries with a video address get an icon,
 * normal text and an enabled row; the rest are drawn bold and disabled.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwCatalogItem;
import cn.com.telnevan.gk_anhui.utils.StringUtils;

public class VideoCatalogAdapter extends BaseRecycleAdapter<VideoCwCatalogItem> {
    public VideoCatalogAdapter(Context context) {
        super(context, R.layout.layout_item_courseware, -1, -1);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, VideoCwCatalogItem videoCwCatalogItem) {
        TextView txtTitle = (TextView) holder.retrieveView(R.id.txt_title);
        txtTitle.setText(videoCwCatalogItem.title);
        // An empty address and the literal text "null" both count as no video.
        if (!StringUtils.isEmpty(videoCwCatalogItem.videoUrl) && !"null".equals(videoCwCatalogItem.videoUrl)) {
            holder.setVisibility(R.id.img_is_video, View.VISIBLE);
            // The paint belongs to the reused TextView, so the bold flag and enabled state are set
            // in both branches; otherwise a recycled row would keep the previous entry's look.
            TextPaint paint = txtTitle.getPaint();
            paint.setFakeBoldText(false);
            holder.getConvertView().setEnabled(true);
        } else {
            holder.setVisibility(R.id.img_is_video, View.GONE);
            TextPaint paint = txtTitle.getPaint();
            paint.setFakeBoldText(true);
            holder.getConvertView().setEnabled(false);
        }
    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }

}
