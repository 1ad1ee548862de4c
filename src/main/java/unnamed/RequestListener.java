/*
 * Result of an ad request: either the parsed ad info, or an error code with a message.
 */
package unnamed;

import com.alimm.xadsdk.base.model.AdvInfo;

public interface RequestListener {
    void onSuccess(AdvInfo adInfo);
    void onFailed(int errorCode, String msg);
}
