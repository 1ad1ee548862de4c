/*
 * Holds the per-media-type switches that decide which ad formats are allowed; the constructor
 * alone sets them from the media type, and callers read the public flags afterwards.
 */
package com.zalmefen.ad.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AdEnableConfig {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaTypes {
    }

    public int mediaType = 0;
    private boolean enableFloating = true;
    public boolean enableBanner = true;
    public boolean enablePreRoll = true;
    public boolean enableMidRoll = true;
    private boolean enableCompanion = true;
    public boolean enablePauseAd = true;
    public boolean enableEndRoll = true;
    public boolean enableOverlay = true;
    /**
     * The field default is false, but both constructor branches assign every flag, so none of
     * these initializer values survives construction.
     */
    public boolean enableTrueView = false;
    public boolean enableSkip = true;
    private boolean enableInteractive = true;

    public AdEnableConfig(@MediaTypes int mediaType) {
        this.mediaType = mediaType;

        // Media type 1 clears every format and then turns the banner back on, leaving banner only;
        // any other value, 0 included, enables all formats, TrueView too.
        if (1 == mediaType) {
            enableFloating = false;
            enableBanner = false;
            enablePreRoll = false;
            enableMidRoll = false;
            enableCompanion = false;
            enablePauseAd = false;
            enableEndRoll = false;
            enableOverlay = false;
            enableTrueView = false;
            enableSkip = false;
            enableInteractive = false;
            enableBanner = true;

        } else {
            enableFloating = true;
            enableBanner = true;
            enablePreRoll = true;
            enableMidRoll = true;
            enableCompanion = true;
            enablePauseAd = true;
            enableEndRoll = true;
            enableOverlay = true;
            enableTrueView = true;
            enableSkip = true;
            enableInteractive = true;
        }
    }
}
