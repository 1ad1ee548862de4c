/*
 * Immutable degrade setting with an enable flag, a message and an interval. It is either built
 * from the IDL model by fromIdl, which returns null for null input, or taken from the shared
 * ENABLE instance.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import android.support.annotation.Nullable;

import com.alibaba.android.dingtalk.live.idl.models.DegradeConfig;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

public class DegradeConfigObject {

    /**
     * Ready-made enabled setting with an empty message and a zero interval.
     */
    public static DegradeConfigObject ENABLE = new DegradeConfigObject(true, "", 0);
    public final boolean enable;
    public final String msg;
    public final int interval;

    /**
     * The constructor is package-private, so code outside this package gets instances only through
     * fromIdl or ENABLE.
     */
    DegradeConfigObject(boolean enable, String msg, int interval) {
        this.enable = enable;
        this.msg = msg;
        this.interval = interval;
    }

    @Nullable
    public static DegradeConfigObject fromIdl(@Nullable DegradeConfig config) {
        if (config == null) {
            return null;
        }
        boolean enable = ConvertVoUtil.convertBoolean(config.enable);
        String msg = config.msg;
        int interval = ConvertVoUtil.convertInteger(config.interval);
        return new DegradeConfigObject(enable, msg, interval);
    }

}
