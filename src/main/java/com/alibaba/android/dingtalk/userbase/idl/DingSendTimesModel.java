/*
 * Holds send-count limits decoded from numbered fields. Decode stores ids 1 to 11 in the public
 * fields: eight are Integer, canSend and onlyCanDingByApp are Boolean, and reason is a String.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DingSendTimesModel implements Marshal {
    /**
     * canSend is a boxed Boolean, so it is null when id 3 never arrives. Testing it with a plain
     * if would then throw a NullPointerException.
     */
    @FieldId(3)
    public Boolean canSend;

    @FieldId(10)
    public Integer maxCountAtATime;

    @FieldId(7)
    public Integer modelTypeInTopic;

    @FieldId(11)
    public Boolean onlyCanDingByApp;

    @FieldId(4)
    public String reason;

    /**
     * Total and remaining counts come in pairs per scope: ids 1 and 2 overall, 5 and 6 per person,
     * and 8 and 9 per org. Nothing here checks that a remaining value stays at or below its total.
     */
    @FieldId(2)
    public Integer remainCount;

    @FieldId(9)
    public Integer remainNumByOrg;

    @FieldId(6)
    public Integer remainNumByPerson;

    @FieldId(1)
    public Integer totalCount;

    @FieldId(8)
    public Integer totalNumByOrg;

    @FieldId(5)
    public Integer totalNumByPerson;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.totalCount = (Integer) value;
                return;
            case 2:
                this.remainCount = (Integer) value;
                return;
            case 3:
                this.canSend = (Boolean) value;
                return;
            case 4:
                this.reason = (String) value;
                return;
            case 5:
                this.totalNumByPerson = (Integer) value;
                return;
            case 6:
                this.remainNumByPerson = (Integer) value;
                return;
            case 7:
                this.modelTypeInTopic = (Integer) value;
                return;
            case 8:
                this.totalNumByOrg = (Integer) value;
                return;
            case 9:
                this.remainNumByOrg = (Integer) value;
                return;
            case 10:
                this.maxCountAtATime = (Integer) value;
                return;
            case 11:
                this.onlyCanDingByApp = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
