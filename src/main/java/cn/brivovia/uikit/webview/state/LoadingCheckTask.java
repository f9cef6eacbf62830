/*
 * Runs 6000 ms after a loading or creating state is entered. If progress completed and the machine
 * is still loading or creating, it moves to loadedState.
 */
package cn.brivovia.uikit.webview.state;

class LoadingCheckTask implements Runnable {

    final WebLoadStateMachine.LoadingTimeoutState owner;

    LoadingCheckTask(WebLoadStateMachine.LoadingTimeoutState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 首先判断网页加载是否完成；
        if (owner.stateMachine.progressCompleted && owner.stateMachine.isLoadingOrCreating()) {
            owner.stateMachine.transitionTo(owner.stateMachine.loadedState);
        }
    }
}
