/*
 * Turns an image stream into a drawable with BitmapFactory and ignores the url and display mode; a
 * null stream, or data the platform cannot decode, gives null.
 */
package com.alibaba.doraemon.impl.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageInputStream;

/**
 * The application's default decoder: the platform's bitmap decoder, the same bitmap for every
 * display mode.
 */
class DefaultImageDecoder implements ImageDecoder {

    @Override
    public BitmapDrawable decode(ImageInputStream is, String url, int displayMode) {
        if (is == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null) {
            return null;
        }
        // The drawable gets its density from the resources of Doraemon's application context.
        return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
    }
}
