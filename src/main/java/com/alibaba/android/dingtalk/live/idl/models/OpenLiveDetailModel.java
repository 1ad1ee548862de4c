/*
 * Holds the decoded detail of one live session as 24 public fields tagged @FieldId 1 to 24. A
 * decoder calls decode once per field it reads, passing the field number and a value that already
 * has its type, and the switch casts that value and stores it. Every field is a reference type, so
 * a field whose number never arrives stays null, and callers must check it before unboxing. Field
 * 20 is a nested OpenLiveUrlExtModel that must already be built when it is passed in.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OpenLiveDetailModel implements Marshal {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public String userId;

    @FieldId(3)
    public String userNick;

    @FieldId(4)
    public String title;

    @FieldId(5)
    public String intro;

    @FieldId(6)
    public Boolean shared;

    @FieldId(7)
    public String coverUrl;

    @FieldId(8)
    public Boolean landScape;

    @FieldId(9)
    public Long apptBeginTime;

    @FieldId(10)
    public Long apptEndTime;

    @FieldId(11)
    public String preVideoPlayUrl;

    @FieldId(12)
    public String uuid;

    @FieldId(13)
    public Long appointmentTime;

    @FieldId(14)
    public Integer status;

    @FieldId(15)
    public Long startTime;

    @FieldId(16)
    public Long endTime;

    @FieldId(17)
    public Long timeLength;

    @FieldId(18)
    public String inputStreamUrl;

    @FieldId(19)
    public String liveUrl;

    @FieldId(20)
    public OpenLiveUrlExtModel liveUrlExt;

    @FieldId(21)
    public String liveUrlHls;

    @FieldId(22)
    public String playbackUrl;

    @FieldId(23)
    public Long totalJoinCount;

    @FieldId(24)
    public Long totalViewCount;

    /**
     * Each case casts without checking. A value of the wrong runtime type, such as an Integer for
     * field 9, throws ClassCastException, and fields decoded before it stay set. A null value is
     * accepted and clears the field.
     */
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                userId = (String) value;
                break;
            case 3:
                userNick = (String) value;
                break;
            case 4:
                title = (String) value;
                break;
            case 5:
                intro = (String) value;
                break;
            case 6:
                shared = (Boolean) value;
                break;
            case 7:
                coverUrl = (String) value;
                break;
            case 8:
                landScape = (Boolean) value;
                break;
            case 9:
                apptBeginTime = (Long) value;
                break;
            case 10:
                apptEndTime = (Long) value;
                break;
            case 11:
                preVideoPlayUrl = (String) value;
                break;
            case 12:
                uuid = (String) value;
                break;
            case 13:
                appointmentTime = (Long) value;
                break;
            // Field 14 must arrive as an Integer, because a Long cannot be cast to Integer.
            case 14:
                status = (Integer) value;
                break;
            case 15:
                startTime = (Long) value;
                break;
            case 16:
                endTime = (Long) value;
                break;
            case 17:
                timeLength = (Long) value;
                break;
            case 18:
                inputStreamUrl = (String) value;
                break;
            case 19:
                liveUrl = (String) value;
                break;
            // The cast needs the value to be an OpenLiveUrlExtModel instance already, so its five
            // URL fields are decoded before this call, not by it.
            case 20:
                liveUrlExt = (OpenLiveUrlExtModel) value;
                break;
            case 21:
                liveUrlHls = (String) value;
                break;
            case 22:
                playbackUrl = (String) value;
                break;
            case 23:
                totalJoinCount = (Long) value;
                break;
            case 24:
                totalViewCount = (Long) value;
                break;
            // Unknown fieldIds are ignored, so extra fields in a payload do not break decoding.
            default:
                break;
        }
    }
}
