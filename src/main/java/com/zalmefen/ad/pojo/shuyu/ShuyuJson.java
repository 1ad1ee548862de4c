/*
 * Top-level fastjson target for an ad-site reply: a success body under one long key, or an error
 * object.
 */
package com.zalmefen.ad.pojo.shuyu;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.ErrorResponse;

public class ShuyuJson implements Serializable {

    /**
     * The Java field name differs from the JSON key, so this annotation is what lets fastjson fill
     * it.
     */
    @JSONField(name = "yunos_tv_advert_site_unified_get_response")
    public ShuyuResponse response;
    public ErrorResponse error_response;

}
