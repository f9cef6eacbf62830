/*
 * Posted after SDK initialization succeeds, this starts the SDK login through the receiver's
 * manager.
 */
package com.alibaba.game.assistant.ucgamesdk;

class LoginRetryTask implements Runnable {
    final UCSdkEventReceiver receiver;

    LoginRetryTask(UCSdkEventReceiver receiver){
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.manager.loginSdk();
    }
}
