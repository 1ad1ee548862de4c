/*
 * Decides whether an encrypted image is shown once its size is known. Images that ImageUtils
 * reports as oversized but not super long are only logged; everything else, including an unknown
 * size, is loaded with type 1 on the UI thread. The page is found through the weak reference in
 * ImageUrlCallback, so collected pages are skipped.
 */
package com.alibaba.laiwang.photokit.browser;

import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import unnamed.TraceLog;

final class ImageSizeHandler implements EncryptPhotoFragment.ImageSizeCallback {

    final ImageMagician magician;
    final EncryptPhotoFragment.EncryptPhotoItem.ImageUrlCallback outer;

    ImageSizeHandler(EncryptPhotoFragment.EncryptPhotoItem.ImageUrlCallback outer, ImageMagician magician) {
        this.outer = outer;
        this.magician = magician;
    }

    @Override
    public void onImageSizeReady(final EncryptPhotoFragment.ImageSize size) {
        // A null size or null dimensions leave both flags false, so the image still loads.
        boolean overSize = false; // 超大图
        boolean checkSuperLong = false;
        if (size != null && size.dimensions != null) {
            overSize = ImageUtils.isOversizedBySizeAndDims(size.fileSize, size.dimensions.width, size.dimensions.height);
            checkSuperLong = ImageUtils.isSuperLongImage(size.dimensions.width, size.dimensions.height);
        }

        if (overSize && !checkSuperLong) {
            TraceLog.traceError("EncryptPhotoFragment", "Huge image do not showing");
        } else {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The URL is read from the item at run time rather than captured.
                    EncryptPhotoFragment.EncryptPhotoItem item = outer.weakReference.get();
                    if (item == null) return;
                    item.loadImage(
                            magician, item.imageUrl, 1, size);
                }
            });
        }
    }

}
