package com.alibaba.doraemon.impl.statistics.blank;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Measures how long a page shows blank: bind the urls it waits for, then report each one's
 * success or failure.
 */
public interface IBlankStatistician {

    void bind(String bizType, int delayBindReq, String... urls);

    void bind(String bizType, String subType, int delayBindReq, String... urls);

    void onDestroy();

    void success(@Nullable String url);

    void fail(@Nullable String url, @NonNull String errCode, @Nullable String errDesc);
}
