/*
 * Holds one stream segment's video and audio durations in milliseconds, its byte size, its CDN and
 * RTMP addresses and its file id. parseJson fills these from a JSON object and the getters read
 * them back unchanged.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

/**
 * @category 视频流
 */
public class StreamSeg {
	public int total_milliseconds_video ;
	public int total_milliseconds_audio ;
	public long size ;
	public String cdn_url ;
	public String rtmp_url ;
	public String fileid ;
	
	/**
	 * Missing keys become 0 for the numbers and an empty string for the text fields, following the
	 * org.json opt defaults. A null object leaves every field as it was.
	 */
	public void parseJson(JSONObject jObject) {
		if(jObject != null) {
			total_milliseconds_video = jObject.optInt("total_milliseconds_video") ;
			total_milliseconds_audio = jObject.optInt("total_milliseconds_audio") ;
			size = jObject.optLong("size") ;
			cdn_url = jObject.optString("cdn_url") ;
			rtmp_url = jObject.optString("rtmp_url") ;
			fileid = jObject.optString("fileid") ;
		}
	}

	public String getCdnUrl() {
		return cdn_url;
	}
	
	public String getRtmpUrl() {
		return rtmp_url;
	}

	public long getSize() {
		return size;
	}

	public int getTotalMillisecondsAudio() {
		return total_milliseconds_audio;
	}

	public int getTotalMillisecondsVideo() {
		return total_milliseconds_video;
	}
	
	public String getFileid() {
	    return fileid;
	}
}
