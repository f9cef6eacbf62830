/*
 * Runs a flat state machine on one Looper thread: every message goes through SmHandler into
 * handleMessage, the current State gets the first chance to process it, and performTransitions
 * then applies any pending target. The destState and processing fields are shared between
 * transitionTo and the dispatch loop. While a state callback runs, a transition request only
 * records its target. The loop applies it afterwards as exit on the old state, then enter on the
 * new one. Call addState for every state and setInitialState before start, since transitionTo
 * rejects states that were not added.
 */
package cn.brivovia.library.designmode.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 平面状态机：消息在给定 Looper 的线程上交给当前状态处理。
 * 处理消息（或 enter）中调用 transitionTo，会在其返回后切换：先 exit 当前状态，再 enter 目标状态；
 * 在此之外调用则立即切换（不在 Looper 线程时投递到该线程）。
 */
public class StateMachine {

    /**
     * Negative what codes are reserved for internal commands, so callers' own message codes must
     * not be -1 or -2.
     */
    private static final int SM_INIT_CMD = -1;
    private static final int SM_TRANSITION_CMD = -2;

    private final String name;
    private final Handler handler;
    private final List<State> states = new ArrayList<State>();

    private State initialState;
    private State currentState;
    /**
     * Pending target state; null means no transition is waiting.
     */
    private State destState;
    /**
     * True while a state's processMessage, enter or exit runs, so transitionTo then only records
     * the target instead of switching in the middle of a callback.
     */
    private boolean processing;

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new SmHandler(looper, this);
    }

    protected void addState(State state) {
        if (!states.contains(state)) {
            states.add(state);
        }
    }

    protected void setInitialState(State state) {
        initialState = state;
    }

    /**
     * 启动：在 Looper 线程上进入初始状态，先于其他已发出的消息
     */
    public void start() {
        // Jumping the queue means the initial state is entered before any messages already sent
        // are dispatched; without start, currentState stays null and those messages are silently
        // skipped.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(SM_INIT_CMD));
    }

    public void transitionTo(State state) {
        if (!states.contains(state)) {
            throw new IllegalArgumentException(name + ": state not added: " + state.getName());
        }
        // Several calls before the switch happens overwrite each other, so only the last target is
        // entered.
        destState = state;
        if (!processing) {
            if (Looper.myLooper() == handler.getLooper()) {
                performTransitions();
            } else {
                // Off the looper thread the switch is posted as SM_TRANSITION_CMD, which
                // handleMessage skips processing for and goes straight to performTransitions.
                handler.sendMessage(handler.obtainMessage(SM_TRANSITION_CMD));
            }
        }
    }

    public State getCurrentState() {
        return currentState;
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);
    }

    protected void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * 当前状态未处理的消息
     */
    protected void unhandledMessage(Message msg) {
    }

    void handleMessage(Message msg) {
        if (msg.what == SM_INIT_CMD) {
            destState = initialState;
        } else if (msg.what != SM_TRANSITION_CMD && currentState != null) {
            processing = true;
            try {
                if (!currentState.processMessage(msg)) {
                    unhandledMessage(msg);
                }
            } finally {
                processing = false;
            }
        }
        performTransitions();
    }

    private void performTransitions() {
        // Set here as well so that transitionTo calls made inside exit or enter are deferred to
        // this loop.
        processing = true;
        try {
            // Loops until no target is pending: for A to B where B.enter calls transitionTo(C),
            // the order is exit A, enter B, exit B, enter C.
            while (destState != null) {
                State next = destState;
                destState = null;
                if (currentState != null) {
                    currentState.exit();
                }
                currentState = next;
                next.enter();
            }
        } finally {
            processing = false;
        }
    }

    /**
     * Static nested class with an explicit machine reference; it only forwards each message to the
     * machine on the looper thread.
     */
    static class SmHandler extends Handler {

        final StateMachine machine;

        SmHandler(Looper looper, StateMachine machine) {
            super(looper);
            this.machine = machine;
        }

        @Override
        public void handleMessage(Message msg) {
            machine.handleMessage(msg);
        }
    }
}
