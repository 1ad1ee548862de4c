/*
 * Request carrying a feed id, item id and mcn id; decode assigns each by its @FieldId number and
 * ignores any other number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PlanetFeedVideoPlayInfoReqModel implements Marshal {
    /**
     * The same three ids appear as fields 1, 11 and 12 of PlanetFeedPlayInfoRspModel.
     */
    @FieldId(1)
    public String feedId;
    @FieldId(2)
    public String itemId;
    @FieldId(3)
    public String mcnId;

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.feedId = (String)value;
                break;
            case 2:
                this.itemId = (String)value;
                break;
            case 3:
                this.mcnId = (String)value;
                break;
        }
    }
}
