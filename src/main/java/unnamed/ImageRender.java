package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Loads one ad image through the process-wide ad loader and hands it to the callback. Setting
 * callback to null drops a result that has not arrived yet.
 */
public class ImageRender {
    public Callback callback;

    public interface Callback {
        void onImageLoaded(Drawable drawable);
    }

    public ImageRender(String url, Callback callback) {
        this.callback = callback;
        AdLoaderHub.getInstance().load(url, new ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (ImageRender.this.callback != null) {
                    ImageRender.this.callback.onImageLoaded(drawable);
                }
            }
        });
    }
}
