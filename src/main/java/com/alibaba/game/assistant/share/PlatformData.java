/*
 * Share content kinds: ShareManager picks SCREEN_SHOT when shareType is "screenshot" and LINK for
 * anything else.
 */
package com.alibaba.game.assistant.share;

/**
 * 分享相关的数据类型
 */
public class PlatformData {

    /**
     * What is shared: a link (title, text and url), or a picture of the screen.
     */
    public enum ShareContentType {
        LINK, SCREEN_SHOT
    }
}
