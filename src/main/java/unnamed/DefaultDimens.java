/*
 * Fixed SizeConfig: minimum width dp16, minimum height dp14, maximum width dp28 and corner radius
 * dp14, never matching the parent, with each value resolved from resources on every call.
 */
package unnamed;

public final class DefaultDimens implements SizeConfig {
    /** {@inheritDoc} */
    @Override
    public final int getMinWidth() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp16);
    }

    /** {@inheritDoc} */
    @Override
    public final int getMinHeight() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp14);
    }

    /** {@inheritDoc} */
    @Override
    public final int getMaxWidth() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp28);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isMatchParent() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final int getCornerRadius() {
        // The corner radius and the minimum height both use dp14.
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp14);
    }
}
