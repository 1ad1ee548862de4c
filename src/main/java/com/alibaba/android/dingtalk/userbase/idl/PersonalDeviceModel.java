/*
 * Holds four device strings under ids 1 to 4, set by decode one per call. Equality and hashing
 * rest on token alone.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class PersonalDeviceModel implements Marshal {
    @FieldId(1)
    public String deviceId;

    @FieldId(3)
    public String model;

    @FieldId(2)
    public String title;

    @FieldId(4)
    public String token;


    /**
     * Ids outside 1 to 4 are ignored, and a null value clears the field.
     */
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.deviceId = (String) value;
                return;
            case 2:
                this.title = (String) value;
                return;
            case 3:
                this.model = (String) value;
                return;
            case 4:
                this.token = (String) value;
                return;
            default:
                return;
        }
    }

    // Two devices are equal when their tokens match (both null counts as a match).
    public final boolean equals(Object obj) {
        if (!(obj instanceof PersonalDeviceModel)) {
            return false;
        }
        PersonalDeviceModel personalDeviceModel = (PersonalDeviceModel) obj;
        boolean equal = false;
        // Only token is compared. Devices with different deviceId, title or model but the same
        // token are equal, and so are any two devices whose tokens are null.
        if ((this.token == null && personalDeviceModel.token == null) || (this.token != null && this.token.equals(personalDeviceModel.token))) {
            equal = true;
        }
        return equal;
    }

    // Hash is based on token only, matching equals.
    public final int hashCode() {
        // Changing token after the object is placed in a HashSet, or used as a HashMap key,
        // changes its hash, so the entry can no longer be found.
        return this.token == null ? 0 : this.token.hashCode();
    }
}
