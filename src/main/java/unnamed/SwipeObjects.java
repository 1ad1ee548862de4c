/*
 * Builds a SwipeObject describing where a view, usually a displayed image, sits on screen: its id,
 * the visible image size and its center. For image views the size comes from the gesture view's
 * source size and scale, or from the drawable bounds scaled by the image matrix. Either way it is
 * clamped to the view's size when that size is known. Other views, or images without usable
 * bounds, use the view size. The location and matrix arrays are static buffers shared by every
 * call, so calls must not overlap across threads.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.laiwang.photokit.swipe.SwipeObject;
import com.davemorrissey.labs.subscaleview.GestureImageView;

public final class SwipeObjects {


    private static final int[] location = new int[2];

    private static final float[] matrixValues = new float[9];


    /**
     * 生成SwipeObject
     */
    public static SwipeObject createSwipeObject(final long messageId, final View view) {
        final SwipeObject swipeObject = new SwipeObject();
        swipeObject.id = messageId;

        if(null != view) {
            boolean useDrawableToGetBounds = view instanceof ImageView;
            if(useDrawableToGetBounds) {
                boolean boundsFilled = false;
                final ImageView imageView = (ImageView) view;
                if (null != imageView) {
                    if (imageView instanceof GestureImageView) {
                        boundsFilled = getBounds((GestureImageView) imageView, swipeObject);
                    }
                    if (!boundsFilled) {
                        final Drawable image = imageView.getDrawable();
                        if (null != image) {
                            // This counts as filled even when the scaled size comes out as zero.
                            boundsFilled = true;
                            final int bitmapWidth = image.getBounds().width();
                            final int bitmapHeight = image.getBounds().height();
                            // Multiplies the drawable size by the matrix scale. A 2000 by 1000
                            // drawable at scale 0.5 gives 1000 by 500, and a 720 px wide view then
                            // trims the width to 720.
                            imageView.getImageMatrix().getValues(matrixValues);
                            final float xScale = matrixValues[Matrix.MSCALE_X];
                            final float yScale = matrixValues[Matrix.MSCALE_Y];
                            swipeObject.width = (int) (bitmapWidth * xScale);
                            swipeObject.height = (int) (bitmapHeight * yScale);
                            if (imageView.getWidth() > 0) {
                                swipeObject.width = Math.min(swipeObject.width, imageView.getWidth());
                            }
                            if (imageView.getHeight() > 0) {
                                swipeObject.height = Math.min(swipeObject.height, imageView.getHeight());
                            }
                        }
                    }
                }
                useDrawableToGetBounds = boundsFilled;
            }

            if(!useDrawableToGetBounds) {
                swipeObject.width = view.getWidth();
                swipeObject.height = view.getHeight();
            }


            /** 始终计算View的中心点 */
            view.getLocationOnScreen(location);
            final int viewLeft = location[0];
            final int viewTop = location[1];
            // Adds half the scaled size to the screen position and subtracts the translation. Left
            // 100, width 200, scale 1 and no translation give centerX 200.
            swipeObject.centerX = viewLeft + view.getWidth() * view.getScaleX()/ 2 - view.getTranslationX();
            swipeObject.centerY = viewTop + view.getHeight() * view.getScaleY() / 2 - view.getTranslationY();
        }

        return swipeObject;
    }



    /**
     * 从GestureView获得宽高
     * @return 宽高都大于0时true
     */
    public static boolean getBounds(final GestureImageView imageView, final SwipeObject swipeObject) {
        boolean result = false;
        if (null != imageView) {
            // Missing source dimensions are written back onto the view from the drawable bounds,
            // so this call changes the view's state.
            if (imageView.getSWidth() == 0 || imageView.getSHeight() == 0) {
                /** sWidth，sHeight还没有值时，用drawable的尺寸补上 */
                final Drawable drawable = imageView.getDrawable();
                if(null != drawable) {
                    imageView.setSWidth(drawable.getBounds().width());
                    imageView.setSHeight(drawable.getBounds().height());
                }
            }
            final float scale = imageView.getFinalScale();
            float finalScale = scale;
            // A final scale of zero or less falls back to the minimum scale. For example, a source
            // 3000 wide at 0.24 gives 720 before clamping.
            if (Float.compare(finalScale, 0.0f) <= 0) {  // Default scale
                finalScale = imageView.getMinScale();
            }
            swipeObject.width = (int) (imageView.getSWidth() * finalScale);
            swipeObject.height = (int) (imageView.getSHeight() * finalScale);
            if (imageView.getWidth() > 0) {
                swipeObject.width = Math.min(swipeObject.width, imageView.getWidth());
            }
            if (imageView.getHeight() > 0) {
                swipeObject.height = Math.min(swipeObject.height, imageView.getHeight());
            }
            result = swipeObject.width > 0 && swipeObject.height > 0;
        }
        return result;

    }
}
