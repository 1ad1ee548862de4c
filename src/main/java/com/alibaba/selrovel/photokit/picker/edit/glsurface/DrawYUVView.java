/*
 * Renders camera frames in software: onFrame converts a 640x480 frame (a luma plane, then
 * interleaved V,U pairs) into ARGB pixels, wraps them in a new bitmap and invalidates the view,
 * and onDraw paints that bitmap at the origin.
 */
package com.alibaba.selrovel.photokit.picker.edit.glsurface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class DrawYUVView extends View implements CameraView.FrameListener {
    private Bitmap bitmap;
    private int width;
    private int height;

    public DrawYUVView(Context context) {
        super(context);
        this.bitmap = null;
        this.width = 640;
        this.height = 480;

        // A blank bitmap so onDraw has something to draw before the first frame.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        setBackgroundColor(Color.parseColor("#707070"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public final void onFrame(byte[] data, int length) {
        int frameSize = width * height;
        int[] rgba = new int[frameSize];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int y = data[i * width + j] & 0xff;
                // Each 2x2 pixel block shares one V,U chroma pair. The pair row is i >> 1, and the
                // pair starts at the even index j & ~1. For i=5, j=3 the index is frameSize + 1280
                // + 2.
                int v = data[(i >> 1) * width + frameSize + (j & ~1) + 0] & 0xff;
                int u = data[(i >> 1) * width + frameSize + (j & ~1) + 1] & 0xff;

                // Raising luma to 16 keeps y - 16 non-negative in the conversions.
                y = y < 16 ? 16 : y;

                // Limited-range BT.601 coefficients: y=16 with u=v=128 gives 0,0,0, and y=235
                // gives 1.164*219, truncated to 254.
                int r = convertR(y, u, v);
                int g = convertG(y, u, v);
                int b = convertB(y, u, v);

                // Clamp to 0..255: y=235, v=255 gives r = 254.9 + 202.7 = 457, stored as 255.
                r = r < 0 ? 0 : (r > 255 ? 255 : r);
                g = g < 0 ? 0 : (g > 255 ? 255 : g);
                b = b < 0 ? 0 : (b > 255 ? 255 : b);

                // Alpha 0xff in the top byte makes the pixel opaque in ARGB_8888 order.
                rgba[i * width + j] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }

        // A fresh bitmap replaces the field each frame, and invalidate schedules onDraw to paint
        // it.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(rgba, 0, width, 0, 0, width, height);

        bitmap = bmp;
        invalidate();
    }

    private int convertR(int y, int u, int v) {
        return (int) (1.164f * (y - 16) + 1.596f * (v - 128));
    }

    private int convertG(int y, int u, int v) {
        return (int) (1.164f * (y - 16) - (v - 128) * 0.813f - 0.391f * (u - 128));
    }

    private int convertB(int y, int u, int v) {
        return (int) (1.164f * (y - 16) + 2.018f * (u - 128));
    }
}
