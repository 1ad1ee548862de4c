/*
 * Draws one bitmap out of a timed sequence that loops without end. The constructor parses the
 * inherited attributes' "images" entry into id and duration pairs, and it works out each image's
 * start offset and the total cycle length. draw then folds the current time into one cycle, picks
 * the image whose window holds that time, and fetches its bitmap by id from the shared
 * BitmapCache.
 */
package com.alimm.anim.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.anim.model.ContentConfig;

import java.io.Serializable;
import java.util.List;

import unnamed.BitmapCache;
import unnamed.ContentRenderer;
import unnamed.Logger;

public class MultiBitmapContent extends ContentRenderer {

    private static final String TAG = MultiBitmapContent.class.getSimpleName();

    private List<ImageConfig> images;
    private int totalDuration;
    private int imageCount;

    public int[] imageStartTimes;

    public MultiBitmapContent(ContentConfig contentConfig) {
        super(contentConfig);
        try {
            String json = attributes.get("images").toString();
            images = JSONObject.parseArray(json, ImageConfig.class);
            if (images != null && images.size() > 0) {
                imageCount = images.size();
                imageStartTimes = new int[imageCount];
                for (int i = 0; i < imageCount; i++) {
                    // Start offsets are running sums: durations 100, 200 and 300 give starts 0,
                    // 100 and 300 and a total of 600.
                    imageStartTimes[i] = totalDuration;
                    totalDuration += images.get(i).duration;
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a missing "images" key, leaves imageCount and
            // totalDuration at zero, so draw skips.
            Logger.info(TAG, "parse exception: " + e);
        }
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix, Paint paint, long currentTimeMills) {
        if (totalDuration <= 0 || imageCount <= 0) {
            Logger.info(TAG, "draw skipped because config is wrong.");
            return;
        }
        BitmapCache bitmapCache = BitmapCache.getInstance();

        long tick = currentTimeMills % totalDuration;

        String currentImage = "";
        // Scanning backwards finds the last start not above tick. With the starts above, time 1450
        // gives tick 250, so image 1 is chosen. A zero-duration image shares the next image's
        // start and is passed over.
        for (int i = imageCount-1; i>=0; i--) {
            if (tick >= imageStartTimes[i]) {
                currentImage = images.get(i).id;
                break;
            }
        }

        Bitmap bitmapInUse = bitmapCache.getBitmap(currentImage);
        if (bitmapInUse != null) {
            canvas.drawBitmap(bitmapInUse, matrix, paint);
        }
    }

    static class ImageConfig implements Serializable {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "duration")
        public int duration;
    }
}
