package com.alibaba.doraemon.image;

import android.view.View;

/**
 * Told when a loaded image is bound to a view.
 */
public interface DrawableBindListener {

    void onDrawableBind(View view, String url);
}
