/*
 * Holds fixed int identifiers for Android resources, grouped by kind into nested holder classes:
 * layouts, dimensions, view ids, integers, strings and view tags. Nothing here loads or checks a
 * resource; each constant is only a number for Android lookup calls such as inflation,
 * findViewById or getString. Every field is a static final int with a literal value, so the
 * compiler copies the number into each class that reads it, and a changed value only reaches a
 * caller once that caller is recompiled. If a value does not match the packaged resource table, a
 * lookup with it fails or returns another resource.
 */
package unnamed;

/**
 * The class is final and holds no instance state; all members live in the nested static classes,
 * so code reads them as Resources2.Strings.app_name and so on without creating any object. All
 * values are plain ints, so the compiler cannot stop a Dimens constant from being passed where a
 * string id is expected; the nested class has to match the lookup call.
 */
public final class Resources2 {

    /**
     * Layout resource definitions
     */
    public static final class Layouts {
        /**
         * Layout ids are for inflation calls such as LayoutInflater.inflate, which builds a view
         * tree from the layout; the int itself is not a view. If the number is not a layout in the
         * packaged resources, Android throws Resources.NotFoundException at inflate time rather
         * than at compile time.
         */
        public static final int regitster_license_num = 2130968733;
        /**
         * The xadsdk_layout_plugin_ entries and xadsdk_layout_welcome hold nine consecutive
         * values, 2130968743 through 2130968751, but nothing in this class derives one value from
         * another or relies on that run, so each new layout needs its own literal value.
         */
        public static final int xadsdk_layout_plugin_bottom_floating = 2130968743;
        public static final int xadsdk_layout_plugin_corner = 2130968744;
        public static final int xadsdk_layout_plugin_custom = 2130968745;
        public static final int xadsdk_layout_plugin_homepage = 2130968746;
        public static final int xadsdk_layout_plugin_pause = 2130968747;
        public static final int xadsdk_layout_plugin_scene = 2130968748;
        public static final int xadsdk_layout_plugin_test = 2130968749;
        public static final int xadsdk_layout_plugin_video = 2130968750;
        public static final int xadsdk_layout_welcome = 2130968751;
    }

    /**
     * dimen resource definitions
     */
    public static final class Dimens {
        /**
         * Dimension ids are not sizes: a size comes from a call such as
         * Resources.getDimensionPixelSize, which converts the stored dp or sp value for the
         * current screen. For example, if this resource holds 23dp, a screen of density 2.0 yields
         * 46 pixels, while using the constant itself as a size would give 2131230933 pixels.
         */
        public static final int adsdk_dimen_23dp = 2131230933;
        public static final int adsdk_dimen_6dp = 2131230934;
        public static final int homepage_ad_close_bt_margin_top = 2131231022;
        public static final int homepage_ad_close_bt_padding_left = 2131231023;
        public static final int homepage_ad_close_bt_padding_top = 2131231024;
        public static final int license_num_mright = 2131231028;
        public static final int license_num_mtop = 2131231029;
        public static final int license_num_text_size = 2131231030;
        public static final int media_ad_hint_textSize = 2131231032;
        public static final int media_ad_remain_textSize_small = 2131231033;
        public static final int media_ad_view_margin_10px = 2131231034;
        public static final int media_ad_view_margin_20px = 2131231035;
        public static final int media_ad_view_margin_28px = 2131231036;
        public static final int media_img_icon_margin_text = 2131231037;
        public static final int media_pause_height = 2131231038;
        public static final int media_pause_width = 2131231039;
        /**
         * pause_ad_height 2131231051 and pause_ad_view_height 2131231052 are separate resources
         * despite their similar names, as are pause_ad_view_width 2131231054 and pause_ad_width
         * 2131231055; swapping them still compiles and simply sizes the view from the other entry.
         */
        public static final int pause_ad_height = 2131231051;
        public static final int pause_ad_view_height = 2131231052;
        public static final int pause_ad_view_width = 2131231054;
        public static final int pause_ad_width = 2131231055;
        public static final int register_num_bottom = 2131231059;
        public static final int register_num_text_size = 2131231060;
        /**
         * The small_ entries are separate resources from license_num_mright, license_num_mtop and
         * the register_num_ sizes above, each with its own value; code that moves between the
         * normal and small variants has to swap every related constant, because a mix of the two
         * still compiles.
         */
        public static final int small_license_num_mright = 2131231061;
        public static final int small_license_num_mtop = 2131231062;
        public static final int small_license_num_text_size = 2131231063;
        public static final int small_register_num_bottom = 2131231064;
        public static final int small_register_num_text_size = 2131231065;
        public static final int video_ad_guide_img_height = 2131231162;
        public static final int video_ad_guide_img_height_small = 2131231163;
        public static final int video_ad_guide_img_margin = 2131231164;
        public static final int video_ad_guide_img_width = 2131231165;
        public static final int video_ad_guide_img_width_small = 2131231166;
        /**
         * If the stored unit of a resource such as this one or yingshi_sp_16 is sp, Android scales
         * its pixel size by the user's font-size setting as well as by screen density, so two
         * devices of equal density can still return different sizes.
         */
        public static final int xadsdk_sp_15 = 2131231167;
        /**
         * yingshi_dp_4 2131230831 and yingshi_sp_16 2131230832 are lower than every other value in
         * Dimens, which begin at 2131230933, 102 higher; the group is listed by name, not by
         * value, so the ids do not form one ascending range in this order.
         */
        public static final int yingshi_dp_4 = 2131230831;
        public static final int yingshi_dp_7 = 2131231168;
        public static final int yingshi_dp_8 = 2131231169;
        public static final int yingshi_sp_16 = 2131230832;
        public static final int yp_cornerad_close_width = 2131231170;
        public static final int yp_cornerad_image_height_full = 2131231171;
        public static final int yp_cornerad_image_margin_full = 2131231172;
        public static final int yp_cornerad_image_width_full = 2131231173;
        public static final int yp_scenead_image_height = 2131231174;
        public static final int yp_scenead_image_margin_bottom = 2131231175;
        public static final int yp_scenead_image_margin_left = 2131231176;
        public static final int yp_scenead_image_width = 2131231177;
    }

    /**
     * Id resource definitions
     */
    public static final class Ids {
        /**
         * View ids identify views inside an inflated layout; findViewById returns null when the
         * current view tree holds no view with that id, so an id has to belong to the layout that
         * was actually inflated, not merely exist in this class.
         */
        public static final int adImg = 2131624505;
        public static final int adLayout = 2131624516;
        /**
         * ad_count_down_txt 2131624525, ad_count_down_txt_small 2131624529 and
         * ad_count_down_txt_float 2131624531 are three separate views, as are the matching
         * layout_ad_remain, _small and _float ids; the wrong suffix finds no view or a different
         * one.
         */
        public static final int ad_count_down_txt = 2131624525;
        public static final int ad_count_down_txt_float = 2131624531;
        public static final int ad_count_down_txt_small = 2131624529;
        public static final int ad_guide_buy_vip_img_small = 2131624527;
        /**
         * ad_img 2131624510 is distinct from adImg 2131624505 above, and welcome_ad_img further
         * down is a third id; the near-identical names are not aliases, so each one has to match
         * the id used in its own layout.
         */
        public static final int ad_img = 2131624510;
        public static final int ad_key_back_close_txt = 2131624508;
        public static final int ad_key_down_skip_cd_txt = 2131624521;
        public static final int ad_key_down_skip_img = 2131624520;
        public static final int ad_key_down_skip_txt = 2131624522;
        public static final int ad_key_right_vip_img = 2131624523;
        public static final int ad_key_right_vip_txt = 2131624524;
        public static final int ad_ok_see_detaile_img = 2131624518;
        public static final int ad_ok_see_detaile_txt = 2131624519;
        public static final int ad_skip_txt_small = 2131624528;
        public static final int layout_ad_close = 2131624507;
        public static final int layout_ad_remain = 2131624517;
        public static final int layout_ad_remain_float = 2131624530;
        public static final int layout_ad_remain_small = 2131624526;
        public static final int license_num_text = 2131624495;
        public static final int media_img_key_back = 2131624512;
        public static final int media_img_key_up = 2131624514;
        public static final int pause_ad_layout_hint = 2131624511;
        public static final int register_num_text = 2131624496;
        public static final int txt_dec_hide = 2131624513;
        public static final int txt_dec_see_detail = 2131624515;
        public static final int view_pause_ad = 2131624509;
        public static final int welcome_ad_img = 2131624534;
        public static final int welcome_ad_timeview = 2131624535;
        public static final int xad_video_ad_from = 2131624533;
        public static final int xad_video_ad_hint = 2131624532;
        public static final int xadsdk_bottom_ad_label = 2131624506;
    }

    /**
     * Int resource definitions
     */
    public static final class Integers {
        /**
         * Integer ids point at values kept in resources; the configured number has to be read with
         * Resources.getInteger, because the constant itself is only the id. Treating
         * restrict_pre_ads_box_model as the setting would yield 2131689472 instead of whatever the
         * resource holds.
         */
        public static final int restrict_pre_ads_box_model = 2131689472;
        /**
         * video_enhance is the next id, 2131689473, not a flag value of one; it too goes through
         * getInteger.
         */
        public static final int video_enhance = 2131689473;
    }

    /**
     * String resource definitions
     */
    public static final class Strings {
        /**
         * String ids are resolved with Context.getString or Resources.getString, which return the
         * text for the current locale; if the id is absent from the packaged resources,
         * Resources.NotFoundException is thrown when the text is requested.
         */
        public static final int ams_accountId = 2131296423;
        public static final int app_name = 2131296425;
        public static final int dialog_get_film_info_failed = 2131296442;
        /**
         * In the dna_ names the trailing number, such as 220001000, is part of the name only; this
         * constant's value is 2131296443, and nothing in this class turns an error code into its
         * string id, so that mapping has to be written out explicitly wherever it is needed.
         */
        public static final int dna_api_err_220001000 = 2131296443;
        public static final int dna_api_err_220001001 = 2131296444;
        public static final int dna_api_err_220001100 = 2131296445;
        public static final int dna_api_err_220001200 = 2131296446;
        public static final int dna_api_err_220001300 = 2131296447;
        public static final int dna_api_err_220001400 = 2131296448;
        public static final int dna_config_err_120000001 = 2131296449;
        public static final int dna_config_err_120000002 = 2131296450;
        public static final int dna_config_err_120000004 = 2131296451;
        public static final int dna_config_err_120000008 = 2131296452;
        public static final int dna_config_err_120000256 = 2131296453;
        public static final int dna_config_err_120000512 = 2131296454;
        public static final int dna_config_err_120001024 = 2131296455;
        public static final int dna_loading_err_92000101 = 2131296456;
        public static final int dna_p2p_err_92000100 = 2131296457;
        public static final int dna_ups_err_200000100 = 2131296458;
        public static final int dna_ups_err_200000200 = 2131296459;
        public static final int dna_ups_err_200000300 = 2131296460;
        public static final int dna_ups_err_200000400 = 2131296461;
        public static final int dna_ups_err_200000401 = 2131296462;
        public static final int dna_ups_err_200000403 = 2131296463;
        public static final int dna_ups_err_200000404 = 2131296464;
        public static final int dna_ups_err_200000408 = 2131296465;
        public static final int dna_ups_err_200000500 = 2131296466;
        public static final int dna_ups_err_200100000 = 2131296467;
        public static final int dna_ups_err_200100001 = 2131296468;
        public static final int dna_ups_err_201001000 = 2131296469;
        public static final int dna_ups_err_201001001 = 2131296470;
        public static final int dna_ups_err_201001002 = 2131296471;
        public static final int dna_ups_err_201001003 = 2131296472;
        public static final int dna_ups_err_201001004 = 2131296473;
        public static final int dna_ups_err_201002001 = 2131296474;
        public static final int dna_ups_err_201002002 = 2131296475;
        public static final int dna_ups_err_201002003 = 2131296476;
        public static final int dna_ups_err_201002004 = 2131296477;
        public static final int dna_ups_err_201002005 = 2131296478;
        public static final int dna_ups_err_201003001 = 2131296479;
        public static final int dna_ups_err_201003002 = 2131296480;
        public static final int dna_ups_err_201003003 = 2131296481;
        public static final int dna_ups_err_201003004 = 2131296482;
        public static final int dna_ups_err_201003005 = 2131296483;
        public static final int dna_ups_err_201003006 = 2131296484;
        public static final int dna_ups_err_201003007 = 2131296485;
        public static final int dna_ups_err_201003008 = 2131296486;
        public static final int dna_ups_err_201003009 = 2131296487;
        public static final int dna_ups_err_201004001 = 2131296488;
        public static final int dna_ups_err_201004002 = 2131296489;
        public static final int dna_ups_err_201004003 = 2131296490;
        public static final int dna_ups_err_201004004 = 2131296491;
        public static final int dna_ups_err_201004005 = 2131296492;
        public static final int dna_ups_err_201004006 = 2131296493;
        public static final int dna_ups_err_201004007 = 2131296494;
        public static final int dna_ups_err_201005001 = 2131296495;
        public static final int dna_ups_err_201006001 = 2131296496;
        public static final int dna_ups_err_201006003 = 2131296497;
        public static final int dna_ups_err_201010000 = 2131296498;
        public static final int dna_ups_err_201010001 = 2131296499;
        public static final int dna_ups_err_201010002 = 2131296500;
        /**
         * dna_ups_err_90000100 comes after dna_ups_err_201010002 because the names sort as text,
         * not as numbers; the values still rise by one, 2131296500 to 2131296501, so value order
         * follows the listed order here, not the size of the code in the name.
         */
        public static final int dna_ups_err_90000100 = 2131296501;
        public static final int dna_ups_err_90000101 = 2131296502;
        public static final int dna_ups_err_90000103 = 2131296503;
        public static final int dna_ups_err_91000100 = 2131296504;
        public static final int dns_error_action_tip = 2131296505;
        /**
         * Values are not dense: they jump from 2131296505 for dns_error_action_tip to 2131296523
         * here, and later skip 2131296528 between error_res_not_exist and
         * error_server_advert_end_yet, so no id can be computed from a neighbour by adding an
         * offset.
         */
        public static final int error_mtop_data_error = 2131296523;
        public static final int error_mtop_http_error = 2131296524;
        public static final int error_mtop_other_error = 2131296525;
        public static final int error_network_invaild = 2131296526;
        public static final int error_res_not_exist = 2131296527;
        public static final int error_server_advert_end_yet = 2131296529;
        public static final int error_server_advert_get_error = 2131296530;
        public static final int error_server_advert_get_failed = 2131296531;
        public static final int error_server_advert_id_illegal = 2131296532;
        public static final int error_server_advert_not_exists = 2131296533;
        public static final int error_server_advert_not_start = 2131296534;
        public static final int error_server_cache_over_expire = 2131296535;
        public static final int error_server_data_from_illegal = 2131296536;
        public static final int error_server_device_not_found = 2131296537;
        public static final int error_server_error = 2131296538;
        public static final int error_server_fail = 2131296539;
        public static final int error_server_frobidden = 2131296540;
        public static final int error_server_invalid_params = 2131296541;
        public static final int error_server_no_api = 2131296542;
        public static final int error_server_no_errorcode = 2131296543;
        public static final int error_server_request_frequenly = 2131296544;
        public static final int error_server_site_device_black_limit = 2131296545;
        public static final int error_server_site_get_error = 2131296546;
        public static final int error_server_site_get_failed = 2131296547;
        public static final int error_server_site_id_illegal = 2131296548;
        public static final int error_server_site_not_exists = 2131296549;
        public static final int error_server_site_not_match = 2131296550;
        public static final int error_server_site_query_illegal = 2131296551;
        public static final int error_server_site_type_illegal = 2131296552;
        public static final int error_server_site_uuid_black_limit = 2131296553;
        public static final int error_server_sys = 2131296554;
        public static final int error_server_system_info_illegal = 2131296555;
        public static final int error_server_timestamp = 2131296556;
        public static final int error_server_timestamp_over_time = 2131296557;
        public static final int error_server_unknown = 2131296558;
        public static final int error_server_unsupportrequestmethod = 2131296559;
        public static final int error_server_url_format = 2131296560;
        public static final int error_server_uuid_black_limit = 2131296561;
        public static final int error_server_uuid_empty = 2131296562;
        public static final int error_server_uuid_verify_failed = 2131296563;
        public static final int error_server_uuid_white_limit = 2131296564;
        public static final int error_server_version_fail = 2131296565;
        public static final int error_server_youku_http_exception = 2131296566;
        public static final int error_server_youku_net_exception = 2131296567;
        public static final int error_server_youku_other_exception = 2131296568;
        public static final int error_server_youku_rsp_empty = 2131296569;
        public static final int error_server_youku_url_invalid = 2131296570;
        public static final int error_tips_account = 2131296571;
        public static final int error_tips_audit = 2131296572;
        public static final int error_tips_copyright = 2131296573;
        public static final int error_tips_normal = 2131296574;
        public static final int error_tips_offline = 2131296575;
        public static final int error_tips_other = 2131296576;
        public static final int error_tips_reboot = 2131296577;
        public static final int error_tips_system_player = 2131296578;
        public static final int error_tips_system_player_path = 2131296579;
        public static final int error_tips_transcoding = 2131296580;
        public static final int error_vip_share_limited_desc = 2131296581;
        public static final int error_vip_share_limited_title = 2131296582;
        public static final int error_youku_ups_exception_stream_empty = 2131296583;
        public static final int error_youku_ups_exception_stream_fail = 2131296584;
        public static final int fail_get_server_data = 2131296586;
        public static final int homepage_ad_click_close_ad = 2131296596;
        /**
         * From homepage_ad_click_close_ad 2131296596 to this entry the value jumps by 1157 to
         * 2131297753, so two string ids listed next to each other can be far apart numerically.
         */
        public static final int media_custom_error_NETWORK_OTHER = 2131297753;
        public static final int media_custom_error_NO_AUTHORITY = 2131297754;
        public static final int media_custom_error_SEVER_CALLBACK_ERROR = 2131297755;
        public static final int media_custom_error_SEVER_ERROR = 2131297756;
        public static final int media_custom_error_bad_authentication = 2131297757;
        public static final int media_custom_error_get_video_fail = 2131297758;
        public static final int media_custom_error_no_video = 2131297759;
        public static final int media_error_account = 2131297760;
        public static final int media_error_auth = 2131297761;
        public static final int media_error_data = 2131297762;
        public static final int media_error_drm_auth = 2131297763;
        public static final int media_error_drm_init = 2131297764;
        public static final int media_error_drm_other = 2131297765;
        public static final int media_error_drm_server = 2131297766;
        public static final int media_error_filed = 2131297767;
        public static final int media_error_filesystem_error = 2131297768;
        public static final int media_error_from = 2131297769;
        public static final int media_error_internal_error = 2131297770;
        public static final int media_error_io = 2131297771;
        public static final int media_error_malformed = 2131297772;
        public static final int media_error_mtop_NoData = 2131297773;
        public static final int media_error_mtop_NoOnlineResource = 2131297774;
        public static final int media_error_mtop_NoSupportedNormalResource = 2131297775;
        public static final int media_error_mtop_NoSupportedResource = 2131297776;
        public static final int media_error_mtop_NoSupportedTrialResource = 2131297777;
        public static final int media_error_mtop_VideoNotExist = 2131297778;
        public static final int media_error_mtop_VideoOffline = 2131297779;
        public static final int media_error_mtop_dianshiju_no_buy = 2131297780;
        public static final int media_error_native_player = 2131297781;
        public static final int media_error_server_died = 2131297782;
        public static final int media_error_source = 2131297783;
        /**
         * The media_error_source_ entries carry numbers such as 401 and 404 in their names, but as
         * with the dna_ entries those numbers are not the values, which run from 2131297784 to
         * 2131297789; a status number has to be matched to its entry explicitly.
         */
        public static final int media_error_source_401 = 2131297784;
        public static final int media_error_source_403 = 2131297785;
        public static final int media_error_source_404 = 2131297786;
        public static final int media_error_source_408 = 2131297787;
        public static final int media_error_source_4xx = 2131297788;
        public static final int media_error_source_5XX = 2131297789;
        public static final int media_error_system_player = 2131297790;
        public static final int media_error_time_out = 2131297791;
        public static final int media_error_unkonwn = 2131297792;
        public static final int media_error_unsupported = 2131297793;
        public static final int mtop_err_coupon_fail = 2131297797;
        public static final int mtop_err_creat_order_fail = 2131297798;
        public static final int mtop_err_data_error = 2131297799;
        public static final int mtop_err_fileid_invalid = 2131297800;
        public static final int mtop_err_from_invalid = 2131297801;
        public static final int mtop_err_get_deviceid_fail = 2131297802;
        public static final int mtop_err_get_url_fail = 2131297803;
        public static final int mtop_err_http_error = 2131297804;
        public static final int mtop_err_msg_no_authority = 2131297805;
        public static final int mtop_err_network_error = 2131297806;
        /**
         * mtop_err_no_data 2131297807 and media_error_mtop_NoData 2131297773 are separate strings
         * with separate values, as are the other mtop_err_ and media_error_mtop_ pairs with
         * matching words; using one in place of the other shows the other text.
         */
        public static final int mtop_err_no_data = 2131297807;
        public static final int mtop_err_no_online_resource = 2131297808;
        public static final int mtop_err_no_supported_normal_resource = 2131297809;
        public static final int mtop_err_no_supported_resource = 2131297810;
        public static final int mtop_err_no_supported_trial_resource = 2131297811;
        public static final int mtop_err_other = 2131297812;
        public static final int mtop_err_server_fail = 2131297813;
        public static final int mtop_err_video_not_exist = 2131297814;
        public static final int mtop_err_video_offline = 2131297815;
        public static final int mtop_hunan_BO = 2131297816;
        public static final int mtop_hunan_ali_server_error = 2131297817;
        public static final int mtop_hunan_need_buy = 2131297818;
        public static final int mtop_hunan_need_login = 2131297819;
        public static final int mtop_hunan_network_timeout = 2131297820;
        public static final int mtop_hunan_not_login = 2131297821;
        public static final int mtop_hunan_other = 2131297822;
        public static final int mtop_hunan_other_login = 2131297823;
        public static final int mtop_hunan_server_not_available = 2131297824;
        public static final int mtop_qiyi_auth_fail = 2131297825;
        public static final int mtop_qiyi_param_license = 2131297826;
        public static final int mtop_qiyi_param_program = 2131297827;
        public static final int mtop_qiyi_server_failed = 2131297828;
        public static final int mtop_server_404 = 2131297829;
        public static final int mtop_server_internel = 2131297830;
        public static final int netdialog_msg = 2131297831;
        public static final int netdialog_setting = 2131297832;
        public static final int netdialog_title = 2131297833;
        public static final int network_error_action_tip = 2131297834;
        public static final int pause_ad_click_close_ad = 2131297840;
        public static final int pause_ad_click_see_detail = 2131297841;
        /**
         * The player_error_f values are consecutive, 2131297842 through 2131297856, while the
         * suffixes skip numbers such as f103 and f205, so an id cannot be computed from a suffix:
         * f104 is 2131297845, not the 2131297846 that counting up from f100 would give.
         */
        public static final int player_error_f100 = 2131297842;
        public static final int player_error_f101 = 2131297843;
        public static final int player_error_f102 = 2131297844;
        public static final int player_error_f104 = 2131297845;
        public static final int player_error_f105 = 2131297846;
        public static final int player_error_f106 = 2131297847;
        public static final int player_error_f107 = 2131297848;
        public static final int player_error_f112 = 2131297849;
        public static final int player_error_f201 = 2131297850;
        public static final int player_error_f202 = 2131297851;
        public static final int player_error_f203 = 2131297852;
        public static final int player_error_f204 = 2131297853;
        public static final int player_error_f206 = 2131297854;
        public static final int player_error_f207 = 2131297855;
        public static final int player_error_f208 = 2131297856;
        public static final int player_init_error = 2131297857;
        public static final int player_server_connect_error = 2131297858;
        public static final int player_server_connect_ok = 2131297859;
        public static final int player_server_error_action_tip = 2131297860;
        public static final int playersdk_mid_ad_tips = 2131297861;
        /**
         * register_num 2131297869 is a string, Ids.register_num_text 2131624496 a view and
         * Layouts.regitster_license_num 2130968733 a layout; the related names share no value, and
         * since all are ints, passing one where another kind is expected compiles and fails only
         * at run time.
         */
        public static final int register_num = 2131297869;
        public static final int theatre_detail_movies_offline = 2131297871;
        public static final int ups_definition_control_tip = 2131297872;
        public static final int ups_ptoken_no_valid = 2131297873;
        public static final int ups_vip_device_limited = 2131297874;
        public static final int video_ad_click_after_close_ad = 2131297875;
        public static final int video_ad_click_buy_vip = 2131297876;
        public static final int video_ad_click_close_ad = 2131297877;
        public static final int video_ad_click_see_detail = 2131297878;
        public static final int video_ad_full_screen_to_skip_ad = 2131297879;
        public static final int video_ad_remain_txt_with_minute = 2131297880;
        public static final int video_ad_remain_txt_with_seconds = 2131297881;
        public static final int welcome_ad_countdown_tip = 2131297885;
        public static final int xad_ad_tip_str = 2131297887;
        public static final int xadsdk_ad_auth_failed = 2131297888;
        public static final int xadsdk_ad_trade_failed = 2131297889;
        public static final int xadsdk_ad_trade_success = 2131297890;
        /**
         * xadsdk_ad_trading 2131297891 is the highest value in Strings; a new string id has to
         * take its value from the packaged resource table, since the next integer after this one
         * is not necessarily assigned.
         */
        public static final int xadsdk_ad_trading = 2131297891;
    }

    /**
     * Tags resource definitions
     */
    public static final class Tags {
        /**
         * If these are used as keys for View.setTag(int, Object) and View.getTag(int), Android
         * throws IllegalArgumentException for a key that belongs to the framework or to no
         * package, so a value outside the app's resource ids can be rejected.
         */
        public static final int key_event_tag_id = 2131558408;
        /**
         * View.getTag(int) returns null for a view that never had a tag stored under this key, so
         * a reader of this tag has to handle the untagged case.
         */
        public static final int video_view_ad_tag_type = 2131558411;
    }
}
