package com.yunos.tv.player.entity;

/**
 * Video info of a taotv video: its definitions come from the taotv play-url answer, which it
 * keeps as its extra.
 */
public class TaotvVideoInfo extends VideoInfoDetail {
}
