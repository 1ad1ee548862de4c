package com.alimm.anim;

/**
 * Told when an animation starts (its frame count and duration), fails and ends.
 */
public interface AnimationListener {
    void onAnimationStart(int frames, long duration);

    void onAnimationError(int result, String msg);

    void onAnimationEnd();
}
