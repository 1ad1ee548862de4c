/*
 * Builds PlayerErrorInfo values. Each overload creates an ErrorInfoImpl, sets its media and error
 * types, and attaches an ErrorDetail built from the remaining arguments. The media type goes to
 * both the wrapper and the detail. No MediaEnvInfo is set here, so callers attach it later through
 * setMediaEnvInfo.
 */
package unnamed;

import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;

public final class ErrorInfoFactory {
    /**
     * Code and message come from the ErrorCodes entry, so errorCodes must be non-null.
     */
    public static PlayerErrorInfo createErrorInfo(MediaType type, ErrorType errType, ErrorCodes errorCodes) {
        ErrorInfoImpl topInfoError = new ErrorInfoImpl();
        topInfoError.setMediaType(type);
        topInfoError.setErrorType(errType);
        ErrorDetail errorDetail = ErrorDetail.createErrorDetail(type, errorCodes.getCode(), errorCodes.getMessage());
        topInfoError.setErrorDetail(errorDetail);
        return topInfoError;
    }

    /**
     * Numeric code and extra, with no message, throwable or reason.
     */
    public static PlayerErrorInfo createErrorInfo(MediaType type, ErrorType errType, int code, int extra) {
        ErrorInfoImpl topInfoError = new ErrorInfoImpl();
        topInfoError.setMediaType(type);
        topInfoError.setErrorType(errType);
        ErrorDetail errorDetail = ErrorDetail.createErrorDetail(type, code, extra);
        topInfoError.setErrorDetail(errorDetail);
        return topInfoError;
    }

    public static PlayerErrorInfo createErrorInfo(MediaType type, ErrorType errType, int code, int extra, String msg, Throwable throwable, String errorReason) {
        ErrorInfoImpl topInfoError = new ErrorInfoImpl();
        topInfoError.setMediaType(type);
        topInfoError.setErrorType(errType);
        ErrorDetail errorDetail = ErrorDetail.createErrorDetail(type, code, extra, msg, throwable, errorReason);
        topInfoError.setErrorDetail(errorDetail);
        return topInfoError;
    }
}
