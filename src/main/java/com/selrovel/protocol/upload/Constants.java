/*
 * Gathers the upload protocol's header keys, request paths, size and connection limits, and the
 * numeric UploadMode and AuthLevel enums used by the upload package.
 */
package com.selrovel.protocol.upload;

public class Constants {

    public static final String UPLOAD_ID = "upId";
    public static final String UP_RESPONSE = "up-resp";
    public static final String UP_REQUEST = "up-req";
    public static final String URI = "up-uri";
    public static final String MEDIA_ID = "up-media";
    public static final String AUTH_MEDIA_ID = "up-auth-media";
    /**
     * Begin, fragment, commit and rollback paths; the _NG paths below cover only begin, fragment
     * and commit.
     */
    public static final String UPLOAD_BEGIN = "/up/pre";
    public static final String UPLOAD_EXECUTE = "/up/frag";
    public static final String UPLOAD_COMMIT = "/up/ci";
    public static final String UPLOAD_ROLLBACK = "/up/abt";

    public static final String UPLOAD_BEGIN_NG = "/r/FileUpload/pre";
    public static final String UPLOAD_EXECUTE_NG = "/r/FileUpload/frag";
    public static final String UPLOAD_COMMIT_NG = "/r/FileUpload/ci";

    public static final String UP_CID = "up-cid";
    public static final String UP_IP = "uip";
    /**
     * Package-private, so visible only inside the upload package.
     */
    static final String UP_LEN = "up-len";
    static final String UP_MD5 = "up-md5";

    public static final String UP_NET = "net-type";//应用层网络类型
    public static final String UP_EXPIRED_TIME = "up-expired-time";
    public static final String UP_VERSION = "up-ver";

    /**
     * 2 MiB: 1024 * 1024 * 2 = 2,097,152 bytes.
     */
    public static final int PENDING_BUF_SIZE = 1024 * 1024 * 2;//fragment buf pending size
    public static final int PENDING_FILE_SIZE = 3;

    /**
     * 500 * 1024 = 512,000 bytes.
     */
    static final int MIN_LARGE_FILE_THRESHOLD = 500 * 1024;
    static final int MAX_CONNECTION_SIZE = 2;
    public static final String UPLOAD_START_ID = "-1";

    public static enum UploadMode {
        //默认模式
        DEFAULT(0),
        //上传到cspace
        CSPACE(1),
        //请求uploadMode=2
        AUTH(2);

        public int value;

        private UploadMode(int v) {
            value = v;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Linear scan over the constants; an unmatched value such as 3 returns null, so callers
         * must check for it.
         */
        public static UploadMode fromValue(int value) {
            for (UploadMode authLevel : UploadMode.values()) {
                if (authLevel.getValue() == value) return authLevel;
            }
            return null;
        }
    }

    /**
     * Has no lookup from value, unlike UploadMode; the numbers run 0 to 4 in declaration order.
     */
    public static enum AuthLevel {
        NO_AUTH(0), STRICT_AUTH(1), ONLY_LOGIN_AUTH(2), ONLY_INTERNAL_AUTH(3), TEMP_AUTH(4);

        public int value;

        private AuthLevel(int value) {
            this.value = value;
        }
    }


}
