/*
 * Base fragment for a picture grid whose arguments, item count and adapter come from subclasses.
 * onCreate passes the arguments to parseArguments, and onCreateView builds the grid and calls
 * refreshView. refreshView shows either the grid with a fresh adapter or an empty tip, with a
 * progress bar that appears only if loading is still true after a delay. When
 * pendingScrollPosition is set, the grid jumps to that item just before its first draw, with the
 * item index mapped to a sticky-header grid position.
 */
package com.alibaba.laiwang.photokit.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import unnamed.ResourceIds;
import unnamed.AppUtils;
import unnamed.UiHandler;
import unnamed.VideoLoadingStateFetcher;

public abstract class BaseGridFragment extends Fragment {

    protected GridView gridView;
    protected BasePictureListAdapter adapter;
    protected View emptyTip;
    protected View emptyTipText;
    protected ProgressBar progressBar;
    protected int columnCount;
    protected boolean loading = false;
    /**
     * Read on every click, so it may be set or replaced after the view is created; while it is
     * null, clicks are ignored.
     */
    protected AdapterView.OnItemClickListener itemClickListener;
    /**
     * Item index counted across all sections without headers or padding; only values above 0
     * trigger a scroll in refreshView.
     */
    protected int pendingScrollPosition;
    protected VideoLoadingStateFetcher videoLoadingStateFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            parseArguments(args);
        }
    }

    protected abstract void parseArguments(Bundle args);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceIds.layout.fragment_layout_grid, container, false);
        emptyTip = contentView.findViewById(ResourceIds.id.empty_tip);
        emptyTipText = contentView.findViewById(ResourceIds.id.empty_tip_txt);
        gridView = (GridView) contentView.findViewById(ResourceIds.id.gv_pic);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        progressBar = (ProgressBar) contentView.findViewById(ResourceIds.id.progress_bar);

        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        magician.setFastScrollEnabled(gridView, true);
        refreshView();

        return contentView;
    }

    protected final void refreshView() {
        // Returns with no change before onCreateView has run, or once the activity is gone or
        // finishing.
        if (emptyTip == null || gridView == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getCount() > 0) {
            emptyTip.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            adapter = createAdapter();
            adapter.setVideoLoadingStateFetcher(videoLoadingStateFetcher);
            if (pendingScrollPosition > 0) {
                // Registered before setAdapter so it runs on the first pre-draw after the new
                // adapter is laid out. It removes itself so it runs once, and returning false
                // cancels that draw pass so the next one shows the new selection. The position is
                // applied only when the grid wraps the adapter in a sticky-header wrapper.
                gridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public final boolean onPreDraw() {
                        if (gridView.getAdapter() instanceof StickyGridHeadersBaseAdapterWrapper) {
                            int panicPostion = deTranslatePosition(pendingScrollPosition);
                            gridView.setSelection(panicPostion);
                        }
                        gridView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            emptyTip.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            if (!loading) {
                emptyTipText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                emptyTipText.setVisibility(View.GONE);
                if (progressBar != null) {
                    // The progress bar is shown only if loading is still true 300 ms later and the
                    // activity is alive, so a load that finishes sooner never shows it.
                    UiHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loading && AppUtils.isActivityAlive(getActivity())) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * The grid position of an item: each section starts with a header row and is padded to whole
     * rows, as the sticky-header wrapper lays it out.
     */
    private int deTranslatePosition(int position) {
        // Columns below 1 are raised to 1 so the row rounding never divides by zero. Example with
        // 3 columns, sections of 4 and 2 items, and position 5: the first header row gives 3.
        // Since 5 is not under 4, position becomes 1 and the 4 items round up to 6 cells, giving
        // 9. The second header row gives 12, and 1 is under 2, so the result is 13.
        int columns = Math.max(1, gridView.getNumColumns());
        int gridPosition = 0;
        for (int section = 0; section < adapter.getNumHeaders(); section++) {
            int count = adapter.getCountForHeader(section);
            gridPosition += columns;
            if (position < count) {
                return gridPosition + position;
            }
            position -= count;
            gridPosition += (count + columns - 1) / columns * columns;
        }
        // A position beyond every section lands right after the last padded section.
        return gridPosition + position;
    }

    protected abstract BasePictureListAdapter createAdapter();

    protected abstract int getCount();
}
