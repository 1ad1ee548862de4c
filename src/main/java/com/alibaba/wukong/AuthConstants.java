/*
 * Adds the auth SDK version and event name strings for login, logout, kickout and LWP heartbeat to
 * the shared constants.
 */
package com.alibaba.wukong;

public class AuthConstants extends WKConstants {
    static public class VERSION {
        public static final String SDK = "4.0.0";
        /**
         * Matches the "au" module version 40 that WKManager registers at class load.
         */
        public static final int SDK_INT = 40;
    }
    
    static public class Event {
        public static final String EVENT_AUTH_LOGIN = "com.alibaba.wukong.auth.LOGIN";
        public static final String EVENT_AUTH_LOGOUT = "com.alibaba.wukong.auth.LOGOUT";
        public static final String EVENT_AUTH_KICKOUT = "com.alibaba.wukong.auth.KICKOUT";
        public static final String EVENT_LWP_HEARTBEAT = "com.alibaba.dingtalk.HEARTBEAT";
    }
}
