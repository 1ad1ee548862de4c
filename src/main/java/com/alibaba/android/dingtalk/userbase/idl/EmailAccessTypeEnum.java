/*
 * Maps three email access kinds to the integer codes 1 to 3. getValue gives the code, and get
 * turns a code back into its constant.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import unnamed.MarshalEnum;

public enum EmailAccessTypeEnum implements MarshalEnum {
    NORMAL(1),
    ALIMAIL(2),
    GMAIL(3);

    private int value;

    private EmailAccessTypeEnum(int value) {
        this.value = value;
    }

    @Override // unnamed.MarshalEnum
    public final int getValue() {
        return this.value;
    }

    /**
     * Any code outside 1 to 3, such as 0 or 4, returns null instead of throwing, so callers must
     * check the result.
     */
    public static EmailAccessTypeEnum get(int value) {
        switch (value) {
            case 1:
                return NORMAL;
            case 2:
                return ALIMAIL;
            case 3:
                return GMAIL;
            default:
                return null;
        }
    }
}
