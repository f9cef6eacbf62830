/*
 * State after a successful load. On entry it shows the content view, ends any reload, and reports
 * the title and then the original url to the listener.
 */
package cn.brivovia.uikit.webview.state;

import android.os.Message;

import cn.brivovia.library.designmode.statemachine.State;

class LoadedState extends State {
    final WebLoadStateMachine owner;
    LoadedState(WebLoadStateMachine owner) {
        super();
        this.owner = owner;
    }
    @Override
    public String getName() {
        return "loaded state";
    }

    @Override
    public void enter() {
        if (owner.container != null) {
            owner.container.showContentState();
        }
        // Clearing reloading here lets the next LoadingState entry show the loading view again.
        owner.reloading = false;
        if (owner.listener != null) {
            owner.listener.onTitleReceived(owner.getPageTitle());
            owner.listener.onLoadFinish(owner.getOriginalUrl());
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean consume = true;
        // A new page start or ON_U3_LOAD_START goes back to loading, and an error goes to
        // errorState; anything else is unhandled.
        switch (msg.what) {
            case StateConstant.ON_PAGE_STARTED:
            case StateConstant.ON_U3_LOAD_START:
                owner.transitionTo(owner.loadingState);
                break;
            case StateConstant.ON_RECV_ERROR:
                owner.transitionTo(owner.errorState);
                break;
            default:
                consume = false;
                break;
        }
        return consume;
    }

}
