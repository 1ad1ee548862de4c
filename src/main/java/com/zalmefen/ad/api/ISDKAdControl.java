/*
 * Declares the contract for running ads inside a video player. init receives the context, a player
 * bridge, an ad loader, the player's root view and two int types. After that, listeners, ad data
 * and mid points are supplied, and pause, lifecycle, broadcast, skip and release calls are
 * forwarded.
 */
package com.zalmefen.ad.api;

import android.content.Context;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.model.MidPoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.MediaPlayerBridge;
import unnamed.RequestListener;
import unnamed.VideoInfo3;

public interface ISDKAdControl {
    void init(Context context, MediaPlayerBridge mediaPlayer, AdLoader adLoader, ViewGroup playerRoot, int uiShowType, int mediaType);

    void setAdListener(AdListener adListener);

    @Deprecated
    void setAdCallback(VideoInfo3 video, RequestListener callback);

    void setAdvInfo(AdvInfo advInfo);

    void setMidPoints(List<MidPoint> midPoints);

    void disableBroadcast();

    void pause();

    void onActivityPause();

    void onActivityResume();

    void enableBroadcast();

    void onActivityDestroy();

    void release();

    void skipAd();

    /**
     * Source-retention marker for the uiShowType values passed to init; it declares no members and
     * is absent from the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdUIShowTypes {
    }

}
