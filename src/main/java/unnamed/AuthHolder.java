/*
 * Mutable holder for one AuthInfo value, exposed as a public field.
 */
package unnamed;

import com.alibaba.wukong.auth.AuthInfo;

/**
 * 登录态的POJO类
 */
public final class AuthHolder {

    public AuthInfo authInfo;
}
