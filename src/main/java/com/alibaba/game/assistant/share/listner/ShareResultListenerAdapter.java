/*
 * Empty implementation of the share-result listener, so subclasses override only the outcomes they
 * handle.
 */
package com.alibaba.game.assistant.share.listner;

public class ShareResultListenerAdapter implements IShareResultListner {

    @Override
    public void onShareSuccess() {
    }

    @Override
    public void onShareFail() {
    }

    @Override
    public void onShareCancel() {
    }

}
