package unnamed;

import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class InterpolatorFactory {
    private static final String TAG = InterpolatorFactory.class.getSimpleName();

    private InterpolatorFactory() {
    }

    public static InterpolatorFactory getInstance() {
        return InterpolatorFactoryHolder.INSTANCE;
    }

    /**
     * Unknown or null names fall back to linear. Each call returns a new instance.
     */
    public static Interpolator create(String lerpMethod) {
        return (Interpolator)(TextUtils.equals(lerpMethod, "linear")? new LinearInterpolator(): (TextUtils.equals(lerpMethod, "accelerate")? new AccelerateInterpolator(): (TextUtils.equals(lerpMethod, "decelerate")? new DecelerateInterpolator(): (TextUtils.equals(lerpMethod, "acc_dec")? new AccelerateDecelerateInterpolator(): (TextUtils.equals(lerpMethod, "bounce")? new BounceInterpolator(): new LinearInterpolator())))));
    }

    static final class InterpolatorFactoryHolder {
        private static InterpolatorFactory INSTANCE = new InterpolatorFactory();

        private InterpolatorFactoryHolder() {
        }
    }
}
