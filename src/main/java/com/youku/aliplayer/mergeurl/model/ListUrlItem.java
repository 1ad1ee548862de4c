package com.youku.aliplayer.mergeurl.model;

/**
 * One piece of a list of videos played as one (an ad, a segment): its id, url, duration and the
 * extra the cache is given for it.
 */
public class ListUrlItem {
    private String id;
    private String url;
    private long durationMs;
    private String extra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "ListUrlItem{id=" + id + ", url=" + url + ", durationMs=" + durationMs + ", extra=" + extra + "}";
    }
}
