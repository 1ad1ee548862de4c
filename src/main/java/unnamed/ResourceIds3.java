/*
 * Maps resource names to the integer ids that live in R, one nested holder class per kind of
 * resource: attributes, colors, dimensions, drawables, view ids, layouts, strings, styles and
 * styleables. There are no imports, so every R here is the R class of the same package, never
 * android.R. Each field reads exactly one R field. Nothing else is computed and there are no
 * methods. Pairs of holders whose names differ only in case or plural, such as Colors and color,
 * repeat some names; a repeated name reads the same R field, so both fields hold the same int. The
 * only call-order rule is plain Java class initialization: a holder's fields are read from R the
 * first time that holder is touched, unless the R field is a compile-time constant, in which case
 * the value is inlined where it is used.
 */
package unnamed;

/**
 * Resource ids of the controls library, by kind; each one is the id that aapt gives the resource in R.
 */
public final class ResourceIds3 {

    /**
     * Holds theme attribute ids. An attr id names an attribute, not its value. To get the value,
     * resolve it against a theme, for example getTheme().resolveAttribute(id, typedValue, true),
     * or read it from a TypedArray.
     */
    public static final class Attr {
        /**
         * Reads the same R field as Attrs.ui_common_base_ui_attr_toolbarForegroundColor, so the
         * two are equal. If the R name changes, both fields must change with it.
         */
        public static final int ui_common_base_ui_attr_toolbarForegroundColor = R.attr.ui_common_base_ui_attr_toolbarForegroundColor;
        public static final int ui_common_base_ui_attr_toolbarTitleCenter = R.attr.ui_common_base_ui_attr_toolbarTitleCenter;
    }

    /**
     * Holds attribute ids again, a superset of Attr. Any name that ends in Id here is still an
     * attribute id. A view lookup would need whatever value the theme gives that attribute, not
     * this number.
     */
    public static final class Attrs {
        /**
         * Resource ids are handed out when the resources are built. A number that was stored, for
         * example saved in preferences, may not match these fields after a rebuild. Always read
         * the field at run time.
         */
        public static final int ui_common_base_ui_attr_contentId = R.attr.ui_common_base_ui_attr_contentId;
        public static final int ui_common_base_ui_attr_hasImmersiveStatusBar = R.attr.ui_common_base_ui_attr_hasImmersiveStatusBar;
        /**
         * For flag attributes like this one, a TypedArray read looks like getBoolean(index,
         * default). It returns the default when neither the XML nor the theme sets the attribute.
         */
        public static final int ui_common_base_ui_attr_hasToolbar = R.attr.ui_common_base_ui_attr_hasToolbar;
        public static final int ui_common_base_ui_attr_hasToolbarDivide = R.attr.ui_common_base_ui_attr_hasToolbarDivide;
        public static final int ui_common_base_ui_attr_immersiveStatusBarPlaceholderColor = R.attr.ui_common_base_ui_attr_immersiveStatusBarPlaceholderColor;
        public static final int ui_common_base_ui_attr_immersiveStatusBarPlaceholderId = R.attr.ui_common_base_ui_attr_immersiveStatusBarPlaceholderId;
        public static final int ui_common_base_ui_attr_isImmersiveStatusBarTextDarkMode = R.attr.ui_common_base_ui_attr_isImmersiveStatusBarTextDarkMode;
        public static final int ui_common_base_ui_attr_needImmersiveStatusBarPlaceholder = R.attr.ui_common_base_ui_attr_needImmersiveStatusBarPlaceholder;
        public static final int ui_common_base_ui_attr_rootContentViewLayout = R.attr.ui_common_base_ui_attr_rootContentViewLayout;
        public static final int ui_common_base_ui_attr_toolbarContainerId = R.attr.ui_common_base_ui_attr_toolbarContainerId;
        public static final int ui_common_base_ui_attr_toolbarDivideId = R.attr.ui_common_base_ui_attr_toolbarDivideId;
        public static final int ui_common_base_ui_attr_toolbarForegroundColor = R.attr.ui_common_base_ui_attr_toolbarForegroundColor;
        public static final int ui_common_base_ui_attr_toolbarId = R.attr.ui_common_base_ui_attr_toolbarId;
        public static final int ui_common_base_ui_attr_toolbarNavigationDescription = R.attr.ui_common_base_ui_attr_toolbarNavigationDescription;
        public static final int ui_common_base_ui_attr_toolbarNavigationIcon = R.attr.ui_common_base_ui_attr_toolbarNavigationIcon;
        public static final int ui_common_base_ui_attr_toolbarOverflowIcon = R.attr.ui_common_base_ui_attr_toolbarOverflowIcon;
    }

    /**
     * Its only field reads the same R field as Colors.ui_common_level6_base_color, so the two ints
     * are equal.
     */
    public static final class Color {
        public static final int ui_common_level6_base_color = R.color.ui_common_level6_base_color;
    }

    /**
     * Holds color resource ids, not colors. ContextCompat.getColor(context, id) turns an id into
     * an ARGB int. Passing the id itself where an ARGB value is expected would paint whatever
     * color the id's bits happen to spell.
     */
    public static final class Colors {
        /**
         * A name that starts with an underscore is a legal Java identifier and matches the
         * resource name exactly. aapt builds R field names straight from resource names.
         */
        public static final int _ui_private_reddot_border_color = R.color._ui_private_reddot_border_color;
        public static final int _ui_private_reddot_color = R.color._ui_private_reddot_color;
        public static final int ui_common_bg_color = R.color.ui_common_bg_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_blue2_color = R.color.ui_common_blue2_color;
        public static final int ui_common_blue3_color = R.color.ui_common_blue3_color;
        /**
         * Fields are sorted by character, not by number. "56" comes before "8" because '5' is less
         * than '8', and "8" comes before "88" because it is a prefix. So the order is alpha_56,
         * alpha_8, alpha_88.
         */
        public static final int ui_common_content_fg_color_alpha_56 = R.color.ui_common_content_fg_color_alpha_56;
        public static final int ui_common_content_fg_color_alpha_8 = R.color.ui_common_content_fg_color_alpha_8;
        public static final int ui_common_content_fg_color_alpha_88 = R.color.ui_common_content_fg_color_alpha_88;
        public static final int ui_common_fg_z1_color = R.color.ui_common_fg_z1_color;
        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        public static final int ui_common_green3_color = R.color.ui_common_green3_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level1_contrary_color = R.color.ui_common_level1_contrary_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        public static final int ui_common_level2_contrary_color = R.color.ui_common_level2_contrary_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_level3_contrary_color = R.color.ui_common_level3_contrary_color;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
        public static final int ui_common_level6_base_color = R.color.ui_common_level6_base_color;
        public static final int ui_common_line_hard_color = R.color.ui_common_line_hard_color;
        public static final int ui_common_orange1_color = R.color.ui_common_orange1_color;
        public static final int ui_common_orange3_color = R.color.ui_common_orange3_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int ui_common_red2_color = R.color.ui_common_red2_color;
        public static final int ui_common_red3_color = R.color.ui_common_red3_color;
        /**
         * A color resource can be a selector with states. ContextCompat.getColorStateList(context,
         * id) keeps those states, while getColor returns only the default color.
         */
        public static final int ui_common_text_edit_adjustable_hint_text_color = R.color.ui_common_text_edit_adjustable_hint_text_color;
        public static final int ui_common_theme_bg_color = R.color.ui_common_theme_bg_color;
        public static final int ui_common_transparent_cell_bg_color = R.color.ui_common_transparent_cell_bg_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
        public static final int ui_common_white2_color = R.color.ui_common_white2_color;
    }

    /**
     * Holds dimension resource ids, not sizes. dp16 holds an id, not 16.
     * Resources.getDimensionPixelSize(dp16) returns pixels: if that resource is defined as 16dp, a
     * screen with density 2.0 gets 32.
     */
    public static final class Dimens {
        /**
         * getDimension returns an unrounded float in pixels. getDimensionPixelOffset truncates it.
         * getDimensionPixelSize rounds it and turns any nonzero size that would round to 0 into 1
         * pixel.
         */
        public static final int _ui_list_margin_middle = R.dimen._ui_list_margin_middle;
        public static final int _ui_list_margin_parent = R.dimen._ui_list_margin_parent;
        public static final int _ui_private_red_bubble_layout_big_point_margin = R.dimen._ui_private_red_bubble_layout_big_point_margin;
        public static final int _ui_private_red_bubble_layout_big_text_margin = R.dimen._ui_private_red_bubble_layout_big_text_margin;
        public static final int _ui_private_red_bubble_layout_margin_left = R.dimen._ui_private_red_bubble_layout_margin_left;
        public static final int _ui_private_red_bubble_layout_size = R.dimen._ui_private_red_bubble_layout_size;
        public static final int _ui_private_red_bubble_layout_small_point_margin = R.dimen._ui_private_red_bubble_layout_small_point_margin;
        public static final int _ui_private_red_bubble_layout_small_text_margin = R.dimen._ui_private_red_bubble_layout_small_text_margin;
        public static final int _ui_private_red_bubble_numsize = R.dimen._ui_private_red_bubble_numsize;
        public static final int _ui_private_red_bubble_padding_horizontal = R.dimen._ui_private_red_bubble_padding_horizontal;
        public static final int _ui_private_red_bubble_textsize = R.dimen._ui_private_red_bubble_textsize;
        public static final int _ui_private_red_bubble_with_text_height = R.dimen._ui_private_red_bubble_with_text_height;
        public static final int _ui_private_reddot_padding = R.dimen._ui_private_reddot_padding;
        public static final int _ui_private_reddot_radius = R.dimen._ui_private_reddot_radius;
        public static final int _ui_private_reddot_textsize = R.dimen._ui_private_reddot_textsize;
        public static final int _ui_private_reddot_with_text_height = R.dimen._ui_private_reddot_with_text_height;
        public static final int _ui_toolbar_action_text_size = R.dimen._ui_toolbar_action_text_size;
        /**
         * Fields are sorted by character again. dp3 and dp8 come after dp28 because '3' and '8'
         * sort after '2'. The position of a field says nothing about its size.
         */
        public static final int dp1 = R.dimen.dp1;
        public static final int dp10 = R.dimen.dp10;
        public static final int dp14 = R.dimen.dp14;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp17 = R.dimen.dp17;
        public static final int dp22 = R.dimen.dp22;
        public static final int dp24 = R.dimen.dp24;
        public static final int dp28 = R.dimen.dp28;
        /**
         * The same dp names appear in the lower-case dimen holder (dp1, dp16, dp28, dp3, dp8).
         * They read the same R fields and hold equal ints.
         */
        public static final int dp3 = R.dimen.dp3;
        public static final int dp8 = R.dimen.dp8;
        public static final int ui_common_image_avatar_item_small_side_length = R.dimen.ui_common_image_avatar_item_small_side_length;
        public static final int ui_common_image_must_fill_indicator_height_width = R.dimen.ui_common_image_must_fill_indicator_height_width;
        public static final int ui_common_list_item_height_single = R.dimen.ui_common_list_item_height_single;
        public static final int ui_common_page_padding_left = R.dimen.ui_common_page_padding_left;
        public static final int ui_common_page_padding_right = R.dimen.ui_common_page_padding_right;
        /**
         * getDimension gives pixels, while TextView.setTextSize(float) treats its argument as sp.
         * A text size read from here goes through setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
         * to avoid being scaled twice.
         */
        public static final int ui_common_text_content_text_size = R.dimen.ui_common_text_content_text_size;
        public static final int ui_common_text_label_float_collapsed_height = R.dimen.ui_common_text_label_float_collapsed_height;
        public static final int ui_common_text_label_float_collapsed_margin_top = R.dimen.ui_common_text_label_float_collapsed_margin_top;
        public static final int ui_common_text_label_float_collapsed_text_size = R.dimen.ui_common_text_label_float_collapsed_text_size;
        public static final int ui_common_text_label_float_expanded_height = R.dimen.ui_common_text_label_float_expanded_height;
        public static final int ui_common_text_label_float_expanded_margin_top = R.dimen.ui_common_text_label_float_expanded_margin_top;
        /**
         * The last dimension in this holder. The collapsed and expanded pairs above are separate
         * resources with separate ids, even though their names differ in one word.
         */
        public static final int ui_common_text_label_float_expanded_text_size = R.dimen.ui_common_text_label_float_expanded_text_size;
    }

    /**
     * Holds drawable ids. ContextCompat.getDrawable(context, id) returns a Drawable that can share
     * constant state with other instances from the same id. Call mutate() before changing one's
     * tint or alpha, so the others keep their look.
     */
    public static final class Drawables {
        public static final int _ui_private_close_btn_fg = R.drawable._ui_private_close_btn_fg;
        public static final int _ui_private_notice_bar_fg = R.drawable._ui_private_notice_bar_fg;
        public static final int ui_common_cell_fg_z1 = R.drawable.ui_common_cell_fg_z1;
        public static final int ui_common_search_bg = R.drawable.ui_common_search_bg;
        public static final int ui_common_toolbar_bg = R.drawable.ui_common_toolbar_bg;
    }

    /**
     * Holds view ids. findViewById searches only the subtree it is called on and returns null if
     * no view there has the id. The same id can appear in many layouts. All five names here also
     * appear in Ids with equal values.
     */
    public static final class Id {
        public static final int fl_item_root = R.id.fl_item_root;
        public static final int if_icon = R.id.if_icon;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_footnote = R.id.tv_footnote;
        public static final int v_divider = R.id.v_divider;
    }

    /**
     * Holds view ids, overlapping Id and the lower-case id holder. bottom_divider, rav_must_fill
     * and red_bubble read the same R fields as the matching fields in id.
     */
    public static final class Ids {
        public static final int above_divider = R.id.above_divider;
        public static final int action_container = R.id.action_container;
        public static final int add_view = R.id.add_view;
        public static final int av_arrow = R.id.av_arrow;
        public static final int bottom_divider = R.id.bottom_divider;
        /**
         * This reads R.id.content of this package, which is a separate field from
         * android.R.id.content. It finds only views given this package's id, not the framework
         * content frame.
         */
        public static final int content = R.id.content;
        public static final int content_container = R.id.content_container;
        public static final int fl_close = R.id.fl_close;
        public static final int fl_item_root = R.id.fl_item_root;
        public static final int hint = R.id.hint;
        public static final int if_icon = R.id.if_icon;
        public static final int label_float = R.id.label_float;
        public static final int rav_must_fill = R.id.rav_must_fill;
        public static final int red_bubble = R.id.red_bubble;
        public static final int sag_smallAvatars = R.id.sag_smallAvatars;
        public static final int selector_container = R.id.selector_container;
        public static final int stv_count = R.id.stv_count;
        public static final int tv_content = R.id.tv_content;
        public static final int v_divider = R.id.v_divider;
    }

    /**
     * Holds the id of one layout resource. LayoutInflater.inflate(id, parent, false) builds it.
     * With attachToRoot false, the parent only supplies layout params, and the caller must add the
     * view itself.
     */
    public static final class Layout {
        public static final int _ui_private_action_sheet_item_layout = R.layout._ui_private_action_sheet_item_layout;
    }

    /**
     * Holds layout ids. Each inflate call builds a new view tree, so views found by id in one tree
     * are never the same objects as views from another inflation.
     */
    public static final class Layouts {
        public static final int _ui_ads_view_layout = R.layout._ui_ads_view_layout;
        public static final int _ui_private_common_dialog_list_item_layout = R.layout._ui_private_common_dialog_list_item_layout;
        public static final int _ui_private_dtlist_base_item_left_selector_layout = R.layout._ui_private_dtlist_base_item_left_selector_layout;
        public static final int _ui_private_form_select_contact_layout = R.layout._ui_private_form_select_contact_layout;
        public static final int _ui_private_form_select_text_layout = R.layout._ui_private_form_select_text_layout;
        public static final int _ui_private_notice_bar_layout = R.layout._ui_private_notice_bar_layout;
    }

    /**
     * Holds string ids. Resources.getString(id) returns the text. String.valueOf(icon_search)
     * would give the digits of the id, not the string.
     */
    public static final class Strings {
        public static final int icon_annex = R.string.icon_annex;
        public static final int icon_checkbox = R.string.icon_checkbox;
        public static final int icon_checkbox_fill = R.string.icon_checkbox_fill;
        public static final int icon_photo = R.string.icon_photo;
        public static final int icon_search = R.string.icon_search;
        public static final int icon_wd_finish = R.string.icon_wd_finish;
    }

    /**
     * aapt turns dots in a style name into underscores, so a style declared with dots and one
     * declared with underscores both give this field name. Pass the id where a theme resource id
     * is expected, such as a ContextThemeWrapper or a dialog constructor that takes themeResId.
     */
    public static final class Style {
        public static final int DtTheme_Widget_Dialog_Alert_ThemeCompat = R.style.DtTheme_Widget_Dialog_Alert_ThemeCompat;
    }

    /**
     * Holds one styleable array and one index into it. obtainStyledAttributes(set,
     * DtSelectTextFormView) returns a TypedArray whose slots follow the order of this array. Call
     * recycle() on the TypedArray once reading is done.
     */
    public static final class Styleable {
        /**
         * The field refers to the same array object as R.styleable.DtSelectTextFormView. final
         * fixes only the reference, so a write to an element would be visible through R as well.
         */
        public static final int[] DtSelectTextFormView = R.styleable.DtSelectTextFormView;
        /**
         * This is an index into the array above, not an attr id. Use it as getText(index) or
         * getString(index) on the TypedArray from that array, never with resolveAttribute.
         */
        public static final int DtSelectTextFormView_android_hint = R.styleable.DtSelectTextFormView_android_hint;
    }

    /**
     * Holds styleable arrays, each followed by index fields into that array. An index is only
     * valid with a TypedArray obtained from its own array. Using it on a different group's
     * TypedArray reads whichever attribute sits at that slot there.
     */
    public static final class Styleables {
        public static final int[] AbstractDtBaseListItemView = R.styleable.AbstractDtBaseListItemView;
        /**
         * Weights like this are read with getFloat(index, default). The default is used when the
         * attribute is absent from both the XML and the style.
         */
        public static final int AbstractDtBaseListItemView_action_layout_weight = R.styleable.AbstractDtBaseListItemView_action_layout_weight;
        public static final int AbstractDtBaseListItemView_content_layout_weight = R.styleable.AbstractDtBaseListItemView_content_layout_weight;
        public static final int AbstractDtBaseListItemView_selected = R.styleable.AbstractDtBaseListItemView_selected;
        public static final int AbstractDtBaseListItemView_selectorEnable = R.styleable.AbstractDtBaseListItemView_selectorEnable;
        /**
         * Position and type attributes like these are usually read with getInt(index, default).
         * When the attribute is not set, the caller's default comes back, so that default decides
         * the view's fallback behavior.
         */
        public static final int AbstractDtBaseListItemView_selectorPosition = R.styleable.AbstractDtBaseListItemView_selectorPosition;
        public static final int AbstractDtBaseListItemView_selectorType = R.styleable.AbstractDtBaseListItemView_selectorType;
        public static final int[] AbstractSelectFormView = R.styleable.AbstractSelectFormView;
        public static final int AbstractSelectFormView_arrowDirection = R.styleable.AbstractSelectFormView_arrowDirection;
        /**
         * The array has a single index field shown, position. The TypedArray it yields has one
         * slot per element of the array.
         */
        public static final int[] DtAdsViewLayout = R.styleable.DtAdsViewLayout;
        public static final int DtAdsViewLayout_position = R.styleable.DtAdsViewLayout_position;
        /**
         * DtRedBubble and DtRedView use different attribute names, for example bubble_size and
         * bubbleSize. These are separate attributes, so a value set for one in XML is not seen
         * through the other's index.
         */
        public static final int[] DtRedBubble = R.styleable.DtRedBubble;
        public static final int DtRedBubble_bubble_size = R.styleable.DtRedBubble_bubble_size;
        public static final int DtRedBubble_bubble_text = R.styleable.DtRedBubble_bubble_text;
        public static final int DtRedBubble_bubble_text_color = R.styleable.DtRedBubble_bubble_text_color;
        public static final int[] DtRedView = R.styleable.DtRedView;
        public static final int DtRedView_bubbleSize = R.styleable.DtRedView_bubbleSize;
        public static final int DtRedView_bubbleText = R.styleable.DtRedView_bubbleText;
        public static final int DtRedView_bubbleTextColor = R.styleable.DtRedView_bubbleTextColor;
        public static final int DtRedView_bubbleTextSize = R.styleable.DtRedView_bubbleTextSize;
        /**
         * The last index of DtRedView. Like the others, it only counts within
         * R.styleable.DtRedView.
         */
        public static final int DtRedView_bubbleTextType = R.styleable.DtRedView_bubbleTextType;
    }

    /**
     * Holds color ids, several of them also in Colors (ui_common_bg_color, blue1, level2_base,
     * white1). Those read the same R fields, so Colors.ui_common_bg_color ==
     * color.ui_common_bg_color.
     */
    public static final class color {
        public static final int ui_common_bg_color = R.color.ui_common_bg_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_fg_color = R.color.ui_common_fg_color;
        public static final int ui_common_level1_plus_icon_bg_color = R.color.ui_common_level1_plus_icon_bg_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        /**
         * The same conversion as for Colors applies: resolve it through getColor or
         * getColorStateList before drawing with it.
         */
        public static final int ui_common_theme_bg_color_dark_overlay_10 = R.color.ui_common_theme_bg_color_dark_overlay_10;
        public static final int ui_common_util_image_button_delete_color = R.color.ui_common_util_image_button_delete_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
    }

    /**
     * Holds dimension ids. As in Dimens, each value is an id, and pixels come from Resources.
     */
    public static final class dimen {
        public static final int _ui_private_button_padding_hor = R.dimen._ui_private_button_padding_hor;
        public static final int _ui_private_control_segment_corner_radius = R.dimen._ui_private_control_segment_corner_radius;
        public static final int _ui_private_control_switch_height = R.dimen._ui_private_control_switch_height;
        public static final int _ui_private_list_right_action_size = R.dimen._ui_private_list_right_action_size;
        public static final int dp1 = R.dimen.dp1;
        public static final int dp12 = R.dimen.dp12;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp28 = R.dimen.dp28;
        public static final int dp3 = R.dimen.dp3;
        public static final int dp8 = R.dimen.dp8;
        /**
         * The three avatar sizes are separate resources. Picking one means passing its id to
         * getDimensionPixelSize, for example when sizing an avatar view.
         */
        public static final int ui_common_list_avatar_size_large = R.dimen.ui_common_list_avatar_size_large;
        public static final int ui_common_list_avatar_size_normal = R.dimen.ui_common_list_avatar_size_normal;
        public static final int ui_common_list_avatar_size_small = R.dimen.ui_common_list_avatar_size_small;
        /**
         * The DtLoadingView styleable has its own dt_loading_view_size index. A code path that
         * reads both that attribute and this resource decides which one wins.
         */
        public static final int ui_common_loading_view_size = R.dimen.ui_common_loading_view_size;
        public static final int ui_common_medium_button_text_size = R.dimen.ui_common_medium_button_text_size;
    }

    /**
     * Holds drawable ids. Each is loaded as in Drawables, with mutate() before any change that
     * should stay local.
     */
    public static final class drawable {
        public static final int ui_common_right_arrow = R.drawable.ui_common_right_arrow;
        public static final int ui_common_util_divider = R.drawable.ui_common_util_divider;
    }

    /**
     * Holds view ids. Ids with the same name in Ids or Id read the same R field and are equal.
     */
    public static final class id {
        public static final int aab_add = R.id.aab_add;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int btn_check = R.id.btn_check;
        public static final int ic_action = R.id.ic_action;
        public static final int iconfont_avatar = R.id.iconfont_avatar;
        public static final int img_avatar = R.id.img_avatar;
        public static final int iv_red_dot = R.id.iv_red_dot;
        public static final int label_level1 = R.id.label_level1;
        public static final int layout_action = R.id.layout_action;
        public static final int layout_content = R.id.layout_content;
        public static final int layout_title = R.id.layout_title;
        public static final int ll_container = R.id.ll_container;
        public static final int loading = R.id.loading;
        public static final int rav_must_fill = R.id.rav_must_fill;
        public static final int red_bubble = R.id.red_bubble;
        public static final int right_divider = R.id.right_divider;
        public static final int right_text = R.id.right_text;
        /**
         * Views that share this id in different layouts are told apart only by which tree
         * findViewById is called on.
         */
        public static final int root_view = R.id.root_view;
        public static final int rv_annex = R.id.rv_annex;
        public static final int sv_seg = R.id.sv_seg;
        public static final int sv_switch = R.id.sv_switch;
        public static final int switch_view = R.id.switch_view;
        public static final int text_caption = R.id.text_caption;
        public static final int text_content = R.id.text_content;
        public static final int text_righttext = R.id.text_righttext;
        public static final int text_title = R.id.text_title;
        /**
         * The last view id here. The name is short, but the value is still the full resource id
         * from R.
         */
        public static final int tv = R.id.tv;
    }

    /**
     * Holds layout ids, inflated as described for Layout. Names are kept exactly as the resources
     * spell them.
     */
    public static final class layout {
        public static final int _ui_private_button_text_layout = R.layout._ui_private_button_text_layout;
        public static final int _ui_private_form_control_segment_layout = R.layout._ui_private_form_control_segment_layout;
        public static final int _ui_private_form_control_switch_layout = R.layout._ui_private_form_control_switch_layout;
        public static final int _ui_private_form_file_annex_layout = R.layout._ui_private_form_file_annex_layout;
        public static final int _ui_private_list_double_arrow = R.layout._ui_private_list_double_arrow;
        public static final int _ui_private_list_double_selector = R.layout._ui_private_list_double_selector;
        public static final int _ui_private_list_double_switch = R.layout._ui_private_list_double_switch;
        public static final int _ui_private_list_single_arrow = R.layout._ui_private_list_single_arrow;
        public static final int _ui_private_list_single_selector = R.layout._ui_private_list_single_selector;
        public static final int _ui_private_list_single_switch = R.layout._ui_private_list_single_switch;
        public static final int _ui_private_progess_button_text_layout = R.layout._ui_private_progess_button_text_layout;
    }

    /**
     * Holds string ids. Read them with getString, as for Strings.
     */
    public static final class string {
        public static final int icon_down = R.string.icon_down;
        public static final int icon_right = R.string.icon_right;
        public static final int icon_roundclose_fill = R.string.icon_roundclose_fill;
    }

    /**
     * Holds a style id. A view constructor that takes defStyleRes can pass it, so the style's
     * values apply when neither the XML nor the theme sets an attribute.
     */
    public static final class style {
        public static final int DtLoadingStyle = R.style.DtLoadingStyle;
    }

    /**
     * Holds styleable arrays and their index fields. Indices count from 0 within their own array.
     */
    public static final class styleable {
        /**
         * Avatar attributes are read through the TypedArray from this array. The _size entry would
         * go through getDimensionPixelSize, and the _image entry through getDrawable or
         * getResourceId.
         */
        public static final int[] AbsAvatarListItemView = R.styleable.AbsAvatarListItemView;
        public static final int AbsAvatarListItemView_list_avatar_background = R.styleable.AbsAvatarListItemView_list_avatar_background;
        public static final int AbsAvatarListItemView_list_avatar_iconfont_color = R.styleable.AbsAvatarListItemView_list_avatar_iconfont_color;
        public static final int AbsAvatarListItemView_list_avatar_iconfont_size = R.styleable.AbsAvatarListItemView_list_avatar_iconfont_size;
        public static final int AbsAvatarListItemView_list_avatar_iconfont_text = R.styleable.AbsAvatarListItemView_list_avatar_iconfont_text;
        public static final int AbsAvatarListItemView_list_avatar_image = R.styleable.AbsAvatarListItemView_list_avatar_image;
        public static final int AbsAvatarListItemView_list_avatar_size = R.styleable.AbsAvatarListItemView_list_avatar_size;
        public static final int AbsAvatarListItemView_list_avatar_type = R.styleable.AbsAvatarListItemView_list_avatar_type;
        /**
         * AbsDoubleActionListItemView and AbsSingleActionListItemView share attribute names like
         * list_right_action_text. Each index is relative to its own array, so the two sets of
         * indices can differ. Read with the index from the same group as the array that was passed
         * in.
         */
        public static final int[] AbsDoubleActionListItemView = R.styleable.AbsDoubleActionListItemView;
        public static final int AbsDoubleActionListItemView_list_right_action_background = R.styleable.AbsDoubleActionListItemView_list_right_action_background;
        public static final int AbsDoubleActionListItemView_list_right_action_divider_visible = R.styleable.AbsDoubleActionListItemView_list_right_action_divider_visible;
        public static final int AbsDoubleActionListItemView_list_right_action_image = R.styleable.AbsDoubleActionListItemView_list_right_action_image;
        public static final int AbsDoubleActionListItemView_list_right_action_text = R.styleable.AbsDoubleActionListItemView_list_right_action_text;
        public static final int AbsDoubleActionListItemView_list_right_action_text_color = R.styleable.AbsDoubleActionListItemView_list_right_action_text_color;
        public static final int AbsDoubleActionListItemView_list_right_action_text_size = R.styleable.AbsDoubleActionListItemView_list_right_action_text_size;
        public static final int AbsDoubleActionListItemView_list_right_action_visible = R.styleable.AbsDoubleActionListItemView_list_right_action_visible;
        /**
         * list_caption_text appears here and in DtL1SelectorItemView. Attributes are global by
         * name, so one XML value is visible through both groups, each at its own index.
         */
        public static final int[] AbsDoubleListItemView = R.styleable.AbsDoubleListItemView;
        public static final int AbsDoubleListItemView_list_caption_text = R.styleable.AbsDoubleListItemView_list_caption_text;
        public static final int AbsDoubleListItemView_list_content_text = R.styleable.AbsDoubleListItemView_list_content_text;
        public static final int[] AbsSingleActionListItemView = R.styleable.AbsSingleActionListItemView;
        public static final int AbsSingleActionListItemView_list_right_action_background = R.styleable.AbsSingleActionListItemView_list_right_action_background;
        public static final int AbsSingleActionListItemView_list_right_action_divider_visible = R.styleable.AbsSingleActionListItemView_list_right_action_divider_visible;
        public static final int AbsSingleActionListItemView_list_right_action_image = R.styleable.AbsSingleActionListItemView_list_right_action_image;
        public static final int AbsSingleActionListItemView_list_right_action_text = R.styleable.AbsSingleActionListItemView_list_right_action_text;
        public static final int AbsSingleActionListItemView_list_right_action_text_color = R.styleable.AbsSingleActionListItemView_list_right_action_text_color;
        public static final int AbsSingleActionListItemView_list_right_action_text_size = R.styleable.AbsSingleActionListItemView_list_right_action_text_size;
        public static final int AbsSingleActionListItemView_list_right_action_visible = R.styleable.AbsSingleActionListItemView_list_right_action_visible;
        /**
         * Passing this array to obtainStyledAttributes gives a TypedArray with one slot per
         * element of the array.
         */
        public static final int[] AbstractButton = R.styleable.AbstractButton;
        public static final int[] AbstractFormView = R.styleable.AbstractFormView;
        /**
         * android_ names are framework attributes such as android:enabled, listed inside this
         * package's styleable. getBoolean(index, default) reads them like any other.
         */
        public static final int AbstractFormView_android_enabled = R.styleable.AbstractFormView_android_enabled;
        public static final int AbstractFormView_labelText = R.styleable.AbstractFormView_labelText;
        public static final int AbstractFormView_mustFill = R.styleable.AbstractFormView_mustFill;
        public static final int[] AbstractTextView = R.styleable.AbstractTextView;
        public static final int AbstractTextView_android_enabled = R.styleable.AbstractTextView_android_enabled;
        public static final int[] AbstractView = R.styleable.AbstractView;
        public static final int AbstractView_android_enabled = R.styleable.AbstractView_android_enabled;
        /**
         * Border width is a dimension. getDimensionPixelSize(index, default) returns pixels after
         * unit conversion.
         */
        public static final int[] AvatarImageView = R.styleable.AvatarImageView;
        public static final int AvatarImageView_borderColor = R.styleable.AvatarImageView_borderColor;
        public static final int AvatarImageView_borderWidth = R.styleable.AvatarImageView_borderWidth;
        /**
         * DtButton_android_text is read with getText(index), which returns null when the attribute
         * is not set.
         */
        public static final int[] DtButton = R.styleable.DtButton;
        public static final int DtButton_android_text = R.styleable.DtButton_android_text;
        public static final int DtButton_ui_buttonSize = R.styleable.DtButton_ui_buttonSize;
        public static final int DtButton_ui_buttonTheme = R.styleable.DtButton_ui_buttonTheme;
        public static final int DtButton_variable_color = R.styleable.DtButton_variable_color;
        /**
         * The colors here resolve through getColor(index, default) to ARGB ints.
         * getColorStateList(index) keeps per-state colors if the XML gives a selector.
         */
        public static final int[] DtIconfontCheckbox = R.styleable.DtIconfontCheckbox;
        public static final int DtIconfontCheckbox_android_checked = R.styleable.DtIconfontCheckbox_android_checked;
        public static final int DtIconfontCheckbox_check_color = R.styleable.DtIconfontCheckbox_check_color;
        public static final int DtIconfontCheckbox_check_disable_color = R.styleable.DtIconfontCheckbox_check_disable_color;
        public static final int DtIconfontCheckbox_check_icon = R.styleable.DtIconfontCheckbox_check_icon;
        public static final int DtIconfontCheckbox_uncheck_color = R.styleable.DtIconfontCheckbox_uncheck_color;
        public static final int DtIconfontCheckbox_uncheck_disable_color = R.styleable.DtIconfontCheckbox_uncheck_disable_color;
        public static final int DtIconfontCheckbox_uncheck_icon = R.styleable.DtIconfontCheckbox_uncheck_icon;
        /**
         * bubble_text appears in DtL1ActionItemView, DtL2ActionItemView and DtRedBubble. It is one
         * attribute shared by all three, so a single XML value reaches each group through that
         * group's own index.
         */
        public static final int[] DtL1ActionItemView = R.styleable.DtL1ActionItemView;
        public static final int DtL1ActionItemView_bubble_text = R.styleable.DtL1ActionItemView_bubble_text;
        public static final int DtL1ActionItemView_list_bubble_visible = R.styleable.DtL1ActionItemView_list_bubble_visible;
        public static final int DtL1ActionItemView_list_right_text = R.styleable.DtL1ActionItemView_list_right_text;
        public static final int[] DtL1SelectorItemView = R.styleable.DtL1SelectorItemView;
        public static final int DtL1SelectorItemView_list_caption_text = R.styleable.DtL1SelectorItemView_list_caption_text;
        public static final int DtL1SelectorItemView_list_selected = R.styleable.DtL1SelectorItemView_list_selected;
        public static final int[] DtL1SwitchItemView = R.styleable.DtL1SwitchItemView;
        public static final int DtL1SwitchItemView_android_checked = R.styleable.DtL1SwitchItemView_android_checked;
        /**
         * The L2 groups mirror the L1 groups but are separate arrays. Their indices are not
         * interchangeable, even when the names match.
         */
        public static final int[] DtL2ActionItemView = R.styleable.DtL2ActionItemView;
        public static final int DtL2ActionItemView_bubble_text = R.styleable.DtL2ActionItemView_bubble_text;
        public static final int DtL2ActionItemView_list_bubble_visible = R.styleable.DtL2ActionItemView_list_bubble_visible;
        public static final int DtL2ActionItemView_list_right_text = R.styleable.DtL2ActionItemView_list_right_text;
        public static final int[] DtL2SelectorItemView = R.styleable.DtL2SelectorItemView;
        public static final int DtL2SelectorItemView_list_selected = R.styleable.DtL2SelectorItemView_list_selected;
        public static final int[] DtL2SwitchItemView = R.styleable.DtL2SwitchItemView;
        public static final int DtL2SwitchItemView_android_checked = R.styleable.DtL2SwitchItemView_android_checked;
        /**
         * DtLoadingView reads android:color from the framework and its own size attribute. Each
         * index is valid only for this array.
         */
        public static final int[] DtLoadingView = R.styleable.DtLoadingView;
        public static final int DtLoadingView_android_color = R.styleable.DtLoadingView_android_color;
        public static final int DtLoadingView_dt_loading_view_size = R.styleable.DtLoadingView_dt_loading_view_size;
        public static final int[] DtSegmentView = R.styleable.DtSegmentView;
        public static final int DtSegmentView_android_enabled = R.styleable.DtSegmentView_android_enabled;
        /**
         * ListItemView groups enabled, divider visibility and title attributes. Subclass views
         * would read these through their own TypedArray from this array.
         */
        public static final int[] ListItemView = R.styleable.ListItemView;
        public static final int ListItemView_android_enabled = R.styleable.ListItemView_android_enabled;
        public static final int ListItemView_list_bottom_divider_visible = R.styleable.ListItemView_list_bottom_divider_visible;
        public static final int ListItemView_list_title = R.styleable.ListItemView_list_title;
        public static final int ListItemView_list_title_right_drawable = R.styleable.ListItemView_list_title_right_drawable;
        /**
         * The corner fields are sorted by character (bottomLeft, bottomRight, loadingImage,
         * topLeft, topRight), not by screen position. Their index values follow the array's order.
         */
        public static final int[] RoundedImageView = R.styleable.RoundedImageView;
        public static final int RoundedImageView_bottomLeft = R.styleable.RoundedImageView_bottomLeft;
        public static final int RoundedImageView_bottomRight = R.styleable.RoundedImageView_bottomRight;
        public static final int RoundedImageView_loadingImage = R.styleable.RoundedImageView_loadingImage;
        public static final int RoundedImageView_topLeft = R.styleable.RoundedImageView_topLeft;
        public static final int RoundedImageView_topRight = R.styleable.RoundedImageView_topRight;
    }
}
