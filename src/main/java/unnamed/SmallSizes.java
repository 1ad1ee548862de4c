/*
 * Smaller button size: height from dp16 and padding from dp10, against dp22 and dp14 in
 * LargeSizes.
 */
package unnamed;

public final class SmallSizes implements SizeSpec {
    /** {@inheritDoc} */
    @Override
    public final int getHeight() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp16);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPadding() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp10);
    }
}
