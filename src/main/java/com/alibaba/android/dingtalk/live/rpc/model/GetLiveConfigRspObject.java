/*
 * Immutable holder of three DegradeConfigObject values named play, like and linkMic, built from a
 * GetLiveConfigRspModel by converting each part through DegradeConfigObject.fromIdl.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import android.support.annotation.Nullable;

import com.alibaba.android.dingtalk.live.idl.models.GetLiveConfigRspModel;

public class GetLiveConfigRspObject {
    public final DegradeConfigObject play;
    public final DegradeConfigObject like;
    public final DegradeConfigObject linkMic;

    /**
     * The fields are final, so their values are fixed once the constructor runs.
     */
    public GetLiveConfigRspObject(DegradeConfigObject play, DegradeConfigObject like, DegradeConfigObject linkMic) {
        this.play = play;
        this.like = like;
        this.linkMic = linkMic;
    }

    @Nullable
    public static GetLiveConfigRspObject fromIdl(@Nullable GetLiveConfigRspModel object) {
        // A null model gives null; otherwise each sub-model is converted on its own, in the order
        // the constructor takes them.
        if (object == null) {
            return null;
        }

        return new GetLiveConfigRspObject(
                DegradeConfigObject.fromIdl(object.play),
                DegradeConfigObject.fromIdl(object.like),
                DegradeConfigObject.fromIdl(object.linkMic)
        );
    }
}
