// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter, not served for android.support): the
// view holder of an expandable item; a tap on it shows or hides the sub items.
package eu.davidea.flexibleadapter.viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ExpandableViewHolder extends FlexibleViewHolder {

    public ExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() != -1) mAdapter.toggleExpansion(getAdapterPosition());
            }
        });
    }
}
