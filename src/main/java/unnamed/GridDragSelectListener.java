/*
 * Selects GridView cells as a finger slides over them during a drag-select gesture. It
 * auto-scrolls the grid while the finger sits in a band edgeHeight pixels high at the top or
 * bottom. Nothing happens until the public dragging flag is set and the adapter has items.
 * ACTION_MOVE then maps the touch point to a cell and sends selection changes to
 * DragSelectAdapter, while a Runnable re-posted every 25ms on the shared handler does the
 * scrolling. ACTION_UP or ACTION_CANCEL clears dragging and stops the scroll. With multiSelect on,
 * the range from anchorPosition to the current cell is kept selected and cells visited earlier
 * outside it are cleared.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public final class GridDragSelectListener implements View.OnTouchListener {

    private GridView gridView;
    public DragSelectAdapter callback;
    private boolean enabled;
    private Handler handler;
    private int edgeHeight;
    /**
     * Pixels kept out of the bands at the top and bottom of the grid; the constructor sets both to
     * 0.
     */
    private int offsetTop;
    private int offsetBottom;
    private int topBoundary;

    private int topEdge;
    private int bottomEdge;
    private int bottomLimit;
    private int scrollSpeed;
    private boolean scrollingUp;
    private boolean scrollingDown;
    /**
     * Last cell handled, -1 before any cell is entered; a move within the same cell is ignored, so
     * each cell is applied once per visit.
     */
    public int currentPosition = -1;
    /**
     * Set true by the caller to start a gesture; onTouch clears it on ACTION_UP or ACTION_CANCEL.
     */
    public boolean dragging;
    /**
     * Cell where the gesture started, set by the caller; multi-select ranges run from here to
     * currentPosition.
     */
    public int anchorPosition;
    private boolean multiSelect = false;

    /**
     * Value written to each cell the drag covers: true selects, false deselects.
     */
    public boolean selectValue = true;

    /**
     * Scrolls by scrollSpeed pixels in the active direction and re-posts itself after 25ms; once
     * both flags are false it does not re-post, which ends the loop.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (handler != null && gridView != null) {
                if (scrollingUp) {
                    gridView.smoothScrollBy(-scrollSpeed, 0);
                    handler.postDelayed(this, 25);
                    if (callback != null) {
                        callback.notifyDragScrolling(true);
                    }
                } else if (scrollingDown) {
                    gridView.smoothScrollBy(scrollSpeed, 0);
                    handler.postDelayed(this, 25);
                    if (callback != null) {
                        callback.notifyDragScrolling(false);
                    }
                }
            }
        }
    };

    public GridDragSelectListener(GridView gridView, DragSelectAdapter adapter) {
        this.gridView = gridView;
        this.callback = adapter;
        this.enabled = true;
        this.handler = UiHandler.getInstance();
        this.edgeHeight = ToastUtil.dpToPx(gridView.getContext(), 48.0F);
        this.offsetTop = 0;
        this.offsetBottom = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With no adapter or no items, the event is left to the grid.
        if (callback == null || callback.getItemCount() <= 0) {
            return false;
        }

        if (!dragging) {
            return false;
        }

        // The bands are recomputed on each event, so size changes are picked up. Example: height
        // 1000, edgeHeight 96 and offsets 0 give a top band of 0..96 and a bottom band of
        // 904..1000.
        if (edgeHeight >= 0 && gridView != null) {
            topBoundary = offsetTop;
            topEdge = offsetTop + edgeHeight;
            bottomEdge = gridView.getMeasuredHeight() - edgeHeight - offsetBottom;
            bottomLimit = gridView.getMeasuredHeight() - offsetBottom;
        }

        int itemPosition = -1;
        if (gridView != null) {
            // pointToPosition returns -1 when no cell is under the point, for example over a gap;
            // such moves change no selection.
            itemPosition = gridView.pointToPosition((int)event.getX(), (int)event.getY());
        }

        // Clears both scroll flags and drops any pending run of the task, so no further scroll
        // step happens after the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            scrollingUp = false;
            scrollingDown = false;
            handler.removeCallbacks(autoScrollTask);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (edgeHeight >= 0) {
                if (event.getY() >= topBoundary && event.getY() <= topEdge) {
                    scrollingDown = false;
                    // The task is posted only on entering the band, so the running loop starts
                    // once rather than being restarted on each move.
                    if (!scrollingUp) {
                        scrollingUp = true;
                        handler.removeCallbacks(autoScrollTask);
                        handler.postDelayed(autoScrollTask, 25);
                    }

                    // Reduces to (topEdge - y) / 2, faster nearer the top: with a 96px band at 0,
                    // y=16 gives 40px per step and y=90 gives 3.
                    scrollSpeed = (int) ((topEdge - topBoundary - (event.getY() - topBoundary)) / 2);
                } else if (event.getY() >= bottomEdge && event.getY() <= bottomLimit) {
                    scrollingUp = false;
                    if (!scrollingDown) {
                        scrollingDown = true;
                        handler.removeCallbacks(autoScrollTask);
                        handler.postDelayed(autoScrollTask, 25);
                    }
                    // Reduces to (y - bottomEdge) / 2, faster nearer the bottom: with bottomEdge
                    // 904, y=984 gives 40px per step.
                    scrollSpeed = (int) ((event.getY() + bottomLimit - (bottomEdge + bottomLimit)) / 2);
                } else if (scrollingUp || scrollingDown) {
                    // Leaving both bands stops auto-scroll.
                    handler.removeCallbacks(autoScrollTask);
                    scrollingUp = false;
                    scrollingDown = false;
                }
            }

            if (itemPosition != -1 && currentPosition != itemPosition) {
                currentPosition = itemPosition;
                if (multiSelect) {
                    // minSelected and maxSelected hold the widest span visited; -1 is treated as
                    // unset, and the first cell then fills both.
                    if (minSelected == -1) {
                        minSelected = currentPosition;
                    }
                    if (maxSelected == -1) {
                        maxSelected = currentPosition;
                    }
                    if (currentPosition > maxSelected) {
                        maxSelected = currentPosition;
                    }
                    if (currentPosition < minSelected) {
                        minSelected = currentPosition;
                    }

                    if (callback != null) {
                        int streamLeft = anchorPosition;
                        int streamRight = currentPosition;
                        int streamMin = minSelected;
                        int streamMax = maxSelected;

                        // Back on the anchor: every other visited cell in the span is cleared and
                        // the anchor is left as it is.
                        if (streamLeft == streamRight) {
                            // 选区边界位置，只选择当前位置的内容为select
                            for (int i = streamMin; i <= streamMax; ++ i) {
                                if (i != streamLeft) {
                                    callback.setSelected(i, false);
                                }
                            }
                        } else if (streamRight < streamLeft) {
                            // 选区向左的拖拽 current->anchor 选中，保留[min, anchor]选择情况到原始记录里
                            for (int i = streamRight; i <= streamLeft; ++i) {
                                // Dragging before the anchor: [current, anchor] gets selectValue
                                // and the visited cells outside it on either side are cleared.
                                // Example: with anchor 5, after visiting 8, moving to 3 sets 3..5
                                // and clears 6..8.
                                callback.setSelected(i, selectValue);
                            }

                            // 原始记录min->current unselected
                            if (streamMin >= 0 && streamMin < streamRight) {
                                for (int i = streamMin; i < streamRight; ++ i) {
                                    if (i != streamLeft) {
                                        callback.setSelected(i, false);
                                    }
                                }
                            }

                            // 原始记录anchor+1->maxSelected deselected
                            if (streamMax >= 0) {
                                for (int i = streamLeft + 1; i <= streamMax; ++ i) {
                                    callback.setSelected(i, false);
                                }
                            }
                        } else {
                            // 选区向右的拖拽
                            for (int i = streamLeft; i <= streamRight; ++i) {
                                // Dragging past the anchor: [anchor, current] gets selectValue,
                                // and the visited cells beyond current and before the anchor are
                                // cleared. Example: with anchor 5, after visiting 8, moving to 6
                                // sets 5..6 and clears 7..8.
                                callback.setSelected(i, selectValue);
                            }

                            // 原始记录current+1->maxSelected deselected
                            if (streamMax >= 0 && streamMax > streamRight) {
                                for (int i = streamRight + 1; i <= streamMax; ++ i) {
                                    if (i != streamLeft) {
                                        callback.setSelected(i, false);
                                    }
                                }
                            }

                            // 原始记录min->anchor unselected
                            if (streamMin >= 0) {
                                for (int i = streamMin; i < streamLeft; ++i) {
                                    callback.setSelected(i, false);
                                }
                            }
                        }
                    }

                    // Returning to the anchor shrinks the tracked span to it, so later clears
                    // start from the anchor again.
                    if (anchorPosition == currentPosition) {
                        minSelected = currentPosition;
                        maxSelected = currentPosition;
                    }
                } else if (callback != null) {
                    // Single mode: each newly entered cell gets selectValue, and cells passed
                    // earlier keep their state.
                    callback.setSelected(itemPosition, selectValue);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Lowest and highest cells visited in multi-select mode; they widen as the finger moves and
     * collapse to the anchor when it returns.
     */
    public int minSelected;
    public int maxSelected;
}
