/*
 * One method per authorization outcome. AbstractPlatform.authorize maps the SDK listener's
 * complete, cancel and error results onto them.
 */
package com.alibaba.game.assistant.share.core;

/**
 * Result of a platform's authorization; data is the ShareParameter being shared.
 */
public interface ShareAuthCallback {

    void onCancel(Object data);

    void onComplete(Object data);

    void onFailed(Object data);
}
