/*
 * Base for one state of StateMachine; subclasses override enter, exit and processMessage, and the
 * defaults do nothing and report every message as unhandled.
 */
package cn.brivovia.library.designmode.statemachine;

import android.os.Message;

/**
 * 状态机的一个状态
 */
public class State {

    protected State() {
    }

    /**
     * 进入本状态时调用
     */
    public void enter() {
    }

    /**
     * 离开本状态时调用
     */
    public void exit() {
    }

    /**
     * @return 处理了该消息返回 true
     */
    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        // Drops the package part: a.b.Idle becomes Idle, and a nested a.b.Outer$Idle becomes
        // Outer$Idle; with no dot, lastIndexOf gives -1, so -1 + 1 = 0 keeps the whole name.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
