package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image URL into an ImageView, cropped as asked (Glide does the fetching, caching and
 * decoding).
 */
public final class ImageLoader {
    private final RequestManager manager;
    private String url;
    private RequestOptions options = new RequestOptions();

    private ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    /**
     * Cancels the view's pending load and frees what it showed.
     */
    public static void clear(View view) {
        Glide.with(view.getContext()).clear(view);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader centerCrop() {
        options = options.centerCrop();
        return this;
    }

    public ImageLoader circleCrop() {
        options = options.circleCrop();
        return this;
    }

    /**
     * The default options: the image as it comes, fitted by the view.
     */
    public ImageLoader applyOptions() {
        options = new RequestOptions();
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> request = manager.load(url).apply(options);
        request.into(view);
    }
}
