/*
 * Describes one signed gateway call that sends a device uuid, a list of service names and device
 * properties as a JSON string, plus optional extra info. TopDao fills the public fields, and the
 * client builds the call from getApiMethodName and getTextParams. check enforces the required
 * fields.
 */
package unnamed;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;

import java.util.Map;

public final class ComplianceAbilityRequest extends
        BaseTaobaoRequest<YoukuOttAlicbFacadeserviceGetdataResponse> {

    public String extraInfoMap;

    public String propertyMapJson;

    public String serviceList;

    public String uuid;

    @Override
    public final String getApiMethodName() {
        return "youku.ott.alicb.facadeservice.getdata";
    }

    @Override
    public final Map<String, String> getTextParams() {
        TaobaoHashMap txtParams = new TaobaoHashMap();
        txtParams.put("extra_info_map", this.extraInfoMap);
        txtParams.put("property_map_json", this.propertyMapJson);
        txtParams.put("service_list", this.serviceList);
        txtParams.put("uuid", this.uuid);
        if (this.udfParams != null) {
            txtParams.putAll(this.udfParams);
        }
        return txtParams;
    }

    @Override
    public final Class<YoukuOttAlicbFacadeserviceGetdataResponse> getResponseClass() {
        return YoukuOttAlicbFacadeserviceGetdataResponse.class;
    }

    @Override
    public final void check() throws ApiRuleException {
        // uuid, propertyMapJson and serviceList must be non-empty, while extraInfoMap is optional.
        // serviceList also has a list-size limit of 20.
        RequestCheckUtils.checkNotEmpty(this.propertyMapJson, "propertyMapJson");
        RequestCheckUtils.checkNotEmpty(this.serviceList, "serviceList");
        RequestCheckUtils.checkMaxListSize(this.serviceList, 20, "serviceList");
        RequestCheckUtils.checkNotEmpty(this.uuid, "uuid");
    }
}
