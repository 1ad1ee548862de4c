/*
 * Error value for plugin failures. The error type is always plugin error with a fixed media type.
 * getErrorCode returns a constant sub code, while the constructor's code comes back through
 * getErrorExtra. Message and reason read the same field, and media environment info is neither
 * stored nor returned.
 */
package unnamed;

import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;

/**
 * Plugin wrapped error.
 *
 */
public final class PluginError implements PlayerErrorInfo {
    private int code;
    /**
     * Fixed at -9000 and never changed, so every instance reports this same error code.
     */
    private int subCode = -9000;
    private String message;

    public PluginError(final int code, final String msg) {
        this.code = code;
        this.message = msg;
    }

    @Override
    public final MediaType getMediaType() {
        return MediaType.FROM_YOUKU;
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.PLUGIN_ERROR;
    }

    @Override
    public final int getErrorCode() {
        return this.subCode;
    }

    @Override
    public final int getErrorExtra() {
        return this.code;
    }

    @Override
    public final String getErrorMessage() {
        return this.message;
    }

    @Override
    public final void setErrorMessage(final String msg) {
        this.message = msg;
    }

    @Override
    public final String getErrorReason() {
        return this.message;
    }

    @Override
    public final MediaEnvInfo getMediaEnvInfo() {
        return null;
    }

    @Override
    public final void setMediaEnvInfo(final MediaEnvInfo mMediaEnvInfo) {

    }
}
