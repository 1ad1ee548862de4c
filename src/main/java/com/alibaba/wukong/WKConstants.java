/*
 * Holds shared constants: the log tag, sync-version keys and defaults, secure-store key names,
 * server environments, and error codes with their descriptions. WKManager reads SYNC_MODULE_KEY
 * with DEFAULT_SYNC_VERSION as the fallback sync entry when it builds its version string, and uses
 * TMP_TOKEN and KICKOUT_MSG as AuthStore keys. Environment maps each constant to a short string
 * value. ErrorCode pairs each ERR_CODE_x with an ERR_DESC_x of the same suffix, twenty pairs in
 * all.
 */
package com.alibaba.wukong;

public class WKConstants {
    static public final String TAG = "WKLog";
    @Deprecated
    public static final int DEFAULT_SYNC_VERSION = 6;
    public static final String UPGRADE_SYNC_VERSION = "upgrade_sync_version";
    /**
     * Module name under which the sync version sits in WKManager's module map.
     */
    public static final String SYNC_MODULE_KEY = "sy";
    @Deprecated
    public static final String SUPPORT_MULTI_CHANNEL_KEY = "wk_multi_sync_v2";
    @Deprecated
    public static final int SUPPORT_MULTI_CHANNEL_VERSION = DEFAULT_SYNC_VERSION;
    public static final String DOMAIN = "dingding";
    /**
     * Key of the secure string returned by WKManager.getTempToken.
     */
    public static final String TMP_TOKEN = "tempToken";
    /**
     * Key of the secure string returned by WKManager.getKickOutMsg.
     */
    public static final String KICKOUT_MSG = "kickMsg";
    /**
     * The stored value differs from the constant name: SANDBOX gives "test" and PRERELEASE gives
     * "pub", so compare on getValue() when the string form is needed.
     */
    public enum Environment {
        ONLINE("online"),
        SANDBOX("test"),
        PRERELEASE("pub");
        
        private final String value;

        private Environment(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }
        
    /**
     * Codes are strings, not ints, so compare them with equals. Three-digit codes come first, then
     * a six-digit 1010xx range.
     */
    static public class ErrorCode {
        public static final String ERR_CODE_TRYING = "100";

        public static final String ERR_CODE_OK = "200";

        public static final String ERR_CODE_BAD_REQUEST = "400";

        public static final String ERR_CODE_UNAUTHORIZED = "401";

        public static final String ERR_CODE_NOT_FOUND = "404";

        public static final String ERR_CODE_REQUEST_TIMEOUT = "408";

        /**
         * Distinct from ERR_CODE_CANCELED ("101010"), so a caller checking for cancellation must
         * test the code that its source actually returns.
         */
        public static final String ERR_CODE_REQUEST_CANCELLED = "422";

        public static final String ERR_CODE_INTERNAL_SERVER_ERROR = "500";

        public static final String ERR_CODE_SERVICE_UNAVAILABLE = "505";

        public static final String ERR_CODE_NETWORK_BROKEN = "600";

        /**
         * First code of the six-digit range.
         */
        public static final String ERR_CODE_UNKNOWN = "101001";

        public static final String ERR_CODE_PARAMS = "101002";
    	
        public static final String ERR_CODE_BUSY = "101003";

        public static final String ERR_CODE_NOT_LOGIN = "101004";
        
        public static final String ERR_CODE_UPLOADFAILED = "101005";

        public static final String ERR_CODE_NOT_ENOUGH_SPACE = "101006";

        public static final String ERR_CODE_DATABASE = "101007";

        public static final String ERR_CODE_BLACKLIST = "101008";
        
        /**
         * Numbering skips from 101008 straight to 101010.
         */
        public static final String ERR_CODE_CANCELED = "101010";
        
        public static final String ERR_CODE_LOGIN_CONFLICT = "101011";

        public static final String ERR_DESC_TRYING = "TRYING_ERR";

        public static final String ERR_DESC_OK = "OK";

        public static final String ERR_DESC_BAD_REQUEST = "BAD_REQUEST_ERR";

        public static final String ERR_DESC_UNAUTHORIZED = "UNAUTHORIZED_ERR";

        public static final String ERR_DESC_NOT_FOUND = "NOT_FOUND_ERR";

        public static final String ERR_DESC_REQUEST_TIMEOUT = "REQUEST_TIMEOUT_ERR";

        public static final String ERR_DESC_REQUEST_CANCELLED = "REQUEST_CANCELLED_ERR";

        public static final String ERR_DESC_INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERR";

        public static final String ERR_DESC_SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE_ERR";

        public static final String ERR_DESC_NETWORK_BROKEN = "NETWORK_BROKEN_ERR";

        public static final String ERR_DESC_UNKNOWN = "UNKNOWN_ERR";

        public static final String ERR_DESC_PARAMS = "PARAMETER_ERR";
        
        public static final String ERR_DESC_BUSY = "SYSTEM_BUSY_ERR";
        
        public static final String ERR_DESC_NOT_LOGIN = "NOT_LOGIN_ERR";

        public static final String ERR_DESC_UPLOADFAILED = "UPLOAD_ERR";

        public static final String ERR_DESC_NOT_ENOUGH_SPACE = "NOT_ENOUGH_SPACE_ERR";

        public static final String ERR_DESC_DATABASE = "DATABASE_ERR";

        public static final String ERR_DESC_BLACKLIST = "BLACKLIST_ERR";
        
        public static final String ERR_DESC_CANCELED = "CANCELED_ERR";
        
        public static final String ERR_DESC_LOGIN_CONFLICT = "LOGIN_CONFLICT_ERR";
    }
}
