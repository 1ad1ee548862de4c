/*
 * Renders a crop region of rotated source bitmaps onto a target canvas. onEvent must run first,
 * because it supplies the rectangles that draw and onUpdate use. draw paints the fore bitmap
 * through the crop canvas, and onUpdate paints the behind bitmap through the mosaic canvas.
 * drawCrop and drawMosaic repeat only the final copy step, and onComplete hands this layer to the
 * holder passed as its argument.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.mobileim.kit.photodeal.ActionImageView;

public final class CropLayer implements Renderer {
    /**
     * Static and shared by all instances; it is used only to clear canvases, and every method
     * leaves it in SRC mode.
     */
    private static Paint paint;

    static {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Transparent paint in CLEAR mode wipes every pixel of the canvas it is painted over.
        paint.setColor(Color.TRANSPARENT);
    }

    public Rect cropBounds;
    public RectF rotatedRect;
    public RectF cropRect, destRect;
    public float rotation;
    private Bitmap behindBitmap, cropBitmap;
    private Bitmap foreBitmap, mosaicBitmap;
    private Canvas cropCanvas, mosaicCanvas;
    private RectF extraRect, foreDstRect;
    private Rect foreSrcRect;
    float centerX, centerY;
    private float progress = 0.0F;

    public CropLayer(float centerx, float centery, RectF cropRect, Bitmap cropBitmap, Bitmap foreBitmap,
                     Canvas croprCanvas, Bitmap cropMasicBitmap, Bitmap behindBitmap, Canvas cropMasicCanvas, float angle) {
        this.rotation = angle;
        this.centerX = centerx;
        this.centerY = centery;
        this.cropBitmap = cropBitmap;
        this.foreBitmap = foreBitmap;
        this.cropCanvas = croprCanvas;
        this.mosaicBitmap = cropMasicBitmap;
        this.behindBitmap = behindBitmap;
        this.mosaicCanvas = cropMasicCanvas;
        this.cropRect = new RectF(cropRect);
        // Rounded copy used as the source rectangle of every copy step; Math.round sends 10.4 to
        // 10 and 10.5 to 11.
        this.cropBounds = new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    @Override
    public final void draw(Canvas canvas) {
        // Clears the crop canvas, then draws the fore bitmap rotated about the centre before the
        // copy step.
        paint.setXfermode(Xfermodes.clearMode);
        cropCanvas.drawPaint(paint);
        paint.setXfermode(Xfermodes.srcMode);
        cropCanvas.save();
        cropCanvas.rotate(rotation, centerX, centerY);
        cropCanvas.drawBitmap(foreBitmap, foreSrcRect, foreDstRect, null);
        cropCanvas.restore();
        paint.setXfermode(Xfermodes.clearMode);
        canvas.drawPaint(paint);
        paint.setXfermode(Xfermodes.srcMode);

        // Even multiples of 90, such as 0 or 180, copy straight into destRect. Angles such as 90,
        // 270 or 45 (0.5 % 2) rotate back by the angle and copy into rotatedRect.
        if (rotation / 90.0F % 2 == 0) {
            canvas.drawBitmap(cropBitmap, cropBounds, destRect, null);
        } else {
            canvas.save();
            canvas.rotate(-rotation, centerX, centerY);
            canvas.drawBitmap(cropBitmap, cropBounds, rotatedRect, null);
            canvas.restore();
        }
    }

    public final void drawCrop(Canvas canvas) {
        paint.setXfermode(Xfermodes.clearMode);
        canvas.drawPaint(paint);
        paint.setXfermode(Xfermodes.srcMode);
        if (rotation / 90.0F % 2 == 0) {
            canvas.drawBitmap(cropBitmap, cropBounds, destRect, null);
        } else {
            canvas.save();
            canvas.rotate(-rotation, centerX, centerY);
            canvas.drawBitmap(cropBitmap, cropBounds, rotatedRect, null);
            canvas.restore();
        }
    }

    @Override
    public final void onEvent(final Object... params) {
        // Positional contract: 0 progress, 1 extraRect, 2 rotatedRect, 3 foreSrcRect as Rect, 4
        // foreDstRect, 5 destRect; wrong types throw ClassCastException.
        progress = (Float) params[0];
        extraRect = (RectF) params[1];
        rotatedRect = (RectF) params[2];
        destRect = (RectF) params[5];
        foreSrcRect = (Rect) params[3];
        foreDstRect = (RectF) params[4];
    }

    @Override
    public final void onUpdate(final Object... params) {
        // The first argument is the target; the behind and mosaic bitmaps take the place of the
        // fore and crop pair used by draw.
        final Canvas surface = (Canvas) params[0];

        // Redraw the rotated behind bitmap onto the mosaic canvas.
        paint.setXfermode(Xfermodes.clearMode);
        mosaicCanvas.drawPaint(paint);
        paint.setXfermode(Xfermodes.srcMode);
        mosaicCanvas.save();
        mosaicCanvas.rotate(rotation, centerX, centerY);
        mosaicCanvas.drawBitmap(behindBitmap, foreSrcRect, foreDstRect, null);
        mosaicCanvas.restore();

        paint.setXfermode(Xfermodes.clearMode);
        surface.drawPaint(paint);
        paint.setXfermode(Xfermodes.srcMode);
        if (rotation / 90.0F % 2 == 0) {
            surface.drawBitmap(mosaicBitmap, cropBounds, destRect, null);
        } else {
            surface.save();
            surface.rotate(-rotation, centerX, centerY);
            surface.drawBitmap(mosaicBitmap, cropBounds, rotatedRect, null);
            surface.restore();
        }
    }

    public final void drawMosaic(Canvas canvas) {
        paint.setXfermode(Xfermodes.clearMode);
        canvas.drawPaint(paint);
        paint.setXfermode(Xfermodes.srcMode);
        if (rotation / 90.0F % 2 == 0) {
            canvas.drawBitmap(mosaicBitmap, cropBounds, destRect, null);
        } else {
            canvas.save();
            canvas.rotate(-rotation, centerX, centerY);
            canvas.drawBitmap(mosaicBitmap, cropBounds, rotatedRect, null);
            canvas.restore();
        }
    }

    /**
     * The first argument must be an ActionImageView.CropActionHolder.
     */
    @Override
    public final void onComplete(final Object... params) {
        ((ActionImageView.CropActionHolder) params[0]).setCropAction(this);
    }
}
