/*
 * Decodes extended player info messages into typed fields and key/value maps, which callers then
 * read through getters. The Parcel constructor reads a leading type int and a sub-key int straight
 * from the parcel. The String constructor first strips a report-time head with parseReportTime,
 * then walks ';'-separated segments tagged '1$' int, '2$' long, '3$' text or '4$' float, and each
 * read advances the shared cursor mSavedString. The (String, int) constructor instead splits
 * comma-separated key=value pairs into first-frame, screen-debug or VPM maps. Reads must follow
 * the producer's field order exactly. The screen-debug map, on-prepare time and last download
 * speed are static and shared by all instances.
 */
package com.youku.aliplayercore.media.extend;

import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;

import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercore.utils.ApcUtils;
import com.youku.aliplayercore.vpm.PattayaImpairmentInfo;
import com.youku.aliplayercore.vpm.PattayaOneChangeInfo;
import com.youku.aliplayercore.vpm.PlayAbnormalDetail;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Parses extended player info messages delivered either as a Parcel or as an encoded string.
 */
public final class InfoExtend {

    private static final String TAG = "Ap_Core_InfoExtend";

    /**
     * Handler passed to the Parcel and String constructors; the (String, int) constructor leaves
     * it null.
     */
    private Handler mHandler;

    /**
     * Creates an instance with no parsed data: instance maps empty, numeric fields 0, tsDownIndex
     * -1 and tsDownCdnIp empty.
     */
    public InfoExtend() {
    }

    /**
     * <p>
     * Reads extended info from a parcel
     *
     * @param parcel
     *            parcel holding the info message
     *
     * @param handler
     *            handler kept with this info object
     */
    public InfoExtend(Parcel parcel, Handler handler) {
        mHandler = handler;

        // parseParcel rewinds the parcel to position 0 itself, so the caller's read position does
        // not matter. On a false result the key map is emptied before the exception, so no partial
        // entries remain.
        if (!parseParcel(parcel)) {
            mKeyObjectMap.clear();
            throw new IllegalArgumentException("parseParcel() fails");
        }
    }

    /**
     * Reads extended info from an encoded info string
     *
     * @param str
     * @param handler
     */
    public InfoExtend(String str, Handler handler) {
        mHandler = handler;

        // The report-time head is removed first, so parseString and mStr only see the text after
        // the first ';'.
        str = parseReportTime(str);
        // A false result clears the key map and throws, so no half-parsed instance reaches the
        // caller.
        if (!parseString(str)) {
            mKeyObjectMap.clear();
            throw new IllegalArgumentException("parseString() fails");
        }
        // mStr is assigned only after parsing succeeded and holds the text without its report-time
        // head; getInfoExtendStr returns it.
        mStr = str;
    }

    /**
     * Parses a "key=value,key=value" info string for first frame, screen debug or vpm messages
     *
     * @param str
     * @param type
     */
    public InfoExtend(String str, int type) {
        // A null string leaves all maps and the report time untouched; this constructor never sets
        // mHandler or mStr.
        if (null == str) {
            return;
        }

        // Unknown type values fall to default and parse nothing; the report-time head is stripped
        // only inside each handled case.
        switch (type) {
            case InfoExtend.TYPE_MSG_FIRST_FRAME_TIME:
                str = parseReportTime(str);

                mFirstframeMap.clear();

                // Example: "a=1,b=2,c,e=,d=3=4" gives {a=1, b=2, d=3}. "c" has no '=', "e=" splits
                // to one part because String.split drops trailing empty strings, and only the
                // first two parts of "d=3=4" are used. A repeated key keeps its last value.
                String[] items = str.split(",");
                if (null != items && items.length > 0) {
                    for (String item : items) {
                        String[] keyValue = item.split("=");
                        if (null != keyValue && keyValue.length >= 2) {
                            mFirstframeMap.put(keyValue[0], keyValue[1]);
                        }
                    }

                    LogUtils.d(TAG, "mFirstframeMap: " + mFirstframeMap);
                }

                break;

            case InfoExtend.TYPE_MSG_SCREEN_DEBUG:
                str = parseReportTime(str);

                // mScreenDebugMap is static, so entries accumulate across instances and messages
                // until clearScreenDebugMap nulls it; it is recreated here in that case.
                if (null == mScreenDebugMap) {
                    mScreenDebugMap = new HashMap<String, String>();
                }

                items = str.split(",");
                if (null != items && items.length > 0) {
                    for (String item : items) {
                        String[] keyValue = item.split("=");
                        if (null != keyValue && keyValue.length >= 2) {
                            mScreenDebugMap.put(keyValue[0], keyValue[1]);
                        }
                    }

                    LogUtils.d(TAG, "mScreenDebugMap: " + mScreenDebugMap);
                }

                break;

            case InfoExtend.TYPE_MSG_VPM:
                str = parseReportTime(str);

                mVPMMap.clear();

                // The static on-prepare time goes in first, so a pair in the message with the same
                // key overrides it; a value of 0 or less is left out entirely.
                if (mOnPrepareTime > 0) {
                    mVPMMap.put(VpmOnPreparedKey, "" + mOnPrepareTime);
                }

                items = str.split(",");
                if (null != items && items.length > 0) {
                    for (String item : items) {
                        String[] keyValue = item.split("=");
                        if (null != keyValue && keyValue.length >= 2) {
                            mVPMMap.put(keyValue[0], keyValue[1]);
                        }
                    }

                    LogUtils.d(TAG, "mVPMMap: " + mVPMMap);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Splits off everything before the first ';' and returns the rest. If that head contains
     * "reportTime:", the text after its first ':' is parsed as a long into mInfoReportTime. For
     * example, "reportTime:123;1$301" sets 123 and returns "1$301". A head without the marker is
     * still dropped, and a non-numeric time leaves mInfoReportTime unchanged. The input must
     * contain ';', since substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String parseReportTime(String str) {
        // 过滤日志内容
        String strTime = str.substring(0, str.indexOf(";"));
        str = str.substring(str.indexOf(";") + 1);
        // 取info上报时间
        if (strTime.contains("reportTime:")) {
            try {
                mInfoReportTime = Long.parseLong(strTime.substring(strTime.indexOf(":") + 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return str;
    }

    /**
     * <p>
     * get VpmKey onPrepare time
     */
    public static final String VpmOnPreparedKey = "player_onprepare_time";

    /**
     * Static, so every instance shares it and clearScreenDebugMap nulls it; it can be null between
     * a clear and the next screen-debug message.
     */
    private static HashMap<String, String> mScreenDebugMap = new HashMap<String, String>();
    /**
     * Refilled by each VPM message in the (String, int) constructor; getVPMMap hands out this same
     * map object, so caller changes show up here.
     */
    private HashMap<String, String> mVPMMap = new HashMap<String, String>();
    /**
     * Static value set by setOnPreparedTime and copied into every VPM map built later, as long as
     * it is positive.
     */
    private static long mOnPrepareTime = 0;

    /**
     * Filled only by TYPE_MSG_FIRST_FRAME_TIME messages in the (String, int) constructor.
     */
    private HashMap<String, String> mFirstframeMap = new HashMap<String, String>();

    /**
     * <p>
     * set on prepare time
     */
    public static void setOnPreparedTime(long time) {
        // Affects only VPM messages parsed after this call; maps already built keep their old
        // value.
        mOnPrepareTime = time;
    }

    /**
     * @return vpm key map
     */
    public final HashMap<String, String> getVPMMap() {
        return mVPMMap;
    }

    /**
     * @return mFirstframeMap key map
     */
    public final HashMap<String, String> getFirstframeMap() {
        return mFirstframeMap;
    }

    /**
     * @return mScreenDebugMap
     */
    public static HashMap<String, String> getScreenDebugMap() {
        // Returns null after clearScreenDebugMap until a screen-debug message recreates the map.
        return mScreenDebugMap;
    }

    /**
     * <p>
     * clear screenDebugMap
     */
    public static void clearScreenDebugMap() {
        // Clearing before nulling also empties any map a caller obtained earlier from
        // getScreenDebugMap, since that is the same object.
        if (null != mScreenDebugMap) {
            mScreenDebugMap.clear();
            mScreenDebugMap = null;
        }
    }

    /**
     * Emptied when a constructor's parse fails; containsKey and getObject look keys up here.
     */
    private final HashMap<Integer, Object> mKeyObjectMap = new HashMap<Integer, Object>();

    /**
     * Info string from the String constructor without its report-time head; null for instances
     * built any other way.
     */
    private String mStr;

    public final String getInfoExtendStr() {
        LogUtils.d(TAG, "getInfoExtendStr: " + mStr);
        return mStr;
    }

    /**
     * Type codes lie in 300..399 and sub-message codes in 400..499. isValidKey accepts only these
     * two ranges, so codes such as 1200, 1100, 1032 and 1005 below fall outside it.
     */
    private static final int FIRST_TYPE_CODE = 300;
    private static final int LAST_TYPE_CODE = 399;
    private static final int FIRST_MSG_CODE = 400;
    private static final int LAST_MSG_CODE = 499;

    /**
     * Top-level message types, read as the first int of a message; parseString and parseParcel
     * switch on them.
     */
    public static final int TYPE_MSG_STATISTICS_NETWORK = FIRST_TYPE_CODE + 1;
    public static final int TYPE_MSG_STATISTICS_PREPARED = FIRST_TYPE_CODE + 2;
    public static final int TYPE_MSG_STATISTICS_STOPED = FIRST_TYPE_CODE + 3;
    public static final int TYPE_MSG_DATASOURCE_STATE = FIRST_TYPE_CODE + 4;

    public static final int TYPE_MSG_VIDEO_BITRATE = FIRST_TYPE_CODE + 5;
    /**
     * Declaration order differs from value order here: AVSYNC_DETECT is 307 while FIRST_FRAME_TIME
     * is 306.
     */
    public static final int TYPE_MSG_AVSYNC_DETECT = FIRST_TYPE_CODE + 7;
    public static final int TYPE_MSG_FIRST_FRAME_TIME = FIRST_TYPE_CODE + 6;
    public static final int TYPE_MSG_TRACE = FIRST_TYPE_CODE + 9;
    /**
     * SCREEN_DEBUG (370) and VPM (360) are handled by the (String, int) constructor; parseString
     * has no case for them and would log them as unhandled.
     */
    public static final int TYPE_MSG_SCREEN_DEBUG = FIRST_TYPE_CODE + 70;
    public static final int TYPE_MSG_VPM = FIRST_TYPE_CODE + 60;
    public static final int TYPE_MSG_VIDEO_ABNORMAL_DETAIL = FIRST_TYPE_CODE + 80;
    public static final int TYPE_MSG_ABR_SWITCH_INFO = FIRST_TYPE_CODE + 81;
    public static final int TYPE_MSG_UPLAYER_UP = FIRST_TYPE_CODE + 20;

    /**
     * Sub-message codes, read as the second int, select which payload fields follow the type.
     */
    public static final int MEDIA_INFO_EXTEND_PLAY_LIST_INFO = FIRST_MSG_CODE + 17;
    public static final int MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO = FIRST_MSG_CODE + 18;

    public static final int MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT = FIRST_MSG_CODE + 7;
    public static final int MEDIA_INFO_EXTEND_NEWWORK_RECONNECT = FIRST_MSG_CODE + 8;
    private static final int MEDIA_INFO_EXTEND_STOPED_INFO = FIRST_MSG_CODE + 9;
    public static final int MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE = FIRST_MSG_CODE + 10;

    public static final int MEDIA_INFO_EXTEND_NETWORK_RESPONSE = FIRST_MSG_CODE + 11;

    public static final int MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO = FIRST_MSG_CODE + 15;

    public static final int MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO = FIRST_MSG_CODE + 13;

    public static final int MEDIA_INFO_EXTEND_BUFFERING_RATE = FIRST_MSG_CODE + 1;
    public static final int MEDIA_INFO_EXTEND_BUFFERING_SPEED = FIRST_MSG_CODE + 2;
    private static final int MEDIA_INFO_EXTEND_ESTIMATE_BUFFERING_TIME = FIRST_MSG_CODE + 3;
    private static final int MEDIA_INFO_EXTEND_ESTIMATE_PLAY_TIME = FIRST_MSG_CODE + 4;
    /**
     * 编解码信息、异常信息：
     */

    public static final int MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT = FIRST_MSG_CODE + 5;
    /**
     * <p>
     * media_info_extend_codec_info
     */
    public static final int MEDIA_INFO_EXTEND_CODEC_INFO = FIRST_MSG_CODE + 6;

    /**
     * av sync dectinfo
     */
    public static final int MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO = FIRST_MSG_CODE + 16;

    public static final int MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL = FIRST_MSG_CODE + 12;

    public static final int MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO = FIRST_MSG_CODE + 14;

    /**
     * BUFFERSTATE_UPDATE and STATIC_CURRENT_INDEX are used as sub-keys by parseString even though
     * they lie outside the code ranges that isValidKey checks.
     */
    public static final int MEDIA_INFO_EXTEND_P2P_ERROR = 1200;

    public static final int MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS = 1100;

    public static final int MEDIA_INFO_EXTEND_ABR_STREAM_TYPE = FIRST_MSG_CODE + 24;

    public static final int MEDIA_INFO_BUFFERSTATE_UPDATE = 1032;

    public static final int STATIC_CURRENT_INDEX = 1005;

    // 扩展自定义AV异步监测消息
    private String avSyncMsg;

    private int mNetServerStatus;

    private int mPlayNumber;

    private int mChangeDataSourceResult;

    private int mChangeDataSourceTag;

    // 存储info上报时间戳
    private long mInfoReportTime = 0;

    private int mProgressPercent;
    private long mEstimatedBuffer;
    private long mCurVideoBitRate;
    private long mCurDownLoadSpeed;
    /**
     * Static: holds the last download speed parsed by any instance from a string buffering-speed
     * message.
     */
    private static long mLastDownloadSpeed = 0;
    private String codecInfo;
    private String unSupportFormatName;
    /**
     * Replaced by readVideoBitRateList with one entry per string read from the parcel.
     */
    private List<String> mBitRateList;

    /**
     * The three audio flags are set only from the first audio-track section of the track text, or
     * through the setters.
     */
    private boolean isDolbyAudio;

    private boolean isDolbyPlusAudio;

    private boolean isDtsAudio;

    private int mBitrate;
    private String mCurM3u8;

    private int tsInfoType;//0 收到完整的ts头部和尾部   1下载错误信息  2 httpdns选址错误信息

    private int mAbnormalMainCode;
    private int mAbnormalSubCode;

    //收到完整的ts头部和尾部 的内容
    private int tsSegmentNumber;
    private long tsFirstSendTime;
    private long tsFirstBackTime;
    private long tsLastBackTime;
    private long tsBitRate;
    private long tsDuration;
    private long tsLength;
    private String tsIp;

    //下载错误信息的内容
    private int tsDownErrorCode = 0;
    /**
     * tsDownIndex stays -1 and tsDownCdnIp stays empty until a type-1 segment message sets them.
     */
    private int tsDownIndex = -1;
    private int tsDownReTryCount = 0;       //重试次数
    private String tsDownCdnIp = "";
    private long tsDownBw = 0;

    //http dns错误
    private int tsDnsErrorCode;

    /**
     * mAudioTrackInfo and mAudioTrackInfoAll are always assigned the same text together.
     */
    private String mAudioTrackInfo = null;


    private String mAudioTrackInfoAll;

    /**
     * mVideoCodecInfo may be shortened to the bare codec name by setVideoCodecInfo, while
     * mVideoCodecInfoAll keeps the full text.
     */
    private String mVideoCodecInfo = null;
    private String mVideoCodecInfoAll;

    /**
     * Public buffer fields filled only by a MEDIA_INFO_BUFFERSTATE_UPDATE string message. The
     * order is current ms, max ms, min ms, current bytes, max bytes, config speed, actual speed.
     */
    public int mConfigSpeed;
    public int mActualSpeed;
    public int mMinBufferInMs;
    public int mMaxBufferInMs;
    public int mCurrentBufferInMs;
    public int mMaxBufferInBytes;
    public int mCurrentBufferInBytes;

    private int mPattayaStreamLevel;

    /**
     * Each of these objects is created anew when its message type is parsed and stays null
     * otherwise.
     */
    private PlayAbnormalDetail playAbnormalDetail = null;
    private PlayAbnormalSummary playAbnormalSummary = null;
    private PattayaOneChangeInfo pattayaOneChangeInfo = null;
    private PattayaImpairmentInfo pattayaImpairmentInfo = null;

    /**
     * Unread rest of the encoded string, segments separated by ";"
     */
    private String mSavedString = null;

    /**
     * <p>
     * Parses an encoded info string
     *
     * @param str
     *            Specifies player info
     *
     * @return boolean value whether success
     */
    private boolean parseString(String str) {
        // Null or empty input counts as success with no field set.
        if (TextUtils.isEmpty(str)) {
            return true;
        }

        // mSavedString is the cursor. Every typed reader takes the segment before the next ';' and
        // stores the rest back here, so fields must be read in the producer's order. Example:
        // "1$301;1$411;1$200" reads 301, then 411, then 200. After that the cursor is null, and
        // further reads return 0 or null.
        mSavedString = str;
        int key = readStringToInt(mSavedString);

        switch (key) {
            case InfoExtend.TYPE_MSG_STATISTICS_NETWORK:
                LogUtils.i(TAG, "type is :TYPE_MSG_STATISTICS_NETWORK " + key);
                // Continuing the example: keyForStream is 411
                // (MEDIA_INFO_EXTEND_NETWORK_RESPONSE), so mNetServerStatus becomes 200.
                int keyForStream = readStringToInt(mSavedString);

                // Disconnect and reconnect carry no payload and are matched only so they are not
                // logged as remaining messages.
                if (MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT == keyForStream
                        || MEDIA_INFO_EXTEND_NEWWORK_RECONNECT == keyForStream)
                ;

                else if (MEDIA_INFO_EXTEND_NETWORK_RESPONSE == keyForStream) {
                    mNetServerStatus = readStringToInt(mSavedString);
                } else {
                    LogUtils.i(TAG, "remaining netMsg: " + keyForStream);
                }

                break;

            case InfoExtend.TYPE_MSG_STATISTICS_PREPARED:
                LogUtils.i(TAG, "type is :TYPE_MSG_STATISTICS_PREPARED " + key);
                int keyForPrepared = readStringToInt(mSavedString);

                // Each text-carrying prepared sub-message has one int segment before its text.
                // That int is read and discarded so the cursor reaches the '3$' segment.
                if (MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT == keyForPrepared) {
                    readStringToInt(mSavedString);
                    unSupportFormatName = readNextString(mSavedString);
                } else if (MEDIA_INFO_EXTEND_CODEC_INFO == keyForPrepared) {
                    readStringToInt(mSavedString);
                    this.codecInfo = readNextString(mSavedString);
                } else if (MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO == keyForPrepared) {
                    readStringToInt(mSavedString);
                    mAudioTrackInfo = readNextString(mSavedString);
                    mAudioTrackInfoAll = mAudioTrackInfo;
                    LogUtils.i(TAG, "AudioTrack info:" + mAudioTrackInfo);
                    if (mAudioTrackInfo != null) {
                        // Text without "audio track" splits into one element and sets no flag.
                        // Only the text between the first and second "audio track" is
                        // checked.
                        String[] temp = mAudioTrackInfo.split("audio track");
                        LogUtils.i(TAG, "splitInfo[1]: " + (temp.length > 1 ? temp[1] : null));
                        if (temp.length > 1 && temp[1] != null) {
                            if (temp[1].indexOf("codec:ac3") != -1) {
                                LogUtils.i(TAG, "AudioTrack info contain ac3");
                                this.setDolby(true);
                            } else if (temp[1].indexOf("codec:dts") != -1) {
                                this.setDts(true);
                            } else if (temp[1].indexOf("codec:eac3") != -1) {
                                this.setDolbyPlus(true);
                            }
                        }
                    }
                } else if (MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO == keyForPrepared) {
                    readStringToInt(mSavedString);
                    mVideoCodecInfo = readNextString(mSavedString);
                    mVideoCodecInfoAll = mVideoCodecInfo;
                    LogUtils.i(TAG, "Video codec info: " + mVideoCodecInfo);
                    // Example: "v,1,codec: hevc" splits into three parts, and the third starts
                    // with "codec:", so six characters are cut and " hevc" trims to "hevc". That
                    // replaces mVideoCodecInfo. With fewer than three parts or another prefix,
                    // mVideoCodecInfo keeps the full text. Null text makes split throw, and the
                    // catch only logs it.
                    try {
                        String[] keyStr = mVideoCodecInfo.split(",");
                        if (keyStr != null && keyStr.length >= 3) {
                            String result = keyStr[2];
                            if (result != null && result.startsWith("codec:")) {
                                result = result.substring(6, result.length());
                                result = result.trim();
                                LogUtils.i(TAG, "After Parsed codec information : " + result);
                                setVideoCodecInfo(result);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Parse codec info error");
                    }
                }

                break;

            case InfoExtend.TYPE_MSG_DATASOURCE_STATE:
                int keyForSub = readStringToInt(mSavedString);

                if (MEDIA_INFO_EXTEND_BUFFERING_SPEED == keyForSub) {

                    // Buffering-speed payload order: speed (long), percent (int), estimated buffer
                    // (long), bitrate (int), last download speed (long, into the static field),
                    // then the current m3u8 text.
                    mCurDownLoadSpeed = readStringToLong(mSavedString);
                    mProgressPercent = readStringToInt(mSavedString);
                    mEstimatedBuffer = readStringToLong(mSavedString);
                    mBitrate = readStringToInt(mSavedString);
                    mLastDownloadSpeed = readStringToLong(mSavedString);
                    mCurM3u8 = readNextString(mSavedString);
                } else if (MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL == keyForSub) {
                    LogUtils.i(TAG, "type is :TYPE_MSG_DATASOURCE_STATE :" + keyForSub);
                    mAbnormalMainCode = readStringToInt(mSavedString);
                    mAbnormalSubCode = readStringToInt(mSavedString);
                } else if (MEDIA_INFO_BUFFERSTATE_UPDATE == keyForSub) {
                    LogUtils.i(TAG, "type is :MEDIA_INFO_BUFFERSTATE_UPDATE " + key);
                    mCurrentBufferInMs = readStringToInt(mSavedString);
                    mMaxBufferInMs = readStringToInt(mSavedString);
                    mMinBufferInMs = readStringToInt(mSavedString);
                    mCurrentBufferInBytes = readStringToInt(mSavedString);
                    mMaxBufferInBytes = readStringToInt(mSavedString);
                    mConfigSpeed = readStringToInt(mSavedString);
                    mActualSpeed = readStringToInt(mSavedString);
                } else if (MEDIA_INFO_EXTEND_PLAY_LIST_INFO == keyForSub) {
                    mPlayNumber = readStringToInt(mSavedString);
                    LogUtils.d(TAG, "mPlayNumber:" + mPlayNumber);
                } else if (MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO == keyForSub) {
                    mChangeDataSourceResult = readStringToInt(mSavedString);
                    mChangeDataSourceTag = readStringToInt(mSavedString);
                    LogUtils.d(TAG, "ChgSourceProc: result:" + mChangeDataSourceResult + " ,tag:" + mChangeDataSourceTag);
                } else if (MEDIA_INFO_EXTEND_ABR_STREAM_TYPE == keyForSub) {
                    LogUtils.i(TAG, "OTT_pattaya type is :MEDIA_INFO_EXTEND_ABR_STREAM_TYPE");
                    mPattayaStreamLevel = readStringToInt(mSavedString);
                } else if (MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == keyForSub) {
                    // tsInfoType selects the layout of the rest: 0 full segment timing, 1 download
                    // error, 2 http dns error. Other values read nothing more but are still
                    // stored.
                    tsInfoType = readStringToInt(mSavedString);

                    if (tsInfoType == 0) {
                        tsSegmentNumber = readStringToInt(mSavedString);
                        tsFirstSendTime = readStringToLong(mSavedString);
                        tsFirstBackTime = readStringToLong(mSavedString);
                        tsLastBackTime = readStringToLong(mSavedString);
                        tsBitRate = readStringToLong(mSavedString);
                        tsDuration = readStringToLong(mSavedString);
                        tsLength = readStringToLong(mSavedString);
                        // An int segment before the IP text is read and discarded, as in the
                        // prepared branches.
                        readStringToInt(mSavedString);
                        tsIp = readNextString(mSavedString);
                    } else if (tsInfoType == 1) {
                        LogUtils.i(TAG, "Ts segment info, error info");
                        tsDownErrorCode = readStringToInt(mSavedString);
                        tsDownIndex = readStringToInt(mSavedString);
                        tsDownReTryCount = readStringToInt(mSavedString);
                        // The CDN address arrives as an int and is turned into text by
                        // ApcUtils.intToIp.
                        tsDownCdnIp = ApcUtils.intToIp(readStringToInt(mSavedString));
                        tsDownBw = readStringToLong(mSavedString);
                    } else if (tsInfoType == 2) {
                        LogUtils.i(TAG, "Ts segment info, http dns error info");
                        tsDnsErrorCode = readStringToInt(mSavedString);
                    }
                } else {
                    LogUtils.i(TAG, "remaining stateMsg: " + keyForSub);
                }

                break;

            case InfoExtend.TYPE_MSG_VIDEO_BITRATE:
                LogUtils.i(TAG, "type is :TYPE_MSG_VIDEO_BITRATE " + key);
                int keyForType = readStringToInt(mSavedString);

                // Other sub-keys under this type read nothing further and leave the bitrate at its
                // previous value.
                if (MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE == keyForType) {
                    mCurVideoBitRate = readStringToLong(mSavedString);
                    LogUtils.i(TAG, "MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE" + mCurVideoBitRate);
                }

                break;

            case InfoExtend.TYPE_MSG_AVSYNC_DETECT:
                LogUtils.i(TAG, "type is :TYPE_MSG_AVSYNC_DETECT " + key);
                int keyAvsync = readStringToInt(mSavedString);

                // Only this sub-key carries text; others leave avSyncMsg unchanged.
                if (MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == keyAvsync) {
                    avSyncMsg = readNextString(mSavedString);
                }

                break;

            case InfoExtend.TYPE_MSG_UPLAYER_UP:
                int keyForUpac = readStringToInt(mSavedString);
                // Only STATIC_CURRENT_INDEX carries a payload here: two ints and a text segment.
                // Reading them keeps the cursor aligned.
                if (keyForUpac == STATIC_CURRENT_INDEX) {
                    // values are consumed but not used
                    readStringToInt(mSavedString);
                    readStringToInt(mSavedString);
                    readNextString(mSavedString);
                }

                break;


            case InfoExtend.TYPE_MSG_VIDEO_ABNORMAL_DETAIL:
                // One int after the type key is skipped. The 23 detail fields then follow in fixed
                // order, mixing '3$' text, '1$' int and '4$' float segments.
                readStringToInt(mSavedString);
                playAbnormalDetail = new PlayAbnormalDetail();
                playAbnormalDetail.eventType = readNextString(mSavedString);
                playAbnormalDetail.videoCodec = readNextString(mSavedString);
                playAbnormalDetail.decodingType = readNextString(mSavedString);
                playAbnormalDetail.errorCode = readNextString(mSavedString);
                playAbnormalDetail.videoDecodeDroppedFramesTotal = readStringToInt(mSavedString);
                playAbnormalDetail.videoRenderDroppedFramesTotal = readStringToInt(mSavedString);
                playAbnormalDetail.audioDecodeDroppedFramesTotal = readStringToInt(mSavedString);
                playAbnormalDetail.audioRenderDroppedFramesTotal = readStringToInt(mSavedString);
                playAbnormalDetail.avgVideoDecodeFrameRate = readStringToFloat(mSavedString);
                playAbnormalDetail.avgAuidoDecodeFrameRate = readStringToFloat(mSavedString);
                playAbnormalDetail.avgVideoRenderFrameRate = readStringToFloat(mSavedString);
                playAbnormalDetail.avgAudioRenderFrameRate = readStringToFloat(mSavedString);
                playAbnormalDetail.avgVideoRenderCost = readStringToFloat(mSavedString);
                playAbnormalDetail.videoDecodeInputTotal = readStringToInt(mSavedString);
                playAbnormalDetail.videoDecodeOutputTotal = readStringToInt(mSavedString);
                playAbnormalDetail.audioDecodeInputTotal = readStringToInt(mSavedString);
                playAbnormalDetail.audioDecodeOutputTotal = readStringToInt(mSavedString);
                playAbnormalDetail.currentDropFrames = readStringToInt(mSavedString);
                playAbnormalDetail.currentUnsyncCount = readStringToInt(mSavedString);
                playAbnormalDetail.currentIndex= readStringToInt(mSavedString);
                playAbnormalDetail.currentPlaytime= readStringToInt(mSavedString);
                playAbnormalDetail.sampleRate= readStringToInt(mSavedString);
                playAbnormalDetail.frameRate= readStringToInt(mSavedString);

                LogUtils.i(TAG, "[ImageDetect] playAbnormalDetail msg: "+ playAbnormalDetail.toString());

                break;

            case TYPE_MSG_ABR_SWITCH_INFO:
                // One int is skipped, then the switch record is read field by field. If a
                // segment's tag does not match the reader used, that segment is still consumed and
                // logged, and it typically yields 0 or null.
                readStringToInt(mSavedString);
                pattayaOneChangeInfo = new PattayaOneChangeInfo();
                pattayaOneChangeInfo.isSuccess = readNextString(mSavedString);
                pattayaOneChangeInfo.curDownloadChunkIndex = readNextString(mSavedString);
                pattayaOneChangeInfo.curPlayingChunkIndex = readNextString(mSavedString);
                pattayaOneChangeInfo.gearBeforeSwitch = readNextString(mSavedString);
                pattayaOneChangeInfo.gearAfterSwitch = readNextString(mSavedString);
                pattayaOneChangeInfo.curChunkSpeed = readNextString(mSavedString);
                pattayaOneChangeInfo.curChunkAvgSpeed = readNextString(mSavedString);
                pattayaOneChangeInfo.curChunkVariance = readNextString(mSavedString);
                pattayaOneChangeInfo.speedShakeLevel = readNextString(mSavedString);
                pattayaOneChangeInfo.currentBufferInMs = readNextString(mSavedString);
                pattayaOneChangeInfo.safeHoldBufferInMs = readNextString(mSavedString);
                pattayaOneChangeInfo.predictChunkBitrate = readNextString(mSavedString);
                pattayaOneChangeInfo.predictChunkSpeed = readNextString(mSavedString);
                pattayaOneChangeInfo.timeAfterPlay = readNextString(mSavedString);
                pattayaOneChangeInfo.timeAfterSeek = readNextString(mSavedString);
                pattayaOneChangeInfo.abrDownLoadM3u8Time = readStringToInt(mSavedString);
                pattayaOneChangeInfo.abrGearSwitchUpFactor = readStringToFloat(mSavedString);
                pattayaOneChangeInfo.abrGearSwitchDwonFactor = readStringToFloat(mSavedString);
                pattayaOneChangeInfo.abrGearImpairmentCount = readStringToInt(mSavedString);
                pattayaOneChangeInfo.maxBufferInMs = readNextString(mSavedString);
                pattayaOneChangeInfo.minBufferInMs = readNextString(mSavedString);
                pattayaOneChangeInfo.abrSwitchID = readStringToInt(mSavedString);
                pattayaOneChangeInfo.abrSwitchMethod = readStringToInt(mSavedString);
                pattayaOneChangeInfo.abrDurationFromStart = readStringToLong(mSavedString);
                pattayaOneChangeInfo.abrTimeoutIndex = readStringToInt(mSavedString);
                pattayaOneChangeInfo.abrTimeoutCount = readStringToInt(mSavedString);
                pattayaOneChangeInfo.abrTimeoutDurationFromStart = readStringToLong(mSavedString);
                pattayaOneChangeInfo.abrTimeoutCurrentSetting = readStringToInt(mSavedString);
                pattayaOneChangeInfo.abrChangeGearNumber = readStringToInt(mSavedString);
                pattayaOneChangeInfo.abrChangeGearOnSeekNumber = readStringToInt(mSavedString);
                pattayaOneChangeInfo.abrScheme = readNextString(mSavedString);
                pattayaOneChangeInfo.isAuto = readNextString(mSavedString);
                LogUtils.i(TAG, "OTT_pattaya pattayaOneChangeInfo msg: " + pattayaOneChangeInfo.toString());
                break;

            // pattaya impairment info
            case 701:
                readStringToInt(mSavedString);
                pattayaImpairmentInfo = new PattayaImpairmentInfo();
                pattayaImpairmentInfo.abrInfo= readNextString(mSavedString);
                pattayaImpairmentInfo.abrScheme= readNextString(mSavedString);
                pattayaImpairmentInfo.abrStreamType= readNextString(mSavedString);
                pattayaImpairmentInfo.netSpeed= readStringToFloat(mSavedString);
                pattayaImpairmentInfo.rangeDuration= readStringToLong(mSavedString);
                pattayaImpairmentInfo.impairmentPoint= readStringToLong(mSavedString);
                pattayaImpairmentInfo.httpDnsVal= readNextString(mSavedString);
                pattayaImpairmentInfo.loadingState= readNextString(mSavedString);
                pattayaImpairmentInfo.cdnIP= readNextString(mSavedString);
                pattayaImpairmentInfo.currentTargetBuffer= readStringToLong(mSavedString);
                pattayaImpairmentInfo.via= readNextString(mSavedString);
                pattayaImpairmentInfo.seekInBuffer= readStringToLong(mSavedString);
                pattayaImpairmentInfo.bufferAfterSeek= readStringToLong(mSavedString);
                pattayaImpairmentInfo.impairmentCurTsIp= readNextString(mSavedString);
                pattayaImpairmentInfo.impairmentCurTsHeader= readNextString(mSavedString);
                pattayaImpairmentInfo.impairmentCurTsUrl= readNextString(mSavedString);
                LogUtils.i(TAG, "OTT_pattaya pattayaImpairmentInfo msg: "+ pattayaImpairmentInfo.toString());
                break;

            // Unknown keys are logged and still reported as success.
            default:
                LogUtils.w(TAG, "no handle message type, ignore it " + key);
                break;
        }

        return true;
    }

    public final PlayAbnormalDetail getPlayAbnormalDetail() {
        return playAbnormalDetail;
    }

    /**
     * Unlike parseString, this reads no type key or skipped int: the text starts directly with the
     * event type. It resets the cursor to the argument, discarding any unread part of an earlier
     * message. The parameter hides the mStr field, and each call replaces playAbnormalSummary with
     * a new object.
     */
    public final PlayAbnormalSummary getPlayAbnormalSummary(String mStr) {
        if (TextUtils.isEmpty(mStr)) {
            LogUtils.e(TAG, "str is null, can not getPlayAbnormalSummary");
            return null;
        }

        mSavedString = mStr;

        playAbnormalSummary = new PlayAbnormalSummary();
        playAbnormalSummary.eventType = readNextString(mSavedString);
        playAbnormalSummary.videoCodec = readNextString(mSavedString);
        playAbnormalSummary.decodingType = readNextString(mSavedString);
        playAbnormalSummary.videoDecodeDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoRenderDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioRenderDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.avgVideoDecodeFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgAudioDecodeFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgVideoRenderFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgAudioRenderFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgVideoRenderCost = readStringToFloat(mSavedString);
        playAbnormalSummary.videoDecodeInputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoDecodeOutputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeInputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeOutputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.playTimeTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoStuckTotal = readStringToInt(mSavedString);
        playAbnormalSummary.imageStuckTotal = readStringToInt(mSavedString);
        playAbnormalSummary.noVideoAudioTotal = readStringToInt(mSavedString);
        playAbnormalSummary.blackScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.blurredScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.greenScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.noAudioTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioStuckTotal = readStringToInt(mSavedString);
        playAbnormalSummary.avUnSynchronizedTotal = readStringToInt(mSavedString);
        playAbnormalSummary.sampleRate= readStringToInt(mSavedString);
        playAbnormalSummary.frameRate= readStringToInt(mSavedString);

        LogUtils.i(TAG, "[ImageDetect] playAbnormalSummary msg: "+ playAbnormalSummary.toString());

        return playAbnormalSummary;
    }

    // pattaya OneChange相关新增数据
    public final PattayaOneChangeInfo getPattayaOneChangeInfo() {
        return pattayaOneChangeInfo;
    }

    // pattaya Impairment相关新增数据
    public final PattayaImpairmentInfo getPattayaImpairmentInfo() {
        return pattayaImpairmentInfo;
    }


    public final int getPattayaStreamLevel() {
        LogUtils.d(TAG, "OTT_pattaya getPattayaStreamLevel: " + mPattayaStreamLevel);
        return mPattayaStreamLevel;
    }


    /**
     * <p>
     * Parses the info message held by a parcel
     *
     * @param parcel
     *            parcel holding the info message
     *
     * @return boolean value is success
     */
    private boolean parseParcel(Parcel parcel) {
        // Rewinding to 0 makes reading start from the first int no matter where the writer left
        // the position. An empty parcel succeeds with nothing set.
        parcel.setDataPosition(0);
        if (parcel.dataAvail() == 0) {
            return true;
        }

        // Parcel fields carry no per-field tag, so reads must match the writer's exact
        // int/long/byte-array sequence; one mismatched read shifts every later field.
        int key = parcel.readInt();
        switch (key) {
            case InfoExtend.TYPE_MSG_STATISTICS_NETWORK:
                LogUtils.i(TAG, "type is :TYPE_MSG_STATISTICS_NETWORK " + key);
                // Only NETWORK_RESPONSE carries a payload in the parcel form; disconnect and
                // reconnect are read and ignored.
                int keyForStream = parcel.readInt();

                if (MEDIA_INFO_EXTEND_NETWORK_RESPONSE == keyForStream) {
                    mNetServerStatus = parcel.readInt();
                }

                break;

            case InfoExtend.TYPE_MSG_STATISTICS_PREPARED:
                LogUtils.i(TAG, "type is :TYPE_MSG_STATISTICS_PREPARED " + key);
                int keyType = parcel.readInt();
                if (MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT == keyType) {
                    // Parcel text has no leading int to skip, unlike the string form;
                    // parseStringFromParcel reads it as a byte array.
                    unSupportFormatName = parseStringFromParcel(parcel);
                } else if (MEDIA_INFO_EXTEND_CODEC_INFO == keyType) {
                    this.codecInfo = parseStringFromParcel(parcel);
                } else if (MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO == keyType) {
                    mAudioTrackInfo = parseStringFromParcel(parcel);
                    mAudioTrackInfoAll = mAudioTrackInfo;
                    LogUtils.i(TAG, "AudioTrack info:" + mAudioTrackInfo);
                    if (mAudioTrackInfo != null) {
                        // Same first-audio-track codec check as the string path. Because of the
                        // else-if order, only one of the Dolby, DTS or Dolby Plus flags is set per
                        // message.
                        String[] temp = mAudioTrackInfo.split("audio track");
                        LogUtils.i(TAG, "splitInfo[1]: " + (temp.length > 1 ? temp[1] : null));
                        if (temp.length > 1 && temp[1] != null) {
                            if (temp[1].indexOf("codec:ac3") != -1) {
                                LogUtils.i(TAG, "AudioTrack info contain ac3");
                                this.setDolby(true);
                            } else if (temp[1].indexOf("codec:dts") != -1) {
                                this.setDts(true);
                            } else if (temp[1].indexOf("codec:eac3") != -1) {
                                this.setDolbyPlus(true);
                            }
                        }
                    }
                } else if (MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO == keyType) {
                    mVideoCodecInfo = parseStringFromParcel(parcel);
                    mVideoCodecInfoAll = mVideoCodecInfo;
                    LogUtils.i(TAG, "Video codec info :" + mVideoCodecInfo);
                    try {
                        // Same third-part "codec:" extraction as the string path; a null text is
                        // caught and logged.
                        String[] temp = mVideoCodecInfo.split(",");
                        if (temp != null && temp.length >= 3) {
                            String result = temp[2];
                            if (result != null && result.startsWith("codec:")) {
                                result = result.substring(6, result.length());
                                result = result.trim();
                                LogUtils.i(TAG, "After Parsed codec information : " + result);
                                setVideoCodecInfo(result);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Parse codec info error");
                    }
                }

                break;

            case InfoExtend.TYPE_MSG_STATISTICS_STOPED:
                LogUtils.i(TAG, "type is :TYPE_MSG_STATISTICS_STOPED " + key);
                // Stopped info is only logged; no field keeps it.
                int keyForStop = parcel.readInt();

                if (MEDIA_INFO_EXTEND_STOPED_INFO == keyForStop) {
                    LogUtils.i(TAG, "MEDIA_INFO_EXTEND_STOPED_INFO" + parseStringFromParcel(parcel));
                }

                break;

            case InfoExtend.TYPE_MSG_DATASOURCE_STATE:

                int keyForSub = parcel.readInt();

                // The parcel form of buffering speed carries only speed and percent. Estimated
                // buffer, bitrate, last speed and m3u8 are filled only by the string form.
                if (MEDIA_INFO_EXTEND_BUFFERING_SPEED == keyForSub) {
                    mCurDownLoadSpeed = parcel.readLong();
                    mProgressPercent = parcel.readInt();
                } else if (MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL == keyForSub) {
                    LogUtils.i(TAG, "type is :TYPE_MSG_DATASOURCE_STATE :" + keyForSub);
                    mAbnormalMainCode = parcel.readInt();
                    mAbnormalSubCode = parcel.readInt();
                } else if (MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == keyForSub) {
                    tsInfoType = parcel.readInt();

                    if (tsInfoType == 0) {  //收到完整的ts头部和尾部
                        tsSegmentNumber = parcel.readInt();
                        tsFirstSendTime = parcel.readLong();
                        tsFirstBackTime = parcel.readLong();
                        tsLastBackTime = parcel.readLong();
                        tsBitRate = parcel.readLong();
                        tsDuration = parcel.readLong();
                        tsLength = parcel.readLong();
                        tsIp = parseStringFromParcel(parcel);
                    } else if (tsInfoType == 1) {  //下载错误信息
                        LogUtils.i(TAG, "Ts segment info, error info");
                        tsDownErrorCode = parcel.readInt();
                        tsDownIndex = parcel.readInt();
                        tsDownReTryCount = parcel.readInt();
                        tsDownCdnIp = ApcUtils.intToIp(parcel.readInt());
                        tsDownBw = parcel.readLong();
                    } else if (tsInfoType == 2) {  //http dns错误
                        LogUtils.i(TAG, "Ts segment info, http dns error info");
                        tsDnsErrorCode = parcel.readInt();
                    }
                } else if (MEDIA_INFO_EXTEND_PLAY_LIST_INFO == keyForSub) {
                    mPlayNumber = parcel.readInt();
                    LogUtils.d(TAG, "mPlayNumber:" + mPlayNumber);
                } else if (MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO == keyForSub) {
                    mChangeDataSourceResult = parcel.readInt();
                    mChangeDataSourceTag = parcel.readInt();
                    LogUtils.d(TAG, "ChgSourceProc: result:" + mChangeDataSourceResult + " ,tag:" + mChangeDataSourceTag);
                }

                break;

            case InfoExtend.TYPE_MSG_VIDEO_BITRATE:
                LogUtils.i(TAG, "type is :TYPE_MSG_VIDEO_BITRATE " + key);
                int keyForType = parcel.readInt();

                if (MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE == keyForType) {
                    mCurVideoBitRate = parcel.readLong();
                    LogUtils.i(TAG, "MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE" + mCurVideoBitRate);
                }

                break;

            case InfoExtend.TYPE_MSG_AVSYNC_DETECT:
                LogUtils.i(TAG, "type is :TYPE_MSG_AVSYNC_DETECT " + key);
                int keyAvsync = parcel.readInt();

                if (MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == keyAvsync) {
                    avSyncMsg = parseStringFromParcel(parcel);
                }

                break;

            default:
                LogUtils.w(TAG, "no handle message type, ignore it " + key);
                break;
        }

        return true;
    }

    /**
     *
     * <p>
     * Read string to int
     *
     * @param str
     *
     * @return int
     */
    private int readStringToInt(String str) {
        // Null or empty input returns 0 without moving the cursor. Since the cursor becomes null
        // after the last segment, reads past the end return 0.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        int result = 0;
        // Without a ';' this is the last segment: it is parsed if tagged, and the cursor is set to
        // null.
        if (str.indexOf(";") < 0) {
            // The tag test is a contains check, and the value is everything after the first '$',
            // so "1$42" gives 42. A non-numeric value is caught and leaves 0.
            if (str.contains("1$")) {
                try {
                    str = str.substring(str.indexOf("$") + 1);
                    result = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        } else {
            // Example: "1$42;3$abc" returns 42 and leaves "3$abc" for the next reader. A segment
            // with another tag is still consumed, logged, and yields 0.
            String strInfo = str.substring(0, str.indexOf(";"));
            mSavedString = str.substring(str.indexOf(";") + 1);
            if (strInfo.contains("1$")) {
                try {
                    strInfo = strInfo.substring(strInfo.indexOf("$") + 1);
                    result = Integer.parseInt(strInfo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.e(TAG, "readStringToInt : should not be here !");
            }
        }
        return result;
    }

    /**
     *
     * <p>
     * Read string to float
     *
     * @param str
     *
     * @return float
     */
    private float readStringToFloat(String str) {
        // Same segment rules as readStringToInt, but with tag '4$' and Float.parseFloat; e.g.
        // "4$2.5;1$7" returns 2.5f and leaves "1$7".
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        float result = 0;
        if (str.indexOf(";") < 0) {
            if (str.contains("4$")) {
                try {
                    str = str.substring(str.indexOf("$") + 1);
                    result = Float.parseFloat(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        } else {
            String strInfo = str.substring(0, str.indexOf(";"));
            mSavedString = str.substring(str.indexOf(";") + 1);
            if (strInfo.contains("4$")) {
                try {
                    strInfo = strInfo.substring(strInfo.indexOf("$") + 1);
                    result = Float.parseFloat(strInfo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.e(TAG, "readStringToFloat : should not be here !");
            }
        }
        return result;
    }

    /**
     *
     * <p>
     * Read string to long
     *
     * @param str
     *
     * @return long
     */
    private long readStringToLong(String str) {
        // Same segment rules with tag '2$' and Long.parseLong. A value beyond the long range
        // throws NumberFormatException, which is caught, and the result is 0.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        long result = 0;
        if (str.indexOf(";") < 0) {
            if (str.contains("2$")) {
                try {
                    str = str.substring(str.indexOf("$") + 1);
                    result = Long.parseLong(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        } else {
            String strInfo = str.substring(0, str.indexOf(";"));
            mSavedString = str.substring(str.indexOf(";") + 1);
            if (strInfo.contains("2$")) {
                try {
                    strInfo = strInfo.substring(strInfo.indexOf("$") + 1);
                    result = Long.parseLong(strInfo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.e(TAG, "readStringToLong : should not be here !");
            }
        }
        return result;
    }

    /**
     *
     * <p>
     * Read next string
     *
     * @param str
     *
     * @return string
     */
    private String readNextString(String str) {
        // Returns null for null or empty input, for a segment not tagged '3$', and for values
        // containing "n*u*l*l". Otherwise it returns the text after the first '$', which never
        // contains ';' because ';' ends the segment.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String result = null;
        if (str.indexOf(";") < 0) {
            if (str.contains("3$")) {
                try {
                    result = str.substring(str.indexOf("$") + 1);
                    // The marker lets the sender encode a null text; any value containing it, not
                    // only an exact match, becomes null.
                    if (result.contains("n*u*l*l")) {
                        result = null;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        } else {
            String strInfo = str.substring(0, str.indexOf(";"));
            mSavedString = str.substring(str.indexOf(";") + 1);
            if (strInfo.contains("3$")) {
                result = strInfo.substring(strInfo.indexOf("$") + 1);
                if (result.contains("n*u*l*l")) {
                    result = null;
                }
            } else {
                LogUtils.e(TAG, "readNextString : should not be here !");
            }
        }
        return result;
    }

    /**
     *
     * <p>
     * Checks whether the key lies in the type or message code range
     *
     * @param key
     *            Specifies key
     *
     * @return boolean value is valid
     */
    private boolean isValidKey(int key) {
        // Both ranges are inclusive and adjacent, so together 300..499 passes, while 299 and 500
        // fail.
        return (key >= FIRST_TYPE_CODE && key <= LAST_TYPE_CODE) || (key >= FIRST_MSG_CODE && key <= LAST_MSG_CODE);
    }

    /**
     * <p>
     * Checks whether the key is valid and present in the key object map
     *
     * @param key
     *            Specifies key
     *
     * @return boolean value is contained
     */
    private boolean containsKey(int key) {
        // A key must both lie in a code range and have an entry; an entry holding null still
        // counts as present.
        return isValidKey(key) && mKeyObjectMap.containsKey(key);
    }

    /**
     * <p>
     * Get object
     *
     * @param key
     *            Specifies key
     *
     */
    private Object getObject(int key) {
        // Keys that are out of range or absent raise IllegalArgumentException instead of returning
        // null.
        if (!containsKey(key)) {
            throw new IllegalArgumentException("Invalid key: " + key);
        }
        return mKeyObjectMap.get(key);
    }

    /**
     * <p>
     * Read video bit rate list
     *
     * @param parcel
     *
     */
    private void readVideoBitRateList(Parcel parcel) {

        parcel.readInt(); // leading int is skipped

        // A zero or negative count leaves an empty list. The list is replaced on each call, and
        // entries come from Parcel.readString, so they may be null.
        int count = parcel.readInt();
        mBitRateList = new ArrayList<String>();

        for (int i = 0; i < count; ++i) {
            String str = parcel.readString();
            mBitRateList.add(str);
        }
    }

    /**
     * @param parcel
     *            Specifies parcel
     *
     * @return string
     */
    private String parseStringFromParcel(Parcel parcel) {
        // Text travels as a byte array. Null or zero length yields null and logs an error;
        // otherwise the bytes are decoded with the platform default charset.
        byte[] textBytes = parcel.createByteArray();
        String desc = null;
        if (textBytes == null || textBytes.length == 0) {
            LogUtils.e(TAG, "text length is 0");
        } else {
            desc = new String(textBytes);
            LogUtils.i(TAG, "Parse String from parcel string =" + desc);
        }
        return desc;
    }

    /**
     * @return long value for current download ratio
     */
    public final long getCurrentDownRatio() {
        // Set by buffering-speed messages in either form, or overridden through
        // setCurrentDownRatio.
        return mCurDownLoadSpeed;
    }

    /**
     * @return long value for the last download speed reported by a buffering speed message
     */
    public static long getLastDownloadSpeed() {
        // Static: reflects whichever instance most recently parsed a string buffering-speed
        // message; parcel messages do not change it.
        return mLastDownloadSpeed;
    }

    /**
     *
     * <p>
     * Set current download ratio
     *
     * @param ratio
     *            Specifies ratio
     *
     */
    public final void setCurrentDownRatio(long ratio) {
        mCurDownLoadSpeed = ratio;
    }

    /**
     * @return int value for download progress info
     */
    public final int getProgressPrecent() {
        return mProgressPercent;
    }

    /**
     *
     * <p>
     * Sets download progress precent
     *
     * @param progress
     *            Specifies download progress precent
     *
     */
    public final void setProgressPrecent(int progress) {
        mProgressPercent = progress;
    }

    /**
     * @return String value for decodec info
     *
     */
    public final String getCodecInfo() {
        // Set only by a MEDIA_INFO_EXTEND_CODEC_INFO prepared message, and null for any other
        // message.
        return codecInfo;
    }

    /**
     * @return string value for unsupport format name
     */
    public final String getUnSupportFormatName() {
        return unSupportFormatName;
    }

    /**
     * @return long value for current video bit rate
     */
    public final long getCurrentVideoBitRate() {
        return mCurVideoBitRate;
    }

    /**
     * @return int value for net server status
     */
    public final int getNetServerStatus() {
        // Filled by a NETWORK_RESPONSE sub-message in either form; 0 when none was parsed.
        return mNetServerStatus;
    }

    /**
     *
     * @return boolean value for audio
     */
    public final boolean isDolbyAudio() {
        // True only when the first audio-track section mentions codec:ac3; setDolby is private, so
        // nothing outside the class can change it.
        return isDolbyAudio;
    }

    /**
     *
     * @return boolean value for audio plus
     */
    public final boolean isDolbyPlusAudio() {
        // Set by an eac3 audio track during parsing, or from outside through setDolbyPlus.
        return isDolbyPlusAudio;
    }

    /**
     *
     * <p>
     * set is dolby plus
     *
     * @param isPlusDolby
     *            specifies whether is dolby plus
     */
    public final void setDolbyPlus(boolean isPlusDolby) {
        isDolbyPlusAudio = isPlusDolby;
    }

    /**
     * set is dolby
     *
     * @param isDolby
     *            specifies whether is dolby
     */
    private void setDolby(boolean isDolby) {
        isDolbyAudio = isDolby;
    }

    /**
     * @return boolean value for dts audio
     */
    public final boolean isDtsAudio() {
        return isDtsAudio;
    }

    /**
     *
     * <p>
     * set is dts
     *
     * @param isDts
     *            specifies whether is dts
     */
    private void setDts(boolean isDts) {
        isDtsAudio = isDts;
    }

    /**
     * @return int value for ts segment number
     */
    public final int getTsSegmentNumber() {
        // The ts timing getters return values from a type-0 segment message and stay 0 or null
        // otherwise.
        return tsSegmentNumber;
    }

    /**
     * @return long value for ts first time send time
     */
    public final long getTsFirstSendTime() {
        return tsFirstSendTime;
    }

    /**
     * @return long value for ts first time back time
     */
    public final long getTsFirstBackTime() {
        return tsFirstBackTime;
    }

    /**
     * @return long value for ts last time back time
     */
    public final long getTsLastBackTime() {
        return tsLastBackTime;
    }

    /**
     * @return long value for ts bitRate
     */
    public final long getTsBitRate() {
        return tsBitRate;
    }

    /**
     * @return int value for abnormal main code
     */
    public final int getAbnormalMainCode() {
        // Main and sub code come together from one DATASOURCE_ABNORMAL sub-message, in either
        // form; both are 0 if none was parsed.
        return mAbnormalMainCode;
    }

    /**
     * @return int value for abnormal sub code
     */
    public final int getAbnormalSubCode() {
        return mAbnormalSubCode;
    }

    /**
     * @return int value for info type 0: segment info  1: download error  2: http dns error
     *
     */
    public final int getTsDownInfoType() {
        return tsInfoType;
    }

    /**
     * @return int value for int download error code
     */
    public final int getTsDownErrorCode() {
        // The download-error getters reflect a type-1 segment message; before one arrives, the
        // index is -1 and the CDN IP is empty.
        return tsDownErrorCode;
    }

    /**
     * @return int value for int download error index
     */
    public final int getTsDownErrorIndex() {
        return tsDownIndex;
    }

    /**
     * @return int value for int download error retry count
     */
    public final int getTsDownReTryCount() {
        return tsDownReTryCount;
    }

    /**
     * @return String value for download error cdn ip
     */
    public final String getTsDownCdnIp() {
        return tsDownCdnIp;
    }

    /**
     * @return long value for download error bandwidth
     */
    public final long getTsDownErrorBW() {
        return tsDownBw;
    }

    /**
     * @return int value for dns code
     */
    public final int getTsDownDnsCode() {
        // Set only by a type-2 segment message.
        return tsDnsErrorCode;
    }

    /**
     * @return long value for ts duration
     */
    public final long getTsDuration() {
        return tsDuration;
    }

    /**
     * @return long value for ts length
     */
    public final long getTsLength() {
        return tsLength;
    }

    /**
     * @return String value for ts Ip
     */
    public final String getTsIp() {
        return tsIp;
    }

    private String traceId;

    /**
     * @return String value for trace id
     */
    public final String getTraceId() {
        return traceId;
    }

    /**
     * @return String value for video code info
     */
    public final String getVideoCodecInfo() {
        // Returns the bare codec name after a successful "codec:" extraction, otherwise the full
        // track text.
        return mVideoCodecInfo;
    }

    /**
     * @return String value for all video code info
     */
    public final String getVideoCodecInfoAll() {
        return mVideoCodecInfoAll;
    }

    /**
     * @return String value for audio track info
     */
    public final String getAudioCodecInfo() {
        return mAudioTrackInfo;
    }

    /**
     * @return String value for all audio track info
     */
    public final String getAudioCodecInfoAll() {
        return mAudioTrackInfoAll;
    }

    /**
     *
     * <p>
     * set video code info
     *
     * @param videoCodecInfo
     *            specifies
     */
    public final void setVideoCodecInfo(String videoCodecInfo) {
        // Overwrites only the short form; mVideoCodecInfoAll keeps the full text.
        mVideoCodecInfo = videoCodecInfo;
    }

    /**
     * @return String value for av sync msg
     */
    public final String getAvSyncMsg() {
        return avSyncMsg;
    }

    /**
     * @return int value for play number
     */
    public final int getPlayNumber() {
        // Filled by a PLAY_LIST_INFO sub-message in either form, or through setPlayNumber.
        return mPlayNumber;
    }

    /**
     *
     * <p>
     * set play number
     *
     * @param playNumber
     *            specifies
     */
    public final void setPlayNumber(int playNumber) {
        mPlayNumber = playNumber;
    }

    /**
     *
     * @return int value for change data source result
     */
    public final int getChangeDataSourceResult() {
        // Result and tag arrive as a pair from one CHANGE_SOURCE_INFO message.
        return mChangeDataSourceResult;
    }

    /**
     *
     * <p>
     * Set change datasource result
     *
     * @param result
     *            specifies
     */
    public final void setChangeDataSourceResult(int result) {
        mChangeDataSourceResult = result;
    }

    /**
     *
     * @return int value for change data source tag
     */
    public final int getChangeDataSourceTag() {
        return mChangeDataSourceTag;
    }

    /**
     *
     * <p>
     * Set change data source tag
     *
     * @param tag
     *            specifies
     */
    public final void setChangeDataSourceTag(int tag) {
        mChangeDataSourceTag = tag;
    }

    /**
     *
     * @return long value for info report
     */
    public final long getInfoReportTime() {
        // Set by parseReportTime from a "reportTime:" head; stays 0 for parcel messages and for
        // heads without the marker.
        return mInfoReportTime;
    }

    /**
     * @return long value for estimated buffer
     */
    public final long getEstimatedBuffer() {
        // Only string buffering-speed messages fill the estimated buffer, bitrate and m3u8; parcel
        // messages leave them at 0 or null.
        return mEstimatedBuffer;
    }

    /**
     * @return int value for current bit rate
     */
    public final int getCurBitrate() {
        return mBitrate;
    }

    /**
     * @return String value for current M3u8
     */
    public final String getCurM3u8() {
        return mCurM3u8;
    }
}
