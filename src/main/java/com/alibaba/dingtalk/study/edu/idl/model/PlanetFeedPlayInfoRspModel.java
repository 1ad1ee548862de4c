/*
 * Response fields for playing one feed: identifiers, title, cover, type and trial settings, play
 * credentials and url, duration, item id and mcn id. Each is set through decode using its @FieldId
 * number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PlanetFeedPlayInfoRspModel implements Marshal {
    @FieldId(1)
    public String feedId;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String coverUrl;
    /**
     * Boxed Integer, so a null value decodes to null instead of throwing; the same holds for
     * fields 5 and 6.
     */
    @FieldId(4)
    public Integer feedType;
    @FieldId(5)
    public Integer trailPlay;
    @FieldId(6)
    public Integer trailPlayTime;
    @FieldId(7)
    public String playAuth; // PA
    @FieldId(8)
    public String videoId; // vid
    @FieldId(9)
    public String playUrl;
    /**
     * Kept as a String; nothing here parses it into a number.
     */
    @FieldId(10)
    public String duration;
    @FieldId(11)
    public String itemId;
    @FieldId(12)
    public String mcnId;


    /**
     * Numbers outside 1 to 12 match no case and are ignored, leaving earlier fields untouched.
     */
    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.feedId = (String)value;
                break;
            case 2:
                this.title = (String)value;
                break;
            case 3:
                this.coverUrl = (String)value;
                break;
            case 4:
                this.feedType = (Integer)value;
                break;
            case 5:
                this.trailPlay = (Integer)value;
                break;
            case 6:
                this.trailPlayTime = (Integer)value;
                break;
            case 7:
                this.playAuth = (String)value;
                break;
            case 8:
                this.videoId = (String)value;
                break;
            case 9:
                this.playUrl = (String)value;
                break;
            case 10:
                this.duration = (String)value;
                break;
            case 11:
                this.itemId = (String)value;
                break;
            case 12:
                this.mcnId = (String)value;
                break;
        }
    }
}
