/*
 * Stands for the TOP (open platform) client SDK: a request that breaks the API's rules (a required
 * parameter missing, a list too long), found before it is sent.
 */
package com.taobao.api;

public class ApiRuleException extends Exception {
    public ApiRuleException(String errCode, String errMsg) {
        super(errMsg);
    }
}
