/*
 * Defines the callbacks a StateMachine calls on each of its states.
 */
package cn.dallevan.base.utils.statemachine;

import android.os.Message;

/**
 * One state of a StateMachine.
 */
public interface IState {

    /**
     * Called when the machine moves into this state.
     */
    void enter();

    /**
     * Called when the machine leaves this state.
     */
    void exit();

    /**
     * True when the message was handled in this state.
     */
    boolean processMessage(Message msg);

    /**
     * Serves as the state's label; State returns its simple class name.
     */
    String getName();
}
