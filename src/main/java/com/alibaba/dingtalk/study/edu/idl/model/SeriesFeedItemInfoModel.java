/*
 * One item in a feed series: item id, title, type, duration text, update time, cover, mcn id and
 * feed id, set by field number through decode.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class SeriesFeedItemInfoModel implements Marshal {
    @FieldId(1)
    public String itemId;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public Integer feedType;
    @FieldId(4)
    public String duration;
    @FieldId(5)
    public Long updateTime;
    @FieldId(6)
    public String coverUrl;
    @FieldId(7)
    public String mcnId;
    /**
     * feedId, together with itemId and mcnId, matches the three ids of
     * PlanetFeedVideoPlayInfoReqModel.
     */
    @FieldId(8)
    public String feedId;
    /**
     * All eight fields are boxed or strings, so null values are stored as null; numbers outside 1
     * to 8 are ignored.
     */
    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.itemId = (String)value;
                break;
            case 2:
                this.title = (String)value;
                break;
            case 3:
                this.feedType = (Integer)value;
                break;
            case 4:
                this.duration =  (String)value;
                break;
            case 5:
                this.updateTime = (Long)value;
                break;
            case 6:
                this.coverUrl = (String)value;
                break;
            case 7:
                this.mcnId =  (String)value;
                break;
            case 8:
                this.feedId =(String)value;
                break;
        }
    }
}
