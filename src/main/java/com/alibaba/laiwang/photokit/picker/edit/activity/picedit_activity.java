/*
 * Shows a just-captured photo full screen under text overlays (time, date, username, address) and
 * lets the user either retake it or accept it. The photo is decoded from the intent's data Uri
 * string, which is used as a file path. It is downsampled to suit the screen, rotated by the
 * "degree" extra, mirrored when "nonfacingback" is set, and the view can be resized to match the
 * camera preview surface. Accepting renders the whole region view, overlays included, into a
 * bitmap, saves it under a new Uri and returns that Uri with RESULT_OK. Retaking deletes the
 * capture and returns RESULT_CANCELED.
 */
package com.alibaba.laiwang.photokit.picker.edit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import unnamed.BitmapSaver;
import unnamed.ResourceIds;
import unnamed.StringUtils3;
import unnamed.ToastUtil;
import unnamed.TraceLog;

/**
 * Every setting comes from intent extras read in onCreate; photoUri is the only field that changes
 * later, when the accept handler replaces it with the saved Uri.
 */
public class picedit_activity extends Activity {
    private ImageView  photo;
    private TextView   retakeView;
    private TextView   usePhotoView;
    private Uri        photoUri;
    private TextView   timeView;
    private TextView   usernameView;
    private TextView   locationView;
    private TextView   yearView;
    private View       locationLayout;
    private View       usernameLayout;
    private View       locationInfoLayout;
    private View       region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.LayoutIds.picedit_activity);

        region = findViewById(ResourceIds.ViewIds.picedit_region);
        photo = (ImageView) findViewById(ResourceIds.ViewIds.picedit_photo);
        timeView = (TextView) findViewById(ResourceIds.ViewIds.picedit_time);
        yearView = (TextView) findViewById(ResourceIds.ViewIds.picedit_year);
        usernameView = (TextView) findViewById(ResourceIds.ViewIds.picedit_username);
        locationView = (TextView) findViewById(ResourceIds.ViewIds.picedit_location);

        locationLayout = findViewById(ResourceIds.ViewIds.picedit_location_lly);
        usernameLayout = findViewById(ResourceIds.ViewIds.picedit_username_lly);
        locationInfoLayout = findViewById(ResourceIds.ViewIds.picedit_location_info_lly);

        photoUri = getIntent().getData();

        // With no Uri the path is empty, decoding yields null, and the photo is later shown with
        // setImageURI instead.
        String originPath = photoUri == null ? "" : photoUri.toString();
        int degree = getIntent().getIntExtra("degree", 0);
        boolean nonFacingBack = getIntent().getBooleanExtra("nonfacingback", false);
        Bitmap mBitmap = null;

        boolean preview_resize = getIntent().getBooleanExtra("surfaceview_resize", false);

        BitmapFactory.Options bmpOpt = new BitmapFactory.Options();
        // The first decode reads only the dimensions without allocating pixels, so a sample size
        // can be chosen before the real decode.
        bmpOpt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originPath, bmpOpt);
        int outWidth = bmpOpt.outWidth;
        int outHeight = bmpOpt.outHeight;
        bmpOpt.inJustDecodeBounds = false;
        Matrix matrix = new Matrix();
        Bitmap tempBitmap;
        // A quarter turn swaps the width and height on screen, so the sample size is computed with
        // them swapped. For example, a 4000x3000 file at 90 degrees is measured as 3000x4000.
        if(degree == 90 || degree == 270 || degree == -90 || degree == -270){
            bmpOpt.inSampleSize = ImageUtils.calculateSampleSize(this, outHeight, outWidth);
            tempBitmap = BitmapFactory.decodeFile(originPath, bmpOpt);
            if (tempBitmap != null) {
                matrix.postRotate(degree);
                if (nonFacingBack) {
                    // The horizontal flip is applied after the rotation, so the image is mirrored
                    // as it appears on screen.
                    matrix.postScale(-1, 1);
                }
                mBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
                // createBitmap can hand back the source itself when the matrix changes nothing, so
                // the source is recycled only when a distinct copy exists and the switch allows
                // it.
                if(mBitmap != tempBitmap && (!DoraemonSwitch.isBitmapRecycleForbidden())){
                    tempBitmap.recycle();
                }
            }
            if(preview_resize){
                int surfaceview_width = getIntent().getIntExtra("surfaceview_width", 0);
                int surfaceview_height = getIntent().getIntExtra("surfaceview_height", 0);
                // Missing extras default to 0, which leaves the layout untouched.
                if(surfaceview_width > 0 && surfaceview_height > 0){
                    ViewGroup.LayoutParams linearParas = photo.getLayoutParams();
                    linearParas.width = surfaceview_width;
                    linearParas.height = surfaceview_height;
                    photo.setLayoutParams(linearParas);
                }
            }
        }else{
            bmpOpt.inSampleSize = ImageUtils.calculateSampleSize(this, outWidth, outHeight);
            tempBitmap = BitmapFactory.decodeFile(originPath, bmpOpt);
            if (tempBitmap != null) {
                matrix.postRotate(degree);
                if (nonFacingBack) {
                    matrix.postScale(-1, 1);
                }
                mBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
                if(mBitmap != tempBitmap && (!DoraemonSwitch.isBitmapRecycleForbidden())){
                    tempBitmap.recycle();
                }
            }
            if(preview_resize){
                int surfaceview_width = getIntent().getIntExtra("surfaceview_width", 0);
                int surfaceview_height = getIntent().getIntExtra("surfaceview_height", 0);
                int display_height = getIntent().getIntExtra("display_height", 0);
                if(surfaceview_width > 0 && surfaceview_height > 0 && display_height > 0){
                    // factor scales preview units to screen pixels. With a screen width of 1080,
                    // display_height 1920 and a 1920x1080 surface, factor is 0.5625, giving a
                    // width of 607 (from 1080) and a height of 1080 (from 1920).
                    float factor = getWindowManager().getDefaultDisplay().getWidth() / (float)display_height;
                    FrameLayout.LayoutParams linearParas = (FrameLayout.LayoutParams) photo.getLayoutParams();
                    linearParas.width = (int)(factor * surfaceview_height);
                    linearParas.height = (int)(factor * surfaceview_width);
                    linearParas.gravity = Gravity.CENTER;
                    photo.setLayoutParams(linearParas);

                    // The region is given the photo's height and centred as well, so the bitmap
                    // saved from it lines up with the displayed photo.
                    FrameLayout.LayoutParams linearParas_ = (FrameLayout.LayoutParams) region.getLayoutParams();
                    linearParas_.gravity = Gravity.CENTER;
                    linearParas_.height = linearParas.height;
                    region.setLayoutParams(linearParas_);
                }

            }
        }

        // A failed or missing decode falls back to letting the ImageView load the Uri itself.
        if (mBitmap != null){
            TraceLog.traceInfo("Pick", StringUtils3.concat("picedit_activity  degree=>" + degree, " srcBitmam=>" + mBitmap.hashCode()));
            photo.setImageBitmap(mBitmap);
        } else{
            TraceLog.traceInfo("Pick", StringUtils3.concat("picedit_activity  degree=>" + degree, " srcBitmam=>null ", photoUri == null ? "": photoUri.toString()));
            photo.setImageURI(photoUri);
        }

        retakeView = (TextView) findViewById(ResourceIds.ViewIds.picedit_retake);
        retakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retaking discards the captured file before cancelling, so the caller gets no Uri
                // back.
                if (photoUri != null) {
                    BitmapSaver.deleteUri(picedit_activity.this, photoUri);
                }
                Intent intent = new Intent();
                picedit_activity.this.setResult(RESULT_CANCELED, intent);
                picedit_activity.this.finish();
            }
        });

        usePhotoView = (TextView) findViewById(ResourceIds.ViewIds.picedit_usephoto);
        usePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original capture is deleted before the region is rendered. The composed
                // image, with its overlays, replaces it under a new Uri.
                if(photoUri!=null){
                    BitmapSaver.deleteUri(picedit_activity.this,photoUri);
                }
                Bitmap bmp = BitmapSaver.getViewBitmap(region);
                photoUri = BitmapSaver.saveBitmapToUri(picedit_activity.this, bmp);
                // When saving fails, photoUri becomes null, a toast is shown and the activity
                // stays open. The original file has already been deleted by this point.
                if (photoUri == null) {
                    ToastUtil.show(ResourceIds.StringIds.sdcard_unavailable);
                    TraceLog.traceError("Pick", "saveBitmapToUri uri is null!");
                } else {
                    TraceLog.traceInfo("Pick", StringUtils3.concat("picedit_activity bitmapToUri uri=", TraceLog.getUrlSnippet(photoUri.toString())));
                    Intent intent = new Intent();
                    intent.setData(photoUri);
                    picedit_activity.this.setResult(RESULT_OK, intent);
                    picedit_activity.this.finish();
                }
            }
        });

        String time = getIntent().getStringExtra("time");
        timeView.setText(time);
        
        String username = getIntent().getStringExtra("username");
        String address = getIntent().getStringExtra("address");
        
        // The default logo in the layout is replaced only when the i18nlogo flag is set.
        if(getIntent().getBooleanExtra("i18nlogo", false)) {
            ImageView ivLogo = (ImageView) findViewById(ResourceIds.ViewIds.iv_logo);
            ivLogo.setImageResource(ResourceIds.DrawableIds.camera_i18nlogo);
        }
        
        // Each overlay row is hidden on its own when its text is null or empty.
        if(TextUtils.isEmpty(username)) {
            usernameLayout.setVisibility(View.GONE);
        } else {
            usernameView.setText(username);
        }
        
        if(TextUtils.isEmpty(address)) {
            locationInfoLayout.setVisibility(View.GONE);
        } else {
            locationView.setText(address);
        }
        
        // When both username and address are empty, the whole containing block is hidden as well,
        // not just its two rows.
        if(TextUtils.isEmpty(username) && TextUtils.isEmpty(address)) {
            locationLayout.setVisibility(View.GONE);
        }

        // The date/weather text is set without an emptiness check, so a missing extra simply
        // leaves the view blank.
        String dateStr = getIntent().getStringExtra("dateWeather");
        yearView.setText(dateStr);
    }

}
