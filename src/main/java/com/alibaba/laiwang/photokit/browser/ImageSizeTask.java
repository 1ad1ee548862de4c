/*
 * Worker-thread task that measures an image for EncryptPhotoFragment. For an existing local file
 * it takes the file length and reads the bounds from the file. For a path starting with "cache:"
 * it decodes only the bounds from the stream that ImageMagician returns for that path. The result,
 * or null when neither source gave one, goes to the callback on this same thread.
 */
package com.alibaba.laiwang.photokit.browser;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

import unnamed.FileUtil;
import unnamed.StringUtils3;
import unnamed.ThumbnailSizes;
import unnamed.TraceLog;

final class ImageSizeTask implements Runnable {

    final String path;
    final ImageMagician magician;
    final EncryptPhotoFragment.ImageSizeCallback callback;
    final EncryptPhotoFragment fragment;

    ImageSizeTask(EncryptPhotoFragment fragment,
                  String path,
                  ImageMagician magician,
                  EncryptPhotoFragment.ImageSizeCallback callback) {
        this.fragment = fragment;
        this.path = path;
        this.magician = magician;
        this.callback = callback;
    }

    @Override
    public void run() {
        EncryptPhotoFragment.ImageSize size = null;
        if (FileUtil.isLocalFileExists(path)) {
            File file = new File(path);
            if (file.exists()) {
                // Created through the fragment because ImageSize is an inner class of it.
                size = fragment.new ImageSize();
                size.fileSize = file.length();
                size.dimensions = ImageUtils.readImageBounds(file);
            }
        }

        // read bitmap info from cache
        if (path.startsWith("cache:")) {
            ImageInputStream is = magician.getImageCache(path);
            // check inputStream status
            if (is != null) {
                try {
                    BitmapsFactory.DecodeOptions opt = new BitmapsFactory.DecodeOptions();
                    opt.inJustDecodeBounds = true;
                    // inJustDecodeBounds limits decoding to the width and height in opt, without
                    // building a bitmap.
                    BitmapsFactory.decodeStream(is, opt);

                    size = fragment.new ImageSize();
                    size.fileSize = is.length();
                    size.dimensions = new ThumbnailSizes.ImageSize(opt.outWidth, opt.outHeight);
                }
                catch (IOException e) {
                    TraceLog.traceError("EncryptPhotoFragment", StringUtils3.concat("Decode cache image exp: ", e.getMessage()));
                }
                finally {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        if (callback != null) {
            // Called even when size is still null, and on this worker thread, so the handler has
            // to switch threads itself.
            callback.onImageSizeReady(size);
        }
    }

}
