/*
 * Gathers the sections of one response as public fields, each paired with a getter that returns
 * the same reference. Nothing here parses or copies, so a field stays null until other code
 * assigns it. Callers that change a returned list change the list this holder keeps.
 */
package com.youku.ups.bean;

import java.util.List;

/**
 * @category 存储UPS接口返回内容的类
 */
public class UpsInfo {
    public UpsCkeyInfo ups;
    public VideoInfo video;
    /**
     * Streams, watermarks and masters are held as lists because the response can carry several
     * entries for each. Every other section is a single object.
     */
    public List<StreamInfo> stream;
    public ShowInfo show;
    public FeeInfo fee;
    public DvdInfo dvd;
    public VideosListInfo videos;
    public TrialInfo trial;
    public UserInfo user;
    public VipInfo vip;
    public TicketInfo ticket;
    public UploaderInfo uploader;
    public PreviewInfo preview;
    public AlbumInfo album;
    public Token token;
    public Controller controller;
    public NetworkCode network;
    public Playlog playlog;
    public PayInfo pay;
    /**
     * A separate slot for an error section, so a response can carry an error alongside or instead
     * of the normal sections.
     */
    public UpsErrorInfo error;
    /**
     * Unlike the other sections this one is kept as a plain string rather than as a parsed object.
     */
    public String ad;
    public Security  security;
    public List<WaterMarkInfo> watermark;
    public List<MasterInfo> master;
    public Bresults bresults;

    public UpsCkeyInfo getUpsCkeyInfo() {
        return ups;
    }

    public VideoInfo getVideoInfo() {
        return video;
    }

    public List<StreamInfo> getStreamInfo() {
        return stream;
    }

    public ShowInfo getShowInfo() {
        return show;
    }

    public FeeInfo getFeeInfo() {
        return fee;
    }

    public DvdInfo getDvdInfo() {
        return dvd;
    }

    public VideosListInfo getVideoListInfo() {
        return videos;
    }

    public TrialInfo getTrialInfo() {
        return trial;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    public VipInfo getVipInfo() {
        return vip;
    }

    public TicketInfo getTicketInfo() {
        return ticket;
    }

    public UploaderInfo getUploader() {
        return uploader;
    }

    public PreviewInfo getPreviewInfo() {
        return preview;
    }

    public AlbumInfo getAlbumInfo() {
        return album;
    }
    public Token getToken() {
        return token;
    }
    public Controller getController() {
        return controller;
    }
    public NetworkCode getNetworkCode() {
        return network;
    }
    public Playlog getPlaylog() {
        return playlog;
    }
  
    public PayInfo getPayInfo() {
        return pay;
    }
  
    public UpsErrorInfo getErrorInfo(){
    	return error;
    }
  
    public String getAd(){
    	return ad;
    }
   
	public Security getSecurity(){
		return security;
	}

	public List<WaterMarkInfo> getWaterMarkInfo(){
		return watermark;
	}

	public List<MasterInfo> getMasterInfo(){
		return master;
	}
	
	public Bresults getBresults() {
	   return bresults;
	}
}
