/*
 * Stand-in for the SecurityGuard SDK's static data encryption: the encrypted text, or null when
 * it cannot encrypt.
 */
package com.alibaba.wireless.security.open.staticdataencrypt;

public interface IStaticDataEncryptComponent {

    String staticSafeEncrypt(int mode, String key, String data, String authCode);
}
