/*
 * Shows a single image loaded from the address that NavUtil put in the launch intent. The layout
 * is set first so initView can find the image view. AdLoaderHub then loads the address
 * asynchronously, and the callback either shows the drawable or closes the page.
 */
package com.youku.xadsdk.base.nav;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alimm.xadsdk.base.utils.LogUtils;

import unnamed.AdLoaderHub;
import unnamed.ImageLoadCallback;
import unnamed.R;

public class PicLandingPageActivity extends Activity {
    private static final String TAG = "PicLandingPageActivity";
    private ImageView mLandingImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.xadsdk_pic_landing_page);
        initView();
    }

    private void initView() {
        mLandingImage = findViewById(R.id.xadsdk_landing_page_image);
        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra(NavUtil.NAV_URL_KEY);
        // With a missing or empty address nothing is loaded, and the page stays open with an empty
        // image view.
        if(!TextUtils.isEmpty(imageUrl)){
            AdLoaderHub.getInstance().load(imageUrl, new ImageLoadCallback() {
                public void onStart() {

                }

                @Override
                public void onSuccess(Drawable drawable) {
                    mLandingImage.setImageDrawable(drawable);
                }

                // A failed load finishes the activity rather than leaving a blank page.
                public void onFail(Exception e, Drawable errDrawable) {
                    LogUtils.e(TAG, "initView: onFail = ", e);
                    finish();
                }

            });
        }
    }
}
