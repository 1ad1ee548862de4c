/*
 * Opens the picture landing page by passing an image address to PicLandingPageActivity under
 * NAV_URL_KEY.
 */
package com.youku.xadsdk.base.nav;

import android.content.Context;
import android.content.Intent;

import com.alimm.xadsdk.base.utils.LogUtils;

public class NavUtil {
    private static final String TAG = "NavUtil";
    public static final String NAV_URL_KEY = "imageUrl";//加载图片的地址

    public static void navToPicLandingPage(Context context, String imageUrl) {
        LogUtils.d(TAG, "navToPicLandingPage: imageUrl = " + imageUrl);
        Intent intent = new Intent();
        intent.setClass(context, PicLandingPageActivity.class);
        intent.putExtra(NAV_URL_KEY, imageUrl);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
