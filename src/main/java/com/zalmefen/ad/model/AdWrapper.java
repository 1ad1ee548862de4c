/*
 * Parses one ad response JSON object into a position value, a list of AdInfo entries and optional
 * fields (skip flag, embedded ads, integer time points, merge and request ids, two pass-through
 * strings), and offers lookups over the entries. The JSON can arrive as a JSONObject or as a
 * string. Both constructors require P and VAL and throw JSONException when either is missing,
 * while the other keys fall back to empty strings through optString. Instances also travel between
 * components as a Parcelable, with eight fields written and read in one fixed order. The position
 * string is turned into an int on demand and cached.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责对JSON数据的解析
 * <p>
 * 最外层数据封装提供了
 * <p>
 * A. POSITION B. AD INFO ARRAY
 */
@SuppressWarnings({"WeakerAccess", "TryFinallyCanBeTryWithResources", "SameParameterValue"})
public class AdWrapper implements Parcelable, Serializable {

    private static final String TAG = "AdWrapper";

    private String adType;// 表示位置标识

    // {"SKIP":1,"PS":0,"P":-1,"VAL":[],"VER":"3.0"}
    public static final String EMPTY = "{\"SKIP\":1,\"PS\":0,\"P\":-1,\"VAL\":[],\"VER\":\"3.0\"}";

    // 表示广告数据索引和类型
    private String JS;

    private ArrayList<AdInfo> adInfos;// 表示单个广告信息的数组

    // 表示是否可跳过广告。1-是，其它-否
    private String SKIP;

    // 插片广告
    private ArrayList<AdInfo> EMBED;

    // 贴片广告投放时间点
    private ArrayList<Integer> ATS;

    // 合并请求
    private String RSALL;

    private String REQID;

    // The JSON text as received, returned by getDataJson; only the two JSON constructors set it,
    // so it is null after unparceling or after the single-AdInfo constructor.
    private String dataJsonStr;

    // 两个外部需要传递的字段
    private String VEDSC;
    private String VELK;

    // Reads in exactly the order writeToParcel writes; a change to one side must be mirrored in
    // the other, or values land in the wrong fields. VEDSC, VELK and dataJsonStr are not carried,
    // so they stay null here.
    public AdWrapper(Parcel in) {
        adType = in.readString();
        JS = in.readString();
        adInfos = in.readArrayList(AdInfo.class.getClassLoader());
        SKIP = in.readString();
        EMBED = in.readArrayList(AdInfo.class.getClassLoader());
        ATS = in.readArrayList(Integer.class.getClassLoader());
        RSALL = in.readString();
        REQID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adType);
        dest.writeString(JS);
        dest.writeList(adInfos);
        dest.writeString(SKIP);
        dest.writeList(EMBED);
        dest.writeList(ATS);
        dest.writeString(RSALL);
        dest.writeString(REQID);
    }

    public static final Creator<AdWrapper> CREATOR = new Creator<AdWrapper>() {
        @Override
        public AdWrapper createFromParcel(Parcel in) {
            return new AdWrapper(in);
        }

        @Override
        public AdWrapper[] newArray(int size) {
            return new AdWrapper[size];
        }
    };

    // Keeps each element that getInt can read as an int and skips any that throw; a null or empty
    // array gives an empty list, never null. Example: [5, "x", 30] gives [5, 30].
    private ArrayList<Integer> convertIntArray(JSONArray jsonArray) {
        ArrayList<Integer> integerArrayList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int j = 0; j < jsonArray.length(); j++) {
                try {
                    Integer adInfo = jsonArray.getInt(j);
                    integerArrayList.add(adInfo);
                } catch (JSONException e) {
                    // do nothing
                }
            }
        }
        return integerArrayList;
    }

    String getDataJson() {
        return dataJsonStr;
    }

    // A null object leaves every field null and throws nothing.
    public AdWrapper(JSONObject dataProvider) throws JSONException {
        if (dataProvider != null) {
            dataJsonStr = dataProvider.toString();
            // required varibles
            adType = dataProvider.getString("P");
            // 广告数据索引、广告类型
            JS = dataProvider.optString("JS");
            // Like getString for P above, this throws when VAL is missing or is not an array, so
            // the whole constructor fails.
            JSONArray jsonArray = dataProvider.getJSONArray("VAL");
            adInfos = AdInfo.convert(jsonArray);
            // optional varibles
            SKIP = dataProvider.optString("SKIP");
            // optJSONArray yields null for a missing EMBED, and that null is handed to
            // AdInfo.convert as is.
            EMBED = AdInfo.convert(dataProvider.optJSONArray("EMBED"));
            ATS = convertIntArray(dataProvider.optJSONArray("ATS"));

            // optional varibles
            RSALL = dataProvider.optString("RSALL");
            REQID = dataProvider.optString("REQID");
            VEDSC = dataProvider.optString("VEDSC");
            VELK = dataProvider.optString("VELK");
        }
    }

    // Same field mapping as the JSONObject constructor, but malformed text makes new JSONObject
    // throw, and dataJsonStr keeps the caller's exact string.
    public AdWrapper(String data) throws JSONException {
        dataJsonStr = data;
        // required varibles
        JSONObject dataProvider = new JSONObject(data);
        adType = dataProvider.getString("P");
        // 广告数据索引、广告类型
        JS = dataProvider.optString("JS");
        JSONArray jsonArray = dataProvider.getJSONArray("VAL");
        adInfos = AdInfo.convert(jsonArray);

        // optional varibles
        SKIP = dataProvider.optString("SKIP");
        EMBED = AdInfo.convert(dataProvider.optJSONArray("EMBED"));
        ATS = convertIntArray(dataProvider.optJSONArray("ATS"));

        // optional varibles
        RSALL = dataProvider.optString("RSALL");
        REQID = dataProvider.optString("REQID");
        VEDSC = dataProvider.optString("VEDSC");
        VELK = dataProvider.optString("VELK");
    }

    // Wraps a single entry; every other field stays null, so getAdType returns -1 and canSkipAd
    // returns false.
    public AdWrapper(AdInfo adInfo) {
        adInfos = new ArrayList<>();
        adInfos.add(adInfo);
    }

    public ArrayList<AdInfo> getAllAdInfo() {
        return adInfos;
    }

    // Cache for getAdType. -1 means not parsed yet, so when P is not a number the parse runs again
    // on every call.
    private int mPosition = -1;

    public int getAdType() {
        if (mPosition != -1) {
            return mPosition;
        }
        try {
            mPosition = Integer.valueOf(adType);
        } catch (Exception e) {
            e.printStackTrace();
            mPosition = -1;
        }
        return mPosition;
    }

    /**
     * 根据传入的resource ID寻找匹配的AdInfo对象。相等判断使用equals
     *
     * @param resourceid 要查找的resource ID
     * @return 匹配的AdInfo，找不到返回null
     */
    public AdInfo getAdInfoByID(final String resourceid) {
        // Returns the first match, so when several entries share an ID the later ones are never
        // returned.
        if (adInfos != null && !TextUtils.isEmpty(resourceid)) {
            AdInfo adInfo = null;
            for (AdInfo ads : adInfos) {
                if (ads.getResourceID().equals(resourceid)) {
                    adInfo = ads;
                    break;
                }
            }
            return adInfo;
        } else {
            return null;
        }
    }

    // Returns the first entry whose ad position equals the argument, or null when none does or the
    // list is null.
    public AdInfo getAdInfoByPosition(int position) {
        AdInfo ad = null;
        if (adInfos == null) {
            return null;
        }
        for (AdInfo adInfo : adInfos) {
            if (adInfo.getAdPosition() == position) {
                ad = adInfo;
                break;
            }
        }
        return ad;
    }

    public int getAdCount() {
        return adInfos != null ? adInfos.size() : 0;
    }

    public boolean containsId(String resourceId) {
        if (adInfos == null || TextUtils.isEmpty(resourceId)) {
            return false;
        }

        boolean result = false;

        for (AdInfo adinfo : adInfos) {
            if (adinfo.getResourceID().equals(resourceId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    // Returns null, not an empty list, when there are no entries; null entries and empty IDs are
    // skipped, so the result can be shorter than getAdCount.
    public ArrayList<String> getAllResourceId() {
        ArrayList<String> arrayList = null;
        if (adInfos != null && adInfos.size() != 0) {
            arrayList = new ArrayList<>(adInfos.size());

            for (AdInfo adinfo : adInfos) {
                if (adinfo != null && !TextUtils.isEmpty(adinfo.getResourceID())) {
                    arrayList.add(adinfo.getResourceID());
                }
            }
        }
        return arrayList;
    }

    // Only the exact string 1 allows skipping; the empty string optString gives for a missing key
    // means no.
    public boolean canSkipAd() {
        return !TextUtils.isEmpty(SKIP) && SKIP.equals("1");
    }


    public String getRsAll() {
        return RSALL;
    }

    public String getReqId() {
        return REQID;
    }

    public String getVEDSC() {
        return VEDSC;
    }

    public void setVEDSC(String VEDSC) {
        this.VEDSC = VEDSC;
    }

    public String getVELK() {
        return VELK;
    }

    public void setVELK(String VELK) {
        this.VELK = VELK;
    }
}
