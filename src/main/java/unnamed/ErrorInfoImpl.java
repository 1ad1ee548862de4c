/*
 * Mutable PlayerErrorInfo whose code, extra, message and reason are all read through the attached
 * ErrorDetail. Until a detail is attached, the numeric getters return 0, the string getters return
 * an empty string and setErrorMessage is ignored. ErrorInfoFactory therefore attaches a detail
 * right after construction.
 */
package unnamed;

import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;

public final class ErrorInfoImpl implements PlayerErrorInfo {
    protected MediaType mediaType;
    protected ErrorType errorType;
    /**
     * Backing source for code, extra, message and reason; null until setErrorDetail is called.
     */
    protected ErrorDetail errorDetail;
    /**
     * Optional network context, null unless a caller sets it.
     */
    protected MediaEnvInfo mediaEnvInfo;

    @Override
    public final MediaType getMediaType() {
        return this.mediaType;
    }

    public final void setMediaType(MediaType type) {
        this.mediaType = type;
    }

    @Override
    public final ErrorType getErrorType() {
        return this.errorType;
    }

    public final void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public final void setErrorDetail(ErrorDetail detail) {
        this.errorDetail = detail;
    }

    @Override
    public final int getErrorCode() {
        return this.errorDetail != null?this.errorDetail.getCode():0;
    }

    @Override
    public final int getErrorExtra() {
        return this.errorDetail != null?this.errorDetail.getExtra():0;
    }

    @Override
    public final String getErrorMessage() {
        return this.errorDetail != null?this.errorDetail.getErrorMessage():"";
    }

    @Override
    public final void setErrorMessage(String msg) {
        // Silently dropped when no detail is attached, so the detail must be set first.
        if(this.errorDetail != null) {
            this.errorDetail.setErrorMessage(msg);
        }

    }

    @Override
    public final String getErrorReason() {
        return this.errorDetail == null?"":this.errorDetail.getErrorReason();
    }

    @Override
    public final MediaEnvInfo getMediaEnvInfo() {
        return this.mediaEnvInfo;
    }

    @Override
    public final void setMediaEnvInfo(MediaEnvInfo mediaEnvInfo) {
        this.mediaEnvInfo = mediaEnvInfo;
    }
}
