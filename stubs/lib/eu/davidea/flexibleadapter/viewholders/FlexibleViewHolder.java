// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter, not served for android.support): the
// view holder of an item, knowing its adapter.
package eu.davidea.flexibleadapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {
    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        mAdapter = adapter;
    }
}
