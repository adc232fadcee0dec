/*
 * Shows HTML courseware catalogue entries as rows, prefixing the title with an order label when
 * one exists. Entries with a link get a video icon, normal text and an enabled row; the others are
 * drawn bold and disabled.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCatalogItem;
import cn.com.telnevan.gk_anhui.utils.StringUtils;

public class HtmlCatalogAdapter extends BaseRecycleAdapter<HtmlCatalogItem> {
    private String isPlayItemId = "";

    public HtmlCatalogAdapter(Context context) {
        super(context, R.layout.layout_item_courseware, -1, -1);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, HtmlCatalogItem item) {
        TextView txtTitle = (TextView) holder.retrieveView(R.id.txt_title);
        String name;
        // With order label "1.2" and title "Intro", the text is "1.2", a backspace character, then
        // "Intro".
        if (!StringUtils.isEmpty(item.orderLabel)) {
            name = item.orderLabel + "\b" + item.title;
        } else {
            name = item.title;
        }
        txtTitle.setText(name);
        // The literal text "null" is treated like a missing link. Both branches set the icon, the
        // weight and the enabled state because rows and their TextView paint are reused.
        if (!StringUtils.isEmpty(item.href) && !"null".equals(item.href)) {
            holder.setVisibility(R.id.img_is_video, View.VISIBLE);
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
