package com.youku.xadsdk.base.net;

import com.alimm.xadsdk.request.builder.OttPlayerAdExtraInfo;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;

import unnamed.VideoInfo3;
import unnamed.VitUtils;

/**
 * Fills a player ad request from the video the player plays.
 */
public class ParamUtil {

    /**
     * Sets the video id and the program values of the video on the request; siteType names the
     * place of the ad (PROGRAM_PRE, PROGRAM_PAUSE, SCENE_CONTEXT ...).
     */
    public static void addVideoInfo(PlayerAdRequestInfo requestInfo, VideoInfo3 videoInfo, String siteType) {
        requestInfo.setVid(videoInfo.vid);
        OttPlayerAdExtraInfo extraInfo = new OttPlayerAdExtraInfo();
        extraInfo.setShowId(videoInfo.showId)
                .setVideoDuration(videoInfo.duration)
                .setClassifyFirst(videoInfo.classifyFirst)
                .setClassifySecondary(videoInfo.classifySecondary)
                .setUploadUser(videoInfo.uploadUser)
                .setKeyword(videoInfo.keyword)
                .setVideoTitle(videoInfo.videoTitle)
                .setPaid(videoInfo.paid)
                .setVr(videoInfo.vr)
                .setVideoGenre(convertVit(videoInfo.videoGenre))
                .setFrom(videoInfo.videoSource)
                .setBelong(videoInfo.belong)
                .setProgramId(videoInfo.programId)
                .setTags(videoInfo.tags)
                .setDeviceModel(videoInfo.deviceModel)
                .setCcode(videoInfo.ccode)
                .setSiteType(siteType);
        requestInfo.setOttPlayerAdRequestInfo(extraInfo);
    }

    /**
     * The video genre ("vit") as it goes into a request.
     */
    public static String convertVit(String vit) {
        return VitUtils.encode(vit);
    }
}
