package com.alibaba.doraemon.utils;

import android.widget.AbsListView;

/**
 * Puts a listener in front of the scroll listener a list already has: the hook sees each scroll
 * event first and hands it on to the listener it replaced.
 */
public class ScrollListenerHooker {

    /**
     * True when the list's scroll listener chain holds a hook of exactly this class.
     */
    public static boolean examHookedbyClass(AbsListView listView, Class<? extends OnScrollHookListener> clazz) {
        AbsListView.OnScrollListener listener = getScrollListener(listView);
        while (listener instanceof OnScrollHookListener) {
            if (listener.getClass() == clazz) {
                return true;
            }
            listener = ((OnScrollHookListener) listener).mOriginListener;
        }
        return false;
    }

    public static void hookScrollListener(AbsListView listView, OnScrollHookListener hook) {
        hook.mOriginListener = getScrollListener(listView);
        listView.setOnScrollListener(hook);
    }

    private static AbsListView.OnScrollListener getScrollListener(AbsListView listView) {
        try {
            return (AbsListView.OnScrollListener) ReflectUtils.getProperty(listView, "mOnScrollListener");
        } catch (Exception e) {
            return null;
        }
    }

    public static class OnScrollHookListener implements AbsListView.OnScrollListener {

        private AbsListView.OnScrollListener mOriginListener;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginListener != null) {
                mOriginListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginListener != null) {
                mOriginListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
