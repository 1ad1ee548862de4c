/*
 * Operations a drag-select touch listener calls to select items and report auto-scrolling.
 */
package unnamed;

public interface DragSelectAdapter {
    void setSelected(int index, boolean selected);
    int getItemCount();
    void notifyDragScrolling(boolean up);
    boolean isIndexSelectable(int index);
}
