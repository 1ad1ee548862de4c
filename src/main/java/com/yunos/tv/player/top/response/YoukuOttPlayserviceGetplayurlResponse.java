package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoResponse;

/**
 * The answer of youku.ott.playservice.getplayurl: a video's play urls, kept as its raw body.
 */
public class YoukuOttPlayserviceGetplayurlResponse extends TaobaoResponse {
}
