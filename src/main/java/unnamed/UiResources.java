/*
 * Groups the tab views' resource ids by kind, so that code can name them through this one class;
 * each field holds the same int as the R field it names.
 */
package unnamed;

/**
 * Resource ids of the tab views; each one is the id that aapt gives the resource in R.
 */
public final class UiResources {

    /**
     * Colour ids; resolve them through the resources before using them as colours.
     */
    public static final class color {
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
    }

    /**
     * Dimension ids; resolve them, for example with getDimensionPixelSize, to get pixel values.
     */
    public static final class dimen {
        public static final int ui_common_footnote_text_size = R.dimen.ui_common_footnote_text_size;
        public static final int ui_common_navigate_tab_item_max_width = R.dimen.ui_common_navigate_tab_item_max_width;
        public static final int ui_common_navigate_tab_item_padding_horizontal = R.dimen.ui_common_navigate_tab_item_padding_horizontal;
        public static final int ui_common_subhead_text_size = R.dimen.ui_common_subhead_text_size;
    }

    /**
     * View ids, for use with findViewById on the tab layouts.
     */
    public static final class id {
        public static final int ll_content = R.id.ll_content;
        public static final int rv_framework = R.id.rv_framework;
        public static final int v_indicator = R.id.v_indicator;
    }

    /**
     * Layout ids for inflating the fixed tab and the scrollable tab's framework and content.
     */
    public static final class layout {
        public static final int ui_private_util_tab_fixed_layout = R.layout.ui_private_util_tab_fixed_layout;
        public static final int ui_private_util_tab_scrollable_content_layout = R.layout.ui_private_util_tab_scrollable_content_layout;
        public static final int ui_private_util_tab_scrollable_framework_layout = R.layout.ui_private_util_tab_scrollable_framework_layout;
    }
}
