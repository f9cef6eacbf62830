package com.alibaba.game.assistant.notification;

/**
 * 定义通知服务的消息 msg 常量;
 */
public class NotificationCommands {

    /**
     * 显示关注消息
     */
    public static final String SHOW_FOLLOW_MESSAGE_CMD = "command_show_follow_message";

    /**
     * 获取通知列表，显示通知栏提示
     */
    public static final String GET_NOTICE_LIST_CMD = "message_get_notice_list_cmd";

    /**
     * 获取通知列表，推送消息提示
     */
    public static final String GET_NOTICE_LIST_TEXT = "message_get_notice_list_text";

}
