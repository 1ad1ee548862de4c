package com.alibaba.doraemon.navigator;

import android.content.Intent;

/**
 * Changes the intent a navigation starts.
 */
public interface IntentRewriter {

    Intent onIntentRewrite(Intent intent);
}
