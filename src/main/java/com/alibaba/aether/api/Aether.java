/*
 * Keeps only the application-wide Context obtained from whatever Context the constructor is given.
 */
package com.alibaba.aether.api;

import android.content.Context;

public final class Aether {
    private Context context;

    public Aether(Context context) {
        this.context = context.getApplicationContext();
    }
}
