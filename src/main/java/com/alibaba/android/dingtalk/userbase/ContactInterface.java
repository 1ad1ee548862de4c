/*
 * Declares the abstract contact-service type, with bit flags, mode values, a Serializable callback
 * and two enums. Its implementation is reached through a shared factory lookup keyed by the class.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;

import java.io.Serializable;
import java.util.List;

public abstract class ContactInterface
extends BaseInterface {
    /**
     * Powers of two, so they can be combined with bitwise OR, for example FLAG_A | FLAG_C gives 5.
     */
    public static int FLAG_A = 1;
    public static int FLAG_B = 2;
    public static int FLAG_C = 4;
    /**
     * Sequential values 0 to 2, meant as exclusive choices rather than combinable bits.
     */
    public static int MODE_D = 0;
    public static int MODE_E = 1;
    public static int MODE_F = 2;

    public static ContactInterface getInstance() {
        // The cast throws ClassCastException if the factory returns another type; a null result
        // passes through unchanged.
        return (ContactInterface)InterfaceFactory.getInstance().getInterface(ContactInterface.class);
    }

    public static interface AddToOrgCallback
    extends Serializable {
        public void onCallback(List<UserIdentityObject> users);
    }

    public static enum ManageStaffMode {
        EDIT_STAFF,
        ADD_STAFF,
        ADD_EXISTED_STAFF;
        

        private ManageStaffMode() {
        }
    }

    public static enum ReportType {
        MTM_CONVERSATION,
        OTO_CONVERSATION,
        USER,
        DING;
        

        private ReportType() {
        }
    }

}
