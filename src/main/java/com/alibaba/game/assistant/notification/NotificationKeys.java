/*
 * Holds only string constants, used as Bundle keys and as the values stored under them. Writers
 * and readers match them by exact, case-sensitive string equality, so these values must stay
 * identical on both sides.
 */
package com.alibaba.game.assistant.notification;

/**
 * Bundle 中的 key 与其对应取值等的控制
 */
public class NotificationKeys {
    /**
     * KEY and CONSTANTS.
     */
    public static final String REQUEST = "request";
    /**
     * Only the literal text matters at run time. Renaming a constant is harmless, but changing its
     * string stops it matching any code that still compares against the old literal.
     */
    public static final String JUMP_TO_MY_GAMES_DOWNLOAD = "request_jump_to_my_games_download_page";
    public static final String GSF_DETAIL_REQUEST = "request_gsf_detail";
    public static final String FORUM_SETTING_REQUEST = "request_forum_setting";
    public static final String FORUM_MSG_LIST_REQUEST = "request_forum_msg_list";
    public static final String GUILD_JUMP_TO_INDEX = "guild_notifications_jump_to_guild_index_page";
    public static final String JUMP_TO_PAGE = "notifictions_jump_to_page";
    public static final String TO_MAIN_ARGS = "to_main_args";
    public static final String IM_GROUP_CHAT_JUMP_FROM_LIST = "im_notification_group_chat_jump_from_list_page_to_chat_page";
    public static final String IM_SINGLE_CHAT_JUMP_FROM_LIST = "im_notification_single_chat_jump_from_list_page_to_chat_page";
    public static final String IM_SEND_FAIL_JUMP_TO_LIST = "im_notification_send_fail_jump_to_list_page";
    public static final String IM_JUMP_TO_GROUP_VERIFY = "im_notification_jump_to_group_verify";
    public static final String IM_JUMP_TO_PRIVATE_VERIFY = "im_notification_jump_to_private_verify";
    public static final String IM_GROUP_CHAT_JUMP_TO_LIST = "im_notification_group_chat_jump_to_list_page";
    public static final String IM_SINGLE_CHAT_JUMP_TO_LIST = "im_notification_single_chat_jump_to_list_page";
    public static final String IM_PUBLIC_ACCOUNT_JUMP_FROM_LIST = "im_notifications_public_account_jump_from_list_page_to_chat_page";

    /**
     * Unlike the other values, EXIT is upper case and equal to its own constant name; because
     * equals is case-sensitive, exit would not match it.
     */
    public static final String EXIT = "EXIT";

    /**
     * 标记是否从主 Activity 启动
     */
    public static final String FROM_MAIN_ACTIVITY_KEY = "bundle_key_from_main_activity";

    /**
     * 分享信息，Bundle的key
     */
    public static final String SHARE_INFO = "shareInfo";

    /**
     * 跳转到直播间
     */
    public static final String LIVE_ROOM_PAGE = "live_room_page";

    /**
     * sdk分享参数
     */
    public static final String SDK_SHARE_INTENT = "intent_sdk_share";
}
