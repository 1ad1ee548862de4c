package com.alibaba.doraemon.image;

import android.view.View;

/**
 * Turns an image URL into the key its image is cached under.
 */
public interface UrlParser {

    String url2Key(View view, String url);
}
