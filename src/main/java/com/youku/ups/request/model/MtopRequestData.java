package com.youku.ups.request.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A play-info request sent as an Mtop API call: the API, its version, and the parameters in three
 * JSON strings (anti-theft, business, ad) that also make up the map sent.
 */
public class MtopRequestData extends RequestData {
    public String API_NAME = "mtop.youku.play.ups.appinfo.get";
    public String VERSION = "1.1";
    public boolean NEED_ECODE = false;
    public String CUSTOM_DOMAIN = null;
    public String steal_params;
    public String biz_params;
    public String ad_params;
    public Map<String, String> apiParamsMap = new HashMap<>();
}
