/*
 * Lists media sources with numeric ids for getType; the ids skip 2 and 3, so they differ from
 * ordinal().
 */
package com.yunos.tv.player.media;

public enum MediaType {
    FROM_TAOTV(0),
    FROM_YOUKU(1),
    FROM_GOLIVE(4),
    FROM_MANGO(5),
    FROM_NETEASE_EDU(6);

    private int mSourceType;

    private MediaType(int id) {
        this.mSourceType = id;
    }

    public final int getType() {
        return this.mSourceType;
    }
}
