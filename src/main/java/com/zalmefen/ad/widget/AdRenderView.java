package com.zalmefen.ad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.ImageRender;

public class AdRenderView extends RelativeLayout {
    private PreparedListener adRenderListener;
    private ImageRender imageRender;
    private ImageView imageView;
    private int inx;

    public AdRenderView(Context context) {
        super(context);
        init(context);
    }

    public AdRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The -1, -1 sizes are MATCH_PARENT, so the image fills this view. FIT_XY stretches it without
     * keeping its aspect ratio.
     */
    private void init(Context context) {
        imageView = new ImageView(context);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Only rst equal to "img" starts a load. Any other value still replaces the listener and index
     * and detaches a pending load but starts nothing, so onPrepared is not called for it.
     */
    public void prepareAsync(int inx, String rs, String rst, PreparedListener adRenderListener) {
        this.adRenderListener = adRenderListener;
        this.inx = inx;

        if (imageRender != null) {
            // detach the previous render so its result is ignored
            imageRender.callback = null;
        }
        if ("img".equals(rst)) {
            final Context context = getContext();
            ImageRender.Callback callback = new ImageRender.Callback() {
                @Override
                public final void onImageLoaded(Drawable drawable) {
                    // The listener gets the current inx field. A later call detaches this
                    // callback first, so that is still the inx of this call.
                    AdRenderView.this.render(drawable);
                    if (AdRenderView.this.adRenderListener != null)
                        AdRenderView.this.adRenderListener.onPrepared(AdRenderView.this.inx);
                }
            };

            imageRender = new ImageRender(rs, callback);
        }

    }

    /**
     * A null drawable is ignored and the previous image stays shown.
     */
    public void render(Drawable drawable) {
        if (drawable != null && imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void clear() {
        if (imageView != null)
            imageView.setImageBitmap(null);
    }


    public interface PreparedListener {
        void onPrepared(int inx);
    }


}
