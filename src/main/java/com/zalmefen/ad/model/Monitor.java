/*
 * Parses tracking entries from JSON: each object gives a URL from U, a time from T and an integer
 * from SDK that is compared against the TYPE constants. convert turns an array into a list and
 * drops entries it cannot read. Instances are also passed between components as Parcelables, with
 * the three fields in a fixed order.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责对监测数据的解析
 * <p>
 */

public class Monitor implements Parcelable, Serializable {

    public static final int TYPE_YOUDO_API = 0;

    public static final int TYPE_MMA_SDK = 1;

    public static final int TYPE_ALIBABA_SDK = 2;

    public static final int TYPE_YOUDO_SDK = 9;

    public static final int TYPE_ORIGINAL = 10;

    //表示监测url
    private String url;

    //表示监测时间
    private String time;

    /**
     * Read from SDK; optInt gives 0 when the key is missing or not a number, which equals
     * TYPE_YOUDO_API.
     */
    private int monitiorType;


    /**
     * A missing U or T becomes an empty string, not null.
     */
    public Monitor(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new InvalidParameterException("invalid json data provider for Stat Bean: null");
        }
        url = jsonObject.optString("U");
        time = jsonObject.optString("T");
        monitiorType = jsonObject.optInt("SDK");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(time);
        dest.writeInt(monitiorType);
    }

    public Monitor(final Parcel in) {
        url = in.readString();
        time = in.readString();
        monitiorType = in.readInt();
    }

    public static final Parcelable.Creator<Monitor> CREATOR = new Parcelable.Creator<Monitor>() {
        public Monitor createFromParcel(Parcel in) {
            return new Monitor(in);
        }

        public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };

    /**
     * Returns null for a null array but an empty list for an empty one, so callers can tell absent
     * from empty. Elements that are not objects make getJSONObject throw and are skipped:
     * [{"U":"a"}, 3] gives one Monitor.
     */
    public static ArrayList<Monitor> convert(JSONArray jsonArray) {
        ArrayList<Monitor> monitors = null;
        if (jsonArray == null) {
            return monitors;
        } else {
            monitors = new ArrayList<>();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Monitor monitor = new Monitor(jsonArray.getJSONObject(i));
                    monitors.add(monitor);
                } catch (Exception e) {
                    //ignored
                }
            }
        }
        return monitors;
    }


    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public int getMonitiorType() {
        return monitiorType;
    }
}
