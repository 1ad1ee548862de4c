/*
 * Performs MTop network calls and turns their JSON responses into instances of a caller-supplied
 * MTopInfoBase subclass, attaching an error description when the call or the response fails.
 * fetchMTopInfo and requestMTopInfo are the two entry points: the first builds the request body
 * from an MTopRequest's video id and system info, the second from a BaseMtopRequest's own
 * parameters. Both hand a non-empty response to parseMTopResponse, turn a thrown exception into a
 * fresh instance carrying only error details, and return null for an empty response. Results are
 * created reflectively, so the target class needs an accessible no-argument constructor.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.common.http.exception.HttpRequestException;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopInfoBase;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;

/**
 * Http request util class used to access network.
 */
public class HttpRequester {
    public static final String TAG = HttpRequester.class.getSimpleName();

    /**
     * FROM_YOUKU yields null without any request; FROM_TAOTV and every other media type take the
     * same TaoTV path.
     */
    public static <T extends MTopInfoBase> T fetchMTopInfo(MediaType mediaType, MTopRequest mTopRequest, Class<T> t) {
        T rtn = null;
        switch (mediaType) {
            case FROM_TAOTV:
                rtn = fetchTaoTvInfo(mediaType, mTopRequest, t);
                break;
            case FROM_YOUKU:
                break;
            default:
                rtn = fetchTaoTvInfo(mediaType, mTopRequest, t);
                break;
        }

        return rtn;
    }

    /**
     * The log line tolerates a null request, but requestMTopObject dereferences it; the resulting
     * NullPointerExceptions fall into its catch blocks, so a null request produces an error
     * instance rather than a crash.
     */
    private static <T extends MTopInfoBase> T fetchTaoTvInfo(MediaType mediaType, MTopRequest mTopRequest, Class<T> t) {
        if (SdkLog.isLoggable()) {
            SdkLog.logWarn(TAG, "getMtopTaoTv"
                    + " object= " + (mTopRequest != null ? mTopRequest.appData : "null"));
        }
        return requestMTopObject(mediaType, mTopRequest, t);
    }

    private static <T extends MTopInfoBase> T requestMTopObject(MediaType mediaType, MTopRequest mTopRequest, Class<T> classT) {
        // Filled on a best-effort basis: if reading the request or building system info throws,
        // the exception is printed and the call goes ahead with whatever keys were already set.
        JSONObject appDataObject = new JSONObject();
        try {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "requestMTopJSONObject videoId=" + mTopRequest.videoId + " token=" + mTopRequest.token);
            }
            appDataObject.put("videoId", mTopRequest.videoId);
            appDataObject.put("systemInfo", (OttSystemConfig.getSystemInfoObject(mTopRequest.token, null).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        T mMTopInfo;

        try {
            String httpRequest = MtopDao.requestMtop(
                    mTopRequest.apiName,
                    mTopRequest.apiVersion,
                    mTopRequest.sessionId,
                    appDataObject,
                    "",
                    MtopConstants.getAcsDomain(),
                    false,
                    false,
                    null
            );

            // An empty or null response body makes the method return null after logging, with no
            // error instance.
            if (!TextUtils.isEmpty(httpRequest)) {
                mMTopInfo = parseMTopResponse(mediaType, httpRequest, classT);
                return mMTopInfo;
            } else {
                SdkLog.logError(TAG, "requestMTopJSONObject resultResponse empty");
            }
        } catch (Exception ex) {
            Log.e(TAG, "requestMTopJSONObject error!", ex);

            // Builds an error-only result: the code and message come from an HttpRequestException
            // when that is the cause, otherwise from MTOP_HTTP_ERROR plus the exception's
            // localized message.
            ErrorInfoImpl errorInfo = new ErrorInfoImpl();
            errorInfo.setMediaType(mediaType);
            ErrorDetail errorDetail = ErrorDetail.createErrorDetail(mediaType);
            errorInfo.setErrorDetail(errorDetail);
            try {
                mMTopInfo = (T) classT.newInstance();
                if (ex instanceof HttpRequestException) {
                    errorDetail.setCode(((HttpRequestException) ex).getCode());
                    errorDetail.setErrorMessage(ex.getMessage());
                } else {
                    errorDetail.setCode(ErrorCodes.MTOP_HTTP_ERROR.getCode());
                    errorDetail.setErrorMessage(ex.getLocalizedMessage());
                }
                mMTopInfo.setMediaError(errorInfo);

                return mMTopInfo;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Classifies the response in order: unparsable JSON gives DATA_ERROR, a missing data.result
     * gives AUTH_ERROR with details drawn from ret, and a present result is judged by its errCode.
     * On the non-exception paths the instance that parseFromJson filled is returned with that
     * error info attached, or with null error info when the response counts as success.
     */
    private static <T extends MTopInfoBase> T parseMTopResponse(MediaType mediaType, String httpRequest,
                                                                Class<T> classT) {
        T mediaInfo = null;
        ErrorInfoImpl errorInfo = new ErrorInfoImpl();
        errorInfo.setMediaType(mediaType);
        ErrorDetail errorDetail = ErrorDetail.createErrorDetail(mediaType);
        errorInfo.setErrorDetail(errorDetail);

        try {
            try {
                JSONObject jsonObject = JSON.parseObject(httpRequest);
                // Created before the null check so that even when parsing gives null the caller
                // gets an instance; parseFromJson is then skipped and the branch below reports
                // MTOP_NODATA.
                mediaInfo = classT.newInstance();
                if (jsonObject != null) {
                    mediaInfo.parseFromJson(httpRequest);
                }

                JSONObject objectResult = jsonObject == null ? null : jsonObject.getJSONObject("data");
                // A response without data, or whose data lacks result, is typed as an
                // authorization failure whatever the cause; the detailed code then depends on ret.
                if (objectResult == null || !objectResult.containsKey("result")) {
                    errorInfo.setErrorType(ErrorType.AUTH_ERROR);
                    if (jsonObject != null && jsonObject.containsKey("ret")) {
                        SdkLog.logError(TAG, " error! objectResult==:"
                                + jsonObject.toString());
                        JSONArray retArray = jsonObject.getJSONArray("ret");
                        if (retArray != null && retArray.size() > 0) {
                            // Only the first ret entry is examined; the message kept is the text
                            // after its last colon, e.g. "A::b" becomes "b", and a message with no
                            // colon is kept whole because lastIndexOf gives -1.
                            String msg = retArray.get(0).toString();
                            if (msg != null && msg.length() > 0) {
                                SdkLog.logError(TAG, " error! message==:" + msg.toString());
                                if (msg.contains("NO_AUTHORITY")) {
                                    errorDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                                    errorDetail.setErrorMessage(
                                            msg.substring(msg.lastIndexOf(":") + 1, msg.length()));
                                } else {
                                    errorDetail.setCode(ErrorCodes.MTOP_MESSAGE_FAIL.getCode());
                                    errorDetail.setErrorMessage(
                                            msg.substring(msg.lastIndexOf(":") + 1, msg.length()));
                                }
                            }
                        }
                    } else {
                        if (SdkLog.isLoggable()) {
                            SdkLog.logWarn(TAG, "requestPlayJSONObject() error! objectResult is null!");
                        }
                        // No ret field at all, including a null parse, reports MTOP_NODATA.
                        errorDetail.setCode(ErrorCodes.MTOP_NODATA.getCode());
                        errorDetail.setErrorMessage(ErrorCodes.MTOP_NODATA.getMessage());
                    }
                } else {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logVerbose(TAG, String.format("requestPlayJSONObject end, success"));
                    }
                    JSONObject resultObj = objectResult.getJSONObject("result");
                    if (resultObj != null) {
                        // A result without errCode counts as success, as do errCode "0" and a null
                        // errCode; in each of these cases the error info is dropped. Codes "5" and
                        // "1000" share one mapping.
                        if (resultObj.containsKey("errCode")) {
                            String errorCode = resultObj.getString("errCode");
                            if (errorCode == null) {
                                errorInfo = null;
                            } else if (errorCode.equals("1")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_VideoNotExist.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_VideoNotExist.getMessage());
                            } else if (errorCode.equals("2")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_VideoOffline.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_VideoOffline.getMessage());
                            } else if (errorCode.equals("3")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_NoOnlineResource.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_NoOnlineResource.getMessage());
                            } else if (errorCode.equals("4")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_NoSupportedResource.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedResource.getMessage());
                            } else if (errorCode.equals("5") || errorCode.equals("1000")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_NoSupportedTrialResource.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedTrialResource.getMessage());
                            } else if (errorCode.equals("6")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_NoSupportedNormalResource.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedNormalResource.getMessage());
                            } else if (errorCode.equals("0")) {
                                errorInfo = null;
                            } else {
                                // Any other errCode is passed through as a number when it is all
                                // digits, e.g. "42" becomes 42, while a non-numeric code such as
                                // "E1" is reported as 0. A digit string too large for int makes
                                // Integer.valueOf throw NumberFormatException, which lands in the
                                // generic catch below and is reported as NETWORK_ERROR.
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                int errorCodeInt = 0;
                                if (!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
                                    errorCodeInt = Integer.valueOf(errorCode);
                                }
                                errorDetail.setCode(errorCodeInt);
                            }
                        } else {
                            errorInfo = null;
                        }
                    } else {
                        // A result key whose value is null reaches here and is reported as
                        // MTOP_GETURL_FAIL.
                        errorInfo.setErrorType(ErrorType.DATA_ERROR);
                        errorDetail.setCode(ErrorCodes.MTOP_GETURL_FAIL.getCode());
                        errorDetail.setErrorMessage(ErrorCodes.MTOP_GETURL_FAIL.getMessage());
                    }
                }
            } catch (JSONException e) {
                // A fresh instance replaces any partly filled one, so fields parsed before the
                // failure are discarded.
                mediaInfo = classT.newInstance();
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable(TAG, "requestPlayJSONObject() JSON Error ?", e);
                }
                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                errorDetail.setCode(ErrorCodes.MTOP_DATA_ERROR.getCode());

                // A body containing both <html> and <head> is treated as an HTML page rather than
                // API output, so the NETWORK_INVALID message is used instead of the parser's text.
                if (httpRequest != null && httpRequest.contains("<html>") && httpRequest.contains("<head>")) {
                    errorDetail.setErrorMessage(ErrorCodes.NETWORK_INVALID.getMessage());
                } else {
                    errorDetail.setErrorMessage(e.toString());
                }
            } catch (Exception e) {
                mediaInfo = classT.newInstance();
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable(TAG, "requestPlayJSONObject() MTOP_NETWORK_ERROR?", e);
                }
                // Any other exception raised while parsing or classifying is labelled
                // NETWORK_ERROR.
                errorInfo.setErrorType(ErrorType.NETWORK_ERROR);

                if (e instanceof HttpRequestException) {
                    errorDetail.setCode(((HttpRequestException) e).getCode());
                    errorDetail.setErrorMessage(e.getMessage());
                } else {
                    errorDetail.setCode(ErrorCodes.MTOP_HTTP_ERROR.getCode());
                    errorDetail.setErrorMessage(e.getLocalizedMessage());
                }
            }
        } catch (Throwable t) {
            // A failure while handling an error still returns whatever info was built so far.
        }
        // mediaInfo stays null only when instantiation itself failed; in that case null is
        // returned and no error is attached.
        if (mediaInfo != null) {
            mediaInfo.setMediaError(errorInfo);
        }

        return mediaInfo;
    }

    /**
     * Same flow as requestMTopObject, but the body comes from buildJsonParams and every request
     * option, including needToken, needEcode and tokenInfo, is taken from the BaseMtopRequest.
     */
    public static <T extends MTopInfoBase> T requestMTopInfo(MediaType mediaType, BaseMtopRequest mBaseMtopRequest,
                                                        Class<T> classT) {
        T mMTopInfo;

        try {
            JSONObject body = mBaseMtopRequest.buildJsonParams();
            String httpRequest = MtopDao.requestMtop(
                    mBaseMtopRequest.api,
                    mBaseMtopRequest.version,
                    mBaseMtopRequest.deviceId,
                    body,
                    mBaseMtopRequest.userId,
                    mBaseMtopRequest.requestName,
                    mBaseMtopRequest.needToken,
                    mBaseMtopRequest.needEcode,
                    mBaseMtopRequest.tokenInfo
            );
            // As in requestMTopObject, an empty response returns null rather than an error
            // instance.
            if (!TextUtils.isEmpty(httpRequest)) {
                mMTopInfo = parseMTopResponse(mediaType, httpRequest, classT);
                return mMTopInfo;
            } else {
                SdkLog.logError(TAG, "requestMTopJSONObject resultResponse empty");
            }
        } catch (Exception ex) {
            Log.e(TAG, "requestMTopJSONObject error!", ex);

            ErrorInfoImpl errorInfo = new ErrorInfoImpl();
            errorInfo.setMediaType(mediaType);
            ErrorDetail errorDetail = ErrorDetail.createErrorDetail(mediaType);
            errorInfo.setErrorDetail(errorDetail);
            try {
                mMTopInfo = (T) classT.newInstance();
                if (ex instanceof HttpRequestException) {
                    errorDetail.setCode(((HttpRequestException) ex).getCode());
                    errorDetail.setErrorMessage(ex.getMessage());
                } else {
                    errorDetail.setCode(ErrorCodes.MTOP_HTTP_ERROR.getCode());
                    errorDetail.setErrorMessage(ex.getLocalizedMessage());
                }
                mMTopInfo.setMediaError(errorInfo);

                return mMTopInfo;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


}
