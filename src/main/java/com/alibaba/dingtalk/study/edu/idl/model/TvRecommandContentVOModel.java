/*
 * Recommended content entry: the mcn id, feed id and item id that PlanetFeedVideoPlayInfoReqModel
 * also carries, plus a cover string, all decoded by field number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class TvRecommandContentVOModel implements Marshal {
    @FieldId(1)
    public String mcnId;
    @FieldId(2)
    public String feedId;
    @FieldId(3)
    public String itemId;
    @FieldId(4)
    public String cover;

    /**
     * Every field is a String, so each case is a direct cast, and unknown numbers leave the object
     * unchanged.
     */
    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.mcnId = (String)value;
                break;
            case 2:
                this.feedId = (String)value;
                break;
            case 3:
                this.itemId = (String)value;
                break;
            case 4:
                this.cover = (String)value;
                break;
        }
    }
}
