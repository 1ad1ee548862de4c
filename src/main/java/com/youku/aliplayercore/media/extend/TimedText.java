package com.youku.aliplayercore.media.extend;

import android.graphics.Rect;

/**
 * A timed text (subtitle) cue the player reports: the area it is shown in.
 */
public class TimedText {
    private Rect bounds;

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
