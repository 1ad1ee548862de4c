/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper, keeping a backing list and
 * each item's stored index in step with the on-screen order. Items can be dragged in all four
 * directions, but swiping is off and a long press never starts a drag. Each move reorders the list
 * in place and tells every shifted item its new index through Selectable. It then fires
 * OnOrderChangedListener and reports the move to the adapter. When the drag ends, the whole
 * adapter is rebound.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

/**
 * 默认支持拖拽
 */
public final class DragSortCallback<VH extends RecyclerView.ViewHolder, ImageItem extends DragSortCallback.Selectable> extends ItemTouchHelper.Callback {

    private RecyclerView.Adapter<VH> adapter;

    /**
     * The caller's list, reordered in place by onMove; adapter positions are used directly as
     * indices here, so position i in the adapter must be element i of this list.
     */
    private List<ImageItem> items;

    private DragMarker dragMarker;

    private OnOrderChangedListener listener;

    public DragSortCallback(RecyclerView.Adapter<VH> mAdapter, List<ImageItem> mImages, OnOrderChangedListener listener) {
        this.adapter = mAdapter;
        this.items = mImages;
        this.listener = listener;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    /**
     * Tells each of the two items the index it is about to occupy; it runs before
     * Collections.swap, while both items still sit at their old positions.
     */
    private void updateSelectionPair(int firstPosition, int secondPosition) {
        Selectable firstSelectable = items.get(firstPosition);
        Selectable secondSelectable = items.get(secondPosition);

        firstSelectable.updateSelected(secondPosition);
        secondSelectable.updateSelected(firstPosition);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        //交换Select
        updateSelectionPair(fromPosition, toPosition);

        //交换内容
        Collections.swap(items, fromPosition, toPosition);

        // Turns the first swap into a shift: the item swapped into fromPosition is bubbled step by
        // step toward toPosition, so the items in between keep their order. Example, 1 to 4 on
        // [a,b,c,d,e]: the swap gives [a,e,c,d,b], then i=2 and i=3 give [a,c,d,e,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition + 1; i < toPosition; ++ i) {
                updateSelectionPair(i, i - 1);
                Collections.swap(items, i, i - 1);
            }
        } else {
            for (int i = fromPosition - 1; i > toPosition; -- i) {
                updateSelectionPair(i, i + 1);
                Collections.swap(items, i, i + 1);
            }
        }
        if (listener != null) {
            listener.onOrderChanged();
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // With long-press start off, a drag begins only when code calls ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // DO NOT ALLOW SWIPE ACTION, IGNORE
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds every item so each row shows its final state; notifying while RecyclerView is
        // computing a layout throws, so in that case the call is posted to run after the layout
        // pass.
        if (!recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        if (dragMarker != null) {
            viewHolder.itemView.getVisibility();
        }
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    public interface DragMarker {

    }

    public interface OnOrderChangedListener {

        void onOrderChanged();

    }

    /**
     * Implemented by list items so onMove can give each one its new index.
     */
    public interface Selectable {

        void updateSelected(int index);

    }
}
