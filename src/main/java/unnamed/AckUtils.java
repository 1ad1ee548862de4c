/*
 * Acknowledges pushed messages through their callback: onStart marks acceptance and onError
 * carries a reason, and both helpers do nothing for a null callback.
 */
package unnamed;

import com.alibaba.wukong.auth.AuthService;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public final class AckUtils {

    public static void ackWithReason(ReceiverMessageHandler.MessageCallback cb, String reason) {
        if(cb!=null) {
            cb.onError(reason);
        }
    }

    public static void ackIfLoggedIn(final ReceiverMessageHandler.MessageCallback cb, boolean ignoreLoginStatus) {
        if(cb!=null) {
            if(ignoreLoginStatus) {
                cb.onStart();
                return;
            }
            // Unless the login check is skipped, a logged-out state logs a trace error and rejects
            // the message with "not login".
            if (AuthService.getInstance().isLogin()) {
                cb.onStart();
            } else {
                TraceUtils.logError("[TAG] WK ack", "[Auth] ack fail not login", "base");
                cb.onError("not login");
            }
        }
    }
}
