package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class HorizontalScroller extends CenterScroller {
    public HorizontalScroller(final RecyclerView targetList, final int mar) {
        super(targetList, mar);
    }

    public final void centerItem(View child) {
        this.itemRect.setEmpty();
        if (this.listRect == null) {
            this.listRect = new Rect();
            this.recyclerView.getGlobalVisibleRect(this.listRect);
        }
        final Point offset = new Point();
        child.getGlobalVisibleRect(this.itemRect, offset);
        this.itemRect.left = offset.x;
        LiveLogger.log(TAG, "[child]", this.itemRect.top, "[width]", child.getWidth(), "[listWidth]", this.recyclerView.getWidth());
        // Target left offset that centres the child, with the margin split evenly. Example: list
        // 1000, child 200, margin 40 gives 380.
        final int pos = (this.recyclerView.getWidth() - child.getWidth() - this.margin) / 2;
        LiveLogger.log(TAG, "[smooth]", this.itemRect.left - pos);
        // Jumps without animation. The distance is measured from the list's visible left edge.
        // Example: a child at list left + 600 scrolls 220. A partly clipped child uses its full
        // left edge.
        this.recyclerView.scrollBy(this.itemRect.left - this.listRect.left - pos, 0);
    }
}
