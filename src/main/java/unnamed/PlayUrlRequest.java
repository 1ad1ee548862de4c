/*
 * Describes the signed gateway call that fetches play data for one numeric video id, carrying a
 * login token and a system-info JSON string. TopDao sets the public fields, and check requires
 * systemInfo and videoId.
 */
package unnamed;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuOttPlayserviceGetplayurlResponse;

import java.util.Map;

public final class PlayUrlRequest extends BaseTaobaoRequest<YoukuOttPlayserviceGetplayurlResponse> {

    public String havanaToken;

    public String systemInfo;

    public Long videoId;

    private String ykToken;

    @Override
    public final String getApiMethodName() {
        return "youku.ott.playservice.getplayurl";
    }

    @Override
    public final Map<String, String> getTextParams() {
        // Fixed keys go in before udfParams, so a user-defined parameter with the same key wins.
        TaobaoHashMap txtParams = new TaobaoHashMap();
        txtParams.put("havana_token", this.havanaToken);
        txtParams.put("system_info", this.systemInfo);
        txtParams.put("video_id", this.videoId);
        txtParams.put("yktk", this.ykToken);
        if (this.udfParams != null) {
            txtParams.putAll(this.udfParams);
        }
        return txtParams;
    }

    @Override
    public final Class<YoukuOttPlayserviceGetplayurlResponse> getResponseClass() {
        return YoukuOttPlayserviceGetplayurlResponse.class;
    }

    @Override
    public final void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(this.systemInfo, "systemInfo");
        // videoId is null when TopDao could not parse the id, and this check rejects that as
        // empty.
        RequestCheckUtils.checkNotEmpty(this.videoId, "videoId");
    }
}
