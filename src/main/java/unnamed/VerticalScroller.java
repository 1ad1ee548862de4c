package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class VerticalScroller extends CenterScroller {
    public VerticalScroller(final RecyclerView targetList, final int mar) {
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
        this.itemRect.top = offset.y;
        LiveLogger.log(TAG, "[child]", this.itemRect.top, "[height]", child.getHeight(), "[listHeight]", this.recyclerView.getHeight());
        // Target top offset that centres the child, with the margin split evenly. Example: list
        // 800, child 100, margin 20 gives 340.
        final int pos = (this.recyclerView.getHeight() - child.getHeight() - this.margin) / 2;
        LiveLogger.log(TAG, "[smooth]", this.itemRect.top - pos);
        // Animated, unlike the horizontal version. The distance is measured from the list's
        // visible top. Example: a child at list top + 500 scrolls 160. A partly clipped child
        // uses its full top edge.
        this.recyclerView.smoothScrollBy(0, this.itemRect.top - this.listRect.top - pos);
    }
}
