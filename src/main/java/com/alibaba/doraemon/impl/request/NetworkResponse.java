/*
 * Holds the result of one network request: the HTTP status, a success flag, an error code, the
 * body in a pooled buffer and the response headers. toErrorMsg turns the error code into readable
 * text.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;

import java.util.Map;

public class NetworkResponse {
   

    /**
     * Fields are set once here. All but data are final, and data is package-private and not final,
     * so code in this package can read or replace the body.
     */
    public NetworkResponse(int statusCode, boolean isSuccess, PooledByteBuffer data, int errorCode,
                           Map<String, String> headers) {
        this.statusCode = statusCode;
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
        this.data = data;
        this.headers = headers;
    }

    /**
     * Http 状态码
     */
    public final int statusCode;
    /**
     * 交易是否成功
     */
    public final boolean isSuccess;

    /**
     * 交易错误码
     */
    public final int errorCode;

    /**
     * responses body部分字节数组
     */
    PooledByteBuffer data;


    public String toErrorMsg() {
        String msg = null;
        // Only errorCode is matched, against the BasicNetwork.Content constants; statusCode and
        // isSuccess play no part.
        switch (this.errorCode) {
            case BasicNetwork.Content.ERROR_SAVE_DATA:
                msg = "request save data error!";
                break;
            case BasicNetwork.Content.ERROR_GET_CONTENT:
                msg = "request get content error !";
                break;
            case BasicNetwork.Content.ERROR_IS_CANCEL:
                msg = "request is cancel";
                break;
            case BasicNetwork.Content.ERROR_IO_EXCEPTION:
                msg = "request io exception";
                break;
            case BasicNetwork.Content.ERROR_NOT_MODIFIED:
                msg = "request not modified";
                break;
            case BasicNetwork.Content.ERROR_CONTENT_RANGE:
                msg = "Content-Range Header is invalid";
                break;
            case BasicNetwork.Content.ERROR_AUTHENTICATION_FAILED:
                msg = "Authentication failed";
                break;
            case BasicNetwork.Content.ERROR_CONTENT_TYPE:
                msg = "response get error content type!";
                break;
            case BasicNetwork.Content.ERROR_RSMOVED_TYPE:
                msg = "resource moved!";
                break;
            // A code matching no case falls back to the number itself, e.g. errorCode 7 with no
            // constant equal to 7 gives "NetworkResponse errorCode=7".
            default:
                msg = "NetworkResponse errorCode=" + this.errorCode;
                break;
        }
        return msg;
    }

    /**
     * Response headers.
     */
    public final Map<String, String> headers;


}
