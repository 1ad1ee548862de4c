/*
 * Stand-in for the SecurityGuard SDK's initializer: initialize returns 0 for success.
 */
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

public interface IInitializeComponent {

    int initialize(Context context);
}
