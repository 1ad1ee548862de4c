/*
 * Fixes spacing for every ColorSpec subclass; getSpacing is final, so subclasses choose only the
 * text color.
 */
package unnamed;

public abstract class BaseSpec implements ColorSpec {
    /** {@inheritDoc} */
    @Override
    public final int getSpacing() {
        return ResourceUtils.getDimensionOffset(ResourceIds3.Dimens.dp17);
    }
}
