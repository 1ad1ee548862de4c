package com.alibaba.dingtalk.doclens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.alibaba.doraemon.Priority;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.TraceUtil;

import java.io.File;
import java.util.Locale;

import unnamed.QuadTransformer;
import unnamed.StringUtils3;
import unnamed.ToastUtil;
import unnamed.UiHandler;

/**
 * Callback that, on success, decodes data into a bitmap, turns it upright, saves it and runs quad
 * correction on it.
 */
public final class DocLensLib$3 implements Callback {
    final DocLensLib lib;
    final float[] quad;
    final byte[] data;
    final int width;
    final int height;
    final int orientation;
    final Callback callback;


    public DocLensLib$3(final DocLensLib dl, final byte[] data, final Callback callback, final int orientation, final int width, final int height, final float[] quad) {
        this.lib = dl;
        this.data = data;
        this.callback = callback;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.quad = quad;
    }

    @Override public void onProgress(Object object, final int progress) {
        if (this.callback != null) {
            UiHandler.getInstance().post(new Runnable() {
                @Override public void run() {
                    // The progress object is replaced by null.
                    callback.onProgress(null, progress);
                }
            });
        }
    }

    @Override public void onSuccess(Object result) {
        ToastUtil.newThread("DocLensLib", 1, Priority.IMMEDIATE).start(new Runnable() {
            @Override public void run() {
                //byte数组转换成bitmap
                Bitmap bitmap = null;
                // Any decode Throwable, out-of-memory included, is swallowed; a null bitmap is
                // then reported as an error and nothing is saved.
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Throwable ignored) {

                }
                if (bitmap == null) {
                    TraceUtil.infoOnce("DocLensLib", "correction fail by bitmap null");
                    if (callback != null) {
                        UiHandler.getInstance().post(new Runnable() {
                            @Override public void run() {
                                callback.onException("-1", "correction fail by bitmap null");
                            }
                        });
                    }
                    return;
                }

                int mWidth = width;
                int mHeight = height;
                float[] mQuad = quad;

                //矫正旋转方向
                //旋转图片
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    // For a 90 or 270 orientation the sizes are swapped so width is the
                    // shorter side, e.g. 1920x1080 becomes 1080x1920; flips and 180 keep their
                    // sizes.
                    int temp;

                    if (mWidth > mHeight
                        && (orientation == ExifInterface.ORIENTATION_ROTATE_90
                        || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                        temp = mWidth;
                        mWidth = mHeight;
                        mHeight = temp;
                    }

                    // Each rotation is undone by its inverse: a 90 tag is rotated by 270, 270 by
                    // 90, 180 by 180. Other tags leave the bitmap as decoded while sizes and quad
                    // are still transformed.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        bitmap = ImageUtils.rotateBitmapByOrientation(bitmap, ExifInterface.ORIENTATION_ROTATE_270);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        bitmap = ImageUtils.rotateBitmapByOrientation(bitmap, ExifInterface.ORIENTATION_ROTATE_90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        bitmap = ImageUtils.rotateBitmapByOrientation(bitmap, ExifInterface.ORIENTATION_ROTATE_180);
                    }
                    // The quad is mapped from the original width and height to the adjusted sizes
                    // so it lines up with the rotated bitmap.
                    mQuad = QuadTransformer.transformQuad(quad, width, height, mWidth, mHeight, orientation, ExifInterface.ORIENTATION_NORMAL);
                }

                File sourceImage = DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.SOURCE_IMAGE);
                File correctFile = DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.CORRECT_DOC);
                final int ret;
                //原图保存的文件夹路径
                String sourceImgFolderPath = sourceImage.getParentFile().getPath();
                //原图保存的名称
                String sourceImgFileName = sourceImage.getName();

                //保存好原图片之后，返回原图的存储路径
                final String sourceImagePath = ImageUtils.compressBitmapToFile(bitmap, StringUtils3.concat(sourceImgFolderPath, "/"), sourceImgFileName, Bitmap.CompressFormat.JPEG);
                // Despite the name, this is the full CORRECT_DOC file path that the native call
                // writes to.
                final String correctImgFolderPath = correctFile.getPath();
                // The source image is already saved before this check, so it exists on disk even
                // when ret ends up -1.
                if (mQuad != null
                    && mQuad.length == 8
                    && !DocLensLib.isEmptyQuad(mQuad)
                    && !TextUtils.isEmpty(sourceImagePath)
                    && !TextUtils.isEmpty(correctImgFolderPath)
                    && mWidth != 0
                    && mHeight != 0) {
                    ret = lib.correctionByQuadUnChecked(mQuad, sourceImagePath, correctImgFolderPath, mWidth, mHeight);
                } else {
                    ret = -1;
                }

                // Results use the adjusted sizes and transformed quad, and orientation is reported
                // as NORMAL because the saved image is already upright.
                if (callback != null) {
                    final float[] finalQuad = mQuad;
                    final int finalWidth = mWidth;
                    final int finalHeight = mHeight;
                    UiHandler.getInstance().post(new Runnable() {
                        @Override public void run() {
                            if (ret == 0) {
                                DocCorrectInfo docCorrectInfo = new DocCorrectInfo(sourceImagePath, correctImgFolderPath, finalQuad);
                                docCorrectInfo.setSourceImageHeight(finalHeight);
                                docCorrectInfo.setSourceImageWidth(finalWidth);
                                docCorrectInfo.setOrientation(ExifInterface.ORIENTATION_NORMAL);
                                callback.onSuccess(docCorrectInfo);
                            } else {
                                TraceUtil.infoOnce("DocLensLib", String.format("correction fail by ret : %d", ret));
                                callback.onException("-1", String.format(Locale.getDefault(), "correction fail %d ", ret));
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * Logged, then forwarded unchanged.
     */
    @Override public void onException(final String errorCode, final String reason) {
        TraceUtil.infoOnce("DocLensLib", StringUtils3.concat("correction exception : ", errorCode, ", msg : ", reason));
        if (this.callback != null) {
            UiHandler.getInstance().post(new Runnable() {
                @Override public void run() {
                    callback.onException(errorCode, reason);
                }
            });
        }
    }
}
