/*
 * Gives IState no-op defaults, so a state overrides only the callbacks it uses.
 */
package cn.dallevan.base.utils.statemachine;

import android.os.Message;

/**
 * A state that does nothing by default; subclasses override what they need.
 */
public class State implements IState {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        // False means not handled. StateMachine here ignores the result either way.
        return false;
    }

    @Override
    public String getName() {
        // An anonymous subclass has an empty simple name, so it returns "".
        return getClass().getSimpleName();
    }
}
