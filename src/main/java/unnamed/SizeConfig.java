package unnamed;

/**
 * 尺寸配置
 */
public interface SizeConfig {
    /**
     * 宽度配置
     *
     * @return 宽度信息
     */
    int getMinWidth();

    /**
     * 高度配置
     *
     * @return 高度信息
     */
    int getMinHeight();

    /**
     * 最大宽度配置
     *
     * @return 最大宽度
     */
    int getMaxWidth();

    /**
     * 按钮宽度是否为MATCH_PARENT
     *
     * @return 是否为MATCH_PARENT
     */
    boolean isMatchParent();

    /**
     * 按钮圆角尺寸
     *
     * @return 按钮圆角尺寸
     */
    int getCornerRadius();
}
