package com.yunos.tv.player.entity;

import java.io.Serializable;

/**
 * One audio language a video has, and the video id that plays it.
 */
public class Audiolang implements Serializable {
    public String lang;
    public String langcode;
    public String vid;
}
