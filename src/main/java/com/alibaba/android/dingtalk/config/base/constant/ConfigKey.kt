/*
 * Lists the remote configuration switches as constants. Each constant pairs the exact string key
 * under which a setting is looked up with the Module it is filed under. Callers pick a constant
 * and read its value and model. The enum holds no state beyond these two fixed fields and declares
 * no methods. Some constants carry the Constant annotation, and its effect is defined wherever
 * that annotation is read. Key strings are not all unique: chat_top_interaction and
 * chat_top_interaction_enable are each declared twice, once without and once with an IM_ prefix on
 * the constant name.
 */
package com.alibaba.android.dingtalk.config.base.constant

import com.alibaba.android.dingtalk.config.base.annotation.Constant

/**
 * value is the literal key string and model is the Module grouping; both are set once per constant
 * when the class loads and never change. Kotlin's valueOf matches the constant name, such as
 * DRAG_ENABLED, never the value string. Turning a key like drag_enabled back into a constant
 * therefore means searching the entries by value, and for the two repeated keys such a search has
 * two candidates. Declaration order fixes ordinal() and the order of values(), so inserting a
 * constant mid-list shifts the ordinal of every constant after it.
 */
enum class ConfigKey(
    val value: String,
    val model: Module
) {
    /**
     * Uses key conversation_toolong2 and is annotated Constant. CONV_TOOLONG2_ENABLED
     * (conv_toolong2_enabled_android) and TOOLONG2_LOST_MSG_FIX (toolong2_lost_msg_fix) are
     * separate keys further down, so each of the three is read on its own.
     */
    @Constant
    CONVERSATION_TOOLONG2("conversation_toolong2", Module.IM),

    /*
     会话列表支持拖拽;
     */
    @Constant
    DRAG_ENABLED("drag_enabled", Module.IM),

    /*
     降级 TalkBack 适配逻辑
     */
    @Constant
    ACESSIBILITY_DOWNGRADE("accessibility_downgrade", Module.IM),

    /*
     是否隐藏链接卡片评论入口;
     */
    @Constant
    LINK_CARD_REMOVE_COMMENT("and_link_card_remove_comment", Module.IM),

    /**
     * 进群欢迎回复开关
     */
    @Constant
    WELCOME_NEW_MEMBERS_REPLY_ENABLE("welcome_new_members_reply", Module.IM),

    /**
     * 进群欢迎回复体验版开关
     */
    @Constant
    WELCOME_NEW_MEMBERS_REPLY_FEATURE_OPEN("welcome_new_members_reply_feature_open", Module.IM),

    /*
     快捷回复支持翻译
     */
    @Constant
    REPLY_SUPPORT_TRANSLATE("and_reply_support_translate", Module.IM),

    /*
    OA 消息推送项
     */
    @Constant
    OA_SYNC_HANDLER("init_oa_syncdata_handler_v4", Module.HYBRID),

    /**
     * 表情上报
     */
    @Constant
    EMOTION_REPORT("emotion_report", Module.IM),

    /*
    show_anchor_view，显示锚点
     */
    SHOW_ANCHOR_VIEW("show_anchor_view", Module.IM),

    /*
    navigation_bar_height_huawei,系统底部导航栏高度
     */
    NAVIGATION_BAR_HEIGHT_HUAWEI("navigation_bar_height_huawei", Module.IM),

    /*
    保存多媒体消息
     */
    BATCH_SAVE_MEDIA("batch_save_media", Module.IM),

    /*
    robot_assist_setting_entrance
     */
    ROBOT_ASSIST_SETTING_ENTRANCE("robot_assist_setting_entrance", Module.IM),

    /*
当用户在群中回复消息时，将被通知人@全员，转成发群公告。
     */
    AT_ALL_2_GROUP_ANNOUNCEMENT("convert_at_all_msg_to_group_announcement", Module.IM),

    /*
当用户在群中回复消息时，将被通知人@全员，转成发DING。
     */
    AT_ALL_2_DING("convert_at_all_msg_to_ding_android", Module.IM),
    /*
    chat_listview_scroll_to_bottom_opt
     */
    CHAT_LISTVIEW_SCROLL_TO_BOTTOM_OPT("chat_listview_scroll_to_bottom_opt", Module.IM),

    /*
    message_ding_new_card_android
     */
    MESSAGE_DING_NEW_CARD("message_ding_new_card_android", Module.DING),

    /*
    发现群在线人数展示的灰度开关
    */
    GRAY_SWITCH_WORK_STATUS_V2("work_status_v2", Module.IM),
    /*
    发现群在线人数展示的技术开关
     */
    TECHNICAL_SWITCH_WORK_STATUS_V2("work_status_v2_switch", Module.IM),

    /**
     * toast 需要token,吐司盖住对话框
     */
    @Constant
    TOAST_WINDOW_TOKEN("toast_window_token", Module.IM),

    /* 屏蔽系统emoji表情*/
    @Constant
    FILTER_SPECIAL_EMOJI("filter_special_emoji", Module.IM),

    /* 插件栏原生化*/
    CHAT_TOOLBAR_NATIVE("chat_toolbar_native", Module.IM),
    /* 输入框获得焦点时，工具栏按钮隐藏*/
    CHAT_TOOLBAR_HIDE_ON_INPUT("chat_toolbar_hide_on_input", Module.IM),
    /* 是否显示插件数量采集*/
    CHAT_TOOLBAR_PLUGIN_NUMBER("chat_plugin_number", Module.IM),
    /* 插件数量采集完整版*/
    CHAT_TOOLBAR_PLUGIN_NUMBER_ANDROID("chat_plugin_number_android", Module.IM),
    /* 插件栏角标动效*/
    CHAT_TOOLBAR_BADGE_ANIMATION("chat_toolbar_badge_animation_android", Module.IM),

    /* Chat_Android_消息点击交互优化v2*/
    @Constant
    MSG_CLICK_INTERACTION_ANDROID("msg_click_interaction_android_v2", Module.IM),
    /* link_msg_click_interaction_android*/
    @Constant
    LINK_MSG_CLICK_INTERACTION_ANDROID("link_msg_click_interaction_android", Module.IM),
    /*消息点击高亮*/
    @Constant
    MSG_CLICK_STATUS_INTERACTION_ANDROID("msg_click_status_update_android", Module.IM),

    /**
     * The _v6 suffix belongs to the key string itself. A lookup of large_group_member_optimize
     * without the suffix reaches a different setting, so the suffix must be kept exactly when the
     * key is changed or copied.
     */
    LARGE_GROUP_MEMBER_OPTIMIZE("large_group_member_optimize_v6", Module.IM),

    /* 优化从相册选择图片的速度版本*/
    PICTURE_CHOOSE_USE_ALUBM_V2("plus_pic_choose_use_album_v2", Module.IM),

    /* single_chat_db_weak_depend*/
    @Constant
    SINGLE_CHAT_DB_WEAK_DEPEND("single_chat_db_weak_depend", Module.IM),

    /* makeup_for_single_chat_db_weak_depend*/
    MAKEUP_FOR_SINGLE_CHAT_DB_WEAK_DEPEND("makeup_for_single_chat_db_weak_depend", Module.IM),

    /*群助手引导红点*/
    GROUP_ASSIST_GUIDE_RED_DOT_ENABLE("group_assist_guide_red_dot", Module.IM),

    /**
     * richtext_reedit
     */
    RICHTEXT_REEDIT_ENABLE("richtext_reedit", Module.IM),

    /*是否需要展示任务UI*/
    GROUP_TASK_ENABLE("task_modul", Module.CUSTOMIZE),

    /*聊天中加号下是否显示语音转文字*/
    IM_ADD_APP_VOICE_TO_TEXT_ENABLE("v2_voice_to_text", Module.IM),

    /* 是否开启新Tab*/
    @Constant
    DING_TAB_V3_ENABLE("show_ding_tab_v3_android", Module.DING),

    /* 采用性能优化前版本会话列表*/
    FILTER_OLD_EFFICIENT_CONVERSATION("filter_old_efficient_conversation", Module.IM),

    /* 对所有AI翻译消息提供刷新原文的能力*/
    AI_TRANSLATE_REFRESH_ORIGIN_TEXT("ai_translate_refresh_origin_text", Module.IM),

    /** 群聊预加载 */
    GROUP_MEMBER_PRELOAD("group_member_preload_android_v2", Module.IM),

    /** 检查输入面板状态*/
    CHECK_INPUT_PANEL_STATUS("check_input_panel_status", Module.IM),

    /* 禁止群成员私聊*/
    FORBID_GROUP_PRIVATE_CHAT("forbid_group_private_chat", Module.IM),

    /**
     * 一闪而过不需要删除
     */
    ONE_BOX_FINISH_NOT_DELETE("one_box_finish_not_delete", Module.IM),

    /**
     * Key welcome_colleague has a partner, FEATURE_WELCOME_COLLEAGUE, with the key
     * feature_welcome_colleague. The enum only names the two keys and links them in no way, so any
     * rule that both must be on is kept by the code that reads them.
     */
    WELCOME_COLLEAGUE("welcome_colleague", Module.IM),

    /**
     * Follows the feature_ prefix pattern also used by FEATURE_MARKDOWN_BUBBLE_BTN and
     * FEATURE_MARKDOWN_MUST_AVATAR. The comments on those constants describe the feature_ key of
     * such a pair as the switch exposed to customers.
     */
    FEATURE_WELCOME_COLLEAGUE("feature_welcome_colleague", Module.IM),

    /**
     * Key weex_chat_welcome_new sits beside the welcome_colleague pair but is a separate setting.
     * Its own feature_ counterpart follows directly below.
     */
    WEEX_CHAT_WELCOME_NEW("weex_chat_welcome_new", Module.IM),

    /**
     * Key feature_weex_chat_welcome_new is the prefixed partner of weex_chat_welcome_new. Like the
     * other feature_ pairs, the two are independent entries, and only their readers combine them.
     */
    FEATURE_WEEX_CHAT_WELCOME_NEW("feature_weex_chat_welcome_new", Module.IM),

    /*更换底部文字的markdown按钮为icon，有功能白名单；*/
    MARKDOWN_BUBBLE_BTN("markdown_bubble_btn", Module.IM),

    /*markdown_bubble_btn对客暴露开关*/
    FEATURE_MARKDOWN_BUBBLE_BTN("feature_markdown_bubble_btn", Module.IM),

    /* 点击输入框，工具栏隐藏*/
    CHAT_TOOLBAR_HIDE_ON_INPUT_V2("chat_toolbar_hide_on_input_v2", Module.IM),

    /*markdown是否必带头像*/
    MARKDOWN_MUST_AVATAR("markdown_must_avatar", Module.IM),

    /*markdown是否必带头像：对客开关*/
    FEATURE_MARKDOWN_MUST_AVATAR("feature_markdown_must_avatar", Module.IM),

    /* 钉钉悬浮窗服务适配，注册服务和申请悬浮窗权限；*/
    DING_FLOAT_WINDOW_ENABLE("float_window_enable", Module.DING),


    /* 日历合并同一时间段不同参与人日程*/
    MERGE_SAME_CALENDAR("merge_same_calendar_android", Module.DING),
    /**
     * 群插件蓝色角标提示
     */
    GROUP_PLUGIN_BLUE_TIPS("group_plugin_blue_tips", Module.IM),

    /**
     * 移除企业主页的小红点
     */
    REMOVE_CORPORATE_HOMEPAGE_READDOT("remove_corporate_homepage_reddot", Module.IM),

    /**
     * 服务群V2
     */
    IM_SERVICE_GROUP_V2_FEATURE("service_group_v2", Module.IM),
    /**
     * 服务群V2 开关
     */
    IM_SERVICE_GROUP_V2_ENABLE("service_group_v2_enable", Module.IM),
    /**
     * 会话bar标签
     */
    @Constant
    IM_BIZ_TYPE_TAG_ENABLE("biz_type_tag_enable", Module.IM),

    /**
     * 互动卡片能力对客暴露开关
     */
    IM_INTERACTIVE_CARD_V2_ENABLE("interactive_card_v2", Module.IM),

    /**
     * 扫一扫自动缩放
     */
    SCAN_AUTO_SCALE_ENABLE("auto_scale_v2", Module.SCAN),

    /**
     * 扫一扫返回时，向扫码模块发送广播
     */
    SCAN_RETURN_BROADCAST("return_broadcast", Module.SCAN),

    /* 同步会话的未读计数*/
    UNREAD_COUNT_SYNC("unread_count_sync", Module.IM),
    /**
     * 新版DING Tab V2 同步开关
     */
    @Constant
    DING_TAB_V2_SYNC_ENABLE("new_ding_tab_v2_sync_android", Module.DING),

    /* 横竖屏切换优化二次迭代*/
    LEMON_CONFIG_ORIENTATION_SWITCH_V2_ENABLE("orientation_switch_enable_v2", Module.CONTACT),

    /* cspace 支持展示新入口*/
    CSPACE_SUPPORT_SHOW_NEW_ENTRY("support_show_new_entry_v2_android", Module.CSPACE),

    /**
     * 通知振动间隔
     */
    LEMON_CONFIG_NOTIFICATION_VIBRATE_INTERVAL_ENABLE("notification_vibrate_interval", Module.IM),
    /*分享增强回调*/
    LEMON_CONFIG_SHARE_ENHANCED_CALLBACK("share_enhacned_callback", Module.GENERAL),
    /*拍照取宽开关*/
    LEMON_CONFIG_PHOTOKIT_PICK_IMG_WIDE("photokit_pick_img_wide", Module.GENERAL),

    /*
     * 群收件箱标签配置升级;
     */
    GROUP_TAG_CONFIG_UPGRADE_ENABLE("group_tag_cfg_upgrade", Module.IM),
    /* 会话标题的前后空格移除*/
    CONV_TITLE_TRIM_ENABLE("conv_title_trim_enable", Module.IM),

    /* 单聊工具栏开关*/
    SINGLE_CHAT_TOOLBAR_ENABLE("chat_toolbar_oto", Module.IM),

    /**
     * 新消息来的时候，判断是否当前手指有点击消息体，如果是，消息不自动滚动到最底部
     */
    FIX_CHAT_LISTVIEW_AUTO_SCROLL_TO_BOTTOM("fix_chat_listview_auto_scroll_to_bottom", Module.IM),

    /* weex输入框升级*/
    WEEX_INPUT_VIEW_UPGRADE("weex_inputview_upgrade", Module.IM),

    /* weex输入框升级对客开关*/
    FEATURE_WEEX_INPUT_VIEW_UPGRADE("feature_weex_inputview_upgrade", Module.IM),

    /**
     * 群收件箱标签支持鉴权 mediaId
     */
    GROUP_TAG_SUPPORT_AUTH_MEDIA_ID("group_tag_support_auth_media_id", Module.IM),


    /* ScreenShotShare功能开关 Android*/
    SCREEN_SHOT_SHARE("screen_shot_share_android", Module.IM),

    /*禁止群成员私聊enable开关*/
    FORBID_GROUP_PRIVATE_CHAT_ENABLE("forbid_group_private_chat_enable", Module.IM),
    /*发起群聊v2.0*/
    CLIENT_GROUP("client_group", Module.IM),
    /*发起群聊新建群 入口开关*/
    CLIENT_GROUP_ENABLE("client_group_enable", Module.IM),

    /*weex 互动卡片请求对象*/
    WEEX_INTERACTIVE_CARD_REQUEST_OBJECT("weex_interactive_card_request_object", Module.IM),

    /**
     * 创建场景群大开关：
     */
    CHAT_CREATE_SCENE_GROUP_ENABLE("chat_create_scene_group_android", Module.IM),

    /**
     * 需要支持带表情图片查看器配置开关：
     */
    CHAT_PICTURE_DETAIL_WITH_EMOTION_ENABLE("chat_picture_detail_with_emotion_v1_android", Module.IM),

    /* 我的tab，聊天插件*/
    ME_CHAT_PLUGIN("enable_me_chat_plugin", Module.IM),

    /*小秘书机器人*/
    SECRETARY_ROBOT("secretary_robot", Module.IM),
    /**
     * Tab V3悬浮菜单替换逻辑开关
     */
    TAB_V3_FLOATING_MENU_CHANGE("tab_v3_floating_menu_change", Module.DING),

    /*修复某些emoji显示不完整的问题*/
    EMOTION_DISPLAY_INCOMPLETELY("emotion_display_incompletely", Module.IM),


    /* 识别图片中的文字*/
    IDENTIFY_TEXT_IN_PICTURE("identify_text_in_picture", Module.IM),

    /**
     * Key interactive_card_dx belongs to a family of interactive card keys: interactive_card_v2,
     * interactive_card_dx_enable, interactive_card_dx_v2, interactive_card_transaction_enable,
     * interactive_card_controller_multi_instance and interactive_card_auto_update_disable. Each is
     * a distinct entry.
     */
    INTERACTIVE_CARD_DX("interactive_card_dx", Module.IM),

    /**
     * Key interactive_card_dx_enable is the _enable partner of interactive_card_dx. The enum keeps
     * the two apart, so a caller that needs both must read both.
     */
    INTERACTIVE_CARD_DX_ENABLE("interactive_card_dx_enable", Module.IM),

    /**
     * Key open_crypto_enable starts a group of three Constant-annotated crypto keys. The next one
     * reuses this name with a V2 suffix but is stored under open_crypto_enablev2, which has no
     * underscore before v2.
     */
    @Constant
    OPEN_CRYPTO_ENABLE("open_crypto_enable", Module.IM),

    /**
     * Key open_crypto_enablev2 has no underscore before v2, unlike most versioned keys here such
     * as orientation_switch_enable_v2. A lookup that adds one will miss this setting.
     */
    @Constant
    OPEN_CRYPTO_ENABLE_V2("open_crypto_enablev2", Module.IM),

    /**
     * Stored under open_crypto_encrypt_disable, so the constant's wording (SEND_ENABLE) and the
     * key's wording (encrypt_disable) differ. What a true value means is decided by the code that
     * reads this key, not by the constant name.
     */
    @Constant
    OPEN_CRYPTO_SEND_ENABLE("open_crypto_encrypt_disable", Module.IM),

    /**
     * 日历支持过滤已拒绝、已取消的日程
     */
    DING_CALENDAR_SUPPORT_FILTER_REJECT_CANCEL("calendar_support_filter_reject_cancel_android", Module.DING),

    /* 横竖屏切换V3*/
    LEMON_CONFIG_ORIENTATION_SWITCH_V3_ENABLE("orientation_switch_enable_v3", Module.CONTACT),
    /* 截屏反馈升级*/
    SCREEN_SHOT_FEEDBACK_UPGRADE("screen_shot_feedback_upgrade", Module.CONTACT),

    /* 增加自定义url下载方式*/
    EMOTION_LOAD_BY_URL("emotion_load_by_url", Module.IM),
    /**
     * 隐藏搜索按钮
     */
    @Constant
    HIDE_SEARCH_BUTTON("hide_search_button", Module.DING),

    /**
     * 会话列表搜索栏置顶
     */
    @Constant
    SESSION_SEARCH_BAR_STICK_TOP("session_search_bar_stick_top_android", Module.IM),

    /**
     * Annotated Constant with key interactive_card_transaction_enable, and filed under IM like the
     * rest of the interactive card family. IM_INTERACTIVE_CARD_AUTO_UPDATE_DISABLE further down is
     * also annotated Constant.
     */
    @Constant
    INTERACTIVE_CARD_TRANSACTION_ENABLE("interactive_card_transaction_enable", Module.IM),

    /**
     * 直播分享升级灰度开关
     */
    LEMON_LIVE_SHARE_UPGRADE_ENABLE("share_live_upgrade_enabled", Module.LIVE),
    /**
     * 个人小秘书机器人
     */
    WORK_STATUS_V2_SECRETARY_ROBOT("ownness_secretary_robot", Module.IM),

    /**
     * 灰度开关
     */
    WORK_STATUS_V2_SECRETARY_ROBOT_ENABLE("ownness_secretary_robot_enable", Module.IM),

    /**
     * 小秘书机器人 URL
     */
    WORK_STATUS_V2_SECRETARY_ROBOT_URL("conversation_im_assistant", Module.CUSTOMIZE),

    /*日历我的日程默认选中*/
    DING_CALENDAR_MY_SCHEDULE_FOLDER_DEFAULT_SELECTED("calendar_my_schedule_default_selected_android", Module.DING),

    /**
     * Key interactive_card_controller_multi_instance is annotated Constant. The
     * PIC_LIST_SUPPORT_VIDEO constant that follows is separate from it, even though no blank line
     * divides them.
     */
    @Constant
    INTERACTIVE_CARD_CONTROLLER_MULTI_INSTANCE("interactive_card_controller_multi_instance", Module.IM),
    /*图片列表支持视频*/
    @Constant
    PIC_LIST_SUPPORT_VIDEO("pic_list_support_video", Module.IM),
    /**
     * 通讯录层级；
     */
    @Constant
    SHOW_ORGANIZATION_DICTIONARY("show_organization_dictionary", Module.SEARCH),
    /**
     * 组织词典 URL；
     */
    @Constant
    ORGANIZATION_DICTIONARY_URL("organization_dictionary_url", Module.SEARCH),
    /**
     * 个人资料页升级
     */
    @Constant
    UPGRADE_USER_PROFILE("upgrade_user_profile", Module.SEARCH),
    /**
     * 体验报告
     */
    USER_EXPERIENCE_REPORT("user_experience_report", Module.SEARCH),
    /**
     * svip启停通知
     */
    SVIP_ABNORMAL_SETTING("svip_abnormal_setting", Module.SEARCH),
    /**
     * 搜索广告
     */
    ADS_HOME_EXPLORE("ads_home_explore", Module.SEARCH),

    /* 消息点击开关*/
    CHAT_TOP_INTERACTION("chat_top_interaction", Module.IM),
    /* 消息点击灰度开关*/
    CHAT_TOP_INTERACTION_ENABLE("chat_top_interaction_enable", Module.IM),

    /**
     * 支持点击@后同步更新本地未读数据
     */
    @Constant
    SYNC_UNREAD_COUNT_WHEN_AT("sync_unread_count_when_at", Module.IM),

    /**
     * 清理指令at缓存
     */
    @Constant
    CLEAR_COMMON_RESPONSE_ATMAP("clear_common_response_atmap", Module.IM),

    /**
     * recordaudio支持发送失败点击再次发送
     */
    @Constant
    RECORD_AUDIO_INTERRUPT_RESEND("record_audio_interrupt_resend", Module.IM),

    /**
     * 新任务模块
     */
    @Constant
    NEW_TASK_MODULE("new_task_module_android", Module.DING),

    /**
     * 是否支持同时获取普通日程和公共日历数据
     */
    @Constant
    SUPPORT_PUBLIC_CALENDAR("support_public_calendar_android", Module.DING),

    /**
     * 推送
     */
    SUPPORT_LOCAL_PUSH("support_local_push_android", Module.DING),

    /**
     * 若群设置了群聊自动翻译，在UED拉取限制情况下进入聊天，也不应该在聊天页下拉，放到拉取消息成功之后
     */
    GROUP_AUTO_TRANSLATE_CORRECT("group_auto_translate_correct", Module.I18N),

    REMOVE_SOME_TASK_ENTRY("remove_some_task_entry", Module.IM),

    IGNORE_TELE_CONVERSATION_UNREAD("ignore_tele_conversation_unread", Module.TELE_CONF),

    @Constant
    DORAEMON_THREAD_MONITOR("doraemon_thread_monitor", Module.GENERAL),

    /**
     * 客户端支持会话内动态获取下载链接
     */
    SHORTCUT_FILE("shortcut_file_v2", Module.IM),
    /**
     * beacon 混合快速检测方式
     */
    SWORK_BEACON_ENABLE_MIX_RAPID_CHECK_WAY("beacon_enable_mix_rapid_check_way", Module.SWORK),
    /*
     LoadSuccessIntercept开关
    */
    @Constant
    LOAD_SUCCESS_INTERCEPT("load_success_intercept", Module.IM),

    /*场景群升级提醒*/
    SETTINGS_UPGRADE_SCENE_GROUP_TIP_ENABLE("settings_upgrade_scene_group_tip_enable", Module.IM),
    /*
    combine_message_v2_feature
    合并消息V2 总开关
    */
    @Constant
    COMBINE_MESSAGE_V2_FEATURE("combine_message_v2_feature", Module.IM),
    /*
    combine_message_v2
   合并消息V2 体感版开关
    */
    @Constant
    COMBINE_MESSAGE_V2("combine_message_v2", Module.IM),

    /* 客户端是否将系统消息合并展示
    */
    @Constant
    COMBINE_SYSTEM_MESSAGE_ENABLE("combine_system_message", Module.IM),

    /**
     * 图片多选优化
     */
    PHOTO_SELECT_OPT_ENABLE("photo_multi_select_opt", Module.GENERAL),


    /*我的tab 群主展示*/
    ME_CHAT_OWNER_FLAG("enable_me_chat_owner_flag", Module.IM),

    /*我的tab 群主展示client native体验*/
    FEATURE_ME_CHAT_OWNER_FLAG("enable_me_chat_owner_flag_android", Module.IM),

    /**
     * 灰度开关，灰度时展示学习中心icon，否则不展示
     */
    SHOW_STUDY_CENTER_ENABLE("show_study_center_enabled", Module.LIVE),

    /**
     * 关闭互动卡片自动刷新
     */
    @Constant
    IM_INTERACTIVE_CARD_AUTO_UPDATE_DISABLE("interactive_card_auto_update_disable", Module.IM),
    /**
     * 拍照像素档位
     */
    VIDEO_SHOOTING_PICTURE_PIXELS_TAKE_LEVEL("chat_video_shooting_pic_pixels_take_level", Module.GENERAL),

    /**
     * 录制视频像素档位
     */
    VIDEO_SHOOTING_VIDEO_PIXELS_RECORD_LEVEL("chat_video_shooting_video_pixels_record_level", Module.GENERAL),


    /**
     * 拍摄配置对象
     */
    VIDEO_SHOOTING_VIDEO_CONFIG_OBJECT("chat_video_shooting_config_object", Module.GENERAL),


    /**
     * Annotated Constant with key toolong2_lost_msg_fix, filed under IM. It is independent of
     * CONVERSATION_TOOLONG2 and CONV_TOOLONG2_ENABLED, and reading one of them says nothing about
     * the others.
     */
    @Constant
    TOOLONG2_LOST_MSG_FIX("toolong2_lost_msg_fix", Module.IM),


    /**
     * Opens a run of SEARCH-module constants without comments, ending at UNLIKE_GUIDE. The names
     * of these constants are the only description the enum gives of them.
     */
    CHOOSE_CONTACT_SUPPORT_RECOMMEND("choose_contact_support_recommend", Module.SEARCH),

    /**
     * The key carries a _v2 suffix, fts_db_password_check_v2. The constant name has no suffix, so
     * the name cannot be used to rebuild the key.
     */
    FTS_DB_PASSWORD_CHECK("fts_db_password_check_v2", Module.SEARCH),

    /**
     * Key fts_db_password_check_and_reset is its own entry, not a variant of
     * fts_db_password_check_v2. Each is looked up separately.
     */
    FTS_DB_PASSWORD_CHECK_AND_RESET("fts_db_password_check_and_reset", Module.SEARCH),
    /**
     * 联系人推荐理由的展示
     */
    RECOMMEND_REASON("recommend_reason", Module.SEARCH),


    /**
     * Key input_hot_tip, filed under SEARCH, with no platform suffix on the key.
     */
    INPUT_HOT_TIP("input_hot_tip", Module.SEARCH),


    /**
     * Key shot_department_android. The _android suffix is part of the stored key, though the
     * constant name omits it.
     */
    SHOT_DEPARTMENT("shot_department_android", Module.SEARCH),


    /**
     * Key user_section_merge_android. As with SHOT_DEPARTMENT, the suffix appears only in the key
     * string.
     */
    USER_SECTION_MERGE("user_section_merge_android", Module.SEARCH),


    /**
     * Key dept_expand, filed under SEARCH.
     */
    DEPT_EXPAND("dept_expand", Module.SEARCH),


    /**
     * Key contact_view_type, filed under SEARCH. The enum names only the key; the kind of value
     * stored under it is set by whoever reads it.
     */
    CONTACT_VIEW_TYPE("contact_view_type", Module.SEARCH),

    /**
     * Key contact_friend_sort, filed under SEARCH beside CONTACT_VIEW_TYPE. Some contact-related
     * keys, such as user_profile_customer_tab, are filed under CONTACT, and some, such as
     * contact_support_quota_android, under DING.
     */
    CONTACT_FRIEND_SORT("contact_friend_sort", Module.SEARCH),

    /**
     * Stored under unlike_feat_enable_android, which shortens feature to feat. The key cannot be
     * derived from the constant name.
     */
    UNLIKE_FEATURE_ENABLE("unlike_feat_enable_android", Module.SEARCH),


    /**
     * Key unlike_duration_android. The enum records only the key name and module; how the stored
     * setting is read is decided elsewhere.
     */
    UNLIKE_DURATION("unlike_duration_android", Module.SEARCH),


    /**
     * Key unlike_guide_android closes the run of SEARCH constants without comments; the constant
     * after it has its own comment and returns to IM.
     */
    UNLIKE_GUIDE("unlike_guide_android", Module.SEARCH),

    /**
     * 消息默认展示小尺寸图，用户点击时展示原图
     */
    MARKDOWN_IMAGE_RATIO_OPTIMIZE("markdown_image_ratio_optimize", Module.IM),

    /**
     * 关闭deeplinkNavigator优化
     */
    DEEP_LINK_NAVIGATOR_OPTIMIZE_DISABLE("deep_link_navigator_optimize_disable", Module.GENERAL),


    /* 脏数据清理DB方案调整入口*/
    CALENDAR_DIRTY_DATA_CLEAR_DB("calendar_dirty_data_clear_db", Module.DING),

    /**
     * 弹窗跳转详情
     */
    DING_POPUP_GO_DETAIL("popup_go_detail_android", Module.DING),

    /**
     * 任务优先级调整
     */
    CSPACE_CHANGE_TASK_PRIORITY("change_task_priority", Module.CSPACE),

    /* 通知跳转逻辑优化*/
    @Constant
    IM_CONVERSATION_UNIFIED_JUMP_ENABLE("conversation_unified_jump_enable", Module.IM),

    /* 首页展示引导*/
    CSPACE_HOME_SHOW_GUIDE("home_show_guide", Module.CSPACE),

    /*管理加好友*/
    MANAGE_ADD_FRIENDS_ENABLE("manage_add_friends_enabled", Module.IM),

    /*
     * 禁止群成员私聊功能，开关关闭后禁止群成员私聊
     **/
    ANDROID_DISABLE_FORBID_PRIVATE_CHAT_FORWARD("android_disable_forbid_private_chat_forward", Module.IM),

    /**
     * 人脸采集用眨眼状态来判断，来代替任务动作集合完成情况；
     */
    SWORK_FACE_POSE_ENABLE_USE_BLINKED_STATUS("face_pose_use_blinked_status_android", Module.SWORK),
    /**
     * 新deeplinkNavigator；
     */
    DEEP_LINK_NAVIGATOR_OPTIMIZE_ENABLE("deep_link_navigator_optimize_enable", Module.GENERAL),
    /* 列表卡片增加预览按钮是否生效*/
    CARD_MENU_SHOW_PREVIEW_TOGGLE("card_menu_show_preview_toggle", Module.CSPACE),

    /*日历通知V2*/
    CALENDAR_NOTIFICATION_V2_ANDROID("calendar_notification_v2_android", Module.DING),
    /**
     * 聊天上下文
     */
    IM_CHAT_CONTEXT("chat_context", Module.IM),
    /**
     * 聊天上下文开关
     */
    @Constant
    IM_CHAT_CONTEXT_ENABLE("chat_context_enable", Module.IM),

    /* 拍摄使用升级后的taopai sdk
     */
    TAOPAI_SDK_UPGRADE_FOR_SHOOTING_ENABLE("taopai_sdk_upgrade_for_shooting_v2_enable", Module.GENERAL),

    /**
     * Key audio_magician_reset_support_enable, filed under GENERAL. The key contains _support_
     * while the constant name does not.
     */
    AUDIO_MAGICIAN_RESET_ENABLE("audio_magician_reset_support_enable", Module.GENERAL),
    /**
     * 去除群收件箱标签的宽度限制
     */
    GROUP_TAG_WIDTH_WRAP_CONTENT_ENABLE("group_tag_width_wrap_content_enable", Module.IM),

    /**
     * Key new_task_module_android_v3 is a different entry from new_task_module_android, which
     * NEW_TASK_MODULE uses. Turning one on does not affect the other.
     */
    @Constant
    CALENDAR_NEW_TASK_UI_V3_ENABLE("new_task_module_android_v3", Module.DING),

    /*
    android_video_cache_file_opt android 优化视频缓存文件存储优化;
*/
    @Constant
    ANDROID_VIDEO_CACHE_FILE_OPT("android_video_cache_file_opt", Module.GENERAL),

    // beedb 进程监控
    @Constant
    BEEDB_PROCESS_MONITOR_ENABLE("beedb_process_monitor_enable", Module.GENERAL),


    /**
     * Key beedb_open_monitor_enable, paired in naming with BEEDB_PROCESS_MONITOR_ENABLE just
     * above. Both are annotated Constant and are read independently.
     */
    @Constant
    BEEDB_OPEN_MONITOR_ENABLE("beedb_open_monitor_enable", Module.GENERAL),


    /**
     * 预览无菜单时隐藏翻译
     */
    NAV_PREVIEW_NO_MENUSEED_HIDE_TRANS("nav_preview_no_menuseed_hide_trans", Module.IM),

    /**
     * 解密文本时忽略状态
     */
    DECRYPT_TEXT_IGNORE_STATUS("op_decrypt_text_ignore_status", Module.IM),

    /**
     * im_group_conversation_hide_main_orgname
     */
    GROUP_CONVERSATION_HIDE_MAIN_ORGNAME("im_group_conversation_hide_main_orgname", Module.IM),

    /**
     * 个人资料增加客户Tab及功能
     */
    USER_PROFILE_CUSTOMER_TAB_ENABLE("user_profile_customer_tab", Module.CONTACT),

    /**
     * 元件，渲染问题优化
     */
    INTERACTIVE_CARD_DX_V2("interactive_card_dx_v2", Module.IM),

    /**
     * Key open_apk_file_external_api_24, filed under CSPACE rather than GENERAL.
     */
    OPEN_APK_FILE_EXTERNAL_API_24("open_apk_file_external_api_24", Module.CSPACE),


    /**
     * 视频是否可降级
     */
    @Constant
    ANDROID_VIDEO_CAN_DOWN_GRADE("android_video_can_down_grade", Module.GENERAL),

    /**
     * 视频小流量灰度
     */
    @Constant
    ANDROID_VIDEO_SMALL_CHANNEL_GRAY("android_video_small_channel_gray", Module.GENERAL),

    /**
     * 外部接入crm功能开关
     */
    EXTERNAL_CRM_UPGRADE_GUIDE_ENABLE("external_crm_upgrade_guide_android", Module.CONTACT),

    /* [Chat_Android_Emoji消息点击交互效果]*/
    IM_CHAT_TOP_INTERACTION("chat_top_interaction", Module.IM),
    /* 消息点击灰度开关*/
    @Constant
    IM_CHAT_TOP_INTERACTION_ENABLE("chat_top_interaction_enable", Module.IM),

    /**
     * Annotated Constant and filed under DING, although its key im_custom_reply_no_at_person
     * begins with im_. The key prefix and the module do not always agree, so model, not the key
     * text, gives the grouping.
     */
    @Constant
    DING_IM_CUSTOM_REPLY_NO_AT_PERSON("im_custom_reply_no_at_person", Module.DING),

    /**
     * 使用新版合并转发
     */
    USE_NEW_FORWARD_COMBINE("use_new_forward_combine_android", Module.IM),

    /**
     * 直接打开日程详情
     */
    DING_DIRECT_OPEN_CALENDAR_DETAIL("direct_open_calendar_detail_android", Module.DING),

    /**
     * 全天日程提醒优化
     */
    DING_ALL_DAY_EVENT_REMIND_OPT("all_day_event_remind_opt_android", Module.DING),

    /**
     * 三方授权时检查登录态
     */
    CHECK_LOGIN_WHEN_3RD_PARTY_AUTH("check_login_when_3rd_party_auth", Module.GENERAL),

    /**
     * 日历抽屉V2;
     */
    @Constant
    CALENDAR_DRAWER_V2("calendar_drawer_v2_android", Module.DING),


    /**
     * Stored under new_task_setting_android_v2, a separate key from the task-module keys
     * new_task_module_android and new_task_module_android_v3.
     */
    @Constant
    CALENDAR_NEW_TASK_SETTING_ENABLE("new_task_setting_android_v2", Module.DING),

    /**
     * 任务出现错误，走端上兜底页；
     */
    DING_TASK_E_ERROR_PAGE_ENABLE("task_e_error_page_android", Module.DING),


    /**
     * 会话标题优化
     */
    CONVERSATION_TITLE_OPT_ENABLED("conversation_title_opt_android", Module.IM),

    /**
     * 消息快捷回复
     */
    MSG_QUICKLY_REPLY_ENABLED("msg_quickly_reply_android", Module.IM),

    /**
     * 撤回消息时本地会话为空的防护
     */
    RECALL_NO_LOCAL_CONV_OPT_ENABLE("recall_msg_local_cov_null_opt", Module.IM),

    /**
     * 灰度开关
     */
    @Constant
    TAB_DOC_ENABLE("tab_doc_enable_android", Module.CSPACE),

    /*
    DeepLink 启动通知优化
 */
    @Constant
    DEEP_LINK_LAUNCH_NOTIFY_ENABLE("deep_link_launch_notify_opt", Module.GENERAL),


    /**
     * 对应的会话列表
     * conv_toolong2_enabled_android: true:开启；false:关闭；
     */
    @Constant
    CONV_TOOLONG2_ENABLED("conv_toolong2_enabled_android", Module.IM),

    /**
     * 聊天上下文-新增模型插件开关
     */
    CHAT_CONTEXT_ADD_MODEL_NATIVE_PLUGIN_ENABLE("chat_context_add_model_plugin", Module.IM),


    /**
     * 登录设备状态缓存到shortcut的开关
     */
    @Constant
    LOGIN_DEVICE_STATUS_IN_SHORTCUT_ENABLE("login_device_status_in_shortcut", Module.IM),

    /**
     * 会话列表快捷入口栏
     */
    @Constant
    DING_KIT_TAB_IN_SESSION_HEAD_ENABLE("ding_kit_tab_in_session_head", Module.IM),

    /**
     * 会话列表吸顶布
     */
    @Constant
    SESSION_LIST_STICK_HEAD_ENABLE("session_list_stick_head", Module.IM),

    /**
     * 新版edugroup开关
     */
    @Constant
    EDU_GROUP_NATIVE("edu_group_native", Module.IM),


    /**
     * Key task_create_entry_android, annotated Constant and filed under DING. It is one of two
     * task-entry keys declared together here.
     */
    @Constant
    DING_NEW_TASK_CREATE_ENTRY_ENABLE("task_create_entry_android", Module.DING),

    /**
     * Key task_calendar_ui_entry_android is the second task-entry key. It is annotated Constant
     * and is looked up separately from task_create_entry_android.
     */
    @Constant
    DING_NEW_TASK_CALENDAR_UI_ENTRY_ENABLE("task_calendar_ui_entry_android", Module.DING),

    /**
     * 客户端联系人支持反勾选功能
     */
    DING_CONTACT_SUPPORT_INVERSE_SELECTED_ENABLE("contact_support_inverse_selected_android", Module.DING),

    /**
     * 客户端联系人支持配额功能
     */
    DING_CONTACT_SUPPORT_QUOTA_ENABLE("contact_support_quota_android", Module.DING),

    /**
     * 首页会话引导
     */
    HOME_SESSION_GUIDE_ENABLE("home_session_guide_android", Module.GENERAL),

    /**
     * 创建会话支持拉入机器人
     */
    ADD_ROBOT_WITH_CONVERSATION("add_robot_with_conversation", Module.IM),

    /*
     *老任务提醒
     */
    OLD_TASK_NOTIFY_ENABLE("old_task_notify_enable_android", Module.DING),

    /**
     * 消息tab角标优化
     */
    @Constant
    MESSAGE_TAB_BADGE_OPTIMIZED_ENABLE("message_tab_badge_optimized_android", Module.IM),
    /**
     * weex会话获取本地消息开关
     */
    WEEX_CONV_GET_LOCAL_MSG_TO_READ("weex_conv_get_local_msg_to_read", Module.IM),

    /**
     * 创建群聊miniapp
     */
    CREATE_GROUP_MINIAPP("creategroup_miniapp", Module.IM),

    /**
     * im500需求的新页面
     */
    @Constant
    IM_500NEWDESIGN_ANDROID("500newdesign_android", Module.IM),

    /**
     * 任务推送消息内容优化
     */
    TB_TASK_NOTIFICATION_ENABLE("tb_task_notification_enable_android", Module.DING),

    /**
     * 场景群tab
     */
    CREATE_GROUP_TAB("scenegroup_tab", Module.IM),

    /**
     * 从首页打开会话
     */
    OPEN_CONVERSATION_FROM_HOMEPAGE("open_conversation_from_homepage", Module.IM),

    /**
     * 连麦自动同意
     * 灰度开关，灰度则开
     */
    LINK_MIC_AUTO_AGREE("link_mic_auto_agree", Module.LIVE),

    /**
     * 加密文件转发单聊解密优化
     */
    ENCRYPT_FILE_TRANS_SINGLE_CHAT_DECRYPT_OPT("encrypt_file_forward_single_opt", Module.IM),


    /**
     * 消息延迟重发设置开关
     */
    DELAY_RESEND_MSG_SETTING("delay_resend_msg_setting_android", Module.IM),


    /**
     * Annotated Constant with key one_box_max_height_fix_enable. It is independent of
     * ONE_BOX_FINISH_NOT_DELETE, which is stored under one_box_finish_not_delete.
     */
    @Constant
    IM_ONE_BOX_MAX_HEIGHT_FIX_ENABLE("one_box_max_height_fix_enable", Module.IM),

    /**
     * 阅后即焚消息发送补偿功能时会回调UI的BUG
     */
    BURN_CHAT_COMPENSATE_FIX_ENABLE("burn_chat_compensate_fix_enable", Module.IM),


    /**
     * 文档tab
     */
    @Constant
    DOC_TAB_ENABLE("doc_tab_enable_android", Module.CSPACE),


    /**
     * 任务红点计数
     */
    @Constant
    TASK_RED_COUNT_ENABLE("tb_task_red_count_android", Module.DING),

    /**
     * 创建群的没有tab是否需要默认塞值
     */
    CREATE_GROUP_TAB_DEFAULT_MAIN_ANDROID("create_group_tab_default_main_android", Module.IM),

    /**
     * Key http_request_append_request_param is filed under IM, even though its name refers to HTTP
     * requests in general.
     */
    HTTP_REQUEST_APPEND_REQUEST_PARAM("http_request_append_request_param", Module.IM),

    /**
     * Key single_chat_create_group_entry, filed under IM. Creating groups also appears in
     * CLIENT_GROUP_ENABLE, CREATE_GROUP_MINIAPP and CREATE_GROUP_TAB, each under its own key.
     */
    SINGLE_CHAT_CREATE_GROUP_ENTRY("single_chat_create_group_entry", Module.IM),
    /**
     * Key linkmic_switch_android, filed under LIVE. It is a separate entry from
     * LINK_MIC_AUTO_AGREE, whose key link_mic_auto_agree spells link_mic with an underscore.
     */
    LINKMIC_SWITCH_ANDROID("linkmic_switch_android", Module.LIVE),

    /**
     * IM 日历入口优化
     */
    @Constant
    DING_IM_CALENDAR_ENTRY_OPTIMIZED_ENABLE("im_calendar_entry_optimized_android", Module.DING),

    /**
     * 是否开启语音自动转文字
     */
    AUDIO_TO_TEXT_AUTO("audio_to_text_auto", Module.IM),

    /**
     * 语音自动转文字是否依赖点击
     */
    AUDIO_TO_TEXT_AUTO_DEPEND_ON_CLICK("audio_to_text_auto_depend_on_click", Module.IM),

    /**
     * Key manage_add_friends_enabled_android is a different key from manage_add_friends_enabled,
     * which MANAGE_ADD_FRIENDS_ENABLE uses. The two constant names differ only by a final D, so
     * they are easy to swap by mistake. The trailing comma after the last constant,
     * HOOK_GLOBAL_TOAST, is valid Kotlin, so a new constant can be appended without editing that
     * line.
     */
    @Constant
    MANAGE_ADD_FRIENDS_ENABLED("manage_add_friends_enabled_android", Module.IM),

    /**
     *  视频小窗播放
     */
    @Constant
    VIDEO_PLAY_TINY_WITH_PLAYER_V2("tiny_video_with_player_v2", Module.GENERAL),

    /**
     *  通用视频播放优化
     */
    @Constant
    VIDEO_PLAY_COMMON_VIDEO_OPT("common_video_play_opt", Module.GENERAL),

    /**
     *  hook Toast
     */
    @Constant
    HOOK_GLOBAL_TOAST("hook_global_toast", Module.GENERAL),
}
