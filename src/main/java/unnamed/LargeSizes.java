/*
 * Larger button size: height from dp22 and padding from dp14, each resolved on every call.
 */
package unnamed;

public final class LargeSizes implements SizeSpec {
    /** {@inheritDoc} */
    @Override
    public final int getHeight() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp22);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPadding() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp14);
    }
}
