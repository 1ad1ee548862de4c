/*
 * The two shorter constructors chain to the three-argument one, so every instance gets the
 * PullIndicator and the four-ball header however it is made. setPullHeader installs the header's
 * view and registers an adapter that forwards each PtrFrameLayout UI callback to the header, one
 * to one. The cast in onUIPositionChange relies on the indicator set in the constructor still
 * being a PullIndicator.
 */
package com.alibaba.android.dingtalkui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import unnamed.PullHeader;
import unnamed.PullIndicator;

/**
 * 下拉刷新布局: a PtrFrameLayout that measures the pull with a PullIndicator and shows a
 * PullHeader, by default the four-ball header.
 */
public class DtPullToRefreshLayout extends PtrFrameLayout {

    /**
     * 下拉刷新各状态的文案
     */
    public interface HeaderTextContent {

        enum State {
            PULL, RELEASE, LOADING, COMPLETE
        }

        void updateText(TextView textView, State state);
    }

    public DtPullToRefreshLayout(Context context) {
        // Null attrs and a defStyle of 0 mean no XML attributes and no default style.
        this(context, null);
    }

    public DtPullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set before the header is installed, so the header's callbacks see this indicator from
        // the first position change.
        setPtrIndicator(new PullIndicator());
        setPullHeader(new DtPull2RefreshHeaderWithFourBall(context));
    }

    private void setPullHeader(final PullHeader header) {
        setHeaderView(header.getView());
        // The adapter holds the final header, and each library callback is passed on with the same
        // frame argument.
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                header.onUIReset(frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                header.onUIRefreshPrepare(frame);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                header.onUIRefreshBegin(frame);
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                header.onUIRefreshComplete(frame);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                // The library passes its PtrIndicator type, and the header needs the PullIndicator
                // that the constructor installed.
                header.onUIPositionChange(frame, isUnderTouch, status, (PullIndicator) indicator);
            }
        });
    }
}
