package unnamed;

import java.util.ArrayList;

/**
 * View注册表
 */
final class ViewRegistry {

    /**
     * 已注册的View
     */
    final ArrayList<SkinObserver> views = new ArrayList<>(16);
}
