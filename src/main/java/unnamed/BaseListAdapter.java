/*
 * A base RecyclerView adapter backed by a replaceable list, where item count and lookup both
 * tolerate a null list.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> items;

    /**
     * Stores the caller's list reference as given and redraws every row.
     */
    public final void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null when no list is set or the index is at or past the end.
     */
    public final T getItem(int index) {
        if (items == null || items.size() <= index) {
            return null;
        }
        return items.get(index);
    }
}
