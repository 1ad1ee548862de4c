/*
 * Reads a position and size from JSON (height, width, x and y as ints, subscreenRatio as a
 * double), each only when its key is present. Keys that are never set keep 0.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

public class PositionInfo extends MTopInfoBase {
    private JSONObject mDataValue;

    private int height;
    private int width;
    private double subscreenRatio;
    private int x;
    private int y;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            try {
                mDataValue = jsonObject;

                if (jsonObject.has("height")) {
                    height = jsonObject.optInt("height");
                }

                if (jsonObject.has("width")) {
                    width = jsonObject.optInt("width");
                }

                if (jsonObject.has("subscreenRatio")) {
                    // optDouble yields NaN for a present but non-numeric value, while optInt falls
                    // back to 0.
                    subscreenRatio = jsonObject.optDouble("subscreenRatio");
                }

                if (jsonObject.has("x")) {
                    x = jsonObject.optInt("x");
                }

                if (jsonObject.has("y")) {
                    y = jsonObject.optInt("y");
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDataEmpty() {
        // Only records whether a non-null object was parsed; an object with none of the keys still
        // counts as non-empty.
        return mDataValue == null;
    }

    @Override
    public PositionInfo getDataResult() {
        // Returns itself, since the parsed fields are the result.
        return this;
    }

    @Override
    public JSONObject convertToJSObject() {
        return mDataValue;
    }
}
