/*
 * Holds int identifiers of string resources, gathered in the nested StringIds class, for code that
 * passes them to resource lookups. PermissionUtils, for example, formats its denied-permission
 * dialog with dt_permission_denied_message through Activity.getString. Nothing here computes or
 * checks the values.
 */
package unnamed;

@SuppressWarnings("ALL")
public final class ResourceIds2
{
    /**
     * 字符串资源
     */
    public static final class StringIds
    {
        /**
         * Fields with an initializer are compile-time constants, so javac copies their values into
         * every class that reads them; changing one here means recompiling those readers too.
         */
        public final static int abc_action_bar_home_description = 2131296256;
        public final static int abc_action_bar_up_description = 2131296257;
        public final static int abc_action_menu_overflow_description = 2131296258;
        public final static int abc_action_mode_done = 2131296259;
        public final static int abc_activity_chooser_view_see_all = 2131296260;
        public final static int abc_activitychooserview_choose_application = 2131296261;
        public final static int abc_capital_off = 2131296262;
        public final static int abc_capital_on = 2131296263;
        /**
         * Values are neither contiguous nor ordered by name, so no id can be worked out from a
         * neighbour's; each must be copied exactly as given.
         */
        public final static int abc_font_family_body_1_material = 2131296406;
        public final static int abc_font_family_body_2_material = 2131296407;
        public final static int abc_font_family_button_material = 2131296408;
        public final static int abc_font_family_caption_material = 2131296409;
        public final static int abc_font_family_display_1_material = 2131296410;
        public final static int abc_font_family_display_2_material = 2131296411;
        public final static int abc_font_family_display_3_material = 2131296412;
        public final static int abc_font_family_display_4_material = 2131296413;
        public final static int abc_font_family_headline_material = 2131296414;
        public final static int abc_font_family_menu_material = 2131296415;
        public final static int abc_font_family_subhead_material = 2131296416;
        public final static int abc_font_family_title_material = 2131296417;
        public final static int abc_search_hint = 2131296274;
        public final static int abc_searchview_description_clear = 2131296275;
        public final static int abc_searchview_description_query = 2131296276;
        public final static int abc_searchview_description_search = 2131296277;
        public final static int abc_searchview_description_submit = 2131296278;
        public final static int abc_searchview_description_voice = 2131296279;
        public final static int abc_shareactionprovider_share_with = 2131296280;
        public final static int abc_shareactionprovider_share_with_application = 2131296281;
        public final static int abc_toolbar_collapse_description = 2131296282;
        public final static int search_menu_title = 2131296283;
        public final static int status_bar_notification_info_overflow = 2131296284;

        // 其它权限系列
        public final static int dt_permission = 2131296306;
        /**
         * Fields declared without an initializer are blank finals set only in the static block
         * below. They are not constant expressions, so readers fetch them at run time, and they
         * cannot serve as switch case labels.
         */
        public final static int dt_permission_deny;
        public final static int dt_permission_allow;
        public final static int dt_permission_denied_message;
        /**
         * These two are initialized in place and so are compile-time constants, unlike their
         * blank-final neighbours.
         */
        public final static int dt_permission_request_title = 2131296334;
        public final static int dt_permission_ration_message = 2131296320;
        public final static int dt_permission_goto_settings_failed;
        public final static int dt_permission_never_ask_message;
        /**
         * Also initialized in place, so their values are inlined into readers like the other
         * constants.
         */
        public final static int dt_permission_request_message_read_phone_state = 2131296332;
        public final static int dt_permission_request_message_write_sd = 2131296333;

        /**
         * Each of these blank finals must be assigned exactly once in the static block, or the
         * class does not compile.
         */
        public final static int dt_permission_use_sip;
        public final static int dt_permission_call_phone;
        public final static int dt_permission_process_outgoing_calls;
        public final static int dt_permission_read_phone_state;
        public final static int dt_permission_get_accounts;
        public final static int dt_permission_receive_sms;
        public final static int dt_permission_receive_mms;
        public final static int dt_permission_receive_wap_push;
        public final static int dt_permission_read_calendar;
        public final static int dt_permission_write_calendar;
        public final static int dt_permission_read_contacts;
        public final static int dt_permission_write_contacts;
        public final static int dt_permission_read_sms;
        public final static int dt_permission_send_sms;
        public final static int dt_permission_record_audio;
        public final static int dt_permission_camera;
        public final static int dt_permission_read_call_log;
        public final static int dt_permission_write_call_log;
        public final static int dt_permission_add_voicemail;
        public final static int dt_permission_access_fine_location;
        public final static int dt_permission_access_coarse_location;
        public final static int dt_permission_write_settings;
        public final static int dt_permission_system_alert_window;
        public final static int dt_permission_body_sensors;
        public final static int dt_permission_read_external_storage;
        public final static int dt_permission_write_external_storage;
        public final static int dt_permission_request_install_packages;

        /**
         * Ids named for common dialog actions, also assigned in the static block.
         */
        public final static int dt_common_cancel;
        public final static int dt_common_go_setting;

        static {
            // Runs once when StringIds is initialized, before any of its blank finals can be read;
            // every blank final declared above gets its single assignment here.
            dt_permission_deny = 2131296315;
            dt_permission_allow = 2131296310;
            dt_permission_denied_message = 2131296314;
            dt_permission_goto_settings_failed = 2131296317;
            dt_permission_never_ask_message = 2131296318;

            dt_permission_use_sip = 2131296337;
            dt_permission_call_phone = 2131296312;
            dt_permission_process_outgoing_calls = 2131296319;
            dt_permission_read_phone_state = 2131296325;
            dt_permission_get_accounts = 2131296316;
            dt_permission_receive_sms = 2131296328;
            dt_permission_receive_mms = 2131296327;
            dt_permission_receive_wap_push = 2131296329;
            dt_permission_read_calendar = 2131296321;
            dt_permission_write_calendar = 2131296338;
            dt_permission_read_contacts = 2131296323;
            dt_permission_write_contacts = 2131296340;
            dt_permission_read_sms = 2131296326;
            dt_permission_send_sms = 2131296335;
            dt_permission_record_audio = 2131296330;
            dt_permission_camera = 2131296313;
            dt_permission_read_call_log = 2131296322;
            dt_permission_write_call_log = 2131296339;
            dt_permission_add_voicemail = 2131296309;
            dt_permission_access_fine_location = 2131296308;
            dt_permission_access_coarse_location = 2131296307;
            dt_permission_write_settings = 2131296342;
            dt_permission_system_alert_window = 2131296336;
            dt_permission_body_sensors = 2131296311;
            dt_permission_read_external_storage = 2131296324;
            dt_permission_write_external_storage = 2131296341;
            dt_permission_request_install_packages = 2131296331;

            // A blank final added above needs its own assignment in this block as well.
            dt_common_cancel = 2131296301;
            dt_common_go_setting = 2131296302;
        }
    }
}
