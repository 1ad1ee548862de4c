package com.alibaba.wireless.security.open.middletier;

public final class R {
    public static final class string {
        public static final int app_name = 2131296425;
    }
}
