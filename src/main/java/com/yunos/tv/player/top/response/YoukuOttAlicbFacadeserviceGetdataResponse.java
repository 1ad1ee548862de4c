package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoResponse;

/**
 * The answer of youku.ott.alicb.facadeservice.getdata: the device's compliance abilities, kept as its raw body.
 */
public class YoukuOttAlicbFacadeserviceGetdataResponse extends TaobaoResponse {
}
