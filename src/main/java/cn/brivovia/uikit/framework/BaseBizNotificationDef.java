/*
 * Notification name constants: string keys that senders and listeners must both use to match a
 * notification.
 */
package cn.brivovia.uikit.framework;

public interface BaseBizNotificationDef {
    String BASE_BIZ_FLEX_PARAM_CHANGES = "base_biz_flex_param_changes";
    String BASE_BIZ_SHARE_RESULT = "base_biz_share_result";
    String SHOW_PUSH_MESSAGE_DETAIL = "show_push_message_detail";
    String BASE_BIZ_EXIT = "base_biz_exit";
}
