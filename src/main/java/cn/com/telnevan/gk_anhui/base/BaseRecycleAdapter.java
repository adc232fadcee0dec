/*
 * Abstract RecyclerView adapter that shows a list of T, with an optional header row at position 0
 * and an optional footer row at the last position. Each of those rows is turned on by passing a
 * layout id above NULL_VALUE. When a header exists, an adapter position becomes a data index by
 * subtracting one, and each mutator adds that one back before sending its notify call. Subclasses
 * fill rows through bindViewHolder, bindHeaderViewHolder and bindFootViewHolder, using
 * BaseViewHolder's cached view lookups and chained setters, while the setLoad methods change
 * loadMoreType and then refresh the last row.
 */
package cn.com.telnevan.gk_anhui.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.listener.OnItemClickListener;
import cn.com.telnevan.gk_anhui.listener.OnItemLongClickListener;
import cn.com.telnevan.gk_anhui.utils.FrescoHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {

    /**
     * Sentinel for an absent layout id or load state; a header or footer is shown only when its id
     * is greater than this.
     */
    public static final int NULL_VALUE = -1;

    protected int layoutId = NULL_VALUE;
    protected int headLayoutId = NULL_VALUE;
    protected int footLayoutId = NULL_VALUE;
    /**
     * Load state written by setLoadMore (0), setLoadEnd (1) and setLoadEmpty (-1) and read back
     * through getLoadType; no code in this class branches on it.
     */
    protected int loadMoreType = NULL_VALUE;

    private List<T> mList = new ArrayList<>();//item数据存放集合
    private LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    protected Context context;

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder; any type other
     * than header or footer is inflated as a normal item.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;

    /**
     * Fixed item size in pixels, applied to normal rows only; a negative value keeps the size from
     * the layout.
     */
    private int mViewHeight;
    private int mViewWidth;

    /**
     * Constructor for a list with no header or footer, since headLayoutId and footLayoutId stay at
     * NULL_VALUE.
     */
    public BaseRecycleAdapter(Context context, int layoutId, int viewWidth, int viewHeight) {
        this.context = context;
        this.layoutId = layoutId;
        this.mViewWidth = viewWidth;
        this.mViewHeight = viewHeight;
        this.mInflater = LayoutInflater.from(context);
    }


    public BaseRecycleAdapter(Context context, int layoutId, int headLayoutId, int footLayoutId, int viewWidth, int viewHeight) {
        this.context = context;
        this.layoutId = layoutId;
        this.headLayoutId = headLayoutId;
        this.footLayoutId = footLayoutId;
        this.mViewWidth = viewWidth;
        this.mViewHeight = viewHeight;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder holder;
        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(headLayoutId, parent, false);
            holder = new BaseViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = mInflater.inflate(footLayoutId, parent, false);
            holder = new BaseViewHolder(view);
        } else {
            view = mInflater.inflate(layoutId, parent, false);
            // Only values of zero or more are applied, so the LayoutParams constants MATCH_PARENT
            // (-1) and WRAP_CONTENT (-2) are both ignored here and the layout's own size stays in
            // force.
            if (mViewWidth > -1) {
                // Inflating with the parent but attachToRoot false gives the view layout params
                // generated by the RecyclerView, which is why this cast holds.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.width = mViewWidth;
                view.setLayoutParams(lp);
            }
            if (mViewHeight > -1) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.height = mViewHeight;
                view.setLayoutParams(lp);
            }
            // Listeners are attached once per created holder and read the holder's current
            // position at click time, so they stay correct after the holder is rebound to other
            // rows.
            final BaseViewHolder viewHolder = new BaseViewHolder(view);
            holder = viewHolder;
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adapter position minus the header gives the data index; for example, with a
                    // header, adapter position 2 becomes index 1. The range check drops
                    // NO_POSITION (-1), the header itself and anything past the list.
                    int position = viewHolder.getAdapterPosition();
                    if (haveHeaderView()) {
                        position--;
                    }
                    if (mClickListener != null && position >= 0 && position < getDatas().size()) {
                        mClickListener.onItemClick(position, v, viewHolder);
                    }
                }
            });
            //长按事件
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (haveHeaderView()) {
                        position--;
                    }
                    if (mLongClickListener != null && position >= 0 && position < getDatas().size()) {
                        mLongClickListener.onItemLongClick(position, v, viewHolder);
                    }
                    // The long press is reported as consumed even when no listener is set or the
                    // position is out of range.
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer are tested first, so the data lookup below only sees item rows.
        if (isHeaderView(position)) {
            bindHeaderViewHolder((BaseViewHolder) holder);
            return;
        }
        if (isFooterView(position)) {
            bindFootViewHolder((BaseViewHolder) holder);
            return;
        }
        if (!isHeaderView(position) && !isFooterView(position)) {
            // Example: with a header and three items, positions 1 to 3 bind items 0 to 2.
            int pos = position;
            if (haveHeaderView()) {
                pos--;
            }
            bindViewHolder((BaseViewHolder) holder, mList.get(pos));
        }
    }

    /**
     * 绑定数据
     * @param holder
     * @param obj
     */
    protected abstract void bindViewHolder(BaseViewHolder holder, T obj);
    protected abstract void bindHeaderViewHolder(BaseViewHolder holder);
    protected abstract void bindFootViewHolder(BaseViewHolder holder);

    @Override
    public int getItemCount() {
        // The count is the data size plus one for each configured header and footer; with both and
        // three items it is 5, and the footer sits at position 4. After onDestroy only the header
        // and footer are counted.
        int count = 0;
        if (mList == null) {
            count = 0;
        } else {
            count = mList.size();
        }
        if (haveHeaderView()) {
            count++;
        }
        if (haveFootView()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        if (isFooterView(position)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * 是否有头部布局
     *
     * @return
     */
    private boolean haveHeaderView() {
        return headLayoutId > NULL_VALUE;
    }

    /**
     * 是否有底部布局
     *
     * @return
     */
    private boolean haveFootView() {
        return footLayoutId > NULL_VALUE;
    }

    private boolean isFooterView(int position) {
        // Depends on getItemCount, so the footer position moves whenever the data size changes.
        return footLayoutId > NULL_VALUE && position == getItemCount() - 1;
    }

    private boolean isHeaderView(int position) {
        return headLayoutId > NULL_VALUE && position == 0;
    }


    /**
     * Holder shared by all three row kinds; it caches child views by id so repeated binds avoid
     * searching the view tree again.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views;
        private View mConvertView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.mConvertView = itemView;
            views = new SparseArray<>();
        }

        public View getConvertView() {
            return mConvertView;
        }

        /**
         * The cast is unchecked, so asking for the wrong view type fails with ClassCastException
         * at the caller's assignment. An id missing from the row yields null, which is stored and
         * then searched for again on the next call.
         */
        public <T extends View> T retrieveView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                //缓存起来避免findViewById操作;
                views.put(viewId, view);
            }
            return (T) view;
        }

        public BaseViewHolder setText(int viewId, CharSequence value) {
            TextView view = retrieveView(viewId);
            view.setText(value);
            return this;
        }

        public BaseViewHolder setImage(int viewId,String uri){
            SimpleDraweeView view = retrieveView(viewId);
            // Hands the parsed URI straight to the drawee view, whereas the four-argument overload
            // passes it through FrescoHelper along with a width and height.
            view.setImageURI(Uri.parse(uri));
            return this;
        }
        public BaseViewHolder setImage(int viewId, String uri, int width, int height) {
            SimpleDraweeView view = retrieveView(viewId);
            FrescoHelper.setImageSrc(view, Uri.parse(uri), width, height);
            return this;
        }

        public BaseViewHolder setVisibility(int viewId, int visibility) {
            View view = retrieveView(viewId);
            view.setVisibility(visibility);
            return this;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        mLongClickListener = itemLongClickListener;
    }





    /**
     * 获取数据列表
     *
     * @return
     */
    public List<T> getDatas() {
        return mList;
    }

    /**
     * 设置数据源
     *
     * @param list
     */
    public void setDatas(List<T> list) {
        // After onDestroy the list is null and the call is ignored.
        if (mList == null) {
            return;
        }
        // The adapter keeps its own list and copies the elements into it, so later changes to the
        // passed list are not seen; a null argument just empties the adapter.
        mList.clear();
        if (list == null) {
            notifyDataSetChanged();
        } else {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<T> list) {
        if (list != null && mList != null) {
            // The insert position is the old data size, plus one when a header exists; for
            // example, a header and five items with three added notifies a range starting at 6
            // with a count of 3.
            int lastIndex = mList.size();
            if (mList.addAll(list)) {
                if(haveHeaderView()){
                    lastIndex++;
                }
                notifyItemRangeInserted(lastIndex, list.size());
            }
        }

    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (mList != null && position < mList.size()) {
            mList.remove(position);
            // Position is a data index; the header offset turns it into the adapter position
            // before notifying.
            notifyItemRemoved(haveHeaderView() ? position + 1 : position);
        }
    }

    public void addItem(T data, int position) {
        // Position may equal the size, which appends; addItem(T) relies on this to add at the end.
        if (mList != null && position <= mList.size()) {
            mList.add(position, data);
            notifyItemInserted(haveHeaderView() ? position + 1 : position);
        }
    }

    public void addItem(T data) {
        if (mList != null) {
            addItem(data, mList.size());
        }
    }

    public void addItems(List<T> data, int position) {
        if (mList != null && position <= mList.size() && data != null && data.size() > 0) {
            mList.addAll(position, data);
            notifyItemRangeInserted(haveHeaderView() ? position + 1 : position, data.size());
        }
    }

    public T getItemData(int position) {
        // Returns null instead of throwing for a position at or past the end, or once onDestroy
        // has run.
        if (mList == null || getDatas() == null || position >= getDatas().size()) {
            return null;
        }
        return getDatas().get(position);
    }
    public void setLoadEnd() {
        this.loadMoreType = 1;
        // Refreshes the last adapter position, which is the footer row when a footer is
        // configured, so that row binds again for the new state.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoadMore() {
        this.loadMoreType = 0;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoadEmpty() {
        // -1 is also the initial value, so getLoadType cannot tell this state apart from one that
        // was never set.
        this.loadMoreType = -1;
        notifyItemChanged(getItemCount() - 1);
    }

    public int getLoadType() {
        return this.loadMoreType;
    }

    /**
     * Drops the list; afterwards setDatas, addAll, addItem, addItems and removeItem do nothing and
     * getItemData returns null.
     */
    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    /**
     * Calls the click listener directly with the given data index and a null view and holder, so a
     * listener must be set first.
     */
    public void performItemClick(int position){
        mClickListener.onItemClick(position,null,null);
    }
}
