/*
 * Models one ad from a server response and carries it between components. The JSON constructor
 * maps short keys to fields, and the static convert builds a list from a JSON array ordered by
 * position. The Parcel constructor and writeToParcel move the same fields through a Parcel in a
 * fixed order. Monitor lists hold the tracking entries for start, skip, end, click and other
 * events, and are read through package-level getters; request parameters are attached afterwards
 * with setUniversalParams.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmefen.ad.model.trueview.TrueViewModel;
import com.zalmefen.ad.net.request.universal.IParameter;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo implements Parcelable, Serializable {

    public final static int ClickJumping_BROWSER = 0;
    public final static int ClickJumping_WEBVIEW = 1;
    public final static int ClickJumping_APP_INNER_PLAY = 2;
    public final static int ClickJumping_APP_INNER_PROGRAM_PAGE = 3;
    public final static int ClickJumping_APP_SEMINAR = 4;
    public final static int ClickJumping_ALI_SDK = 5;
    public final static int ClickJumping_GAME_SDK = 6;
    public final static int ClickJumping_URI = 8;//跳转uri

    /**
     * 素材信息
     */
    private String RESOURCE;//资源图片地址，URL：http://127.0.0.1/a.jpg
    private String RESOURCE_TYPE;//视频资源类型
    private String VDT;//视频时长

    private String AD_TYPE;//广告类型
    private ArrayList<Monitor> SU;//Start URL,开始播放时监测地址
    private ArrayList<Monitor> SUS;//Skip URL,跳过时监控地址
    private ArrayList<Monitor> SUE;//End URL,广告结束时监测地址
    private ArrayList<Monitor> CUM;//click URL monitor, 广告点击时监测地址
    private ArrayList<Monitor> SHU;
    private ArrayList<Monitor> DUS;
    private ArrayList<Monitor> DUE;
    private ArrayList<Monitor> SUP;
    private ArrayList<Monitor> SUR;

    private TrueViewModel trueViewInfo;

    private String CLICK_URL;//用户点击广告后的跳转地址
    private String VC;
    private String VT;
    private String VN;
    private String VSC;
    private int VP;
    private int MK;
    private int SDKID;

    /**
     * Compared against the ClickJumping_* constants. It is read from key CUF and defaults to 0
     * when the key is absent, which equals ClickJumping_BROWSER.
     */
    private int CLICK_REDIRECT_TYPE;//点击事件重定向类型，见ClickJumping_*
    private String BRS;
    private String CUU;//点击跳转的视频ID
    private int AD_LENGTH;//广告时长
    private int AD_POSITION;//广告位置
    private String AD_ID;//广告ID
    private String VIDEO_ID;//视频ID
    private String videoQualityType;//视频品质


    private String TEXT_TITLE;//图文广告标题
    private String TEXT_CONTENT;//图文广告正文
    private String DESC;//描述
    private String DSPNAME;//图文广告渠道


    private boolean played;//广告是否播放过

    /**
     * Set by neither constructor; callers attach it with setUniversalParams, and it is not written
     * to the Parcel.
     */
    private IParameter universalParams;//广告请求的基础参数

    /**
     * Absent keys do not throw, because optString and optInt fall back to defaults, with 0 for the
     * int fields.
     */
    AdInfo(JSONObject jsonProvider) {
        // A null object throws InvalidParameterException, which convert catches in order to skip
        // that element.
        if (jsonProvider == null) {
            throw new InvalidParameterException("invalid json provider: " + null);
        }

        this.RESOURCE = jsonProvider.optString("RS");
        this.RESOURCE_TYPE = jsonProvider.optString("RST");
        this.VDT = jsonProvider.optString("VDT");
        this.AD_TYPE = jsonProvider.optString("AT");

        this.SU = Monitor.convert(jsonProvider.optJSONArray("SU"));
        this.SUS = Monitor.convert(jsonProvider.optJSONArray("SUS"));
        this.SUE = Monitor.convert(jsonProvider.optJSONArray("SUE"));
        this.CUM = Monitor.convert(jsonProvider.optJSONArray("CUM"));
        this.SHU = Monitor.convert(jsonProvider.optJSONArray("SHU"));
        this.DUS = Monitor.convert(jsonProvider.optJSONArray("DUS"));
        this.DUE = Monitor.convert(jsonProvider.optJSONArray("DUE"));
        this.SUP = Monitor.convert(jsonProvider.optJSONArray("SUP"));
        this.SUR = Monitor.convert(jsonProvider.optJSONArray("SUR"));

        // Key EM feeds the TrueView model; isTureViewAd later reports whether the result is
        // non-null.
        this.trueViewInfo = TrueViewModel.convertToModel(jsonProvider.optJSONObject("EM"));
        this.CLICK_URL = jsonProvider.optString("CU");
        this.VC = jsonProvider.optString("VC");
        this.VT = jsonProvider.optString("VT");
        this.AD_LENGTH = jsonProvider.optInt("AL");
        this.SDKID = jsonProvider.optInt("SDKID");
        this.CLICK_REDIRECT_TYPE = jsonProvider.optInt("CUF");
        this.VN = jsonProvider.optString("VN");
        this.VSC = jsonProvider.optString("VSC");
        this.VP = jsonProvider.optInt("VP");
        this.MK = jsonProvider.optInt("MK");
        this.BRS = jsonProvider.optString("BRS");
        this.CUU = jsonProvider.optString("CUU");
        // AD_POSITION comes from key PST and is the sort key used by convert.
        this.AD_POSITION = jsonProvider.optInt("PST");
        this.AD_ID = jsonProvider.optString("IE");

        this.VIDEO_ID = jsonProvider.optString("VID");

        this.videoQualityType = jsonProvider.optString("VQT");

        this.TEXT_TITLE = jsonProvider.optString("TI");
        this.DESC = jsonProvider.optString("DESC");
        this.TEXT_CONTENT = jsonProvider.optString("TX");

        this.DSPNAME = jsonProvider.optString("DSPNAME");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor field for field; a new
     * field has to be added at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RESOURCE);
        dest.writeString(RESOURCE_TYPE);
        dest.writeString(VDT);
        dest.writeString(AD_TYPE);
        // writeList stores each element together with its type, and the Parcel constructor reads
        // the elements back using Monitor's class loader.
        dest.writeList(SU);
        dest.writeList(SUS);
        dest.writeList(SUE);
        dest.writeList(CUM);
        dest.writeList(SHU);
        dest.writeList(DUS);
        dest.writeList(DUE);
        dest.writeList(SUP);
        dest.writeList(SUR);
        // trueViewInfo, played and universalParams are not written, so a copy made through CREATOR
        // has trueViewInfo null and isTureViewAd returns false.
        dest.writeString(CLICK_URL);
        dest.writeString(VC);
        dest.writeString(VT);
        dest.writeInt(AD_LENGTH);
        dest.writeInt(SDKID);
        dest.writeInt(CLICK_REDIRECT_TYPE);
        dest.writeString(VN);
        dest.writeString(VSC);
        dest.writeInt(VP);
        dest.writeInt(MK);
        dest.writeString(BRS);
        dest.writeString(CUU);
        dest.writeInt(AD_POSITION);
        dest.writeString(AD_ID);
        dest.writeString(VIDEO_ID);
        dest.writeString(videoQualityType);
        dest.writeString(TEXT_TITLE);
        dest.writeString(DESC);
        dest.writeString(TEXT_CONTENT);
        dest.writeString(DSPNAME);
    }

    public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel source) {
            return new AdInfo(source);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }

    };

    public AdInfo(Parcel source) {

        this.RESOURCE = source.readString();
        this.RESOURCE_TYPE = source.readString();
        this.VDT = source.readString();
        this.AD_TYPE = source.readString();
        // Monitor's class loader lets the Parcel rebuild the Monitor elements of each list.
        this.SU = source.readArrayList(Monitor.class.getClassLoader());
        this.SUS = source.readArrayList(Monitor.class.getClassLoader());
        this.SUE = source.readArrayList(Monitor.class.getClassLoader());
        this.CUM = source.readArrayList(Monitor.class.getClassLoader());
        this.SHU = source.readArrayList(Monitor.class.getClassLoader());
        this.DUS = source.readArrayList(Monitor.class.getClassLoader());
        this.DUE = source.readArrayList(Monitor.class.getClassLoader());
        this.SUP = source.readArrayList(Monitor.class.getClassLoader());
        this.SUR = source.readArrayList(Monitor.class.getClassLoader());


        this.CLICK_URL = source.readString();
        this.VC = source.readString();
        this.VT = source.readString();
        this.AD_LENGTH = source.readInt();
        this.SDKID = source.readInt();
        this.CLICK_REDIRECT_TYPE = source.readInt();
        this.VN = source.readString();
        this.VSC = source.readString();
        this.VP = source.readInt();
        this.MK = source.readInt();
        this.BRS = source.readString();
        this.CUU = source.readString();
        this.AD_POSITION = source.readInt();

        this.AD_ID = source.readString();
        this.VIDEO_ID = source.readString();
        this.videoQualityType = source.readString();

        this.TEXT_TITLE = source.readString();
        this.DESC = source.readString();
        this.TEXT_CONTENT = source.readString();
        this.DSPNAME = source.readString();
    }

    /**
     * Null or empty input gives an empty list, never null.
     */
    public static ArrayList<AdInfo> convert(JSONArray jsonProviders) {
        ArrayList<AdInfo> infos = new ArrayList<>();
        AdInfo adInfo;
        if (jsonProviders != null && jsonProviders.length() > 0) {
            for (int i = 0; i < jsonProviders.length(); i++) {
                try {
                    // optJSONObject returns null for an element that is not an object. The
                    // constructor then throws, and the catch drops that element, as it does for
                    // any other exception.
                    final JSONObject jsonProvider = jsonProviders.optJSONObject(i);
                    adInfo = new AdInfo(jsonProvider);
                    infos.add(adInfo);
                } catch (Exception e) {
                    //ignore
                }
            }
        }

        // Sorts ascending by ad position. Collections.sort is stable, so ads with equal positions
        // keep their JSON order; for positions 3 and 1 the comparator returns 2, placing position
        // 1 first.
        Collections.sort(infos, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                AdInfo d1 = (AdInfo) o;
                AdInfo d2 = (AdInfo) t1;
                return d1.getAdPosition() - d2.getAdPosition();
            }
        });
        return infos;
    }

    public void setUniversalParams(IParameter universalParams) {
        this.universalParams = universalParams;
    }

    public IParameter getUniversalParams() {
        return this.universalParams;
    }

    //============================ getter ================================

    /**
     * get Resource URL 资源图片地址
     */
    public String getResourceURL() {
        return RESOURCE;
    }

    public String getResourceType() {
        return RESOURCE_TYPE;
    }

    /**
     * Package-level access, like the title, content and description getters, so only classes in
     * this package read these values.
     */
    String getAdType() {
        return AD_TYPE;
    }

    public String getClickURL() {
        return CLICK_URL;
    }

    public int getAdLength() {
        return this.AD_LENGTH;
    }

    public int getClickEventType() {
        return this.CLICK_REDIRECT_TYPE;
    }

    /**
     * Returns the ad ID read from key IE, not the resource URL.
     */
    public String getResourceID() {
        return AD_ID;
    }

    public TrueViewModel getTrueViewInfo() {
        return this.trueViewInfo;
    }

    /**
     * True only when convertToModel produced a model for key EM. Instances built from a Parcel
     * leave trueViewInfo null, so for them it returns false.
     */
    public boolean isTureViewAd() {
        return this.trueViewInfo != null;
    }

    public String getVideoQualityType() {
        return videoQualityType;
    }

    public int getAdPosition() {
        return AD_POSITION;
    }

    public String getClickRedirectVideoID() {
        return CUU;
    }

    String getTextTitle() {
        return TEXT_TITLE;
    }

    String getTextContent() {
        return TEXT_CONTENT;
    }

    public int getMk() {
        return MK;
    }

    public String getDspName() {
        return DSPNAME;
    }

    String getDescription() {
        return DESC;
    }

    public String getVideoID() {
        return VIDEO_ID;
    }


    /**
     * Returns the same value as getVideoID, so two ads with the same VID map to the same key.
     */
    public String getCacheKey() {
        return VIDEO_ID;
    }

    /**
     * Each monitor getter returns the stored list itself rather than a copy, so changes made by a
     * caller show up in this object.
     */
    ArrayList<Monitor> getSU() {
        return this.SU;
    }

    ArrayList<Monitor> getSUS() {
        return this.SUS;
    }

    ArrayList<Monitor> getSUE() {
        return this.SUE;
    }

    ArrayList<Monitor> getCUM() {
        return this.CUM;
    }

    ArrayList<Monitor> getSHU() {
        return this.SHU;
    }

    ArrayList<Monitor> getSUP() {
        return this.SUP;
    }

    ArrayList<Monitor> getSUR() {
        return this.SUR;
    }

    ArrayList<Monitor> getDUE() {
        return this.DUE;
    }

    ArrayList<Monitor> getDUS() {
        return this.DUS;
    }
}
