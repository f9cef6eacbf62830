/*
 * Callbacks for the three outcomes of a share: success, failure and cancel.
 */
package com.alibaba.game.assistant.share.listner;

public interface IShareResultListner {

    void onShareSuccess();

    void onShareFail();

    void onShareCancel();
}
