/*
 * Adapts generic auth callbacks to the owning platform: each untyped callback casts its data to
 * ShareParameter and passes it to a typed handler. Completion detaches this callback from the
 * platform, while both failure and cancel mark the share as cancelled.
 */
package com.alibaba.game.assistant.share.core;

final class PlatformAuthCallback implements ShareAuthCallback {
    
    final AbstractPlatform platform;
    
    PlatformAuthCallback(AbstractPlatform platform){
        this.platform = platform;
    }

    @Override
    public void onCancel(Object data) {
        // The cast throws ClassCastException if the SDK passes anything other than a
        // ShareParameter.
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
        // This only detaches the callback and does not change the share state; the parameter is
        // not read.
        platform.setAuthCallback(null);
    }
    
    public void handleFailed(ShareParameter parameter){
        platform.updateShareState(AbstractPlatform.ShareState.CANCEL);
    }
    
    public void handleCancel(ShareParameter parameter){
        platform.updateShareState(AbstractPlatform.ShareState.CANCEL);
    }
    
}
