/*
 * Loading state that ErrorState moves to on LOAD_URL. It first runs the shared timeout setup, then
 * logs the original and current url and shows the loading view.
 */
package cn.brivovia.uikit.webview.state;

import cn.brivovia.uikit.webview.AGWebView;

class CreatingState extends WebLoadStateMachine.LoadingTimeoutState {
     final WebLoadStateMachine owner;
    CreatingState(WebLoadStateMachine owner) {
        // Binds the inner LoadingTimeoutState to owner as its outer machine.
        owner.super();
        this.owner = owner;
    }
    @Override
    public String getName() {
        return "creating state";
    }
    @Override
    public void enter() {
        super.enter();
        if (owner.container != null) {
            WebLoadStateMachine.LOG.e("%s#%s#%s#%s#", "AGWebView", "creatingState:enter", owner.viewRef.get().getOriginalURL(), ((AGWebView) owner.viewRef.get()).getUrl());
            owner.container.showLoadingState();
        }
    }
}
