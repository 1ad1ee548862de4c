/*
 * Process-wide skin state, created once through the nested Holder. It holds a list of registered
 * observers guarded by that list's lock, a dirty flag, a config, an initialized flag and a colour
 * cache. getColor resolves a skin key to an ARGB int, parsing the raw string on first use and
 * caching only successful results.
 */
package unnamed;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 换肤管理器
 */
public final class SkinManager {
    public static final class Holder {
        public static final SkinManager INSTANCE = new SkinManager((byte) 0);

        private Holder() {}
    }

    /**
     * 换肤配置
     */
    public static final class Config {
        /**
         * A view may set its skin group only once; a second one throws.
         */
        public boolean strictMode;
    }

    SkinManager(byte dummy) {
        this();
    }

    private SkinManager() {

    }

    /**
     * 脏标记
     */
    public DirtyFlag dirtyFlag = new DirtyFlag();

    /**
     * 已注册的View
     */
    ViewRegistry viewRegistry = new ViewRegistry();

    /**
     * 颜色缓存
     */
    private ColorCache colorCache = new ColorCache();

    /**
     * 注册View
     *
     * @param view View实例
     */
    public final void registerView(SkinObserver view) {
        if (view == null) {
            return;
        }
        ViewRegistry viewRegistry = this.viewRegistry;
        // Synchronizing on the list serializes registration and removal across threads. contains
        // uses equals, so an observer registered twice appears in the list only once.
        synchronized (viewRegistry.views) {
            if (!viewRegistry.views.contains(view)) {
                viewRegistry.views.add(view);
            }
        }
    }

    /**
     * 注销View
     *
     * @param view View实例
     */
    public final void unregisterView(SkinObserver view) {
        if (view == null) {
            return;
        }
        ViewRegistry viewRegistry = this.viewRegistry;
        synchronized (viewRegistry.views) {
            viewRegistry.views.remove(view);
        }
    }

    /**
     * 获取颜色值
     *
     * @param key 颜色key
     * @return 颜色值, 无可用颜色时为1
     */
    public final int getColor(String key) {
        // 1 is the shared "no colour" value, also returned by ColorCache.parseColor; ColorSkinAttr
        // falls back to its default colour when it gets 1.
        if (TextUtils.isEmpty(key)) {
            return 1;
        }
        ColorCache colorCache = this.colorCache;
        Integer color = colorCache.parsedValues.get(key);
        if (color == null) {
            // A missing raw value arrives as null, which parseColor treats as empty and answers
            // with 1.
            int parsedColor = ColorCache.parseColor(colorCache.rawValues.get(key));
            // Failures are not cached, so a key with no usable value is parsed again on every call
            // and picks up a raw value stored later.
            if (parsedColor != 1) {
                colorCache.parsedValues.put(key, parsedColor);
            }
            return parsedColor;
        }
        return color;
    }

    public final Config config = new Config();

    public AtomicBoolean initialized = new AtomicBoolean(false);
}
