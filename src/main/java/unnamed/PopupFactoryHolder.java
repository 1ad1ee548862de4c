package unnamed;

import android.widget.PopupWindow;

/**
 * PopupWindow工厂持有
 */
public final class PopupFactoryHolder {
    /**
     * PopupWindow工厂
     */
    public static PopupFactory factory = null;

    /**
     * PopupWindow工厂
     */
    public interface PopupFactory {
        /**
         * 创建PopupWindow
         *
         * @return PopupWindow实例
         */
        PopupWindow createPopup();
    }
}
