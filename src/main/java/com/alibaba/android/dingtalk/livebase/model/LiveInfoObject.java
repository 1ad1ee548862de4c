/*
 * Gson-mapped, Serializable description of one live session: anchor, conversation, cover images,
 * stream and playback URLs, counters, sharing targets and status. When Gson is built with
 * excludeFieldsWithoutExposeAnnotation, only these @Expose fields are read or written. Three
 * helpers turn int flags into booleans by comparing them with 1.
 */
package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveInfoObject implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds while the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -2167014070998458077L;
    @Expose
    @SerializedName("anchorId")
    public long anchorId;
    @Expose
    @SerializedName("anchorNickname")
    public String anchorNickname;
    @Expose
    @SerializedName("cid")
    public String cid;
    @Expose
    @SerializedName("codeLevel")
    public int codeLevel;
    @Expose
    @SerializedName("conversationName")
    public String conversationName;
    @Expose
    @SerializedName("coverBlurUrl")
    public String coverBlurUrl;
    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;
    @Expose
    @SerializedName("datetime")
    public long datetime;
    @Expose
    @SerializedName("disableThumbup")
    public boolean disableThumbup;
    @Expose
    @SerializedName("downloadType")
    public int downloadType;
    @Expose
    @SerializedName("duration")
    public long duration;
    @Expose
    @SerializedName("enableLinkMic")
    public boolean enableLinkMic;
    @Expose
    @SerializedName("hasWatched")
    public boolean hasWatched;
    @Expose
    @SerializedName("inputStreamUrl")
    public String inputStreamUrl;
    /**
     * Stored as the raw int from JSON; isLiveAbord() treats only 1 as true.
     */
    @Expose
    @SerializedName("isLiveAbord")
    public int isLiveAbord;
    /**
     * Int flag; isLandscape() maps 1 to true and any other value, including the default 0 when the
     * key is absent, to false.
     */
    @Expose
    @SerializedName("isLandscape")
    public int isLandscape;
    @Expose
    @SerializedName("isShareLive")
    public boolean isShareLive;
    //是否超级分享 true为超级分享
    @Expose
    @SerializedName("isSuperShare")
    public boolean isSuperShare;

    @Expose
    @SerializedName("largeCoverUrl")
    public String largeCoverUrl;
    @Expose
    @SerializedName("liveType")
    public int liveType;
    @Expose
    @SerializedName("liveUrlList")
    public String liveUrlList;
    @Expose
    @SerializedName("liveUuid")
    public String liveUuid;
    @Expose
    @SerializedName("nick")
    public String nick;
    @Expose
    @SerializedName("orgId")
    public long orgId;
    /**
     * The JSON key is "orgdName", not "orgName", so changing the annotation would stop this value
     * from being read.
     */
    @Expose
    @SerializedName("orgdName")
    public String orgName;
    @Expose
    @SerializedName("playUrl")
    public String playUrl;
    @Expose
    @SerializedName("praiseCount")
    public int praiseCount;
    @Expose
    @SerializedName("publicLandingUrl")
    public String publicLandingUrl;
    /**
     * Int flag read by isRecordPublic(); only 1 counts as public.
     */
    @Expose
    @SerializedName("publicType")
    public int publicType;
    @Expose
    @SerializedName("pv")
    public int pv;
    @Expose
    @SerializedName("recordSize")
    public long recordSize;
    /**
     * This list and stoppedShareToCids stay null when the JSON omits them.
     */
    @Expose
    @SerializedName("shareToCids")
    public List<String> shareToCids;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("stoppedShareToCids")
    public List<String> stoppedShareToCids;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("viewerShareType")
    public int viewerShareType;
    @Expose
    @SerializedName("unifyLiveType")
    public int unifyLiveType;

    /**
     * Any value other than exactly 1, for example 2 or -1, yields false.
     */
    public boolean isLandscape() {
        return isLandscape == 1;
    }

    public boolean isLiveAbord() {
        return isLiveAbord == 1;
    }
    public boolean isRecordPublic() {
        return publicType == 1;
    }
}
