package com.selrovel.protocol;

public final class R {
    public static final class drawable {
        public static final int notification_icon_small = 0x7f0200e7;
    }
}
