/*
 * Holds a user's avatar and nick as plain public fields.
 */
package com.alibaba.dingtalk.study.live.data;

public class UserInfo {

    public String avatar;
    public String nick;
}
