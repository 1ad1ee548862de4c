/*
 * Holds one stream's description, filled only through setters; each setter stores its argument as
 * given, with no check or copy.
 */
package com.youku.aliplayer.ups.module;

import com.youku.ups.bean.StreamSeg;
import com.youku.ups.common.StreamFormatType;

import java.util.List;

/**
 * One stream of a video: its format, head and tail times, m3u8 url and segments.
 */
public class StreamUrlInfo {
    private StreamFormatType streamFormatType;
    private int headTime;
    private int tailTime;
    private String m3u8Url;
    private List<StreamSeg> segs;

    public void setStreamFormatType(StreamFormatType streamFormatType) {
        this.streamFormatType = streamFormatType;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show through here.
     */
    public void setSegs(List<StreamSeg> segs) {
        this.segs = segs;
    }
}
