package com.youku.ups.bean;

/**
 * A play-info answer as a whole: the server's cost (s), the data and the extra info beside it.
 */
public class Result {
    public float cost;
    public UpsInfo data;
    public EInfo e;
}
