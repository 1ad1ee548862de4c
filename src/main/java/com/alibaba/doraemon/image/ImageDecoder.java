package com.alibaba.doraemon.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Decodes an image's bytes into a drawable for a display mode.
 */
public interface ImageDecoder {

    BitmapDrawable decode(ImageInputStream is, String url, int displayMode);
}
