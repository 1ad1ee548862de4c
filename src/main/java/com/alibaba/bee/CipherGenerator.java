package com.alibaba.bee;

/**
 * Makes the password of an encrypted database.
 */
public interface CipherGenerator {

    String generate();
}
