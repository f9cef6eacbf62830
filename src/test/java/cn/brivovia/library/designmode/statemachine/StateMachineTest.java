/*
 * Drives a three-state StateMachine on Robolectric's main looper and records enters, exits and
 * unhandled messages in a shared log. Messages run only when a test idles the looper. That lets
 * each test fix the exact order of start, sends and transitions.
 */
package cn.brivovia.library.designmode.statemachine;

import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {

    static final int GO = 1;
    static final int TIMEOUT = 2;

    final List<String> log = new ArrayList<String>();

    /**
     * All three states are added, and idle is the initial one.
     */
    class Machine extends StateMachine {
        final State idle = new Named("idle", null);
        final State busy = new Named("busy", null);
        final State failed = new Named("failed", null);

        Machine() {
            super("test", Looper.getMainLooper());
            addState(idle);
            addState(busy);
            addState(failed);
            setInitialState(idle);
        }

        /** idle --GO--> busy (with a timeout), busy --TIMEOUT--> failed */
        class Named extends State {
            final String name;

            /**
             * The second argument is ignored; every state passes null.
             */
            Named(String name, Object unused) {
                this.name = name;
            }

            @Override
            public void enter() {
                log.add("enter " + name);
                if (this == busy) {
                    // Each entry into busy schedules a TIMEOUT one second later.
                    sendMessageDelayed(TIMEOUT, 1000);
                }
            }

            @Override
            public void exit() {
                log.add("exit " + name);
            }

            @Override
            public boolean processMessage(Message msg) {
                if (this == idle && msg.what == GO) {
                    transitionTo(busy);
                    // Logged before "exit idle", since during processMessage transitionTo only
                    // records the target.
                    log.add("asked busy");
                    return true;
                }
                if (this == busy && msg.what == TIMEOUT) {
                    transitionTo(failed);
                    return true;
                }
                // Returning false hands the message to unhandledMessage, as failed does for GO.
                return false;
            }
        }

        @Override
        protected void unhandledMessage(Message msg) {
            log.add("unhandled " + msg.what);
        }
    }

    Machine machine;

    @Before
    public void setUp() {
        machine = new Machine();
    }

    @Test
    public void startEntersInitialStateBeforeEarlierMessages() {
        machine.sendMessage(GO);
        machine.start();
        // start alone enters nothing; the initial state is entered once the looper runs, ahead of
        // the GO queued before start.
        assertNull(machine.getCurrentState());
        shadowOf(Looper.getMainLooper()).idle();
        // the transition asked for while handling GO runs after processMessage returned
        assertEquals("[enter idle, asked busy, exit idle, enter busy]", log.toString());
        assertSame(machine.busy, machine.getCurrentState());
    }

    @Test
    public void delayedMessageFiresUnlessRemoved() {
        machine.start();
        machine.sendMessage(GO);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancels the TIMEOUT that entering busy queued, so two idle seconds leave the state
        // unchanged.
        machine.removeMessages(TIMEOUT);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertSame(machine.busy, machine.getCurrentState());

        // A TIMEOUT sent by hand at 500 ms fires within the one second idled, moving busy to
        // failed.
        machine.sendMessageDelayed(TIMEOUT, 500);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertSame(machine.failed, machine.getCurrentState());
        // failed handles nothing
        machine.sendMessage(GO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unhandled " + GO, log.get(log.size() - 1));
    }

    @Test
    public void transitionOutsideAMessageHappensAtOnce() {
        machine.start();
        shadowOf(Looper.getMainLooper()).idle();
        // as a posted check task does, on the machine's looper thread
        machine.transitionTo(machine.failed);
        assertSame(machine.failed, machine.getCurrentState());
        // No "asked busy" entry appears because no GO was sent.
        assertEquals("[enter idle, exit idle, enter failed]", log.toString());
    }
}
