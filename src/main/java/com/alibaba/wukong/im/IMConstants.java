/*
 * Holds shared constants for the IM layer: log tags, keys for message and conversation extension
 * maps, upload bizType values, SDK version data, and server error codes with short descriptors.
 * Apart from two mutable static fields, every value is a compile-time constant. Other classes
 * therefore inline these values, so a change here needs those classes rebuilt.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.WKConstants;

public class IMConstants {

    public static final String TAG = "WKLog";
    public static final String TAG_CONV_CACHE = "[TAG] ConvCache";

    public static final String EXTRA_KEY_REPLY_SOURCE_MID = "sourceMid";
    public static final String EXTRA_KEY_REPLY_SOURCE_SENDER_ID = "sourceSenderId";
    public static final String KEY_UPLOAD_SUPER_HUGE_IMAGE = "k_upload_super_huge_image";
    public static final String KEY_UPLOAD_SUPER_HUGE_IMAGE_THUMB_PATH = "k_super_huge_image_thumb_path";
    public static final String KEY_IS_LISTV3_CALLED = "k_is_listV3_called_";
    public static final String KEY_CONV_NULL_SCENE_CODE = "k_conv_null_scene_code";
    public static final String KEY_CONV_EXTENSION_LAST_CLEAR_TIME = "lastClearTime";
    public static final String KEY_CONV_CHANGE_MODEL_EXT_CLEAR_BY = "clearBy";

    public static final long AT_ALL_UID = 10;


    public static final String MESSAGE_EXTENSION_DING_BIZ_TYPE = "ding_biz_type";
    public static final String DING_BIZ_TYPE_VALUE = "1";

    public static final String LOCAL_KEY_ORIGINAL_FILE_PATH = "local_k_original_file_path";


    /**
     * SDK and SDK_INT are kept by hand as two separate values; changing one does not update the
     * other.
     */
    public static class VERSION {
        public static final String SDK = "3.2.0";
        public static final int SDK_INT = 35;
    }

    /**
     * Epoch milliseconds held as a long. It is not final, so any code can reassign it, and it is
     * not inlined into callers.
     */
    public static long YEAR_2000_MILLS = 946656000000L;

    /**
     * Starts false; since it is not final, its value at any moment depends on whatever code
     * assigns it.
     */
    public static boolean USER_AVAILABLE = false;

    // 上传接口bizType
    public static final String UPLOAD_BIZ_TYPE_AVATAR = "profileAvatar";
    public static final String UPLOAD_BIZ_TYPE_IM = "im";
    public static final String UPLOAD_BIZ_TYPE_LOG = "log";

    /**
     * Codes are strings, so compare them with equals rather than parsing them as numbers.
     * Extending WKConstants.ErrorCode makes its static codes reachable through this class's name
     * as well.
     */
    public class ErrorCode extends WKConstants.ErrorCode {
        /**
         * 错误码:已经不是群或者群主被踢出
         */
        public static final String ERR_CODE_DISBAND = "130012";

        /**
         * 错误码:群被解散或群主被踢出
         */
        public static final String ERR_CODE_KICKED_OFF = "130003";

        /**
         * 错误码:非好友
         */
        public static final String ERR_CODE_NOT_FRIEND = "4012060";

        /**
         * 错误码:消息已不存在
         */
        public static final String ERR_CODE_MSG_NOT_EXIST = "130011";

        /**
         * 错误码:1-消息已不存在
         */
        public static final String ERR_CODE_MSG_NOT_EXIST0 = "130001";

        /**
         * 错误码:@ALL受限
         */
        public static final String ERR_CODE_AT_ALL_RESTRICTED = "400004";

        /**
         * Unlike its neighbours, this code lacks the ERR_CODE_ prefix, so search by value as well
         * as by prefix.
         */
        public static final String ERR_UPLOAD_CANCEL = "40012";

        /**
         * 发言受限错误码
         */
        public static final String ERR_CODE_FORBIDDEN = "130015";

        /**
         * 发送者发送消息失败，服务器返回的webSocket错误码
         */
        public static final String ERR_CODE_FORBIDDEN0 = "130100";

        /**
         * 发送过于频繁,服务器返回的webSocket错误码
         */
        public static final String ERR_CODE_FREQUENT = "130101";

        /**
         * 发送视频过大
         */
        public static final String ERR_CODE_VIDEO_TOO_LARGE = "101021";


        /**
         * Descriptor strings are kept apart from the numeric codes above; nothing in this class
         * links a descriptor to its code.
         */
        public static final String ERR_DESC_FORBIDDEN = "FORBIDDEN_ERR";

        public static final String ERR_DESC_FREQUENT = "FREQUENT_ERR";

        public static final String ERR_DESC_MSG_NOT_EXIST = "FORWARD_MSG_ERR";

        public static final String ERR_DESC_VIDEO_TOO_LARGE = "VIDEO_TOO_LARGE";

        /**
         * 接收到的消息解密失败
         */
        public static final String ERR_CODE_MSG_DECRYPT_FAIL = "130102";

        /**
         * 保存已解密消息错误码
         */
        public static final String ERR_CODE_SAVE_DECRYPT_MSG_FAIL = "130103";

        public static final String ERR_DESC_MSG_DECRYPT_FAIL = "DECRYPT_FAIL";

        public static final String ERR_DESC_SAVE_DECRYPT_MSG_FAIL = "SAVE_DECRYPT_MSG_FAIL";

        /**
         * 压缩异常
         */
        public static final String ERR_CODE_COMPRESS_FAILED = "101020";

        /**
         * 压缩异常
         */
        public static final String ERR_DESC_COMPRESS_FAILED = "COMPRESS_FAILED";

    }

}
