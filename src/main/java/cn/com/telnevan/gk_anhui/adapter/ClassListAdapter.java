/*
 * Binds each ClassBean to a list row showing its name, an optional credit label, a nested list of
 * learning entries and two optional exam-type labels. bindViewHolder fills the fixed views and
 * hands the nested entries to addSub, which inflates one item_class view per ILEARN entry and
 * fills its texts through findAndSetValue. Each optional view has its visibility set on both
 * branches, and the nested container is cleared before it is refilled, so a reused holder never
 * keeps an earlier row's content. A tap on the row's root layout passes the bound bean to the
 * listener, if one is set.
 */
package cn.com.telnevan.gk_anhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;
import cn.com.telnevan.gk_anhui.bean.main.ClassBean;
import cn.com.telnevan.gk_anhui.bean.main.ILEARN;

public class ClassListAdapter
        extends BaseRecycleAdapter<ClassBean> {

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemClickListener  mClickListener;
    /**
     * Kept for LayoutInflater in addSub, which needs a Context to inflate the nested entries.
     */
    private Context              context;

    public ClassListAdapter(Context context, int listLayoutId) {
        super(context, listLayoutId, -1, -1);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    protected void bindViewHolder(BaseRecycleAdapter<ClassBean>.BaseViewHolder holder, final ClassBean item) {
        holder.setText(R.id.text_title, item.NAME);

        // A null or empty credit name hides the label. The VISIBLE branch is needed as well,
        // because a holder reused from a row without a credit would otherwise stay hidden.
        if (TextUtils.isEmpty(item.CREDIT_NAME)) {
            holder.setVisibility(R.id.txt_des, View.GONE);
        } else {
            holder.setVisibility(R.id.txt_des, View.VISIBLE);
            holder.setText(R.id.txt_des, item.CREDIT_NAME);
        }

        LinearLayout flowLayout = (LinearLayout) holder.retrieveView(R.id.layout_data);
        addSub(flowLayout, item);

        // A missing COURSE_INFO hides both exam-type labels. The null check must come first, since
        // the field access would otherwise throw.
        if (item.COURSE_INFO == null || TextUtils.isEmpty(item.COURSE_INFO.EXAMINTION_TYPESTA)) {
            holder.setVisibility(R.id.tv_b_title, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_b_title, View.VISIBLE);
            holder.setText(R.id.tv_b_title, item.COURSE_INFO.EXAMINTION_TYPESTA);
        }

        if (item.COURSE_INFO == null || TextUtils.isEmpty(item.COURSE_INFO.EXAMINTION_TYPEEND)) {
            holder.setVisibility(R.id.tv_b_des, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_b_des, View.VISIBLE);
            holder.setText(R.id.tv_b_des, item.COURSE_INFO.EXAMINTION_TYPEEND);
        }

        // The anonymous listener captures the final item, so a tap reports the bean bound at that
        // moment. Setting a new listener on each bind replaces the one from the earlier row.
        holder.retrieveView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(item);
                }
            }
        });

    }

    /**
     * Rebuilds the nested entry views from COURSE_INFO.ILEARN. A null COURSE_INFO or a null ILEARN
     * list leaves the container empty.
     */
    private void addSub(LinearLayout layout, ClassBean item) {
        // Clearing must come before the early return; otherwise a reused container would keep the
        // previous row's entries or stack new ones after them.
        layout.removeAllViews();
        if (item.COURSE_INFO == null ||
                item.COURSE_INFO.ILEARN == null) return;
        for (ILEARN bean : item.COURSE_INFO.ILEARN) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent drops the root's layout_ attributes, so addView below
            // supplies the LinearLayout's default params.
            RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.item_class, null);
            findAndSetValue(ll, R.id.tv_title, bean.NAME);
            findAndSetValue(ll, R.id.tv_des, bean.TIME);
            findAndSetValue(ll, R.id.tv_score, bean.SCORE);
            ProgressBar progressBar = (ProgressBar) ll.findViewById(R.id.progress);
            // ProgressBar clamps the value to its range. For example, 120 against a max of 100
            // shows a full bar.
            progressBar.setProgress(bean.PERCENTAGE);
            layout.addView(ll);
        }
    }

    /**
     * Hides the TextView for a null or empty value and shows it otherwise, because inflated
     * entries may differ in which fields they have. The id must exist in the given layout.
     */
    private void findAndSetValue(RelativeLayout layout, int id, String value) {
        TextView t = (TextView) layout.findViewById(id);
        if (TextUtils.isEmpty(value)) {
            t.setVisibility(View.GONE);
        } else {
            t.setVisibility(View.VISIBLE);
            t.setText(value);
        }
    }

    @Override
    protected void bindHeaderViewHolder(BaseRecycleAdapter<ClassBean>.BaseViewHolder holder) {

    }

    @Override
    protected void bindFootViewHolder(BaseRecycleAdapter<ClassBean>.BaseViewHolder holder) {

    }

    /**
     * Receives the ClassBean of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(ClassBean item);
    }

}
