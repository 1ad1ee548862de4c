/*
 * Decodes an image file off the UI thread into a bitmap that fits a memory budget, a 2048-pixel
 * cap and the screen, then shows it in an ImageView. load sets the budget, cancels any running
 * task and starts a LoadTask. The task's background step calls decodeBitmap, and its UI-thread
 * step sets the bitmap and notifies the listener. decodeBitmap reads the orientation and probes
 * the bounds, derives target sides with calculateTargetSize, decodes with a power-of-two sample
 * from calculateSampleSize, then scales and rotates. The budget and the derived limits are
 * instance fields: load writes them and decodeBitmap reads them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class BitmapLoader {
    /**
     * Static, so it is shared by every BitmapLoader; a load on any instance cancels the task
     * started by any other.
     */
    private static LoadTask task;
    private int maxWidth;
    private int maxHeight;
    private int maxSizeKb;

    /**
     * Returns a new instance on each call, not one shared loader.
     */
    public static synchronized BitmapLoader getInstance() {
        return new BitmapLoader();
    }

    private BitmapLoader() {
    }

    public final synchronized void load(String url, ImageView imageView, LoadListener mLoadListener) {
        // Heap still obtainable is the limit minus allocated plus free; 120 MB of headroom gives
        // 122880 / 12 = 10240 KB.
        long maxMemory = Runtime.getRuntime().maxMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        // Budget a twelfth of the available heap, in KB.
        maxSizeKb = (int) ((maxMemory - totalMemory + freeMemory) / 1024 / 12);
        // A cancelled AsyncTask never reaches onPostExecute, so only the newest load sets its
        // view.
        if(task != null){
            task.cancel(true);
        }
        task = new LoadTask(url, imageView, mLoadListener);
        task.execute();
    }

    /**
     * Returns null for an empty path or on IOException; the path is opened as a local file for
     * decoding and for the size check.
     */
    final Bitmap decodeBitmap(String uri) {
        Bitmap destinationBitmap = null;

        if(!TextUtils.isEmpty(uri)) {
            InputStream stream = null;
            try {
                stream = openInputStream(uri);
                int orientation = ImageUtils.readJfifOrientation(stream);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, opt);
                int rawWidth = opt.outWidth;
                int rawHeight = opt.outHeight;

                int sizeKb = (int) (new File(uri).length()/1024);
                // A file over budget shrinks both sides linearly: 20480 KB against 10240 KB gives
                // 0.5, so 4000x3000 becomes a 2000x1500 limit.
                if(sizeKb > maxSizeKb){
                    float ratio = 1.0f * (float)maxSizeKb/sizeKb;
                    maxWidth = (int)(rawWidth*ratio);
                    maxHeight = (int)(rawHeight*ratio);
                }else {
                    maxWidth = rawWidth;
                    maxHeight = rawHeight;
                }
                if (maxWidth >= 2048) {
                    maxWidth = 2048;
                }
                if (maxHeight >= 2048) {
                    maxHeight = 2048;
                }
                // Fallback size used when no window manager is available.
                int width = 1080;
                int height = 1920;
                WindowManager wm = (WindowManager) ResourceUtils.context
                        .getSystemService(Context.WINDOW_SERVICE);
                if (null != wm) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                }
                if (maxWidth >= width) {
                    maxWidth = width;
                }
                if (maxHeight >= height) {
                    maxHeight = height;
                }
                // Each call fits one side inside both limits while keeping the aspect ratio;
                // 4000x3000 with limits 1080x1920 gives w 1080 and h 810.
                int w = calculateTargetSize(maxWidth, maxHeight, rawWidth, rawHeight);
                int h = calculateTargetSize(maxHeight, maxWidth, rawHeight, rawWidth);
                opt.inJustDecodeBounds = false;

                // The earlier reads consumed the stream, so it is reopened for the full decode.
                stream.close();
                stream = openInputStream(uri);
                opt.inSampleSize = calculateSampleSize(rawWidth, rawHeight, w, h);
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opt);
                // The power-of-two sample only comes near the target, so a larger result is scaled
                // to exactly w by h. The intermediate bitmap is recycled unless the scaler
                // returned the same object.
                if ( bitmap != null && ( bitmap.getWidth() > w || bitmap.getHeight() > h) )
                {
                    Bitmap tmpbit = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    if (tmpbit != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = tmpbit;
                }
                destinationBitmap = ImageUtils.rotateBitmapByOrientation(bitmap, orientation);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return destinationBitmap;
    }

    // Largest power of two that does not exceed the smaller scale ratio.
    private static int calculateSampleSize(int rawWidth, int rawHeight, int requestedWidth, int requestedHeight) {
        // The result never exceeds either ratio, so the decode stays at or above the request;
        // 4000x3000 to 1080x810 gives ratios near 3.7, hence 2.
        double widthRatio = (double)rawWidth / requestedWidth;
        double heightRatio = (double)rawHeight / requestedHeight;
        double sampleSize = Math.min(widthRatio, heightRatio);
        float inSampleSize_power2 = 1;
        while (inSampleSize_power2 * 2 <= sampleSize)
        {
            inSampleSize_power2 *= 2;
        }
        return (int) inSampleSize_power2;
    }

    private static int calculateTargetSize(int maxSizeBounded, int minSizeBounded, int rawSize, int rawSizeOtherDimension) {
        // A zero limit means unbounded: both zero keeps the raw size, and a zero own limit is
        // derived from the other limit through the aspect ratio.
        if ( ( maxSizeBounded == 0 ) && ( minSizeBounded == 0 ) )
        {
            return rawSize;
        }
        else if ( ( maxSizeBounded == 0 ) )
        {
            double ratio = (double)minSizeBounded / rawSizeOtherDimension;
            maxSizeBounded = (int)( rawSize * ratio );
        }
        else if ( ( minSizeBounded == 0 ) )
        {
            return maxSizeBounded;
        }
        else
        {
            // Limits 1920 and 1080 on a 3000 by 4000 side pair give ratio 4/3; 1920 times 4/3 is
            // 2560, over 1080, so the result is 810.
            double targetRatio = ( (double) rawSizeOtherDimension ) / rawSize;
            if ( (maxSizeBounded * targetRatio ) > minSizeBounded)
            {
                maxSizeBounded = (int)( (double)minSizeBounded / targetRatio );
            }
        }
        return maxSizeBounded;
    }

    private static InputStream openInputStream(String imageUri) throws IOException {
        return new BufferedInputStream(new FileInputStream(imageUri), 32 * 1024);
    }

    public interface LoadListener{
        public void onLoaded();
    }

    /**
     * Inner rather than static, so it decodes through the enclosing loader's fields.
     */
    public final class LoadTask extends AsyncTask {
        private String url;
        /**
         * Held weakly so a pending task does not keep the view alive; if the view is gone, the
         * result is dropped.
         */
        private WeakReference<ImageView> imageViewRef;
        private WeakHashMap<ImageView, LoadListener> listenerMap = new WeakHashMap<ImageView, LoadListener>();

        @Override
        protected final Object doInBackground(Object[] objects) {
            Bitmap bitmap = BitmapLoader.this.decodeBitmap(url);
            return bitmap;
        }

        @Override
        protected final void onPostExecute(Object bitmapObject) {
            Bitmap bitmap = (Bitmap) bitmapObject;
            ImageView imageView = imageViewRef.get();
            if(imageView != null) {
                imageView.setImageBitmap(bitmap);
                LoadListener listener = listenerMap.get(imageView);
                if(listener != null){
                    listener.onLoaded();
                }
            }
        }

        public LoadTask(String url, ImageView imageview, LoadListener mLoadListener){
            this.url = url;
            imageViewRef = new WeakReference<ImageView>(imageview);
            listenerMap.put(imageview, mLoadListener);
        }

        @Override
        protected final void onPreExecute() {
            ImageView imageView = this.imageViewRef.get();
            if(imageView != null) {
                listenerMap.get(imageView);
            }
        }
    }
}
