package com.yunos.tv.player.entity;

import java.io.Serializable;

/**
 * An ad woven into a video: its video id, the time it starts at and its length (ms). Sorted by
 * start time.
 */
public class BaricFlowAdInfo implements Serializable, Comparable<BaricFlowAdInfo> {
    public String VID;
    public int STA;
    public int AL;

    @Override
    public int compareTo(BaricFlowAdInfo other) {
        return Integer.compare(STA, other.STA);
    }
}
