/*
 * Contract for an ad data source: setup() receives the video and the presenter to notify, and the
 * loaded ad info, ad item and video are read back afterwards.
 */
package com.youku.xadsdk.playerad.common;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;

import unnamed.VideoInfo3;

public interface IDao<T extends IPresenter> {
    void setup(VideoInfo3 videoInfo, @NonNull T listener);

    AdvInfo getAdvInfo();

    AdvItem getAdvItem();

    VideoInfo3 getVideoInfo();

    void release();

    void close();
}
