/*
 * Read-only view of one parsed playback-info response, handed to request listeners. In
 * UpsClientImpl it is built from the parsed UpsInfo, the requested ability list, the timing
 * figures and the shared anti-theft bean.
 */
package com.youku.ups;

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
import com.youku.ups.bean.UserInfo;
import com.youku.ups.bean.VideoInfo;
import com.youku.ups.bean.VideosListInfo;
import com.youku.ups.bean.VipInfo;
import com.youku.ups.bean.VipPayInfo;
import com.youku.ups.bean.WaterMarkInfo;
import com.youku.ups.bean.ZpdPayInfo;
import com.youku.ups.common.StreamFormatType;
import com.youku.ups.model.UpsTimeCosts;
import com.youku.ups.model.UtAntiTheaftBean;

import java.util.List;

public interface UpsInfoDelegate {

    List<StreamSeg> getStreamSegByType(StreamFormatType streamFormatType);
    List<MasterInfo> getMasterInfo();
    /**
     * UpsClientImpl reads security from this after a response with no error block.
     */
    UpsCkeyInfo getUpsCkeyInfo();
    /**
     * UpsClientImpl fills these with 0 first, then the network, server and JSON parse costs.
     */
    UpsTimeCosts getUpsTimeCosts();
    /**
     * UpsClientImpl passes its single mUtAtcBean, so later requests on the same client change what
     * this returns.
     */
    UtAntiTheaftBean getUtAtcBean();
    UploaderInfo getUploaderInfo();
    TrialInfo getTrialInfo();
    AlbumInfo getAlbumInfo();
    String getAd();
    Bresults getBresults();
    Controller getController();
    DvdInfo getDvdInfo();
    /**
     * UpsClientImpl treats a null result here, or error code 0, as success; any other code becomes
     * UPS_ERROR.
     */
    UpsErrorInfo getErrorInfo();
    FeeInfo getFeeInfo();
    NetworkCode getNetworkCode();
    List<StreamInfo> getOriginStreamInfo();
    PayInfo getPayInfo();
    Playlog getPlaylog();
    PreviewInfo getPreviewInfo();
    String getR1();
    ShowInfo getShowInfo();
    List<StreamInfo> getStreamInfo();
    TicketInfo getTicketInfo();
    Token getToken();
    UserInfo getUserInfo();
    VideoInfo getVideoInfo();
    VideosListInfo getVideosListInfo();
    VipInfo getVipInfo();
    VipPayInfo getVipPayInfo();
    List<WaterMarkInfo> getWaterMarkInfo();
    ZpdPayInfo getZpdPayInfo();
}
