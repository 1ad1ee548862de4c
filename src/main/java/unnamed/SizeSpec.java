package unnamed;

import android.support.annotation.Px;

/**
 * ButtonDrawables.build reads both values once, so later changes need another build.
 */
public interface SizeSpec {
    /**
     * Returns the height, in pixels.
     */
    @Px
    int getHeight();

    /**
     * Returns the padding, in pixels.
     */
    @Px
    int getPadding();
}
