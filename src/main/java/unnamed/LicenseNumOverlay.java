/*
 * Builds an overlay from an inflated layout holding a license-number text and a register-number
 * text, and places it inside an OTTVideoView. updateLayout picks margins from full-screen or small
 * dimension resources and attaches the container to the video view. updateTextSize first refreshes
 * that layout when either shown flag is set, then sizes only the texts whose flags are set.
 * Callers set the shown flags, the timestamps and the handler directly, since these are public
 * fields.
 */
package unnamed;

import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.tools.ResUtils;

public final class LicenseNumOverlay {
    public long startTime = -1L;
    public long endTime = -1L;
    private OTTVideoView videoView = null;
    public Handler handler = null;
    private RelativeLayout container = null;
    public TextView licenseNumText;
    public TextView registerNumText;
    public boolean registerNumShown = false;
    public boolean licenseNumShown = false;

    /**
     * videoView must be non-null here because getHandler is called on it. The layout is inflated
     * with a null root, so the container has no layout params until updateLayout adds it.
     */
    public LicenseNumOverlay(OTTVideoView videoView) {
        this.videoView = videoView;
        // The handler can be null at this point, so ensureHandler fetches it again later.
        this.handler = videoView.getHandler();
        container = (RelativeLayout) LayoutInflater.from(OTTPlayer.getInstance().context).inflate(Resources2.Layouts.regitster_license_num, null);
        licenseNumText = (TextView) container.findViewById(Resources2.Ids.license_num_text);
        registerNumText = (TextView) container.findViewById(Resources2.Ids.register_num_text);
    }

    public final boolean isVideoFloating() {
        return videoView != null && videoView.isVideoFloat();
    }

    public final boolean isFullScreen() {
        return videoView != null && videoView.isFullScreen();
    }

    // 更新布局
    public final void updateLayout() {
        int licenseNumMarginRight;
        int licenseNumMarginTop;
        int registerNumMarginBottom;
        if (isFullScreen()) {
            licenseNumMarginRight = ResUtils.getDimensionPixelSize(Resources2.Dimens.license_num_mright);
            licenseNumMarginTop = ResUtils.getDimensionPixelSize(Resources2.Dimens.license_num_mtop);
            registerNumMarginBottom = ResUtils.getDimensionPixelSize(Resources2.Dimens.register_num_bottom);
        } else {
            licenseNumMarginRight = ResUtils.getDimensionPixelSize(Resources2.Dimens.small_license_num_mright);
            licenseNumMarginTop = ResUtils.getDimensionPixelSize(Resources2.Dimens.small_license_num_mtop);
            registerNumMarginBottom = ResUtils.getDimensionPixelSize(Resources2.Dimens.small_register_num_bottom);
        }

        // indexOfChild gives a negative index while the container is not yet a child. The first
        // call builds new params with wrap-content width and match-parent height, and later calls
        // reuse the params already attached.
        int childIndex = videoView.indexOfChild(container);
        FrameLayout.LayoutParams params;
        if (childIndex < 0) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            params = (FrameLayout.LayoutParams) container.getLayoutParams();
        }
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.rightMargin = licenseNumMarginRight;
        params.topMargin = licenseNumMarginTop;
        params.bottomMargin = registerNumMarginBottom;

        // The container is added only on the first call and re-laid out after that, so it never
        // appears twice in the video view.
        if (childIndex < 0) {
            videoView.addView(container, params);
        } else {
            videoView.updateViewLayout(container, params);
        }
    }

    public final void updateTextSize() {
        // The layout is refreshed only when some text is shown, so the container is not attached
        // until a shown flag is set.
        if (registerNumShown || licenseNumShown) {
            updateLayout();
        }

        if (isFullScreen()) {
            if (null != registerNumText && registerNumShown) {
                int textSize = ResUtils.getDimensionPixelSize(Resources2.Dimens.register_num_text_size);
                // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
                // dimension to pixels.
                registerNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (null != licenseNumText && licenseNumShown) {
                int textSize = ResUtils.getDimensionPixelSize(Resources2.Dimens.license_num_text_size);
                licenseNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        } else {
            if (null != registerNumText && registerNumShown) {
                int textSize = ResUtils.getDimensionPixelSize(Resources2.Dimens.small_register_num_text_size);
                registerNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (null != licenseNumText && licenseNumShown) {
                int textSize = ResUtils.getDimensionPixelSize(Resources2.Dimens.small_license_num_text_size);
                licenseNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /**
     * The handler is fetched only while it is still null. The method returns false when both the
     * handler and the video view are null.
     */
    public final boolean ensureHandler() {
        if (null == handler && null != videoView) {
            handler = videoView.getHandler();
        }

        return null != handler;
    }
}
