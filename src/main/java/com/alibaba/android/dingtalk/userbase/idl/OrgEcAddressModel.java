/*
 * Holds one address entry with its numeric id, a name, province, city, area, detail line, status,
 * org name and corp id, each stored by decode under its field id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgEcAddressModel implements Marshal {
    @FieldId(1)
    public Integer addressId;
    @FieldId(5)
    public String area;
    @FieldId(4)
    public String city;
    @FieldId(9)
    public String corpId;
    @FieldId(6)
    public String detailAddress;
    @FieldId(2)
    public String name;
    @FieldId(8)
    public String orgName;
    @FieldId(3)
    public String province;
    @FieldId(7)
    public Integer status;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        // Ids 1 and 7 take Integer values and the rest take Strings; a Long or other type sent for
        // an Integer id throws ClassCastException rather than converting.
        switch (idx) {
            case 1:
                this.addressId = (Integer) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.province = (String) value;
                return;
            case 4:
                this.city = (String) value;
                return;
            case 5:
                this.area = (String) value;
                return;
            case 6:
                this.detailAddress = (String) value;
                return;
            case 7:
                this.status = (Integer) value;
                return;
            case 8:
                this.orgName = (String) value;
                return;
            case 9:
                this.corpId = (String) value;
                return;
            // Any id above 9 or below 1 is skipped without error, leaving the object unchanged.
            default:
                return;
        }
    }
}
