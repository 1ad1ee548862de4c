/*
 * Holds 37 reference-typed fields tagged 1 to 37 with no gaps, declared in name order rather than
 * tag order. decode maps each idx to its field through one switch case, so the case number, not
 * the declaration position, decides where a value lands. Every field is a wrapper, String or List,
 * so any tag not received stays null. Adding a field needs a new tag and a matching case; an
 * unmatched tag is dropped by the default branch.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class LiveInfoModel implements Marshal {
    /**
     * This is a boxed Long, unlike the primitive anchorId in LiveDetailCoreInfoModel, so an absent
     * tag 1 leaves null instead of 0.
     */
    @FieldId(1)
    public Long anchorId;
    @FieldId(27)
    public String anchorNickname;
    @FieldId(16)
    public String cid;
    @FieldId(13)
    public Integer codeLevel;
    @FieldId(23)
    public String conversationName;
    @FieldId(28)
    public String coverBlurUrl;
    @FieldId(4)
    public String coverUrl;
    /**
     * Tags 7, 8, 12 and 30 are cast to Long, so their value must arrive boxed as a Long; an
     * Integer throws ClassCastException.
     */
    @FieldId(7)
    public Long datetime;
    /**
     * Boolean fields such as this one stay null, not false, when their tag is absent, so code that
     * unboxes them needs a null check first.
     */
    @FieldId(37)
    public Boolean disableThumbup;
    @FieldId(35)
    public Integer downloadType;
    @FieldId(8)
    public Long duration;
    @FieldId(18)
    public Boolean enableLinkMic;
    @FieldId(17)
    public Boolean hasWatched;
    @FieldId(9)
    public String inputStreamUrl;
    /**
     * This is an Integer here, while LiveDetailCoreInfoModel keeps isLandscape as a primitive int,
     * so this one stays null when absent.
     */
    @FieldId(11)
    public Integer isLandscape;
    @FieldId(20)
    public Integer isLiveAbord;
    @FieldId(34)
    public Boolean isShareLive;
    @FieldId(33)
    public Boolean isSuperShare;
    @FieldId(26)
    public String largeCoverUrl;
    @FieldId(19)
    public Integer liveType;
    @FieldId(32)
    public String liveUrlList;
    @FieldId(2)
    public String liveUuid;
    @FieldId(30)
    public Long orgId;
    @FieldId(31)
    public String orgName;
    @FieldId(5)
    public String playUrl;
    @FieldId(25)
    public Integer praiseCount;
    @FieldId(22)
    public String publicLandingUrl;
    @FieldId(21)
    public Integer publicType;
    @FieldId(24)
    public Integer pv;
    @FieldId(12)
    public Long recordSize;
    /**
     * This list and stoppedShareToCids (tag 15) are assigned through raw List casts, so decode
     * does not check their String element type.
     */
    @FieldId(14)
    public List<String> shareToCids;
    @FieldId(10)
    public Integer status;
    @FieldId(15)
    public List<String> stoppedShareToCids;
    @FieldId(3)
    public String title;
    @FieldId(6)
    public String token;
    @FieldId(29)
    public Integer unifyLiveType;
    @FieldId(36)
    public Integer viewerShareType;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.anchorId = (Long) value;
                return;
            case 2:
                this.liveUuid = (String) value;
                return;
            case 3:
                this.title = (String) value;
                return;
            case 4:
                this.coverUrl = (String) value;
                return;
            case 5:
                this.playUrl = (String) value;
                return;
            case 6:
                this.token = (String) value;
                return;
            case 7:
                this.datetime = (Long) value;
                return;
            case 8:
                this.duration = (Long) value;
                return;
            case 9:
                this.inputStreamUrl = (String) value;
                return;
            case 10:
                this.status = (Integer) value;
                return;
            case 11:
                this.isLandscape = (Integer) value;
                return;
            case 12:
                this.recordSize = (Long) value;
                return;
            case 13:
                this.codeLevel = (Integer) value;
                return;
            case 14:
                this.shareToCids = (List) value;
                return;
            case 15:
                this.stoppedShareToCids = (List) value;
                return;
            case 16:
                this.cid = (String) value;
                return;
            case 17:
                this.hasWatched = (Boolean) value;
                return;
            case 18:
                this.enableLinkMic = (Boolean) value;
                return;
            case 19:
                this.liveType = (Integer) value;
                return;
            case 20:
                this.isLiveAbord = (Integer) value;
                return;
            case 21:
                this.publicType = (Integer) value;
                return;
            case 22:
                this.publicLandingUrl = (String) value;
                return;
            case 23:
                this.conversationName = (String) value;
                return;
            case 24:
                this.pv = (Integer) value;
                return;
            case 25:
                this.praiseCount = (Integer) value;
                return;
            case 26:
                this.largeCoverUrl = (String) value;
                return;
            case 27:
                this.anchorNickname = (String) value;
                return;
            case 28:
                this.coverBlurUrl = (String) value;
                return;
            case 29:
                this.unifyLiveType = (Integer) value;
                return;
            case 30:
                this.orgId = (Long) value;
                return;
            case 31:
                this.orgName = (String) value;
                return;
            case 32:
                this.liveUrlList = (String) value;
                return;
            case 33:
                this.isSuperShare = (Boolean) value;
                return;
            case 34:
                this.isShareLive = (Boolean) value;
                return;
            case 35:
                this.downloadType = (Integer) value;
                return;
            case 36:
                this.viewerShareType = (Integer) value;
                return;
            case 37:
                this.disableThumbup = (Boolean) value;
                return;
            // An idx of 0, below 0 or above 37 lands here and is ignored without error.
            default:
                return;
        }
    }
}
