/*
 * Default button sizes, which ButtonStyle reads as 0 horizontal padding, 18dp text, a 48dp height,
 * a MATCH_PARENT width and a 12dp corner radius. The resource-backed values fall back to 0 when
 * ResourceUtils has no context.
 */
package unnamed;

/**
 * 默认尺寸
 */
public final class DefaultSizeConfig implements SizeConfig {

    /**
     * 最小宽度
     *
     * @return 最小宽度
     */
    @Override
    public final int getMinWidth() {
        return 0;
    }

    /**
     * 最小高度
     *
     * @return 最小高度
     */
    @Override
    public final int getMinHeight() {
        return ResourceUtils.getDimensionOffset(R.dimen.dp18);
    }

    /**
     * 最大宽度
     *
     * @return 最大宽度
     */
    @Override
    public final int getMaxWidth() {
        return ResourceUtils.getDimensionOffset(R.dimen.dp48);
    }

    /**
     * 是否接受MATCH_PARENT
     *
     * @return 是否接受MATCH_PARENT
     */
    @Override
    public final boolean isMatchParent() {
        return true;
    }

    /**
     * 圆角尺寸
     *
     * @return 圆角尺寸
     */
    @Override
    public final int getCornerRadius() {
        return ResourceUtils.getDimensionOffset(R.dimen.dp12);
    }
}
