/*
 * Message name constants, shared as string keys so that senders and the controllers handling each
 * message agree on its name.
 */
package cn.brivovia.uikit.framework;

public interface BaseBizMessageDef {
    String MSG_CHECK_SHARE = "msg_check_share";
    String MSG_START_SHARE = "msg_start_share";
    String MSG_SHARE_SUBMIT = "msg_share_submit";
    String MSG_SHARE_CANCEL = "msg_share_cancel";
    String DELAY_INIT = "DELAY_INIT";
    String ON_HOME_SHOW_COMPLETE = "on_home_show_complete";
    String HANDLE_SPLASH_PULL_UP = "handle_splash_pull_up";
    String HANDLE_PULL_UP_BUFFER = "handle_pull_up_buffer";
}
