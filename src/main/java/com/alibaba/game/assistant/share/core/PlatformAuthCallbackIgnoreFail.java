/*
 * Works the same way as the standard platform auth callback, except that failure is ignored.
 * Completion detaches the callback, cancel marks the share cancelled, and failure leaves both the
 * share state and the callback as they were.
 */
package com.alibaba.game.assistant.share.core;

final class PlatformAuthCallbackIgnoreFail implements ShareAuthCallback {
    final AbstractPlatform platform;
    
    PlatformAuthCallbackIgnoreFail(AbstractPlatform platform){
        this.platform = platform;
    }
    
    @Override
    public void onCancel(Object data) {
        handleCancel((ShareParameter) data);
    }

    @Override
    public void onComplete(Object data) {
        handleComplete((ShareParameter) data);
    }

    @Override
    public void onFailed(Object data) {
        handleFailed((ShareParameter) data);
    }

    public void handleComplete(ShareParameter parameter){
        platform.setAuthCallback(null);
    }
    
    // 失败时不做处理
    public void handleFailed(ShareParameter parameter){
    }
    
    
    public void handleCancel(ShareParameter parameter){
        // Cancel is the only outcome here that changes the share state.
        platform.updateShareState(AbstractPlatform.ShareState.CANCEL);
    }
    
}
