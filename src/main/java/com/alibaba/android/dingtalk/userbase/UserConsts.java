/*
 * Holds an enum of local-contact jump sources, each bound to a fixed int code (DEFAULT 0, CALL_LOG
 * 1, CONTACT_FRAGMENT 2) that getValue returns.
 */
package com.alibaba.android.dingtalk.userbase;

public final class UserConsts {
    public static enum LocalContactJumpSource {
        DEFAULT(0),
        CALL_LOG(1),
        CONTACT_FRAGMENT(2);

        int mValue;

        private LocalContactJumpSource(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }
}
