/*
 * Parses the dvd section of a response into head and tail strings, a sharing flag, a list of
 * feature strings, lists of chapter points, attachments and audio languages, and an optional
 * threed object. Each nested type is a non-static inner class with its own parseJson that copies
 * its keys as strings. The getters return only what parseJson filled in, so they yield nulls until
 * it has run on a non-null object.
 */
package com.youku.ups.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DvdInfo {

    public String head;
    public String tail;
    public List<Point> point;
    public List<Attachment> attachment;
    public List<Audiolang> audiolang;
    public String notsharing;
    public Threed threed;
    public List<String> video_features;

    /**
     * A null json leaves every field untouched. Strings missing from the object become empty
     * strings through optString. Each list stays null when its key is absent and becomes an empty
     * list when the array is empty, so callers can tell the two cases apart.
     */
    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        head = json.optString("head");
        tail = json.optString("tail");
        notsharing = json.optString("notsharing");
        JSONArray v = json.optJSONArray("video_features");
        if (null != v) {
            int pCount = v.length();
            video_features = new ArrayList<>();
            for (int i = 0; i < pCount; i++) {
                // optString gives the text of each entry, so a numeric feature is kept as its
                // string form.
                String item = v.optString(i);
                video_features.add(item);
            }
        }
        JSONArray p = json.optJSONArray("point");
        if (null != p) {
            int pCount = p.length();
            point = new ArrayList<>();
            for (int i = 0; i < pCount; i++) {
                // A non-object entry gives null here; pointItem.parseJson then returns at once,
                // yet the empty Point is still added, so list positions match the array positions.
                JSONObject item = p.optJSONObject(i);
                Point pointItem = new Point();
                pointItem.parseJson(item);
                point.add(pointItem);
            }
        }
        JSONArray a = json.optJSONArray("attachment");
        if (null != a) {
            int aCount = a.length();
            attachment = new ArrayList<>();
            for (int i = 0; i < aCount; i++) {
                JSONObject item = a.optJSONObject(i);
                Attachment aItem = new Attachment();
                aItem.parseJson(item);
                attachment.add(aItem);
            }
        }

        JSONArray l = json.optJSONArray("audiolang");
        if (null != l) {
            int lCount = l.length();
            audiolang = new ArrayList<>();
            for (int i = 0; i < lCount; i++) {
                JSONObject item = l.optJSONObject(i);
                Audiolang aItem = new Audiolang();
                aItem.parseJson(item);
                audiolang.add(aItem);
            }
        }

        // threed stays null when the key is absent or its value is not an object.
        JSONObject tr = json.optJSONObject("threed");
        if (null != tr) {
            threed = new Threed();
            threed.parseJson(tr);
        }

    }

    /**
     * Like the other nested types, this is a non-static inner class, so code outside DvdInfo must
     * build it from an instance, as in dvdInfo.new Attachment().
     */
    public class Attachment {
        public String lang;
        public String type;
        public String url;

        public void parseJson(JSONObject json) {
            if (null == json) {
                return;
            }
            lang = json.optString("lang");
            type = json.optString("type");
            url = json.optString("url");
        }

        public String getLang() {
            return lang;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Holds one audio language entry: lang, vid and langcode are copied as strings, and a missing
     * key becomes an empty string.
     */
    public class Audiolang {
        public String lang;
        public String vid;
        public String langcode;

        public void parseJson(JSONObject json) {
            if (null == json) {
                return;
            }
            lang = json.optString("lang");
            vid = json.optString("vid");
            langcode = json.optString("langcode");
        }

        public String getLang() {
            return lang;
        }

        public String getVid() {
            return vid;
        }

        public String getLangcode() {
            return langcode;
        }
    }

    /**
     * Holds one point entry with all six values kept as strings, start included, so callers
     * convert them if they need a number.
     */
    public class Point {
        public String start;
        public String ctype;
        public String title;
        public String desc;
        public String cut_vid;
        public String al;

        public void parseJson(JSONObject json) {
            if (null == json) {
                return;
            }
            start = json.optString("start");
            ctype = json.optString("ctype");
            title = json.optString("title");
            desc = json.optString("desc");
            cut_vid = json.optString("cut_vid");
            al = json.optString("al");
        }

        public String getStart() {
            return start;
        }

        public String getCtype() {
            return ctype;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns the cut_vid value.
         */
        public String getCutid() {
            return cut_vid;
        }

        public String getAl() {
            return al;
        }
    }

    public class Threed {
        public String type;

        public void parseJson(JSONObject json) {
            if (null == json) {
                return;
            }
            type = json.optString("type");
        }
    }

    public String getHead() {
        return head;
    }

    public String getTail() {
        return tail;
    }

    public List<Point> getPoint() {
        return point;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public List<Audiolang> getAudiolang() {
        return audiolang;
    }

    public String getNotsharing() {
        return notsharing;
    }

    /**
     * Declared to return Object, so callers must cast to Threed to read its type.
     */
    public Object getThreed() {
        return threed;
    }

    public List<String> getVideoFeatures() {
        return video_features;
    }
}
