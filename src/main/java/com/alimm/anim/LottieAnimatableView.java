/*
 * Wraps a Lottie animation view behind PlaybackController, so start plays, stop pauses and destroy
 * cancels the animation.
 */
package com.alimm.anim;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import unnamed.PlaybackController;

public class LottieAnimatableView extends LottieAnimationView implements PlaybackController {
    private static final String TAG = LottieAnimatableView.class.getSimpleName();

    public LottieAnimatableView(Context context) {
        super(context);
    }

    public LottieAnimatableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimatableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        playAnimation();
    }

    @Override
    public void stop() {
        pauseAnimation();
    }

    @Override
    public void destroy() {
        // Cancels rather than pauses, leaving the animation stopped instead of resumable.
        cancelAnimation();
    }
}
