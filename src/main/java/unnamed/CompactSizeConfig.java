/*
 * Compact button sizes, read from dimension resources and 0 when ResourceUtils has no context.
 * ButtonStyle uses min width as the horizontal padding, min height as the text size and max width
 * as the height. This config therefore gives 16dp padding, 16dp text and a 36dp-tall wrap-content
 * button.
 */
package unnamed;

/**
 * 压缩尺寸
 */
public final class CompactSizeConfig implements SizeConfig {

    /**
     * 最小宽度
     *
     * @return 最小宽度
     */
    @Override
    public final int getMinWidth() {
        return ResourceUtils.getDimensionOffset(R.dimen.dp16);
    }

    /**
     * 最小高度
     *
     * @return 最小高度
     */
    @Override
    public final int getMinHeight() {
        return ResourceUtils.getDimensionOffset(R.dimen.dp16);
    }

    /**
     * 最大宽度
     *
     * @return 最大宽度
     */
    @Override
    public final int getMaxWidth() {
        return ResourceUtils.getDimensionOffset(R.dimen.dp36);
    }

    /**
     * 是否接受MATCH_PARENT
     *
     * @return 是否接受MATCH_PARENT
     */
    @Override
    public final boolean isMatchParent() {
        return false;
    }

    /**
     * 圆角大小
     *
     * @return 圆角大小
     */
    @Override
    public final int getCornerRadius() {
        // 18dp is half of the 36dp height, so the button's ends are fully round.
        return ResourceUtils.getDimensionOffset(R.dimen.dp18);
    }
}
