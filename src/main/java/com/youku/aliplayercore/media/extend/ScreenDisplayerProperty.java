package com.youku.aliplayercore.media.extend;

/**
 * The screen subtitles are laid out for: its size in pixels and its density.
 */
public class ScreenDisplayerProperty {
    public int DisPlaywidth;
    public int DisPlayheight;
    public float DisPlaydensity;
    public int DisPlaydensityDpi;

    @Override
    public String toString() {
        return DisPlaywidth + "x" + DisPlayheight + " density " + DisPlaydensity + " dpi " + DisPlaydensityDpi;
    }
}
