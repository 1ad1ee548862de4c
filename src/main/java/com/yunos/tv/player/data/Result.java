package com.yunos.tv.player.data;

/**
 * An open-API answer: the data it carries.
 */
public class Result<T> {
    public T data;
}
