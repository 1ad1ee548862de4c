/*
 * Binds a list of items to RecyclerView rows whose layout comes from getLayoutRes, and routes
 * clicks and long clicks to an optional ItemClickListener. onCreateViewHolder inflates the layout
 * id passed as the view type and asks the subclass for a holder through createViewHolder. It tags
 * the row view with that holder and makes the adapter the view's click handler. onBindViewHolder
 * hands the item at the position to the holder's bind, which stores the item before calling
 * onBindData. The click handlers read the holder back from the tag and look up the item by its
 * current adapter position.
 */
package unnamed;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础条目适配器
 *
 * @param <T> 数据项类型
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener, ItemBinder<T> {
    /**
     * 条目布局ID
     *
     * @return 布局id
     */
    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * 条目点击回调
     */
    public ItemClickListener<T> listener;

    /**
     * 数据源
     */
    private List<T> items = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param items 数据源
     */
    public BaseItemAdapter(List<T> items) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter; a null argument gives an empty adapter.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
        // An out-of-range position skips binding, and the holder keeps whatever it showed before.
        if (position >= 0 && position < items.size()) {
            itemViewHolder.bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType carries the layout resource id returned by getItemViewType, so it is inflated
        // directly; attachToRoot is false so that RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        ItemViewHolder viewHolder = createViewHolder(itemView);
        itemView.setTag(viewHolder);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        viewHolder.binder = this;
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        items.get(position);
        // Every row reports the same view type, the layout id, which onCreateViewHolder then
        // inflates.
        return getLayoutRes();
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof ItemViewHolder)) {
            return;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder)v.getTag();
        if (listener != null) {
            // getAdapterPosition is -1 (NO_POSITION) while the holder is being removed or before
            // layout, and the range check drops such clicks.
            int pos = itemViewHolder.getAdapterPosition();
            if (pos >= 0 && pos < items.size()) {
                listener.onItemClick(itemViewHolder, items.get(pos));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof ItemViewHolder)) {
            return false;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder)v.getTag();
        if (null != listener) {
            int pos = itemViewHolder.getAdapterPosition();
            if (pos >= 0 && pos < items.size()) {
                listener.onItemLongClick(itemViewHolder, items.get(pos));
            }
            // The long press is consumed whenever a listener is set, even when the position check
            // fails; with no listener it returns false and the event is not consumed.
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract ItemViewHolder<T> createViewHolder(View itemView);

    public static abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {
        protected T data;
        private ItemBinder<T> binder;

        /**
         * 构造函数
         *
         * @param itemView 条目容器布局
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        final void bind(final T data) {
            this.data = data;
            onBindData(data);
        }

        /**
         * 绑定数据
         *
         * @param data 数据
         */
        public abstract void onBindData(final T data);
    }

}
