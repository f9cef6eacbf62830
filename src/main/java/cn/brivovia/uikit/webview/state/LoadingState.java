/*
 * Loading state for a page load. It runs the shared timeout setup and shows the loading view
 * unless a reload is in progress, which leaves the current view up.
 */
package cn.brivovia.uikit.webview.state;

class LoadingState extends WebLoadStateMachine.LoadingTimeoutState {
    final WebLoadStateMachine owner;
    LoadingState(WebLoadStateMachine owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public String getName() {
        return "loading state";
    }

    @Override
    public void enter() {
        super.enter();
        if (!owner.reloading && owner.container != null) {
            owner.container.showLoadingState();
        }
    }
}
