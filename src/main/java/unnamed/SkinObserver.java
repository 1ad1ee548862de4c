package unnamed;

/**
 * A view or screen that SkinManager keeps in its registry while it is shown, and whether it takes
 * the skin's colours.
 */
public interface SkinObserver {

    /**
     * @return 是否支持换肤; by default no
     */
    default boolean isSupportSkin() {
        return false;
    }

    /**
     * 设置是否支持换肤
     */
    default void setSupportSkin(boolean supportSkin) {
    }
}
