/*
 * Builds each screen inside a themed shell layout. setContentView inflates the layout named by a
 * theme attribute, shows or hides the toolbar container and divider according to theme flags,
 * installs the toolbar as the support action bar, and adds the caller's layout into the content
 * container. It then may make the status bar immersive, choosing light or dark status-bar text by
 * theme, API level and device brand. While started, the activity is registered with the skin
 * manager. Skin colors recolor the toolbar foreground and, through onPrepareOptionsMenu, turn
 * text-only menu items into colored action views whose taps still reach onOptionsItemSelected.
 */
package com.alibaba.android.dingtalkui.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.alibaba.android.dingtalkui.actionbar.DtToolbar;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;

import java.lang.reflect.Method;

import android.support.v4.view.MenuItemCompat;
import unnamed.MeizuStatusBarHelper;
import unnamed.ResourceIds3;
import unnamed.SkinManager;
import unnamed.SkinObserver;

public class BaseUIActivity extends AppCompatActivity implements SkinObserver {


    /**
     * Filled by setContentView only when the theme supplies a root layout. Each stays null
     * otherwise, or when its id is not found in that layout.
     */
    protected ViewGroup contentContainer;
    protected View toolbarContainer;
    protected DtToolbar toolbar;
    protected View toolbarDivide;
    /**
     * Set to true once setContentView has applied the transparent, layout-fullscreen status bar.
     */
    private boolean statusBarImmersive = false;
    /**
     * When false, updateToolbarForegroundColor returns at once, so skin colors are not applied to
     * the toolbar.
     */
    private boolean toolbarColorEnabled = true;
    /**
     * Handed to each ToolbarMenuActionProvider so that a tap on its custom text view goes through
     * onOptionsItemSelected, the same path a plain menu item takes.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public final boolean onMenuItemClick(MenuItem menuItem) {
            return BaseUIActivity.this.onOptionsItemSelected(menuItem);
        }
    };

    /**
     * Reads one resource id from the current theme. A result of 0 means the attribute is absent,
     * which makes setContentView fall back to the plain super call. The getters below follow the
     * same read-and-recycle pattern, each with its own attribute and default.
     */
    private int getRootContentViewLayoutId() {
        int rootContentViewLayoutId = 0;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_rootContentViewLayout
        });

        if (a != null) {
            try {
                rootContentViewLayoutId = a.getResourceId(0, 0);
            } finally {
                // Recycling in finally returns the TypedArray to the pool even if the read throws.
                a.recycle();
            }
        }

        return rootContentViewLayoutId;
    }

    private int getImmersiveStatusBarPlaceholderId() {
        int statusBarPlaceHolderId = 0;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_immersiveStatusBarPlaceholderId
        });
        if (a != null) {
            try {
                statusBarPlaceHolderId = a.getResourceId(0, 0);
            } finally {
                a.recycle();
            }
        }

        return statusBarPlaceHolderId;
    }

    private int getToolbarContainerId() {
        int toolbarContainerId = 0;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_toolbarContainerId
        });
        if (a != null) {
            try {
                toolbarContainerId = a.getResourceId(0, 0);
            } finally {
                a.recycle();
            }
        }

        return toolbarContainerId;
    }

    private int getToolbarId() {
        int toolbarId = 0;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_toolbarId
        });
        if (a != null) {
            try {
                toolbarId = a.getResourceId(0, 0);
            } finally {
                a.recycle();
            }
        }

        return toolbarId;
    }

    private int getToolbarDivideId() {
        int toolbarDivideId = 0;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_toolbarDivideId
        });
        if (a != null) {
            try {
                toolbarDivideId = a.getResourceId(0, 0);
            } finally {
                a.recycle();
            }
        }

        return toolbarDivideId;
    }

    private int getContentId() {
        int contentId = 0;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_contentId
        });
        if (a != null) {
            try {
                contentId = a.getResourceId(0, 0);
            } finally {
                a.recycle();
            }
        }

        return contentId;
    }

    private int getImmersiveStatusBarPlaceholderColor() {
        int immersiveStatusBarPlaceholderColor = 0;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_immersiveStatusBarPlaceholderColor
        });
        if (a != null) {
            try {
                immersiveStatusBarPlaceholderColor = a.getColor(0, 0);
            } finally {
                a.recycle();
            }
        }

        return immersiveStatusBarPlaceholderColor;
    }

    /**
     * Needs the toolbar to be found first, because the toolbar turns the attribute string into a
     * drawable. Without a toolbar it returns null, which leaves the navigation icon unset.
     */
    private Drawable getToolbarNavigationIcon() {
        if (this.toolbar != null) {
            TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                    ResourceIds3.Attrs.ui_common_base_ui_attr_toolbarNavigationIcon
            });
            if (a != null) {
                try {
                    return this.toolbar.createIconDrawable(a.getString(0));
                } finally {
                    a.recycle();
                }
            }
        }

        return null;
    }

    /**
     * Returns an empty string, not null, when there is no toolbar. A theme without the attribute
     * still yields null from getString.
     */
    private String getToolbarNavigationDescription() {
        if (this.toolbar != null) {
            TypedArray a = this.getTheme().obtainStyledAttributes(new int[]{
                    ResourceIds3.Attrs.ui_common_base_ui_attr_toolbarNavigationDescription
            });
            if (a != null) {
                try {
                    return a.getString(0);
                } finally {
                    a.recycle();
                }
            }
        }

        return "";
    }

    private Drawable getToolbarOverflowIcon() {
        if (this.toolbar != null) {
            TypedArray a = this.getTheme().obtainStyledAttributes(new int[]{
                    ResourceIds3.Attrs.ui_common_base_ui_attr_toolbarOverflowIcon
            });
            if (a != null) {
                try {
                    return this.toolbar.createIconDrawable(a.getString(0));
                } finally {
                    a.recycle();
                }
            }
        }

        return null;
    }

    private boolean hasToolbar() {
        boolean hasToolbar = false;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_hasToolbar
        });
        if (a != null) {
            try {
                hasToolbar = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

        return hasToolbar;
    }

    private boolean hasToolbarDivide() {
        boolean hasToolbarDivide = false;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_hasToolbarDivide
        });
        if (a != null) {
            try {
                hasToolbarDivide = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

        return hasToolbarDivide;
    }

    private boolean hasImmersiveStatusBar() {
        boolean hasImmersiveStatusBar = false;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_hasImmersiveStatusBar
        });
        if (a != null) {
            try {
                hasImmersiveStatusBar = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }
        return hasImmersiveStatusBar;
    }

    private boolean needsImmersiveStatusBarPlaceholder() {
        boolean needsImmersiveStatusBarPlaceholder = false;
        TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                ResourceIds3.Attrs.ui_common_base_ui_attr_needImmersiveStatusBarPlaceholder
        });
        if (a != null) {
            try {
                needsImmersiveStatusBarPlaceholder = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

        return needsImmersiveStatusBarPlaceholder;
    }

    /**
     * Always false under the dark theme, so dark themes take the light-text branch in
     * setContentView whatever the attribute says.
     */
    private boolean isImmersiveStatusBarTextDarkMode() {
        boolean isImmersiveStatusBarTextDarkMode = false;
        if (!ThemeHelper.isDarkTheme()) {
            TypedArray a = this.getTheme().obtainStyledAttributes(new int[] {
                    ResourceIds3.Attrs.ui_common_base_ui_attr_isImmersiveStatusBarTextDarkMode
            });
            if (a != null) {
                try {
                    isImmersiveStatusBarTextDarkMode = a.getBoolean(0, false);
                } finally {
                    a.recycle();
                }
            }
        }

        return isImmersiveStatusBarTextDarkMode;
    }

    /**
     * Order matters here. The root layout must be set before any findViewById, and the toolbar
     * field must be assigned before the icon getters run, because they return null without it.
     */
    @Override
    public void setContentView(int layoutResID) {
        int rootContentViewLayoutResId = this.getRootContentViewLayoutId();
        if (rootContentViewLayoutResId > 0) {
            super.setContentView(rootContentViewLayoutResId);
            // A theme without the id attribute passes 0, findViewById then finds nothing, and the
            // field stays null; the null checks below cover that case.
            this.toolbarContainer = this.findViewById(this.getToolbarContainerId());

            if (this.hasToolbar()) {
                if (this.toolbarContainer != null) {
                    this.toolbarContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.toolbarContainer != null) {
                    this.toolbarContainer.setVisibility(View.GONE);
                }
            }

            this.toolbar = (DtToolbar) this.findViewById(this.getToolbarId());
            if (this.toolbar != null) {
                updateToolbarForegroundColor();
                this.toolbar.setNavigationIcon(this.getToolbarNavigationIcon());
                this.toolbar.setNavigationContentDescription(this.getToolbarNavigationDescription());
                this.toolbar.setOverflowIcon(this.getToolbarOverflowIcon());
                this.setSupportActionBar(this.toolbar);
                // getSupportActionBar is non-null here because a non-null toolbar was just
                // installed. The up arrow uses the navigation icon read above.
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            toolbarDivide = this.findViewById(this.getToolbarDivideId());
            if (this.hasToolbarDivide()) {
                if (toolbarDivide != null) {
                    toolbarDivide.setVisibility(View.VISIBLE);
                }
            } else {
                if (toolbarDivide != null) {
                    // Hidden with INVISIBLE rather than GONE, so the divider still takes up its
                    // space in the layout, unlike the toolbar container.
                    toolbarDivide.setVisibility(View.INVISIBLE);
                }
            }

            // Inflated with no parent, so the root's own layout params are lost; they are replaced
            // with MATCH_PARENT both ways before the view is added. If the content container is
            // missing, the inflated view is discarded.
            View contentView = getLayoutInflater().inflate(layoutResID, null);
            this.contentContainer = (ViewGroup) this.findViewById(this.getContentId());
            if (this.contentContainer != null) {
                contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.contentContainer.addView(contentView);
            }
        } else {
            // Without a root layout, the caller's layout is set directly and no toolbar field is
            // assigned. The status-bar step below still runs.
            super.setContentView(layoutResID);
        }

        final View immersiveStatusBarView = this.findViewById(this.getImmersiveStatusBarPlaceholderId());
        // Immersion needs the theme flag and API 21 or later. Two manufacturer strings are
        // excluded outright.
        if (this.hasImmersiveStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !"Everest".equals(Build.MANUFACTURER) && !"HTC".equals(Build.MANUFACTURER)) {
            // Becomes true only when the requested status-bar text color could be applied.
            // Otherwise the window is left unchanged.
            boolean implemented = false;
            if (this.isImmersiveStatusBarTextDarkMode()) {
                // 需要视情况改变文字颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later, the platform light-status-bar flag decides the outcome.
                    // The brand-specific calls that follow are applied as well, and their results
                    // are ignored.
                    implemented = setLightStatusBar(this.getWindow());
                    //部分机型使用MIUI方法
                    if (isXiaomi()) {
                        setMiuiStatusBarDarkMode(this.getWindow());
                    } else if (isMeizu()) {
                        MeizuStatusBarHelper.setDarkStatusBarText(this);
                    }
                } else if (isXiaomi()) {
                    // 小米
                    implemented = setMiuiStatusBarDarkMode(this.getWindow());
                } else if (isMeizu()) {
                    // 魅族
                    MeizuStatusBarHelper.setDarkStatusBarText(this);
                    // Below API 23, only the two brand-specific routes can give dark text. Any
                    // other device leaves implemented false and skips immersion.
                    implemented = true;
                }
            } else {
                // 文字始终为白色
                implemented = true;
            }

            if (implemented) {
                // 改变颜色生效，可以设置沉浸式状态栏
                statusBarImmersive = true;
                if (this.getWindow() != null && this.getWindow().getDecorView() != null) {
                    // Clears translucent status so the window draws the bar background itself,
                    // then lets the layout extend under the bar and makes the bar fully
                    // transparent (alpha 0).
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    this.getWindow().getDecorView().setSystemUiVisibility(
                            this.getWindow().getDecorView().getSystemUiVisibility()
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    this.getWindow().setStatusBarColor(0x00000000);

                    if (immersiveStatusBarView != null) {
                        // When enabled, the placeholder is sized to the status-bar height so the
                        // views after it start below the bar. A failed height lookup gives it a
                        // height of 0.
                        if (needsImmersiveStatusBarPlaceholder()) {
                            immersiveStatusBarView.setVisibility(View.VISIBLE);
                            immersiveStatusBarView.setBackgroundColor(getImmersiveStatusBarPlaceholderColor());
                            ViewGroup.LayoutParams lp = immersiveStatusBarView.getLayoutParams();
                            lp.height = getStatusBarHeight();
                            immersiveStatusBarView.setLayoutParams(lp);
                        } else {
                            immersiveStatusBarView.setVisibility(View.GONE);
                        }
                    }

                    final View view = this.findViewById(this.getContentId());
                    if (view != null) {
                        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

                            @Override
                            public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                                // Zeroes the left, top and right system insets and keeps only the
                                // bottom one, so the content view is not pushed down by the
                                // now-transparent status bar. Example: insets (0, 72, 0, 120)
                                // become (0, 0, 0, 120).
                                WindowInsets windowInsetsCompat = insets.replaceSystemWindowInsets(
                                        0, 0, 0, insets.getSystemWindowInsetBottom()
                                );
                                v.onApplyWindowInsets(windowInsetsCompat);
                                return windowInsetsCompat;
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status-bar dimension id by reflection and resolves it to
        // pixels. Any failure is printed and yields 0.
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            result = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否是小米系统
     */
    private static boolean isXiaomi() {
        try {
            // The brand is lower-cased before the comparison, so brand strings that differ only in
            // case still match. Any exception gives false.
            return Build.BRAND.toLowerCase().equals("xiaomi");
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * 是否是魅族系统
     */
    private static boolean isMeizu() {
        try {
            return Build.BRAND.toLowerCase().equals("meizu");
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * 修改小米状态栏字体颜色
     */
    private static boolean setMiuiStatusBarDarkMode(Window window) {
        // Looks up a vendor-specific flag constant and the setExtraFlags method by reflection.
        // Returns true only if the invoke succeeds; a null window or a missing class, field or
        // method gives false.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                @SuppressLint("PrivateApi")
                Class miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(miuiLayoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                //noinspection JavaReflectionInvocation
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 为Android 6.0改变状态栏字体颜色
     */
    private static boolean setLightStatusBar(Window window) {
        boolean result = false;
        if (window != null) {
            try {
                View decorView = window.getDecorView();
                // ORs the light-status-bar flag into the current flags, so flags already set on
                // the decor view are kept.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering while started lets skin changes reach this activity. Refreshing the
        // foreground here picks up a skin change made while the activity was stopped.
        SkinManager.Holder.INSTANCE.registerView(this);
        updateToolbarForegroundColor();
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, the reverse of the order in onStart.
        SkinManager.Holder.INSTANCE.unregisterView(this);
        super.onStop();
    }

    /**
     * 换肤生效时，为没有ActionView的菜单项设置文字样式的ActionProvider
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exceptions raised while wrapping items are only printed. The super call still runs, so
        // the menu is prepared either way.
        Exception error = null;
        try {
            // Without an initialized skin or a toolbar, items keep their default rendering.
            if (!SkinManager.Holder.INSTANCE.initialized.get() || this.toolbar == null) {
                return super.onPrepareOptionsMenu(menu);
            }

            if (menu != null) {
                for (int i = 0, N = menu.size(); i < N; i++) {
                    MenuItem item = menu.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    // Items that already have an action view are left alone. Every other item gets
                    // a fresh provider each time the menu is prepared, carrying the toolbar's
                    // current foreground color.
                    if (item.getActionView() == null) {
                        ToolbarMenuActionProvider actionProvider = new ToolbarMenuActionProvider(this,
                                item, this.toolbar.getForgroundColor());
                        MenuItemCompat.setActionProvider(item, actionProvider);
                        // The listener is a package-private field set after construction. Without
                        // it, the provider's view would ignore taps.
                        actionProvider.clickListener = this.menuItemClickListener;
                    }
                }
            }
        } catch (Exception e) {
            error = e;
        }

        if (error != null) {
            error.printStackTrace();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private void updateToolbarForegroundColor() {
        if (!this.toolbarColorEnabled) {
            return;
        }
        if (SkinManager.Holder.INSTANCE.initialized.get() && this.toolbar != null) {
            // A returned value of 1 is treated as no skin color and clears the override. Any other
            // value becomes a single-color state list.
            int color = SkinManager.Holder.INSTANCE.getColor("toolbar@fg_color");
            int defaultColor = 1;
            if (color != defaultColor) {
                this.toolbar.setForegroundSkinColor(ColorStateList.valueOf(color));
            } else {
                this.toolbar.setForegroundSkinColor(null);
            }
            // Invalidating the menu reruns onPrepareOptionsMenu, which rebuilds the action
            // providers with the new color.
            this.supportInvalidateOptionsMenu();
        }
    }
}
