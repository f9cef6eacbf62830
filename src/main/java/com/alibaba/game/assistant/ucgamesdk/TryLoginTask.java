/*
 * Runs on the main thread for the reconnect observer and calls the manager's tryLogin, which
 * either initializes or logs in depending on the state.
 */
package com.alibaba.game.assistant.ucgamesdk;

class TryLoginTask implements Runnable {
    final NetworkReconnectObserver observer;

    TryLoginTask(NetworkReconnectObserver observer){
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.manager.tryLogin();
    }
}
