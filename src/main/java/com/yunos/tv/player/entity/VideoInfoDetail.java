/*
 * Holds one video's streams grouped by audio language, plus ad, watermark, trial and control data,
 * and answers which language and definition to play. Stream lists live in languageMap keyed by
 * language code. Lookups take the language from the attached PlaybackInfo first, then the
 * argument, then the first audio track or "default". The correct, update and convert methods write
 * their choice back into a PlaybackInfo with putString and putInt, so callers read the chosen
 * language and definition from that object afterwards. Duration, trial, user note, passport code
 * and the sensitivity flag are read from extra only when it is a VideoMeta whose UpsInfoDelegate
 * is set.
 */
package com.yunos.tv.player.entity;

import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.model.VideoMeta;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.bean.Bresults;
import com.youku.ups.bean.Controller;
import com.youku.ups.bean.DvdInfo;
import com.youku.ups.bean.PassportYks;
import com.youku.ups.bean.TrialInfo;
import com.youku.ups.bean.VideoInfo;
import com.youku.ups.bean.WaterMarkInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.FluentStringBuilder;
import unnamed.DebugConfig2;
import unnamed.SdkLog;
import unnamed.OttUtManager;
import unnamed.PlayerStatsInfo;

public class VideoInfoDetail extends OttVideoInfo {
    /**
     * Audio language tracks; the first entry is the fallback language whenever the requested code
     * has no matching track.
     */
    private List<Audiolang> audiolangs;
    /**
     * Definition lists per language code. When this is null or lacks the key, the lookups below
     * return null, false or an empty list instead of throwing.
     */
    public Map<String, LanguageInfo> languageMap = null;

    private String mvideoId;
    /**
     * Source of the VIP-share limit and the sorted BaricFlowAdInfo list; both getters return false
     * or null while it is unset.
     */
    VideoExtraInfo videoExtraInfo;
    public String pauseParams;
    List<MidPoint> midPoints = null;

    @Override
    public List<Audiolang> getAudiolangs() {
        return audiolangs;
    }

    @Override
    public boolean isVipLimit()
    {
        return (getVideoExtraInfo() != null)?getVideoExtraInfo().isVipShareLimited():false;
    }

    private AdvInfo mAdInfo = null;

    /**
     * 用户相关信息：返回UPS用户信息中的note，没有时返回空字符串
     */
    @Override
    public String getUserInfoNote() {
        // Starts empty and is replaced only when extra is a VideoMeta whose delegate has user
        // info; an exception is printed and the note read so far is returned.
        String note = "";
        try {
            Object objExtra = extra;
            if (objExtra instanceof VideoMeta) {
                VideoMeta videoMeta = (VideoMeta) objExtra;
                UpsInfoDelegate mUpsInfoDelegate = videoMeta.getUpsInfoDelegate();
                if (null != mUpsInfoDelegate && null != mUpsInfoDelegate.getUserInfo()) {
                    note = mUpsInfoDelegate.getUserInfo().getNote();
                }

                SdkLog.logDebug("OttVideoInfo", "getNote:" + note);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return note;

    }

    @Override
    public List<BaricFlowAdInfo> getBFAdInfo()
    {
        // Null while no VideoExtraInfo has been set.
        return (videoExtraInfo!=null)?videoExtraInfo.getSimpleSortedBFAdInfo():null;
    }

    public void setAudiolangs(List<Audiolang> audiolangs) {
        this.audiolangs = audiolangs;
    }

    public void setVideoExtraInfo(VideoExtraInfo videoExtraInfo) {
        this.videoExtraInfo = videoExtraInfo;
    }

    public VideoExtraInfo getVideoExtraInfo()
    {
        return videoExtraInfo;
    }

    @Override
    public List<Definition> getDefinitions() {
        // The requested language comes from playbackInfo when present, otherwise "default".
        String language = "default";
        if (null == playbackInfo)
            language = "default";
        else
            language = playbackInfo.getLanguage();

        String languageTmp = language;

        // With audio tracks present, the requested language is kept only if it equals a track code
        // ignoring case; otherwise the first track's code is used. Example: request "x" with
        // tracks [a, b] resolves to a, while request "B" with the same tracks resolves to "B".
        if (audiolangs != null && audiolangs.size() > 0) {
            languageTmp = audiolangs.get(0).langcode;

            for (int i = 0; i < audiolangs.size(); i++) {
                // An empty request stops the scan and leaves the first track's code.
                if (TextUtils.isEmpty(language))
                    break;

                if (language.equalsIgnoreCase(audiolangs.get(i).langcode)) {
                    languageTmp = language;
                    break;
                }
            }
        }
        // A miss falls through to getDefinitions(String), which reads playbackInfo's language
        // again before using the argument, so a non-empty playbackInfo language wins there.
        if (null != languageMap && languageMap.containsKey(languageTmp))
            return languageMap.get(languageTmp).definitions;
        return getDefinitions(languageTmp);
    }

    String[] mVideoTypes = null;


    public void setVideoTypes(String[] videoTypes) {
        this.mVideoTypes = videoTypes;
    }

    public String[] getVideoTypes() {
        return mVideoTypes;
    }

    String mTaotvTags = null;

    public void setTaotvTags(String taotvTags) {
        this.mTaotvTags = taotvTags;
    }

    public String getTaotvTags() {
        return mTaotvTags;
    }

    @Override
    public List<Definition> getDefinitions(String language) {
        // Resolution order is playbackInfo's non-empty language, then the argument, then the first
        // audio track, then "default". An unknown key yields a new empty list, never null.
        String languageTmp;

        if (null == playbackInfo)
            languageTmp = language;
        else
            languageTmp = playbackInfo.getLanguage();

        if (TextUtils.isEmpty(languageTmp))
            languageTmp = language;

        if (TextUtils.isEmpty(languageTmp)) {
            languageTmp = "default";

            if (audiolangs != null && audiolangs.size() > 0) {
                languageTmp = audiolangs.get(0).langcode;
            }

        }
        if (null != languageMap && languageMap.containsKey(languageTmp))
            return languageMap.get(languageTmp).definitions;

        return new ArrayList<Definition>();
    }

    public void setUrlMap(Map<String, LanguageInfo> urlMap) {
        this.languageMap = urlMap;
    }

    public Map<String, LanguageInfo> getLanguageMap() {
        return languageMap;
    }

    public String getPauseParams() {
        return pauseParams;
    }

    public void setPauseParams(String pause) {
        pauseParams = pause;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump: VIP flag, preview, head and tail times, one line per language
        // listing each definition value, then psid.
        FluentStringBuilder sb = FluentStringBuilder.obtain();

        sb.append("OttVideoInfo:");
        sb.append("\r\n").append("isvip=").append(isVip);
        sb.append("\r\n").append("isPreview=").append(isPreview).append(" previewTime=").append(previewTime);
        sb.append("\r\n").append("head=").append(headTime).append(" tail=").append(tailTime);

        if (null != languageMap && languageMap.size() > 0) {
            Iterator<String> it = languageMap.keySet().iterator();
            while (it.hasNext()) {
                String language = it.next();
                // Each LanguageInfo's definitions list must be non-null here, because its size is
                // read directly.
                List<Definition> definitions = languageMap.get(language).definitions;
                sb.append("\r\n").append("language=").append(language).append(" definition size=").append(definitions.size()).append("[");

                for (int i = 0; i < definitions.size(); i++) {
                    sb.append("=").append(definitions.get(i).definition);
                }
                sb.append("]");
            }

        } else {
            sb.append("\r\n").append("definition empty");
        }

        sb.append("\r\n").append("psid=").append(psid);

        return sb.toString();
    }

    public boolean hasVideoPlayUrl(String language) {
        // True only when the key exists and its list is non-empty; the URLs themselves are not
        // checked.
        if (null == languageMap || !languageMap.containsKey(language)) {
            return false;
        } else {
            return languageMap.get(language).definitions.size() > 0;
        }
    }

    /**
     * Supplies startClarity to getUpsControlDefinition and convertUpsDefinitionToPlayInfo; while
     * it is null, both leave the definition alone.
     */
    private Controller mDefinitionController = null;

    /**
     * Get the controller for definition parameters.
     */
    public Controller getDefinitionController() {
        return mDefinitionController;
    }

    /**
     * Set the controller for definition parameters.
     */
    public void setDefinitionController(Controller mDefinitionController) {
        this.mDefinitionController = mDefinitionController;
    }

    private List<WaterMarkInfo> mWaterMarkInfoList = null;

    /**
     * Get the watermark information list.
     */
    public List<WaterMarkInfo> getWatermarkInfoList() {
        return mWaterMarkInfoList;
    }

    /**
     * Set the watermark information list.
     */
    public void setWatermarkInfoList(List<WaterMarkInfo> mWaterMarkInfoList) {
        this.mWaterMarkInfoList = mWaterMarkInfoList;
    }

    @Override
    public DefinitionDetail getDefinition(String language, int definition) {
        // An empty argument becomes "default" before the playbackInfo check, so with no
        // playbackInfo language the lookup key is the argument or "default".
        if (TextUtils.isEmpty(language))
            language = "default";

        String languageTmp;
        if (null == playbackInfo)
            languageTmp = language;
        else
            languageTmp = playbackInfo.getLanguage();

        if (TextUtils.isEmpty(languageTmp))
            languageTmp = language;

        if (null != languageMap && languageMap.containsKey(languageTmp)) {
            List<Definition> list = languageMap.get(languageTmp).definitions;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).definition == definition) {
                    // The matching entry is cast to DefinitionDetail, so entries in languageMap
                    // must be that subtype for this call to succeed.
                    return (DefinitionDetail) list.get(i);
                }
            }
        }

        return null;
    }

    @Override
    public void correctVidAndLanguage(PlaybackInfo info) {
        // Nothing is changed unless extra is a VideoMeta and info is non-null.
        Object objExtra = getExtra();
        if (objExtra instanceof VideoMeta) {
            VideoMeta videoMeta = (VideoMeta) objExtra;

            DvdInfo dvdInfo = null;
            if (videoMeta.getUpsInfoDelegate() != null) {
                dvdInfo = videoMeta.getUpsInfoDelegate().getDvdInfo();
            }

            List<DvdInfo.Audiolang> audiolangs = dvdInfo != null ? dvdInfo.getAudiolang() : null;

            // Records whether a track match was found; this decides whether the vid-based and
            // first-track fallbacks run.
            boolean needCorrect = false;
            if (info != null) {
                if (audiolangs != null && audiolangs.size() > 0) {
                    String lang = info.getLanguage();
                    // A specific language takes precedence: the vid of the track with that exact
                    // code is written to "filed_id".
                    if (!TextUtils.isEmpty(lang) && !"default".equals(lang)) {
                        for (int i = 0; i < audiolangs.size(); i++) {
                            if (lang.equals(audiolangs.get(i).langcode)) {
                                info.putString("filed_id", audiolangs.get(i).getVid());
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug("OttVideoInfo", "correctVidAndLanguage update vid:" + audiolangs.get(i).getVid());
                                }
                                needCorrect = true;
                                break;
                            }
                        }
                    }

                    // Read after the possible update above, so it reflects any newly written vid.
                    String vid = info.getFiledId();
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("OttVideoInfo", "correctVidAndLanguage lang=" + lang + " vid=" + vid);
                    }

                    //update language
                    if (!needCorrect && !TextUtils.isEmpty(vid)) {
                        // Without a language match, the current vid selects the language: the
                        // track whose vid equals it sets "language" to its code.
                        for (int i = 0; i < audiolangs.size(); i++) {
                            if (vid.equals(audiolangs.get(i).vid)) {
                                info.putString("language", audiolangs.get(i).langcode);
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logDebug("OttVideoInfo", "correctVidAndLanguage update lang:" + audiolangs.get(i).langcode);
                                }
                                needCorrect = true;
                                break;
                            }
                        }
                    }

                    // With neither match, the first track's language is chosen and the vid is left
                    // as it was.
                    if (!needCorrect) {
                        info.putString("language", audiolangs.get(0).getLangcode());
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug("OttVideoInfo", "correctVidAndLanguage update lang:" + audiolangs.get(0).getLangcode());
                        }
                    }
                } else {
                    // Without audio tracks the language is reset to "default".
                    info.putString("language", "default");
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("OttVideoInfo", "correctVidAndLanguage update lang:default");
                    }
                }
            }
        }
    }

    public String getPlayUrl(String language, int definition) {
        // Exact-key lookup with no language fallback; returns the URL of the first entry whose
        // definition equals the argument, or null.
        if (null != languageMap && languageMap.containsKey(language)) {
            List<Definition> list = languageMap.get(language).definitions;

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).definition == definition) {
                    return list.get(i).getUrl();
                }
            }
        }

        return null;
    }

    public String getVideoBakUpUrl(String language, int definition) {
        if (null != languageMap && languageMap.containsKey(language)) {
            List<Definition> list = languageMap.get(language).definitions;

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).definition == definition) {
                    // The entry is cast to DefinitionDetail to reach its backup URL.
                    return ((DefinitionDetail) list.get(i)).getBackup_url();
                }
            }
        }
        return null;
    }

    public String getDrmKey(String language, int definition) {
        // Goes through getDefinition, so unlike getPlayUrl a playbackInfo language takes
        // precedence over the argument.
        DefinitionDetail definitionInfo = getDefinition(language, definition);
        return definitionInfo != null ? definitionInfo.getDrmKey() : null;
    }

    public String getDrmLicenceUrl(String language, int definition) {
        DefinitionDetail definitionInfo = getDefinition(language, definition);
        return definitionInfo != null ? definitionInfo.getDrmLicenceUrl() : null;
    }

    @Override
    public void updateDefinitionIfNeed(PlaybackInfo info) {
        // Makes info name a language and definition that exist in languageMap: first within the
        // requested language, then in the first language that has any streams.
        String language = info.getLanguage();
        if (TextUtils.isEmpty(language))
            language = "default";


        boolean isFind = false;
        int def = -1;
        // diff and diffIndex track the closest definition not above the requested one, the largest
        // non-positive def - definition. Example: request 3 with list [1, 2, 4] gives diffs -2,
        // -1, +1, so index 1 (definition 2) is kept. If every entry is above the request,
        // diffIndex stays 0.
        int diff = Integer.MIN_VALUE;
        int diffIndex = 0;
        int definition = info.getDefinition();

        boolean printLog = OTTPlayer.getInstance().isDebug();
        ArrayList<Definition> definitionArrayList = new ArrayList<>();
        if (null != languageMap && languageMap.containsKey(language)) {
            List<Definition> list = languageMap.get(language).definitions;

            for (int i = 0; i < list.size(); i++) {
                def = list.get(i).definition;

                if (printLog && SdkLog.isLoggable())
                    SdkLog.logDebug("playVideoContent", "0 playVideoContent def =" + def);

                if (def - definition <= 0 && diff < def - definition) {
                    diff = def - definition;
                    diffIndex = i;
                }

                definitionArrayList.add(list.get(i));
                if (list.get(i).definition == definition) {
                    isFind = true;
                }

                String url = list.get(i).getUrl();
                // When the requested definition is 6, 7 or 8, an entry whose non-empty URL does
                // not start with "http" is dropped from the candidate list and clears isFind, even
                // if an exact match was seen before it.
                boolean isDolby = definition == 7 || definition == 6 || definition == 8;
                if (isDolby && !TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    isFind = false;
                    definitionArrayList.remove(list.get(i));
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("OttVideoInfo", " definition is dolby,but user don't login" + url);
                    }
                }
            }

            // Without an exact match the language is written back and a nearest definition is
            // chosen.
            if (!isFind && list.size() > 0) {
                info.putString("language", language);
                if (printLog && SdkLog.isLoggable())
                    SdkLog.logDebug("playVideoContent", "1 playVideoContent diffIndex=" + diffIndex);

                // When some but not all entries were dropped, the nearest not-above candidate is
                // picked from those left, skipping definition 4; if none qualifies, targetIndex
                // stays 0, the first remaining entry. Otherwise diffIndex over the full list is
                // used.
                if (!definitionArrayList.isEmpty() && definitionArrayList.size() < list.size()) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("OttVideoInfo", " string: " + definitionArrayList.toString());
                    }
                    int target = Integer.MIN_VALUE;
                    int targetIndex = 0;
                    for (int i = 0; i < definitionArrayList.size(); i++) {
                        int temp = definitionArrayList.get(i).definition;
                        if (temp - definition <= 0 && target < temp - definition && temp != 4) {
                            target = temp - definition;
                            targetIndex = i;
                        }
                    }
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("OttVideoInfo", " target definition: " + definitionArrayList.get(targetIndex).definition);
                    }
                    info.putInt("definition", definitionArrayList.get(targetIndex).definition);
                } else {
                    info.putInt("definition", list.get(diffIndex).definition);
                }
                // Marks the request as resolved so the cross-language fallback below does not run.
                isFind = true;
            }
        }

        // Reached only when the language key is missing or its list is empty, so diff is still
        // MIN_VALUE and diffIndex 0. Takes the first language in the map's iteration order that
        // has streams, preferring an exact definition and else the nearest lower one.
        if (!isFind && null != languageMap) {
            for (Map.Entry<String, LanguageInfo> entry : languageMap.entrySet()) {
                String lang = entry.getKey();
                LanguageInfo data = entry.getValue();

                if (data.definitions.size() > 0) {
                    Definition videoDefinitionTmp = null;
                    for (int i = 0; i < data.definitions.size(); i++) {
                        if (printLog && SdkLog.isLoggable())
                            SdkLog.logDebug("playVideoContent", "0 playVideoContent def =" + def + " lang : " + lang);

                        def = data.definitions.get(i).definition;
                        if (def - definition <= 0 && diff < def - definition) {
                            diff = def - definition;
                            diffIndex = i;
                        }

                        if (data.definitions.get(i).definition == definition) {
                            videoDefinitionTmp = data.definitions.get(i);
                        }
                    }

                    info.putString("language", lang);
                    if (null != videoDefinitionTmp) {
                        info.putInt("definition", videoDefinitionTmp.definition);
                    } else {
                        if (printLog && SdkLog.isLoggable())
                            SdkLog.logDebug("playVideoContent", "2 playVideoContent diffIndex=" + diffIndex);

                        info.putInt("definition", data.definitions.get(diffIndex).definition);
                    }

                    // Only the first language with streams is used.
                    break;
                }
            }
        }
    }

    /**
     * 中插广告信息接口
     */
    public List<MidPoint> getMidPointsList() {
        // Null until setMidPointsList is called.
        return midPoints;
    }

    public void setMidPointsList(List<MidPoint> midPoints) {
        this.midPoints = midPoints;
    }

    private boolean isDataFromMemory = false;

    public boolean isDataFromMemory() {
        return isDataFromMemory;
    }

    public void setDataFromMemory(boolean dataFromMemory) {
        isDataFromMemory = dataFromMemory;
    }

    public void setAdInfo(AdvInfo info) {
        this.mAdInfo = info;
    }

    public AdvInfo getAdInfo() {
        return mAdInfo;
    }

    /**
     * 根据当前后台配置返回清晰度
     */
    public int getUpsControlDefinition() {
        // -1 means no control
        int definition = -1;
        // get initial definition value from upsInfo
        if (getDefinitionController() != null) {
            // Stays -1 for any startClarity value that none of the cases below maps.
            int targetDefinition = -1;
            int startClarity = getDefinitionController().startClarity;

            // Mapping: 2–6 become 0–4 (e.g. 4 gives 2), 11 or 12 give 7, 13 or 14 give 8, 30 gives
            // 6 and 99 gives 5.
            if ((startClarity >= 2) && (startClarity <= 6)) {
                targetDefinition = startClarity - 2;
            }
            if ((startClarity == 11) || (startClarity == 12)) {
                targetDefinition = 7;
            }
            if ((startClarity == 13) || (startClarity == 14)) {
                targetDefinition = 8;
            }
            if (startClarity == 30) {
                targetDefinition = 6;
            }
            if (startClarity == 99) {
                // AUTO
                targetDefinition = 5;
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("OttVideoInfo", " start clarity: " + startClarity + " target definition: " + targetDefinition);
            }
            definition = targetDefinition;
        }
        return definition;
    }

    /**
     * 根据当前后台配置把清晰度保存到mPlayInfo中
     */
    @Override
    public void convertUpsDefinitionToPlayInfo(PlaybackInfo info) {
        // Does nothing without a controller or info.
        if (getDefinitionController() != null && info != null) {
            int startClarity = getDefinitionController().startClarity;
            int currentDefinition = info.getDefinition();
            // Starts from the current definition so unmapped startClarity values leave it
            // unchanged; the mapping matches getUpsControlDefinition except for 99.
            int targetDefinition = currentDefinition;
            if ((startClarity >= 2) && (startClarity <= 6)) {
                targetDefinition = startClarity - 2;
            }
            if ((startClarity == 11) || (startClarity == 12)) {
                targetDefinition = 7;
            }
            if ((startClarity == 13) || (startClarity == 14)) {
                targetDefinition = 8;
            }
            if (startClarity == 30) {
                targetDefinition = 6;
            }
            if (startClarity == 99) {
                // AUTO
                //获取当前playInfo中清晰度信息，若包含自动档，则使用自动档,否则不受约束
                boolean contain = false;
                // For 99, definition 5 is chosen only if the current language's list contains it;
                // otherwise the current definition stays.
                if (languageMap != null && languageMap.containsKey(info.getLanguage())) {
                    List<Definition> list = languageMap.get(info.getLanguage()).definitions;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null && 5 == (list.get(i).definition)) {
                            if (SdkLog.isLoggable()) {
                                SdkLog.logInfo("OttVideoInfo", " contain definition");
                            }
                            contain = true;
                            break;
                        }
                    }
                }
                if (contain) {
                    targetDefinition = 5;
                }
            }
            // Tracking event 19999 is sent only when startClarity is at least 2 and the result
            // differs from the current definition; a send failure is printed and does not stop the
            // write below.
            if ((startClarity >= 2) && currentDefinition != targetDefinition) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("OttVideoInfo", " upload data track for ups definition control");
                }
                OttUtManager manager = OttUtManager.getInstance();
                HashMap<String, String> properties = new HashMap<String, String>();
                PlayerStatsInfo.getInstance().fillProperties("19999", properties);
                properties.put("upsDefinition", String.valueOf(startClarity));
                properties.put("currDefinition", String.valueOf(currentDefinition));

                try {
                    manager.sendHitBuilder(new UTOriginalCustomHitBuilder(manager.pageName, 19999,
                            "ups_definition_control", PlayerStatsInfo.getInstance().sessionId, null, properties));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("OttVideoInfo", " start clarity: " + startClarity + " target definition: " + targetDefinition);
            }

            // Written even when the value is unchanged.
            info.putInt("definition", targetDefinition);
        }
    }

    PlaybackInfo playbackInfo;

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public int getVideoDuration() {
        // Integer.MAX_VALUE means the length is unknown.
        int time = Integer.MAX_VALUE;
        Object objExtra = extra;
        if (objExtra instanceof VideoMeta) {
            VideoMeta videoMeta = (VideoMeta) objExtra;
            UpsInfoDelegate upsInfoDelegate = videoMeta.getUpsInfoDelegate();
            VideoInfo videoInfo = (upsInfoDelegate == null ? null : upsInfoDelegate.getVideoInfo());
            if (null != videoInfo) {
                // Converts seconds to milliseconds, e.g. 12.5 s gives 12500.
                time = (int) (videoInfo.seconds * 1000.0F);
            }
        }
        return time;
    }

    public TrialInfo getTrailInfo() {
        TrialInfo trialInfo = null;
        Object objExtra = extra;
        if (objExtra instanceof VideoMeta) {
            VideoMeta videoMeta = (VideoMeta) objExtra;
            UpsInfoDelegate upsInfoDelegate = videoMeta.getUpsInfoDelegate();
            trialInfo = (upsInfoDelegate == null ? null : upsInfoDelegate.getTrialInfo());
        }
        return trialInfo;
    }

    public int getTrailTime() {
        TrialInfo trialInfo = getTrailInfo();
        // Only a trial of type "time" counts; its time string is parsed as seconds and multiplied
        // by 1000, and a parse failure falls through to Integer.MAX_VALUE.
        if (trialInfo != null && "time".equals(trialInfo.type)) {
            try {
                return Integer.valueOf(trialInfo.time) * 1000;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return Integer.MAX_VALUE;
    }

    public int getDuration() {
        int time = Integer.MAX_VALUE;
        int trailTime = getTrailTime();
        // A trial limit takes precedence over the full video length; the result is
        // Integer.MAX_VALUE when neither is known.
        if (trailTime < Integer.MAX_VALUE) {
            time = trailTime;
        } else {
            int videoDuration = getVideoDuration();
            if (videoDuration < Integer.MAX_VALUE) {
                time = videoDuration;
            }
        }
        return time;
    }

    private List<String> mTypes = null;
    private boolean isPoliticsSensitive = false;

    public boolean isPoliticsSensitive() {
        // Computed only while mTypes is null; once the video info supplies a type list, the stored
        // result is returned on later calls. It starts from a debug switch, and any type
        // containing "politics_sensitive" sets it true.
        if (mTypes == null) {
            boolean bPS = false;

            bPS = DebugConfig2.getSwitch("debug.ottsdk_politics_sensitive", false);//debug

            if (extra instanceof VideoMeta) {
                VideoMeta videoMeta = (VideoMeta) extra;

                UpsInfoDelegate mdelegate = videoMeta.getUpsInfoDelegate();
                VideoInfo info = mdelegate == null ? null : mdelegate.getVideoInfo();

                if (null != info) {
                    mTypes = info.type;
                    if (null != mTypes) {
                        Iterator<String> typeIt = mTypes.iterator();
                        while (typeIt.hasNext()) {
                            String type = typeIt.next();
                            if (OTTPlayer.getInstance().isDebug())
                                SdkLog.logDebug("OttVideoInfo", "mTypes " + type);

                            if (null != type && type.contains("politics_sensitive")) {
                                bPS = true;
                                break;
                            }
                        }

                    }
                }
            }

            isPoliticsSensitive = bPS;
        }

        if (OTTPlayer.getInstance().isDebug())
            SdkLog.logWarn("OttVideoInfo", "isPoliticsSensitive "
                    + " result =" + isPoliticsSensitive);

        return isPoliticsSensitive;
    }

    /**
     * -1 until a value is set.
     */
    private int mCurrentDefinition4Master = -1;

    /**
     * get master接口返回的清晰度值
     */
    public int getCurrentDefinition4Master() {
        return mCurrentDefinition4Master;
    }

    public void setCurrentDefinition4Master(int def) {
        mCurrentDefinition4Master = def;
    }

    @Override
    public int getPassportYksCode() {
        // Returns the response code from the result's PassportYks, or 0 when any link in the chain
        // is missing.
        Object objExtra = extra;
        if (objExtra instanceof VideoMeta) {
            VideoMeta videoMeta = (VideoMeta) objExtra;
            UpsInfoDelegate mUpsInfoDelegate = videoMeta.getUpsInfoDelegate();
            Bresults bresults = (mUpsInfoDelegate == null ? null : mUpsInfoDelegate.getBresults());
            if (null != bresults) {
                PassportYks yunos = bresults == null ? null : bresults.getPassportYks();
                return (yunos == null ? 0 : yunos.getRespCode());
            }

        }

        return 0;
    }

    @Override
    public Object getOtherExtendValue(String key) {
        // Only "passport_yks", ignoring case, is recognized; the int result is boxed into an
        // Integer.
        if ("passport_yks".equalsIgnoreCase(key))
            return getPassportYksCode();

        return null;
    }
}
