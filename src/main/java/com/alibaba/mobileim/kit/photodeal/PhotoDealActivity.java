/*
 * Shows a decoded picture with a crop box over it, and on commit cuts the boxed region out of the
 * decoded bitmap, saves it as a JPEG in the app's cache, optionally adds it to the gallery,
 * broadcasts both paths locally and closes. The box and the bitmap are tied together through the
 * image view's matrix: onCreate maps the bitmap's bounds into view space, and onCommit maps the
 * box back with the inverse. The bitmap field set in onCreate is read by both the posted layout
 * task and onCommit, so neither runs when decoding failed, because that case finishes the activity
 * first.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.mobileim.kit.photodeal.widget.CropImageView;
import com.alibaba.mobileim.kit.photodeal.widget.DealCommitDialogFragment;

import java.io.File;

import unnamed.R;
import unnamed.ToastUtil;

/**
 * 图片编辑: crops the picture at the given path. On commit the crop is saved as a new file and the
 * pickers and previews are told by the "action_edit_picture_change" local broadcast (the original
 * path and the new one); a checked box in the commit dialog also puts it in the gallery.
 */
public class PhotoDealActivity extends FragmentActivity implements View.OnClickListener,
        DealCommitDialogFragment.CommitListener {

    /**
     * Extra key used both for the picture path in the starting intent and for the original path in
     * the broadcast.
     */
    private static final String KEY_ORIGINAL_PATH = "intent_key_original_path";
    /**
     * Extra key under which the broadcast carries the cropped file's path.
     */
    private static final String KEY_REPATH_URL = "intent_key_repath_url";

    private String originalPath;
    private Bitmap bitmap;
    private ImageView photoView;
    private CropImageView cropView;

    /**
     * A null or undecodable path makes the activity show the failure toast and close at once.
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, PhotoDealActivity.class);
        intent.putExtra(KEY_ORIGINAL_PATH, path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originalPath = getIntent().getStringExtra(KEY_ORIGINAL_PATH);
        // Decoded at full size; a missing path and a file BitmapFactory cannot read both give
        // null.
        bitmap = originalPath == null ? null : BitmapFactory.decodeFile(originalPath);
        if (bitmap == null) {
            ToastUtil.show(R.string.dt_photo_edit_fail);
            finish();
            return;
        }
        setContentView(R.layout.aliwx_photo_deal_activity);
        photoView = (ImageView) findViewById(R.id.deal_photo);
        cropView = (CropImageView) findViewById(R.id.deal_crop);
        photoView.setImageBitmap(bitmap);
        findViewById(R.id.deal_cancel).setOnClickListener(this);
        findViewById(R.id.deal_done).setOnClickListener(this);
        // the crop box starts on the whole picture, once it is laid out
        photoView.post(new Runnable() {
            @Override
            public void run() {
                RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The bitmap's bounds, for example 0,0 to 1000x500, become the area the view draws
                // them in, say halved and centered; the matrix is only set after layout, so this
                // must run in the posted task.
                photoView.getImageMatrix().mapRect(shown);
                cropView.setCropRect(shown);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deal_cancel) {
            finish();
        } else if (v.getId() == R.id.deal_done) {
            // The dialog reports back through onCommit, passing whether its box was checked.
            DealCommitDialogFragment dialog = new DealCommitDialogFragment();
            dialog.commitListener = this;
            dialog.show(getFragmentManager(), "photo_deal_commit");
        }
    }

    @Override
    public void onCommit(boolean checked) {
        // the crop box is in view coordinates; the picture's own are found through the inverse
        RectF crop = new RectF(cropView.getCropRect());
        Matrix toBitmap = new Matrix();
        photoView.getImageMatrix().invert(toBitmap);
        toBitmap.mapRect(crop);
        // Rounded and clamped to the bitmap: a box from -3.4 to 1004.6 on a 1000-wide bitmap gives
        // left 0 and width min(1000, 1005) - 0 = 1000.
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(bitmap.getWidth(), Math.round(crop.right)) - left;
        int height = Math.min(bitmap.getHeight(), Math.round(crop.bottom)) - top;
        String newPath = null;
        // A box wholly outside the picture leaves width or height at zero or less; then no file is
        // written and the failure toast below shows.
        if (width > 0 && height > 0) {
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            // Each save gets its own time-stamped name in a cache subfolder, so earlier crops are
            // not overwritten; mkdirs just returns false when the folder already exists.
            File folder = new File(getCacheDir(), "photo_deal");
            folder.mkdirs();
            newPath = ImageUtils.compressBitmapToFile(cropped, folder.getPath(),
                    "deal_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
        }
        // On failure the activity stays open, so the user can move the box and commit again.
        if (newPath == null) {
            ToastUtil.show(R.string.dt_photo_edit_fail);
            return;
        }
        if (checked) {
            ImageUtils.insertImageToGallery(this, newPath);
        }
        // Receivers registered with LocalBroadcastManager in this process get the original path
        // and the cropped one.
        Intent intent = new Intent("action_edit_picture_change");
        intent.putExtra(KEY_ORIGINAL_PATH, originalPath);
        intent.putExtra(KEY_REPATH_URL, newPath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
