/*
 * Exposes the extra object as a VideoMeta, or null for any other type.
 */
package com.yunos.tv.player.entity;

import com.youku.aliplayer.model.VideoMeta;

public class YoukuVideoInfo extends VideoInfoDetail {
	public VideoMeta getVideoMeta() {
		Object objExtra = getExtra();
		objExtra = (objExtra instanceof VideoMeta) ? (VideoMeta) objExtra : null;
		return (VideoMeta) objExtra;
	}
}
