/*
 * Lets several scroll listeners observe one ListView. The first non-null listener passed to
 * setOnScrollListener installs a single internal proxy as the real listener. Later calls only
 * append to a list, and the proxy forwards each state change and scroll event to every listed
 * listener in the order they were added.
 */
package com.alibaba.doraemon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MultipleScrollListenerListView extends ListView {

    /**
     * Listeners in registration order; each listener is held once, since duplicates are skipped
     * when added.
     */
    private List<AbsListView.OnScrollListener> mOnScrollListeners = new ArrayList<AbsListView.OnScrollListener>();

    /**
     * Stays true after every listener is removed, so the proxy is installed on the superclass only
     * once.
     */
    private boolean mHasSetProxy;

    /**
     * Listeners must not be added or removed from inside these callbacks: the for-each loops walk
     * an ArrayList, which throws ConcurrentModificationException when it is changed mid-iteration.
     */
    private AbsListView.OnScrollListener mOnScrollListenerProxy = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (mOnScrollListeners.size() > 0) {
                for (AbsListView.OnScrollListener onScrollListener : mOnScrollListeners) {
                    onScrollListener.onScrollStateChanged(absListView, scrollState);
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOnScrollListeners.size() > 0) {
                for (AbsListView.OnScrollListener onScrollListener : mOnScrollListeners) {
                    onScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }
    };

    public MultipleScrollListenerListView(final Context context)  {
        super(context);
    }

    public MultipleScrollListenerListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleScrollListenerListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // A null listener is ignored, so passing null does not clear the listeners already
        // registered.
        if (l != null) {
            if (!mHasSetProxy) {
                super.setOnScrollListener(mOnScrollListenerProxy);
                mHasSetProxy = true;
            }
            if (!mOnScrollListeners.contains(l)) {
                mOnScrollListeners.add(l);
            }
        }
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener l) {
        if (l != null) {
            if (mOnScrollListeners.contains(l)) {
                mOnScrollListeners.remove(l);
            }
        }
    }
}
