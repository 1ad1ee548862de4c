/*
 * Holds sixteen statistics fields tagged 1 to 16 with no gaps; decode sets the field whose tag
 * equals idx and ignores other indices. All fields are boxed, so any tag not received leaves its
 * field null.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveStatistics implements Marshal {
    @FieldId(14)
    public Integer allViewCount;
    @FieldId(5)
    public String coverUrl;
    /**
     * This is the only Long among the numeric fields; tag 2 must arrive as a Long, since an
     * Integer value throws ClassCastException.
     */
    @FieldId(2)
    public Long duration;
    @FieldId(16)
    public Integer liveType;
    @FieldId(1)
    public Integer memberCount;
    @FieldId(9)
    public Integer messageCount;
    @FieldId(7)
    public Integer onlineCount;
    @FieldId(8)
    public Integer praiseCount;
    @FieldId(3)
    public Integer pv;
    @FieldId(12)
    public Integer recordSeenLevel;
    @FieldId(13)
    public Integer recordSeenLevelReason;
    @FieldId(6)
    public String title;
    /**
     * This is distinct from unviewedCount (tag 11). The two names differ only in spelling and
     * case, so check the tag when editing either one.
     */
    @FieldId(15)
    public Integer unViewAllCount;
    @FieldId(11)
    public Integer unviewedCount;
    @FieldId(4)
    public Integer uv;
    @FieldId(10)
    public Integer viewerCount;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.memberCount = (Integer) value;
                return;
            case 2:
                this.duration = (Long) value;
                return;
            case 3:
                this.pv = (Integer) value;
                return;
            case 4:
                this.uv = (Integer) value;
                return;
            case 5:
                this.coverUrl = (String) value;
                return;
            case 6:
                this.title = (String) value;
                return;
            case 7:
                this.onlineCount = (Integer) value;
                return;
            case 8:
                this.praiseCount = (Integer) value;
                return;
            case 9:
                this.messageCount = (Integer) value;
                return;
            case 10:
                this.viewerCount = (Integer) value;
                return;
            case 11:
                this.unviewedCount = (Integer) value;
                return;
            case 12:
                this.recordSeenLevel = (Integer) value;
                return;
            case 13:
                this.recordSeenLevelReason = (Integer) value;
                return;
            case 14:
                this.allViewCount = (Integer) value;
                return;
            case 15:
                this.unViewAllCount = (Integer) value;
                return;
            case 16:
                this.liveType = (Integer) value;
                return;
            default:
                return;
        }
    }
}
