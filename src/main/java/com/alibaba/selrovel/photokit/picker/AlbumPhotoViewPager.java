/*
 * A ViewPager for photo pages that lets a photo that can still move take a horizontal drag before
 * the pager turns the page, and relays page events to two optional callbacks. Both constructors
 * call initView. It turns off over-scroll glow and installs the single page-change listener, which
 * forwards selected positions and scroll-state changes to the callbacks. Callers must register
 * through the two setters, because calling setOnPageChangeListener again would replace the
 * internal listener.
 */
package com.alibaba.selrovel.photokit.picker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.laiwang.photokit.picker.AlbumPhotoView;

public class AlbumPhotoViewPager extends ViewPager {
    private OnPageSelectedListener pageSelectedListener;
    private OnPageScrollListener pageScrollListener;
    private int currentPosition;

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        this.pageScrollListener = listener;
    }

    public interface OnPageSelectedListener {
        public void onPageSelected(int position);
    }

    public interface OnPageScrollListener {
        public void onPageScroll();
    }

    public AlbumPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumPhotoViewPager(Context context) {
        super(context);
        initView();
    }

    // 由于PhotoView内容可偏移的性质，需要重写此方法处理View内部的联动
    @Override
    protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager asks this about the child under a drag. Returning true for an AlbumPhotoView
        // that can still move by dx keeps the drag inside the photo, so the pager changes page
        // only once the photo reports it cannot move further.
        if (v instanceof AlbumPhotoView) {
            return ((AlbumPhotoView) v).canScroll(dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private void initView() {
        setOverScrollMode(OVER_SCROLL_NEVER);

        currentPosition = getCurrentItem();
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                // The recorded position is updated only while settling onto a page other than the
                // last recorded one. The scroll callback below still fires for every state change,
                // including idle and dragging.
                if (state == ViewPager.SCROLL_STATE_SETTLING && currentPosition != getCurrentItem()) {
                    try {
                        currentPosition = getCurrentItem();
                    } catch (ClassCastException e) {
                        // do nothing
                    }
                }

                if (null != pageScrollListener) {
                    pageScrollListener.onPageScroll();
                }
            }
        });
    }
}
