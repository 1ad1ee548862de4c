/*
 * Shared state for scrollers that center a child in a RecyclerView: the list, a margin taken from
 * the free space, and rectangles reused between calls.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public abstract class CenterScroller {
    protected static final Object TAG = "[Scroller]";
    protected Rect itemRect = new Rect();
    protected Rect listRect;
    protected int margin;
    protected RecyclerView recyclerView;

    public CenterScroller(RecyclerView list, int mar) {
        this.recyclerView = list;
        this.margin = mar;
    }
}
