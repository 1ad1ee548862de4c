/*
 * Re-exports resource ids through one holder: each nested class stands for one resource kind, and
 * each field copies one id from the matching R class, so ResourceIds.Id.album_gv and R.id.album_gv
 * are the same int. No method runs. Where the R field is a compile-time constant, javac inlines it
 * into every reader; otherwise the value is read from R when the nested class is first
 * initialised. Several kinds have two or three holders. A name that appears in more than one
 * holder always reads the same R field, so the copies cannot disagree.
 */
package unnamed;

/**
 * Resource ids of the photo kit and the controls, by kind; each one is the id that aapt gives the resource in R.
 */
public final class ResourceIds {

    /**
     * Colour ids, which Context.getColor or Resources.getColor turn into colours. pure_white here
     * and ColorIds.pure_white both read R.color.pure_white, so either name gives the same colour.
     * Java names are case-sensitive, so Color and the lower-case color further down are separate
     * classes, and the exact spelling decides which holder is read.
     */
    public static final class Color {
        public static final int pure_white = R.color.pure_white;
        public static final int ui_common_theme_bg_color = R.color.ui_common_theme_bg_color;
    }

    /**
     * A second colour holder. ui_common_blue1_color here and in the lower-case color class both
     * read R.color.ui_common_blue1_color. ui_common_transparent_cell_bg_color exists only here, so
     * code that needs it must go through ColorIds.
     */
    public static final class ColorIds {
        public static final int pure_white = R.color.pure_white;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_transparent_cell_bg_color = R.color.ui_common_transparent_cell_bg_color;
    }

    /**
     * Drawable ids for Resources.getDrawable or ImageView.setImageResource. None of the names here
     * appear in DrawableIds or in the lower-case drawable class, so each of these drawables has
     * exactly one holder among the three.
     */
    public static final class Drawable {
        public static final int checkbox_album_normal = R.drawable.checkbox_album_normal;
        public static final int num_circle = R.drawable.num_circle;
    }

    public static final class DrawableIds {
        public static final int album_default = R.drawable.album_default;
        /**
         * camera_flash_off and camera_flash_on are separate R.drawable fields and therefore
         * separate drawables; code showing the flash state has to pick one of the two ids itself.
         */
        public static final int camera_flash_off = R.drawable.camera_flash_off;
        public static final int camera_flash_on = R.drawable.camera_flash_on;
        public static final int camera_i18nlogo = R.drawable.camera_i18nlogo;
        /**
         * The same name is used in ViewIds, but this field reads R.drawable and that one reads
         * R.id. They are separate resources, and an id from one holder must not be passed where
         * the other kind is expected.
         */
        public static final int ic_cameraalbum_overlay = R.drawable.ic_cameraalbum_overlay;
        public static final int photo_picker_video_icon = R.drawable.photo_picker_video_icon;
    }

    /**
     * View ids for findViewById, which returns null when the inflated hierarchy has no view with
     * that id. Many names here are also in ViewIds, such as album_gv, btn_send, view_pager and the
     * picedit_ ids. Each such pair reads one R.id field, so Id.album_gv and ViewIds.album_gv find
     * the same view.
     */
    public static final class Id {
        public static final int album_bottom_control = R.id.album_bottom_control;
        public static final int album_gv = R.id.album_gv;
        public static final int album_item_media_cbx_icon = R.id.album_item_media_cbx_icon;
        public static final int arrow = R.id.arrow;
        public static final int btn_selected = R.id.btn_selected;
        /**
         * The button and its clickable area have two distinct ids; a click listener set through
         * one of them is not set on the other view.
         */
        public static final int btn_selected_clickable_area = R.id.btn_selected_clickable_area;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_send_origin = R.id.btn_send_origin;
        public static final int btn_send_origin_clickable_area = R.id.btn_send_origin_clickable_area;
        public static final int cancel = R.id.cancel;
        public static final int cb_send_origin = R.id.cb_send_origin;
        public static final int check_num = R.id.check_num;
        public static final int checkbox = R.id.checkbox;
        public static final int iv_thumbnail = R.id.iv_thumbnail;
        public static final int layout_bottom = R.id.layout_bottom;
        public static final int layout_tips = R.id.layout_tips;
        public static final int lv_folder_list = R.id.lv_folder_list;
        public static final int pic_size_mode = R.id.pic_size_mode;
        public static final int picedit_location = R.id.picedit_location;
        public static final int picedit_photo = R.id.picedit_photo;
        public static final int picedit_region = R.id.picedit_region;
        public static final int picedit_time = R.id.picedit_time;
        public static final int picedit_username = R.id.picedit_username;
        public static final int picedit_year = R.id.picedit_year;
        public static final int radio_button = R.id.radio_button;
        public static final int tv_edit_pic = R.id.tv_edit_pic;
        public static final int tv_folder_name = R.id.tv_folder_name;
        public static final int tv_image_folder = R.id.tv_image_folder;
        public static final int tv_pic_size = R.id.tv_pic_size;
        public static final int tv_preview = R.id.tv_preview;
        public static final int tv_tips_summary = R.id.tv_tips_summary;
        public static final int video_icon = R.id.video_icon;
        public static final int view_pager = R.id.view_pager;
    }

    /**
     * More view ids, most with a camera_ prefix. iv_logo here and in ViewIds both read
     * R.id.iv_logo. camera_location, camera_location_lly and camera_location_info_lly are three
     * distinct ids, each finding its own view.
     */
    public static final class IdIds {
        public static final int camera_alternate = R.id.camera_alternate;
        public static final int camera_cancel = R.id.camera_cancel;
        public static final int camera_flash = R.id.camera_flash;
        public static final int camera_glsurfaceview = R.id.camera_glsurfaceview;
        public static final int camera_info_lly = R.id.camera_info_lly;
        public static final int camera_location = R.id.camera_location;
        public static final int camera_location_info_lly = R.id.camera_location_info_lly;
        public static final int camera_location_lly = R.id.camera_location_lly;
        public static final int camera_region = R.id.camera_region;
        public static final int camera_takephoto = R.id.camera_takephoto;
        public static final int camera_time = R.id.camera_time;
        public static final int camera_username = R.id.camera_username;
        public static final int camera_username_lly = R.id.camera_username_lly;
        public static final int camera_year = R.id.camera_year;
        public static final int img_thumb = R.id.img_thumb;
        public static final int img_type = R.id.img_type;
        public static final int iv_logo = R.id.iv_logo;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView. picedit_activity here and in
     * LayoutIds both read R.layout.picedit_activity. Names that differ only by a trailing 2 are
     * different R fields and so different layouts: fragment_layout_picker2 here is not
     * fragment_layout_picker in LayoutIds, and fragment_layout_preview here is not
     * fragment_layout_preview2 there.
     */
    public static final class Layout {
        public static final int dialog_image_folder = R.layout.dialog_image_folder;
        public static final int fragment_layout_picker2 = R.layout.fragment_layout_picker2;
        public static final int fragment_layout_preview = R.layout.fragment_layout_preview;
        public static final int num_checkbox_layout = R.layout.num_checkbox_layout;
        public static final int pic_folder_item = R.layout.pic_folder_item;
        public static final int picedit_activity = R.layout.picedit_activity;
    }

    /**
     * A second layout holder. item_album_media, item_album_media2 and item_album_media_camera are
     * three separate layouts, and inflating one never yields the views of another.
     * picedit_activity is the only name this class shares with Layout.
     */
    public static final class LayoutIds {
        public static final int album_photo_view = R.layout.album_photo_view;
        public static final int camera_activity = R.layout.camera_activity;
        public static final int fragment_layout_photo_browser = R.layout.fragment_layout_photo_browser;
        public static final int fragment_layout_picker = R.layout.fragment_layout_picker;
        public static final int fragment_layout_preview2 = R.layout.fragment_layout_preview2;
        public static final int item_album_media = R.layout.item_album_media;
        public static final int item_album_media2 = R.layout.item_album_media2;
        public static final int item_album_media_camera = R.layout.item_album_media_camera;
        public static final int layout_preview_thumb_item = R.layout.layout_preview_thumb_item;
        public static final int pic_list_item = R.layout.pic_list_item;
        public static final int picedit_activity = R.layout.picedit_activity;
        public static final int pull_down_menu_view = R.layout.pull_down_menu_view;
    }

    /**
     * Ids, not text: Context.getString or Resources.getString resolves one for the current locale.
     * and_choose_picture_reach_max and choose_picture_reach_max are separate R.string fields, so
     * they can hold different text. pulldown_index_text is also in the lower-case string class,
     * and both read the same field.
     */
    public static final class StringIds {
        public static final int and_chat_input_button_send = R.string.and_chat_input_button_send;
        public static final int and_choose_picture_reach_max = R.string.and_choose_picture_reach_max;
        public static final int camera_open_confirm = R.string.camera_open_confirm;
        public static final int camera_take = R.string.camera_take;
        public static final int chat_all_pics = R.string.chat_all_pics;
        public static final int chat_all_pics_and_videos = R.string.chat_all_pics_and_videos;
        public static final int chat_all_videos = R.string.chat_all_videos;
        public static final int chat_pic_preview = R.string.chat_pic_preview;
        public static final int choose_picture_reach_max = R.string.choose_picture_reach_max;
        public static final int dt_accessibility_photokit_photo_des_tip_at2 = R.string.dt_accessibility_photokit_photo_des_tip_at2;
        public static final int dt_accessibility_photokit_video_des_tip_at2 = R.string.dt_accessibility_photokit_video_des_tip_at2;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_common_go_setting = R.string.dt_common_go_setting;
        public static final int dt_device_flash_not_available = R.string.dt_device_flash_not_available;
        public static final int dt_permission_allow = R.string.dt_permission_allow;
        public static final int dt_permission_deny = R.string.dt_permission_deny;
        public static final int dt_permission_never_ask_message = R.string.dt_permission_never_ask_message;
        public static final int dt_photo_cancel = R.string.dt_photo_cancel;
        public static final int dt_photo_image = R.string.dt_photo_image;
        public static final int dt_photo_invalid_image_format_tip = R.string.dt_photo_invalid_image_format_tip;
        public static final int dt_photo_pdf_file = R.string.dt_photo_pdf_file;
        public static final int dt_photo_pick_file_not_exist = R.string.dt_photo_pick_file_not_exist;
        public static final int dt_photo_scan_doc = R.string.dt_photo_scan_doc;
        public static final int dt_photokit_pick_img_no_img_and_video = R.string.dt_photokit_pick_img_no_img_and_video;
        public static final int dt_photokit_pick_img_only_one_video_tips = R.string.dt_photokit_pick_img_only_one_video_tips;
        public static final int dt_pick_video_when_pic_selected = R.string.dt_pick_video_when_pic_selected;
        /**
         * Both cases of AT in the name are kept as they are in R, because Java fields and resource
         * names are matched by exact spelling.
         */
        public static final int dt_picker_video_duration_AT_over_msg = R.string.dt_picker_video_duration_AT_over_msg;
        public static final int icon_doc_fill = R.string.icon_doc_fill;
        public static final int icon_down = R.string.icon_down;
        public static final int icon_up = R.string.icon_up;
        public static final int origin_pic = R.string.origin_pic;
        public static final int origin_pic_choose = R.string.origin_pic_choose;
        public static final int pulldown_index_text = R.string.pulldown_index_text;
        public static final int sdcard_unavailable = R.string.sdcard_unavailable;
        public static final int this_week = R.string.this_week;
    }

    /**
     * A style id, passed where a theme or style resource id is expected, such as the
     * Dialog(Context, int) constructor. Style, StyleIds and the lower-case style each hold a
     * different style, and no name is shared between them.
     */
    public static final class Style {
        public static final int Theme_ImageFolderDialog = R.style.Theme_ImageFolderDialog;
    }

    public static final class StyleIds {
        public static final int PullDownViewFade = R.style.PullDownViewFade;
    }

    /**
     * The largest view-id holder. It shares many names with Id, iv_logo with IdIds, and
     * progress_bar with the lower-case id class; each shared name reads the same R.id field.
     * ic_cameraalbum_overlay here is a view id, unlike its namesake in DrawableIds.
     */
    public static final class ViewIds {
        public static final int album_gv = R.id.album_gv;
        public static final int album_item_media_cbx = R.id.album_item_media_cbx;
        public static final int album_item_media_cbx_icon = R.id.album_item_media_cbx_icon;
        public static final int album_item_media_iv = R.id.album_item_media_iv;
        public static final int album_item_media_tv = R.id.album_item_media_tv;
        public static final int album_photo = R.id.album_photo;
        public static final int album_video_icon = R.id.album_video_icon;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_send_origin = R.id.btn_send_origin;
        public static final int cb_send_origin = R.id.cb_send_origin;
        public static final int hzlist_select = R.id.hzlist_select;
        public static final int ic_cameraalbum_overlay = R.id.ic_cameraalbum_overlay;
        public static final int iv_logo = R.id.iv_logo;
        public static final int iv_pic = R.id.iv_pic;
        public static final int loading = R.id.loading;
        public static final int pic_size_mode = R.id.pic_size_mode;
        public static final int picedit_location = R.id.picedit_location;
        public static final int picedit_location_info_lly = R.id.picedit_location_info_lly;
        public static final int picedit_location_lly = R.id.picedit_location_lly;
        public static final int picedit_photo = R.id.picedit_photo;
        public static final int picedit_region = R.id.picedit_region;
        public static final int picedit_retake = R.id.picedit_retake;
        public static final int picedit_time = R.id.picedit_time;
        public static final int picedit_usephoto = R.id.picedit_usephoto;
        public static final int picedit_username = R.id.picedit_username;
        public static final int picedit_username_lly = R.id.picedit_username_lly;
        public static final int picedit_year = R.id.picedit_year;
        public static final int progress_bar = R.id.progress_bar;
        public static final int pulldown_back_btn = R.id.pulldown_back_btn;
        public static final int pulldown_index_tv = R.id.pulldown_index_tv;
        public static final int pulldown_remove_btn = R.id.pulldown_remove_btn;
        /**
         * An R.id value can also serve as a key for View.setTag(int, Object), which accepts only
         * keys that are application resource ids.
         */
        public static final int tag_item_data = R.id.tag_item_data;
        public static final int tv_edit_pic = R.id.tv_edit_pic;
        public static final int tv_image_folder = R.id.tv_image_folder;
        public static final int tv_pic_size = R.id.tv_pic_size;
        public static final int tv_preview = R.id.tv_preview;
        public static final int video_bg = R.id.video_bg;
        public static final int video_duration = R.id.video_duration;
        public static final int video_play_btn = R.id.video_play_btn;
        public static final int view_pager = R.id.view_pager;
    }

    /**
     * Lower-case colour holder, distinct from Color only by case. ui_common_blue1_color is shared
     * with ColorIds, and both read R.color.ui_common_blue1_color; the other colours exist only
     * here.
     */
    public static final class color {
        public static final int ui_common_action_icon_color = R.color.ui_common_action_icon_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_level2_icon_bg_color = R.color.ui_common_level2_icon_bg_color;
        public static final int ui_common_line_hard_color = R.color.ui_common_line_hard_color;
        public static final int ui_common_theme_icon_bg_color = R.color.ui_common_theme_icon_bg_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
    }

    /**
     * Dimension ids, not sizes: Resources.getDimensionPixelSize or getDimension converts one into
     * pixels for the screen density. The names of these fields say nothing certain about their
     * values; only the resource defines them.
     */
    public static final class dimen {
        public static final int DtListPopupWindowMinWidth = R.dimen.DtListPopupWindowMinWidth;
        /**
         * The switch height and width are two separate dimension resources; changing one leaves
         * the other as it is.
         */
        public static final int _ui_private_control_switch_height = R.dimen._ui_private_control_switch_height;
        public static final int _ui_private_control_switch_width = R.dimen._ui_private_control_switch_width;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp24 = R.dimen.dp24;
        public static final int dp3 = R.dimen.dp3;
        public static final int dp6 = R.dimen.dp6;
    }

    /**
     * Lower-case drawable holder; none of its names appear in Drawable or DrawableIds. The three
     * ic_dingsanduo_ fields are separate drawables, each read from its own R.drawable field.
     */
    public static final class drawable {
        public static final int aliwx_common_checkbox_normal_20 = R.drawable.aliwx_common_checkbox_normal_20;
        public static final int aliwx_photo_deal_crop_rotate = R.drawable.aliwx_photo_deal_crop_rotate;
        public static final int checkbox_pressed = R.drawable.checkbox_pressed;
        public static final int dtpulltorefreshlayout_four_ball = R.drawable.dtpulltorefreshlayout_four_ball;
        public static final int ic_dingsanduo_net_error = R.drawable.ic_dingsanduo_net_error;
        public static final int ic_dingsanduo_no_privilege = R.drawable.ic_dingsanduo_no_privilege;
        public static final int ic_dingsanduo_page_error = R.drawable.ic_dingsanduo_page_error;
        public static final int pull_refresh_head_sanduo_drawable = R.drawable.pull_refresh_head_sanduo_drawable;
        public static final int pull_refresh_sanduo_22 = R.drawable.pull_refresh_sanduo_22;
        public static final int ui_private_list_popwindow_divider = R.drawable.ui_private_list_popwindow_divider;
    }

    /**
     * Lower-case view-id holder. progress_bar is also in ViewIds, and both read R.id.progress_bar,
     * so either finds the same view. The five ptr_header_ ids are distinct, and each finds only
     * the view that declares it.
     */
    public static final class id {
        public static final int ads_view_layout = R.id.ads_view_layout;
        public static final int empty_tip = R.id.empty_tip;
        public static final int empty_tip_txt = R.id.empty_tip_txt;
        public static final int empty_view_button = R.id.empty_view_button;
        public static final int empty_view_detail = R.id.empty_view_detail;
        public static final int empty_view_icon = R.id.empty_view_icon;
        public static final int empty_view_image = R.id.empty_view_image;
        public static final int empty_view_link = R.id.empty_view_link;
        public static final int empty_view_title = R.id.empty_view_title;
        public static final int gv_pic = R.id.gv_pic;
        public static final int item_text = R.id.item_text;
        public static final int iv_emotion_like = R.id.iv_emotion_like;
        public static final int iv_pic_list = R.id.iv_pic_list;
        public static final int iv_pic_save = R.id.iv_pic_save;
        public static final int no_btn = R.id.no_btn;
        public static final int photo_page_view = R.id.photo_page_view;
        public static final int progress_bar = R.id.progress_bar;
        public static final int ptr_header_four_ball = R.id.ptr_header_four_ball;
        public static final int ptr_header_image = R.id.ptr_header_image;
        public static final int ptr_header_logo = R.id.ptr_header_logo;
        public static final int ptr_header_ring = R.id.ptr_header_ring;
        public static final int ptr_header_text = R.id.ptr_header_text;
        public static final int save_btn = R.id.save_btn;
        public static final int tv_pic_header = R.id.tv_pic_header;
        public static final int yes_btn = R.id.yes_btn;
    }

    /**
     * Lower-case layout holder. None of its names appear in Layout or LayoutIds, so each of these
     * layouts is reached only through this class or R. pic_list_header here is not pic_list_item
     * in LayoutIds.
     */
    public static final class layout {
        public static final int _ui_private_drop_menu_item = R.layout._ui_private_drop_menu_item;
        public static final int _ui_private_empty_view = R.layout._ui_private_empty_view;
        public static final int _ui_pull_refresh_layout_header_with_sanduo = R.layout._ui_pull_refresh_layout_header_with_sanduo;
        public static final int aliwx_photo_deal_commit_dialog_fragment = R.layout.aliwx_photo_deal_commit_dialog_fragment;
        public static final int dtpulltorefreshlayout_header = R.layout.dtpulltorefreshlayout_header;
        public static final int fragment_layout_grid = R.layout.fragment_layout_grid;
        public static final int pic_gallery_pager = R.layout.pic_gallery_pager;
        public static final int pic_list_header = R.layout.pic_list_header;
    }

    /**
     * Lower-case string holder. pulldown_index_text reads the same field as
     * StringIds.pulldown_index_text. pic_save_success and pic_save_fail are separate strings, so a
     * result message must choose one of the two ids.
     */
    public static final class string {
        public static final int dt_empty_view_net_error = R.string.dt_empty_view_net_error;
        public static final int dt_empty_view_no_permission = R.string.dt_empty_view_no_permission;
        public static final int dt_empty_view_page_error = R.string.dt_empty_view_page_error;
        public static final int dt_empty_view_refresh = R.string.dt_empty_view_refresh;
        public static final int dt_empty_view_retry = R.string.dt_empty_view_retry;
        public static final int icon_logo = R.string.icon_logo;
        public static final int pic_save_fail = R.string.pic_save_fail;
        public static final int pic_save_success = R.string.pic_save_success;
        public static final int pulldown_index_text = R.string.pulldown_index_text;
    }

    /**
     * A single style id, distinct from those in Style and StyleIds.
     */
    public static final class style {
        public static final int DtTheme_Widget_ListPopupWindow = R.style.DtTheme_Widget_ListPopupWindow;
    }
}
