package com.alibaba.game.assistant.share.core;

import java.util.HashMap;

/**
 * 分享参数：title, content, shareUrl, imgUrl, imgBase64, iconUrl, from, platform, shareType
 */
public class ShareParameter extends HashMap<String, String> {
}
