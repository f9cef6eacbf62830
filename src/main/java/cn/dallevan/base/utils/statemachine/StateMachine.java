/*
 * Runs its states on one dedicated HandlerThread. Start, messages and transitions all execute on
 * that thread, in queue order. Setup calls addState and setInitialState, then start. For each
 * message, the current state acts first; then any pending transition is applied and deferred
 * messages are replayed.
 */
package cn.dallevan.base.utils.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A flat state machine on its own thread. Messages are handled one at a time by the current
 * state. A state may ask for a transition (done after its processMessage returns: exit of the old
 * state, enter of the new one) and may defer a message, which is put back at the front of the
 * queue after the next transition.
 */
public class StateMachine {

    private final String name;
    private final HandlerThread thread;
    private final Handler handler;
    private final Set<IState> states = new HashSet<>();
    /**
     * Filled by deferMessage and emptied only by a transition; without a transition the messages
     * wait here.
     */
    private final List<Message> deferredMessages = new ArrayList<>();
    private IState initialState;
    private IState currentState;
    /**
     * Target set by transitionTo and cleared once applied; null means stay in the current state.
     */
    private IState destState;

    protected StateMachine(String name) {
        this.name = name;
        thread = new HandlerThread(name);
        // The thread must be running before getLooper can hand its looper to the handler.
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    public String getName() {
        return name;
    }

    public void addState(State state) {
        states.add(state);
    }

    public void setInitialState(State state) {
        initialState = state;
    }

    /**
     * Enters the initial state on the machine's thread.
     */
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the machine thread. Messages sent before start are queued ahead of this
                // runnable, so they arrive while currentState is still null and are dropped.
                currentState = initialState;
                if (currentState != null) {
                    currentState.enter();
                }
            }
        });
    }

    public Message obtainMessage(int what) {
        // Message.obtain takes a pooled message with this handler as target, so sendToTarget also
        // delivers it here.
        return Message.obtain(handler, what);
    }

    public void sendMessage(int what) {
        handler.sendMessage(obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    public void sendMessage(Message msg) {
        // Setting the target lets a message obtained elsewhere be delivered to this machine.
        msg.setTarget(handler);
        handler.sendMessage(msg);
    }

    /**
     * Only to be called while a message is processed: the message comes back after the next
     * transition.
     */
    protected void deferMessage(Message msg) {
        // A copy is needed because the looper recycles the original once handleMessage returns.
        Message copy = Message.obtain(msg);
        deferredMessages.add(copy);
    }

    /**
     * Only to be called while a message is processed.
     */
    protected void transitionTo(IState state) {
        destState = state;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    private void processMessage(Message msg) {
        if (currentState != null) {
            // The state's return value is not checked; a message the state ignores is simply
            // dropped.
            currentState.processMessage(msg);
        }
        if (destState != null) {
            IState target = destState;
            // destState is cleared before exit and enter run. A transitionTo called inside those
            // callbacks therefore stays pending until after the next message, rather than being
            // lost.
            destState = null;
            if (currentState != null) {
                currentState.exit();
            }
            currentState = target;
            currentState.enter();
            // Deferred messages go back in their order, ahead of everything else.
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                // Pushing to the front from last to first keeps the original order. Deferred A
                // then B: B is pushed first, then A, so A runs next.
                handler.sendMessageAtFrontOfQueue(deferredMessages.get(i));
            }
            // The queue now holds these messages, so the list must not replay them again.
            deferredMessages.clear();
        }
    }
}
