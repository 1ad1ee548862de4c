/*
 * Holds one display segment's timing and placement read from JSON: start, duration, position and
 * size, all as ints.
 */
package com.youku.ups.bean;

import org.json.JSONObject;

public class DisplayDTOSSeg {

    public int duration;
    public int height;
    public int posX;
    public int posY;
    public int start;
    public int width;

    /**
     * Every key is read with optInt, so a missing or non-numeric value becomes 0, and a null
     * object leaves all fields as they were.
     */
    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        duration = json.optInt("duration");
        posX = json.optInt("posX");
        posY = json.optInt("posY");
        start = json.optInt("start");
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public int getDuration() {
        return duration;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getStart() {
        return start;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


}
