/*
 * Maps a button size code to a SizeConfig, returning a fresh instance on each call.
 */
package unnamed;

/**
 * 尺寸配置工厂
 */
public final class SizeConfigFactory {

    SizeConfigFactory() {

    }

    /**
     * 创建
     *
     * @param size 按钮尺寸类型
     * @return SizeConfig
     */
    public static SizeConfig create(int size) {
        SizeConfig sizeConfig;
        switch (size) {
            // Code 1 selects the compact sizes and 2 a DefaultDimens. Any other value, including 0
            // or a negative, selects the default sizes.
            case 1:
                sizeConfig = new CompactSizeConfig();
                break;
            case 2:
                sizeConfig = new DefaultDimens();
                break;
            default:
                sizeConfig = new DefaultSizeConfig();
        }
        return sizeConfig;
    }
}
