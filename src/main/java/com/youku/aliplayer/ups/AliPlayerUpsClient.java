/*
 * Declares the client that fetches video information. It offers an asynchronous request that
 * answers through Callback, an HTTPS switch, release, and two anti-theft log reports.
 */
package com.youku.aliplayer.ups;

import com.youku.aliplayer.model.VideoMeta;
import com.youku.aliplayer.ups.module.AliUpsClientErrorInfo;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UtAntiTheaftBean;

import java.io.IOException;

public interface AliPlayerUpsClient {
    /**
     * 通过upsParams请求视频信息
     *
     * @param upsParams 请求参数
     * @param callback  结果回调
     */
    public void getVideoMetaByUpsParams(UpsParams upsParams,
                                        Callback callback);

    void release();

    public void setUseHttps(boolean useHttps);

    void reportAtcLog(AtcLogType type, UtAntiTheaftBean utAtcBean);

    void reportAtcVVLog(UpsRequestCase requestCase, UtAntiTheaftBean antiTheaftBean);

    /**
     * Exactly one of the two methods answers a request. onUpsOk receives the VideoMeta on success
     * and onUpsFailed receives the error details. Because onUpsOk may throw IOException, whoever
     * invokes it has to catch it.
     */
    public static interface Callback {
        void onUpsOk(VideoMeta info) throws IOException;

        void onUpsFailed(AliUpsClientErrorInfo info);
    }
}
