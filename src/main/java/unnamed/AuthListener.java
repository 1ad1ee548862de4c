/*
 * Callback that receives the resulting AuthInfo once a login succeeds.
 */
package unnamed;

import com.alibaba.wukong.auth.AuthInfo;

/**
 * login authed
 *
 */
public interface AuthListener {
    void onAuthSuccess(AuthInfo authInfo);
}
