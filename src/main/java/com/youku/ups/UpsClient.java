/*
 * Declares the calls a player makes to fetch playback info for a video and to send anti-theft
 * logs; in UpsClientImpl, init must come first because it builds the transport that the requests
 * use.
 */
package com.youku.ups;

import com.youku.ups.ability.FormatAbility;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsClientParam;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UtAntiTheaftBean;

import java.util.List;

public interface UpsClient {

    void init(UpsClientParam upsClientParam);

    void setUseHttps(boolean isUseHttps);

    /**
     * A null ability list makes UpsClientImpl fall back to its default H263, H264 and H265
     * abilities.
     */
    void requesetUpsInfo(String vid,List<FormatAbility> formatAblityList,OnRequestUpsInfoListerner requestListerner);

    void requesetUpsInfo(UpsParams upsParams, List<FormatAbility> formatAblityList, OnRequestUpsInfoListerner requestListerner);

    // ATC log begin
    void reportAtcLog(AtcLogType atcLogType,UtAntiTheaftBean UtAntiTheaftBean);

    void reportAtcVVLog(UpsRequestCase upsRequestCase, UtAntiTheaftBean utAntiTheaftBean);
    // ATC log end
    
}
