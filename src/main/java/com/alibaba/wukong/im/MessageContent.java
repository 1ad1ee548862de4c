package com.alibaba.wukong.im;

import java.io.Serializable;

/**
 * The content of a message; type() tells its kind (203 is an encrypted photo).
 */
public interface MessageContent extends Serializable {

    int type();
}
