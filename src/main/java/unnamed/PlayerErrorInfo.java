/*
 * Read access to a player error's media type, error type, code, extra, message and reason, plus a
 * writable message and network environment info.
 */
package unnamed;

import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaType;

public interface PlayerErrorInfo {
    MediaType getMediaType();

    ErrorType getErrorType();

    int getErrorCode();

    int getErrorExtra();

    String getErrorMessage();

    void setErrorMessage(String msg);

    String getErrorReason();

    MediaEnvInfo getMediaEnvInfo();

    void setMediaEnvInfo(MediaEnvInfo mediaEnvInfo);
}
