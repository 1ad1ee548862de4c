/*
 * Carries a set of quota counters decoded from numbered fields. Decode maps each of the 23 ids to
 * one public field: counts are boxed as Long, role as Integer, callUrl as String and payAuthOrgIds
 * as a map. Fields are declared out of id order, so the @FieldId numbers, not the declaration
 * position, tie each field to its case.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class DetailQuotaModel implements Marshal {
    @FieldId(10)
    public Long callBuyRemain;

    @FieldId(15)
    public Long callBuyTeleRemain;

    @FieldId(16)
    public Long callBuyTeleTotal;

    @FieldId(14)
    public Long callBuyTeleUsed;

    @FieldId(12)
    public Long callBuyTotal;

    @FieldId(9)
    public Long callBuyUsed;

    @FieldId(2)
    public Long callPersonalRemain;

    @FieldId(1)
    public Long callPersonalUsed;

    @FieldId(4)
    public Long callPubRemain;

    /**
     * Id 17 sits between the Tele counters (14 to 16) and personLimitTotal (18), not next to the
     * other callPub fields (3 and 4), so an edit here must follow the numbers and not the names.
     */
    @FieldId(17)
    public Long callPubTotal;

    @FieldId(3)
    public Long callPubUsed;

    @FieldId(23)
    public String callUrl;

    @FieldId(19)
    public Long cloudCallRemain;

    @FieldId(20)
    public Long cloudCallTotal;

    @FieldId(7)
    public Long dingBuyRemain;

    @FieldId(8)
    public Long dingBuyTotal;

    @FieldId(5)
    public Long dingFreeRemain;

    @FieldId(6)
    public Long dingPersonalRemain;

    /**
     * Case 13 stores the incoming map through a raw Map cast, so its keys and values are not
     * checked as String when stored. A map holding other types only fails later, at the point
     * where an entry is read as a String.
     */
    @FieldId(13)
    public Map<String, String> payAuthOrgIds;

    @FieldId(11)
    public Long personLimit;

    @FieldId(18)
    public Long personLimitTotal;

    @FieldId(21)
    public Integer role;

    @FieldId(22)
    public Long saveMoney;

    /**
     * A field whose id never arrives stays null, so readers must null-check each boxed Long before
     * unboxing. For example, if only id 10 comes in, callBuyRemain is set while callBuyTotal (id
     * 12) stays null.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.callPersonalUsed = (Long) value;
                return;
            case 2:
                this.callPersonalRemain = (Long) value;
                return;
            case 3:
                this.callPubUsed = (Long) value;
                return;
            case 4:
                this.callPubRemain = (Long) value;
                return;
            case 5:
                this.dingFreeRemain = (Long) value;
                return;
            case 6:
                this.dingPersonalRemain = (Long) value;
                return;
            case 7:
                this.dingBuyRemain = (Long) value;
                return;
            case 8:
                this.dingBuyTotal = (Long) value;
                return;
            case 9:
                this.callBuyUsed = (Long) value;
                return;
            case 10:
                this.callBuyRemain = (Long) value;
                return;
            case 11:
                this.personLimit = (Long) value;
                return;
            case 12:
                this.callBuyTotal = (Long) value;
                return;
            case 13:
                this.payAuthOrgIds = (Map) value;
                return;
            case 14:
                this.callBuyTeleUsed = (Long) value;
                return;
            case 15:
                this.callBuyTeleRemain = (Long) value;
                return;
            case 16:
                this.callBuyTeleTotal = (Long) value;
                return;
            case 17:
                this.callPubTotal = (Long) value;
                return;
            case 18:
                this.personLimitTotal = (Long) value;
                return;
            case 19:
                this.cloudCallRemain = (Long) value;
                return;
            case 20:
                this.cloudCallTotal = (Long) value;
                return;
            // Role is the only Integer field in this class, so passing a Long for id 21 throws
            // ClassCastException.
            case 21:
                this.role = (Integer) value;
                return;
            case 22:
                this.saveMoney = (Long) value;
                return;
            // Id 23 is the only String field; it is cast to String like the others.
            case 23:
                this.callUrl = (String) value;
                return;
            default:
                return;
        }
    }
}
