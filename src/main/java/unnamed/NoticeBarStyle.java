package unnamed;

/**
 * 通知栏样式: resource ids of the bar's background, icon and text, and whether it can be closed.
 */
public interface NoticeBarStyle {

    int getBackgroundColorRes();

    int getIconTextRes();

    int getIconColorRes();

    int getTextColorRes();

    boolean isClosable();
}
