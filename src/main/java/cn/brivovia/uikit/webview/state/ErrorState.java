/*
 * State for a failed or timed-out load. On entry it shows the error view and tells the listener,
 * with a null description and the original url.
 */
package cn.brivovia.uikit.webview.state;

import android.os.Message;

import cn.brivovia.library.designmode.statemachine.State;

class ErrorState extends State {
    final WebLoadStateMachine owner;
    ErrorState(WebLoadStateMachine owner) {
        super();
        this.owner = owner;
    }
    @Override
    public String getName() {
        return "error state";
    }
    @Override
    public void enter() {
        if (owner.container != null) {
            owner.container.showErrorState();
        }
        if (owner.listener != null) {
            owner.listener.onLoadError(null,owner.getOriginalUrl());
        }
    }
    @Override
    public boolean processMessage(Message msg) {
        // Only LOAD_URL is consumed, restarting at creatingState; any other message returns false
        // as unhandled.
        boolean consume = true;
        switch (msg.what) {
            case StateConstant.LOAD_URL:
                owner.transitionTo(owner.creatingState);
                break;
            default:
                consume = false;
                break;
        }
        return consume;
    }
}
