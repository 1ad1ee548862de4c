/*
 * Describes one playable stream from the response: its type name, HLS playlist URLs, a segment
 * list, dimensions, durations, size, languages, DRM fields and an optional stream_ext.
 * AbilityFilter reads stream_type and width to decide whether to keep the stream, and it may set
 * segs or m3u8_url to null on this object; the setters allow the same changes.
 * UpsInfoDelegateImpl.getStreamSegByType matches its lookup against stream_type.
 */
package com.youku.ups.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamInfo {

    public String m3u8_url;
    public String m3u8_url_backup;
    public String stream_type;
    public String logo;
    public String media_type;
    public int milliseconds_video;
    public int milliseconds_audio;
    /**
     * Read with optLong, so a byte size beyond the int range is kept intact.
     */
    public long size;
    /**
     * Compared with FormatAbility.maxWidth during filtering; a missing width becomes 0, which
     * passes any non-negative maximum.
     */
    public int width;
    public int height;
    public String channel_type;
    public String audio_lang;
    public String subtitle_lang;
    /**
     * Null when absent from the JSON, or after AbilityFilter cleared it for an H265 stream on a
     * device without M5V.
     */
    public List<StreamSeg> segs;
    public StreamExt stream_ext;
    public String drm_type;
    public String encryptR_server;

    /**
     * A null json leaves every field untouched; otherwise missing strings become empty and missing
     * numbers become 0.
     */
    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        m3u8_url = json.optString("m3u8_url");
        m3u8_url_backup = json.optString("m3u8_url_backup");
        stream_type = json.optString("stream_type");
        logo = json.optString("logo");
        media_type = json.optString("media_type");
        milliseconds_video = json.optInt("milliseconds_video");
        milliseconds_audio = json.optInt("milliseconds_audio");
        size = json.optLong("size");
        width = json.optInt("width");
        height = json.optInt("height");
        channel_type = json.optString("channel_type");
        audio_lang = json.optString("audio_lang");
        subtitle_lang = json.optString("subtitle_lang");
        drm_type = json.optString("drm_type");
        encryptR_server = json.optString("encryptR_server");
        // stream_ext stays null when the key is absent or its value is not an object.
        JSONObject se = json.optJSONObject("stream_ext");
        if (null != se) {
            stream_ext = new StreamExt();
            stream_ext.parseJson(se);
        }
        // segs stays null when the key is absent. Each entry becomes a new StreamSeg, including
        // entries that are not objects, for which null is passed to StreamSeg.parseJson.
        JSONArray s = json.optJSONArray("segs");
        if (null != s) {
            int sCount = s.length();
            segs = new ArrayList<>();
            for (int i = 0; i < sCount; i++) {
                JSONObject item = s.optJSONObject(i);
                StreamSeg lItem = new StreamSeg();
                lItem.parseJson(item);
                segs.add(lItem);
            }
        }
    }

    public long getSize() {
        return size;
    }

    public int getHeight() {
        return height;
    }

    public int getMillisecondsAudio() {
        return milliseconds_audio;
    }

    public int getMillisecondsVideo() {
        return milliseconds_video;
    }

    public int getWidth() {
        return width;
    }

    public List<StreamSeg> getSegs() {
        return segs;
    }

    public String getAudioLang() {
        return audio_lang;
    }

    public String getChannelType() {
        return channel_type;
    }

    public String getMediaType() {
        return media_type;
    }

    public String getLogo() {
        return logo;
    }

    public String getM3u8Url() {
        return m3u8_url;
    }

    public String getM3u8UrlBackup() {
        return m3u8_url_backup;
    }

    public String getStreamType() {
        return stream_type;
    }

    public String getSubtitleLang() {
        return subtitle_lang;
    }

    public void setM3u8Url(String m3u8_url) {
        this.m3u8_url = m3u8_url;
    }

    public void setSegs(List<StreamSeg> segs) {
        this.segs = segs;
    }

    public StreamExt getStreamExt() {
        return stream_ext;
    }

    public class StreamExt {
        public String copyright_key;
        public String hls_subtitle;
        public String hlsTags;
        public int frameAlign;
        public String hls_logo;
        public String uri;
        public String firstSlice;

        public void parseJson(JSONObject json) {
            if (null == json) {
                return;
            }
            copyright_key = json.optString("copyright_key");
            hls_subtitle = json.optString("hls_subtitle");
            hlsTags = json.optString("hlsTags");
            frameAlign = json.optInt("frameAlign");
            hls_logo = json.optString("hls_logo");
            uri = json.optString("uri");
            firstSlice = json.optString("firstSlice");
        }

        public String getCopyrightKey() {
            return copyright_key;
        }

        public String getHlsSubtitle() {
            return hls_subtitle;
        }

        public String getHlsTags() {
            return hlsTags;
        }

        public int getFrameAlign() {
            return frameAlign;
        }

        public String getHlsLogo() {
            return hls_logo;
        }

        public String getUri() {
            return uri;
        }
        public String getFirstSlice() {
            return firstSlice;
        }
    }
}
