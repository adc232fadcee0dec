// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter, not served for android.support): a
// header with sub items, expanded from the start.
package eu.davidea.flexibleadapter.items;

import eu.davidea.flexibleadapter.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableHeaderItem<VH extends ExpandableViewHolder, S extends ISectionable>
        extends AbstractFlexibleItem<VH> implements IExpandable<S>, IHeader {
    private boolean mExpanded = true;
    private final List<S> mSubItems = new ArrayList<>();

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<S> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(S subItem) {
        mSubItems.add(subItem);
    }
}
