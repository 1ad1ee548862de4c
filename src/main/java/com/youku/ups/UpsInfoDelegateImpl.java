/*
 * Wraps one parsed UpsInfo play response and answers the UpsInfoDelegate queries, mostly by
 * handing back its sections unchanged. Three values are held apart from the response: the
 * time-cost record, the anti-theft bean and the R1 string. The constructor stores the response
 * first and then builds an AbilityFilter from the device's format abilities. When mIsFilterUrl is
 * set, the constructor also filters the stream list once, so getStreamInfo returns the reduced
 * list while getOriginStreamInfo and getStreamSegByType keep reading the unfiltered one. Most
 * getters dereference upsInfo, so a non-null UpsInfo must be in place before they are called.
 */
package com.youku.ups;

import com.youku.ups.ability.AbilityFilter;
import com.youku.ups.ability.FormatAbility;
import com.youku.ups.bean.AlbumInfo;
import com.youku.ups.bean.Bresults;
import com.youku.ups.bean.Controller;
import com.youku.ups.bean.DvdInfo;
import com.youku.ups.bean.FeeInfo;
import com.youku.ups.bean.MasterInfo;
import com.youku.ups.bean.NetworkCode;
import com.youku.ups.bean.PayInfo;
import com.youku.ups.bean.Playlog;
import com.youku.ups.bean.PreviewInfo;
import com.youku.ups.bean.ShowInfo;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.StreamSeg;
import com.youku.ups.bean.TicketInfo;
import com.youku.ups.bean.Token;
import com.youku.ups.bean.TrialInfo;
import com.youku.ups.bean.UploaderInfo;
import com.youku.ups.bean.UpsCkeyInfo;
import com.youku.ups.bean.UpsErrorInfo;
import com.youku.ups.bean.UpsInfo;
import com.youku.ups.bean.UserInfo;
import com.youku.ups.bean.VideoInfo;
import com.youku.ups.bean.VideosListInfo;
import com.youku.ups.bean.VipInfo;
import com.youku.ups.bean.VipPayInfo;
import com.youku.ups.bean.WaterMarkInfo;
import com.youku.ups.bean.ZpdPayInfo;
import com.youku.ups.common.StreamFormatType;
import com.youku.ups.common.ULog;
import com.youku.ups.model.UpsTimeCosts;
import com.youku.ups.model.UtAntiTheaftBean;

import java.util.List;

public class UpsInfoDelegateImpl implements UpsInfoDelegate {

    private UpsInfo upsInfo = null;
    /**
     * Holds the result of AbilityFilter.filterUrlByAbility over the constructor's upsInfo.stream;
     * it stays null unless filtering ran in the constructor.
     */
    private List<StreamInfo> mFiltedStreams;
    /**
     * Set only through setR1 and returned unchanged by getR1; it is never read from upsInfo.
     */
    private String R1;
    private UtAntiTheaftBean mUtAtcBean;

    // whether streams are filtered by the device's format abilities
    private boolean mIsFilterUrl = false;
    private AbilityFilter abilityFilter;
    private UpsTimeCosts upsTimeCosts;

    /**
     * setUpsInfo runs first so the response is stored before anything else. The ability list must
     * be given to the filter before filterUrlByAbility runs, because that method returns an empty
     * list while its ability list is null.
     */
    public UpsInfoDelegateImpl(UpsInfo upsInfo, List<FormatAbility> formatAblityList, UpsTimeCosts upsTimeCosts, UtAntiTheaftBean utAtcBean) {
        setUpsInfo(upsInfo);
        abilityFilter = new AbilityFilter();
        abilityFilter.setFormatAbility(formatAblityList);
        this.upsTimeCosts = upsTimeCosts;
        this.mUtAtcBean = utAtcBean;
        if (mIsFilterUrl) {
            ULog.d("will filter url");
            // Filtering can clear segs or m3u8_url on the StreamInfo objects themselves, so those
            // edits also show through getOriginStreamInfo and getStreamSegByType.
            mFiltedStreams = abilityFilter.filterUrlByAbility(upsInfo.stream);
        }
    }

    /**
     * Replacing the response here does not rebuild mFiltedStreams, which keeps the streams taken
     * from the UpsInfo passed to the constructor.
     */
    public void setUpsInfo(UpsInfo upsInfo) {
        this.upsInfo = upsInfo;

    }

    @Override
    public VideoInfo getVideoInfo() {
        return upsInfo.video;
    }

    @Override
    public List<StreamInfo> getStreamInfo() {
        // Chooses between the list built at construction and the raw list, using the same flag the
        // constructor checked.
        return mIsFilterUrl ? mFiltedStreams : upsInfo.stream;
    }

    @Override
    public List<StreamInfo> getOriginStreamInfo() {
        return upsInfo.stream;
    }

    @Override
    public List<StreamSeg> getStreamSegByType(StreamFormatType ft) {
        if (upsInfo != null) {
            List<StreamInfo> streams = upsInfo.stream;
            for (int i = 0; i < streams.size(); i++) {
                if (ft.name.equalsIgnoreCase(streams.get(i).stream_type)) {
                    return streams.get(i).segs;
                }
            }
        }
        return null;
    }


    @Override
    public ShowInfo getShowInfo() {
        return upsInfo.show;
    }

    @Override
    public FeeInfo getFeeInfo() {
        return upsInfo.fee;
    }

    @Override
    public DvdInfo getDvdInfo() {
        return upsInfo.dvd;
    }

    @Override
    public VideosListInfo getVideosListInfo() {
        return upsInfo.videos;
    }

    @Override
    public TrialInfo getTrialInfo() {
        return upsInfo.trial;
    }

    @Override
    public UserInfo getUserInfo() {
        return upsInfo.user;
    }

    @Override
    public VipInfo getVipInfo() {
        return upsInfo.vip;
    }

    @Override
    public TicketInfo getTicketInfo() {
        return upsInfo.ticket;
    }

    @Override
    public UploaderInfo getUploaderInfo() {
        return null;
    }

    @Override
    public PreviewInfo getPreviewInfo() {
        return upsInfo.preview;
    }

    @Override
    public AlbumInfo getAlbumInfo() {
        return upsInfo.album;
    }

    @Override
    public Token getToken() {
        return upsInfo.token;
    }

    @Override
    public Controller getController() {
        return upsInfo.controller;
    }

    @Override
    public NetworkCode getNetworkCode() {
        return upsInfo.network;
    }

    @Override
    public Playlog getPlaylog() {
        return upsInfo.playlog;
    }

    @Override
    public VipPayInfo getVipPayInfo() {
        return null;
    }

    @Override
    public ZpdPayInfo getZpdPayInfo() {
        return null;
    }

    @Override
    public UpsErrorInfo getErrorInfo() {
        return upsInfo.error;
    }

    @Override
    public UpsCkeyInfo getUpsCkeyInfo() {
        return upsInfo.ups;
    }

    /**
     * Returns the object passed to the constructor, not anything taken from upsInfo.
     */
    @Override
    public UpsTimeCosts getUpsTimeCosts() {
        return upsTimeCosts;
    }

    @Override
    public String getAd() {
        return upsInfo.ad;
    }

    @Override
    public UtAntiTheaftBean getUtAtcBean() {
        return mUtAtcBean;
    }

    @Override
    public String getR1() {
        return R1;
    }

    @Override
    public PayInfo getPayInfo() {
        return upsInfo.pay;
    }

    @Override
    public List<WaterMarkInfo> getWaterMarkInfo() {
        // Delegates to UpsInfo's own accessor rather than reading a field, so any derivation of
        // the list happens inside UpsInfo.
        return upsInfo.getWaterMarkInfo();
    }

    @Override
    public List<MasterInfo> getMasterInfo() {
        return upsInfo.getMasterInfo();
    }

    public void setR1(String r1) {
        this.R1 = r1;
    }

    @Override
    public Bresults getBresults() {
        return upsInfo.getBresults();
    }
}
