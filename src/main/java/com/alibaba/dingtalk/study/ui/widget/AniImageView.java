/*
 * An image view that starts its AnimationDrawable when it is shown and stops it when hidden,
 * detached or under a hidden ancestor. Each visibility, attach, detach and aggregated-visibility
 * callback posts a recheck that combines getVisibility() with the last aggregated flag and acts
 * only on a change.
 */
package com.alibaba.dingtalk.study.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 根据可见性启停AnimationDrawable动画的ImageView
 *
 */
public class AniImageView extends android.support.v7.widget.AppCompatImageView {
    private static final String TAG = "AniImageView";

    /**
     * Last visibility state acted on; it starts false, so the first recheck that finds the view
     * visible starts the animation.
     */
    private boolean mVisiable;
    /**
     * Set only by this view's own start and stop, so neither is repeated.
     */
    private boolean hasStart;

    private boolean mVisibilityAggregated = true;

    public AniImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        updateVisible();
    }

    private void updateVisible(){
        // The check runs later on the UI thread and reads the state at that time; when several
        // callbacks queue checks, only the first that sees a change acts.
        post(new Runnable() {
            @Override
            public void run() {
                boolean vis = getVisibility() == View.VISIBLE && mVisibilityAggregated;
                if(vis != mVisiable){
                    mVisiable = vis;
                    onVisableChange(mVisiable);
                }
            }
        });
    }


    private void onVisableChange(boolean vis){
        if(vis){
            if(!hasStart && getDrawable() instanceof AnimationDrawable){
                ((AnimationDrawable) getDrawable()).start();
                hasStart = true;
            }
        }else{
            if(hasStart && getDrawable() instanceof AnimationDrawable){
                ((AnimationDrawable) getDrawable()).stop();
                hasStart = false;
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
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        mVisibilityAggregated = isVisible;
        updateVisible();
    }
}
