/*
 * A Lottie animation view that loops, starting or cancelling its animation as its effective
 * visibility changes. Visibility, attach, detach and aggregated-visibility events each post the
 * same check. That check combines getVisibility() with the last aggregated flag and acts only when
 * the result differs from the last value seen. hasStart keeps playAnimation and cancelAnimation
 * paired.
 */
package com.alibaba.dingtalk.study.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class LoadingView extends LottieAnimationView {
    private static final String TAG = "LoadingView";
    private boolean mVisiable;
    private boolean hasStart;
    /**
     * Starts true, so until onVisibilityAggregated is called the view is judged on getVisibility()
     * alone.
     */
    private boolean mVisibilityAggregated = true;

    public LoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loop(true);
    }

    @Override
    protected void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        updateVisible();
    }

    private void updateVisible() {
        // The check runs later on the message queue and reads the state at that time rather than
        // at the moment of the event.
        post(new Runnable() {
            @Override
            public void run() {
                final boolean visible = getVisibility() == View.VISIBLE && mVisibilityAggregated;
                if (visible != mVisiable) {
                    mVisiable = visible;
                    onVisableChange(mVisiable);
                }
            }
        });
    }

    private void onVisableChange(boolean visable) {
        if (visable) {
            // hasStart keeps start and stop paired.
            if (!hasStart) {
                hasStart = true;
                playAnimation();
            }
        } else {
            if (hasStart) {
                // A frame-animation drawable is stopped as well, since cancelAnimation alone does
                // not stop it.
                if (getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) getDrawable()).stop();
                }
                hasStart = false;
                cancelAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateVisible();
    }

    @Override
    public void onVisibilityAggregated(final boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        mVisibilityAggregated = isVisible;
        updateVisible();
    }
}
