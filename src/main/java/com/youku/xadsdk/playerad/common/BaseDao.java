/*
 * Base holder for one player ad's data: the PlayerAdContext given at construction, plus video
 * info, ad info and ad item that subclasses set and callers read back. release() just calls
 * close(), which clears the ad info and item but keeps the video info.
 */
package com.youku.xadsdk.playerad.common;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;

import unnamed.VideoInfo3;

public abstract class BaseDao {
    protected VideoInfo3 mVideoInfo;
    protected AdvInfo mAdvInfo;
    protected AdvItem mAdvItem;
    protected PlayerAdContext mPlayerAdContext;

    public BaseDao(@NonNull PlayerAdContext playerAdContext) {
        mPlayerAdContext = playerAdContext;
    }

    public AdvInfo getAdvInfo() {
        return mAdvInfo;
    }

    public AdvItem getAdvItem() {
        return mAdvItem;
    }

    public VideoInfo3 getVideoInfo() {
        return mVideoInfo;
    }

    public void release() {
        close();
    }

    public void close() {
        mAdvInfo = null;
        mAdvItem = null;
    }
}
