/*
 * Tracks which positions of a list adapter are selected, kept as Integers in an insertion-ordered
 * set so that a position is held at most once. addSelectPosition and removeSelectPosition only
 * change the set, while selectAllPositions and clearAllSelect also redraw the list. The
 * action-mode flag is tied to selection: setting it to false clears every selection.
 */
package cn.com.telnevan.gk_anhui.adapter.recycle;

import android.content.Context;

import cn.com.telnevan.gk_anhui.base.BaseRecycleAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class MultiSelectAdapter<T> extends BaseRecycleAdapter<T> {

    public MultiSelectAdapter(Context context, int layoutId) {
        super(context, layoutId, -1,-1);
    }

    protected boolean isSelectedEnable = true;
    protected Set<Integer> mMultiSelectPositions = new LinkedHashSet<>();

    public Set<Integer> getMultiSelectPositions() {
        return mMultiSelectPositions;
    }

    public void setIsSelectedEnable(boolean b) {
        isSelectedEnable = b;
    }

    public boolean getIsSelectedEnable() {
        return isSelectedEnable;
    }

    public boolean isSelectedData() {
        return mMultiSelectPositions.size() > 0;
    }

    public void selectAllPositions() {
        mMultiSelectPositions.clear();
        // The count comes from getDatas().size(), so an empty list leaves the set empty after the
        // clear; three items give positions 0, 1 and 2.
        int count = getDatas().size();
        for (int i = 0; i < count; i++) {
            addSelectPosition(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false when the position is already selected, because the set rejects duplicates; no
     * redraw happens here.
     */
    public boolean addSelectPosition(Integer pos) {
        return mMultiSelectPositions.add(pos);
    }

    public boolean removeSelectPosition(Integer pos) {
        return mMultiSelectPositions.remove(pos);
    }

    public void clearAllSelect() {
        mMultiSelectPositions.clear();
        notifyDataSetChanged();
    }

    public boolean isSelected(Integer position) {
        return mMultiSelectPositions.contains(position);
    }

    public interface OnActionModeCallBack {
        void showActionMode();
    }

    private OnActionModeCallBack onActionModeCallBack;
    public void setOnActionModeCallBack(OnActionModeCallBack onActionModeCallBack) {
        this.onActionModeCallBack = onActionModeCallBack;
    }

    public OnActionModeCallBack getOnActionModeCallBack() {
        return onActionModeCallBack;
    }


    private boolean isActionModeShow = false;
    public void setIsActionModeShow(boolean b) {
        isActionModeShow = b;
        // Leaving action mode drops all selections and redraws through clearAllSelect.
        if (!b)
            clearAllSelect();
    }

    public boolean getIsActionModeShow() {
        return isActionModeShow;
    }
}
