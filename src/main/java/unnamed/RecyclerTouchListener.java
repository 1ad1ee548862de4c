/*
 * Turns raw touches on a RecyclerView into item taps and long presses for subclasses. Each event
 * is fed to a GestureDetector, which finds the child under the touch point and passes its
 * ViewHolder to onItemClick or onItemLongPress.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerTouchListener(RecyclerView listView) {
        this.recyclerView = listView;
        this.gestureDetector = new GestureDetector(listView.getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Feeds the detector but returns false, so the RecyclerView keeps scrolling and its
        // children still receive touches.
        gestureDetector.onTouchEvent(e);
        return false;
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // DO NOTHING
    }

    public abstract void onItemClick(RecyclerView.ViewHolder child);
    public abstract void onItemLongPress(RecyclerView.ViewHolder child);

    /**
     * An inner class, so it can reach the enclosing listener's recyclerView and its abstract
     * callbacks.
     */
    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // A touch over empty space calls nothing; returning true marks the tap as handled by
            // the detector.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onItemClick(viewHolder);
            }
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                onItemLongPress(viewHolder);
            }
        }
    }

}
