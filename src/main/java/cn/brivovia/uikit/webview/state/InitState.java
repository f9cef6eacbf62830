/*
 * The load state machine's starting state: LOAD_URL moves the owner to its creatingState, and
 * every other message returns false, so this state does not consume it.
 */
package cn.brivovia.uikit.webview.state;

import android.os.Message;

import cn.brivovia.library.designmode.statemachine.State;

/**
 * 第一个状态，处理本状态能处理的消息。其余一律忽略。
 */
class InitState extends State {
     final WebLoadStateMachine owner;
    InitState(WebLoadStateMachine owner) {
        super();
        this.owner = owner;
    }
    @Override
    public String getName() {
        return "init state";
    }

    @Override
    public void enter() {
        // Adds nothing to the base State's enter.
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean consume = false;
        switch (msg.what) {
            case StateConstant.LOAD_URL:
                consume = true;
                owner.transitionTo(owner.creatingState);
                break;
        }
        return consume;
    }
}
