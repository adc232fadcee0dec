// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter; the served 5.1.0 is built on AndroidX,
// which this app does not use): a RecyclerView adapter over the caller's own list of items; an
// expanded expandable item is followed by its sub items. The list is read at each call, so the
// caller may refill it and call notifyDataSetChanged(). The tuning setters only chain.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> mItems;

    public FlexibleAdapter(List<T> items, Object listeners) {
        mItems = items != null ? items : new ArrayList<T>();
    }

    /** The items as shown: each item, then the sub items of an expanded one. */
    private List<AbstractFlexibleItem> shown() {
        List<AbstractFlexibleItem> shown = new ArrayList<>();
        for (T item : mItems) {
            shown.add(item);
            if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) {
                List<?> subItems = ((IExpandable) item).getSubItems();
                if (subItems != null)
                    for (Object sub : subItems) shown.add((AbstractFlexibleItem) sub);
            }
        }
        return Collections.unmodifiableList(shown);
    }

    public AbstractFlexibleItem getItem(int position) {
        return shown().get(position);
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (AbstractFlexibleItem item : shown()) {
            if (item.getLayoutRes() == viewType)
                return item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
        }
        throw new IllegalStateException("no item with layout " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItem(position).bindViewHolder(this, holder, position, Collections.emptyList());
    }

    /** Shows or hides the sub items of the expandable item at position. */
    public void toggleExpansion(int position) {
        AbstractFlexibleItem item = getItem(position);
        if (item instanceof IExpandable) {
            IExpandable expandable = (IExpandable) item;
            expandable.setExpanded(!expandable.isExpanded());
            notifyDataSetChanged();
        }
    }

    public FlexibleAdapter<T> expandItemsAtStartUp() {
        return this;
    }

    public FlexibleAdapter<T> setAutoCollapseOnExpand(boolean collapseOnExpand) {
        return this;
    }

    public FlexibleAdapter<T> setAutoScrollOnExpand(boolean scrollOnExpand) {
        return this;
    }

    public FlexibleAdapter<T> setAnimateToLimit(int limit) {
        return this;
    }

    public FlexibleAdapter<T> setNotifyMoveOfFilteredItems(boolean notify) {
        return this;
    }

    public FlexibleAdapter<T> setNotifyChangeOfUnfilteredItems(boolean notify) {
        return this;
    }

    public FlexibleAdapter<T> setRemoveOrphanHeaders(boolean remove) {
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean enabled) {
        return this;
    }

    public FlexibleAdapter<T> setLongPressDragEnabled(boolean enabled) {
        return this;
    }

    public FlexibleAdapter<T> setHandleDragEnabled(boolean enabled) {
        return this;
    }
}
