/*
 * Holds a Context, the image artifact that Doraemon returns for the key IMAGE, and a shared static
 * TimingLogger tagged BitmapsFactory/compress; no other behaviour is defined.
 */
package com.alibaba.laiwang.photokit.impl;

import android.content.Context;
import android.util.TimingLogger;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * 消息发送实现类
 */
public class MessageSenderImpl {
    private Context context;

    public static TimingLogger timingLogger = new TimingLogger("BitmapsFactory", "compress");

    ImageMagician imageMagician;

    public MessageSenderImpl(Context context) {
        this.context = context;
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }
}
