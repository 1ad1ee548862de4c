package unnamed;

import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {
    protected ArrayList<ConstraintWidget> mChildren = new ArrayList<>();

    @Override
    public void f() {
        // Children are dropped without clearing their H.
        mChildren.clear();
        super.f();
    }

    /**
     * Add a child to the WidgetGroup, removing it from its previous group first
     */
    public final void addChild(ConstraintWidget widget) {
        // The widget is added before leaving its old group. If H is already this group,
        // removeChild drops the first matching entry and one remains. H must be null or a
        // WidgetGroup, or the cast throws.
        mChildren.add(widget);
        if (widget.H != null) {
            ((WidgetGroup) widget.H).removeChild(widget);
        }
        widget.H = this;
    }

    /**
     * Remove a child of the group
     */
    public final void removeChild(ConstraintWidget widget) {
        // H is cleared even if the widget was not in the list.
        mChildren.remove(widget);
        widget.H = null;
    }

    /**
     * Get the outermost widget container containing this widget
     *
     * @return the {@link WidgetContainer} containing the widget.
     */
    public final WidgetContainer getContainer() {
        // Walks the whole H chain and keeps the last WidgetContainer seen, so the outermost one
        // wins. This group counts only when no ancestor is a container.
        ConstraintWidget widget = H;
        WidgetContainer container = null;
        if (this instanceof WidgetContainer) {
            container = (WidgetContainer) this;
        }
        while (widget != null) {
            ConstraintWidget temp = widget;
            widget = widget.H;
            if (temp instanceof WidgetContainer) {
                container = (WidgetContainer) temp;
            }
        }
        return container;
    }

    @Override
    public final void b(int dx, int dy) {
        super.b(dx, dy);
        // Size is read once, so children added during the loop are not visited.
        int count = mChildren.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget child = mChildren.get(i);
            // Children get this group's q() and r(), not dx and dy.
            child.b(q(), r());
        }
    }

    /**
     * Updates this widget, then passes its position to the children
     * and updates those that are not containers
     */
    @Override
    public final void w() {
        super.w();
        if (mChildren == null) {
            return;
        }
        int count = mChildren.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = mChildren.get(i);
            widget.b(o(), p());
            // Containers are not updated here. resolveChildren recurses into WidgetGroup children
            // itself.
            if (!(widget instanceof WidgetContainer)) {
                widget.w();
            }
        }
    }

    /**
     * Resolve children widgets of this widget group. can be called recursively
     */
    public void resolveChildren() {
        w();
        if (mChildren != null) {
            int count = mChildren.size();
            for (int i = 0; i < count; i++) {
                ConstraintWidget widget = mChildren.get(i);
                if (widget instanceof WidgetGroup) {
                    WidgetGroup container = (WidgetGroup) widget;
                    container.resolveChildren();
                }
            }
        }
    }

    @Override
    public final void a(LayoutCache cache) {
        super.a(cache);
        int count = mChildren.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = mChildren.get(i);
            widget.a(cache);
        }
    }

    /**
     * Clear all children of this widget
     */
    public final void clearChildren() {
        // Like f(), this leaves each removed child's H set.
        mChildren.clear();
    }

}
