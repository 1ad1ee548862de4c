/*
 * Exposes a conversation member's numeric id, mobile, avatar, nickname, alias and the pinyin forms
 * of both names.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

/**
 * A conversation member's user profile.
 */
public interface User extends Serializable {

    long openId();

    String mobile();

    String avatar();

    String nickname();

    String alias();

    String nicknamePinyin();

    String aliasPinyin();
}
