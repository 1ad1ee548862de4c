package com.yunos.tv.player.entity;

import java.io.Serializable;

/**
 * One definition (picture quality level) a video plays in, and the address it plays from.
 */
public abstract class Definition implements Serializable {
    public int definition;

    public abstract String getUrl();
}
