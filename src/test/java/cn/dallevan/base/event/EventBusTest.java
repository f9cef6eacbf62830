/*
 * Checks that receivers register methods marked with @Subscribe and that EventPublisher delivers
 * each published event to the matching methods, mapping published arguments onto each method's
 * parameters. The test expects surplus arguments to be dropped and missing ones to arrive as null.
 * Events with no subscriber are ignored, and detached receivers get nothing. Results collect in
 * the got list in publish order.
 */
package cn.dallevan.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.event.SDKEventReceiver;

import java.util.ArrayList;
import java.util.List;

public class EventBusTest {

    /**
     * Each handler call is recorded as text, and the whole list is compared at once through
     * got.toString().
     */
    private final List<String> got = new ArrayList<>();

    @Test
    public void subscribersGetTheEventsPublishedForThemWithTheirParams() {
        BaseReceiver receiver = new BaseReceiver() {
            @Subscribe(event = {20001, 20002})
            private void onInit(String reason) {
                got.add("init " + reason);
            }

            @Subscribe(event = 10001)
            private void onFtInit(Object activity, SDKParams params) {
                got.add("ft " + activity + " " + params.get("k", ""));
            }
        };
        SDKEventReceiver gameReceiver = new SDKEventReceiver() {
            @Subscribe(event = 3)
            private void onLoginSucc(SDKParams params) {
                got.add("login " + params.get("token", ""));
            }
        };

        // onInit has one parameter, so the third argument is dropped and only "init no network" is
        // expected.
        EventPublisher.instance().publish(20002, "no network", "ignored extra");
        // With no arguments, reason arrives as null, which gives "init null".
        EventPublisher.instance().publish(20001);
        EventPublisher.instance().publish(10001, "act", new SDKParams("k", "v"));
        EventPublisher.instance().publish(3, new SDKParams("token", "t1"));
        // Nothing subscribes to event 4, so this call adds nothing.
        EventPublisher.instance().publish(4, "not subscribed");
        receiver.detach();
        gameReceiver.detach();
        // Both receivers are detached by now, so this call adds nothing and the expected list ends
        // at "login t1".
        EventPublisher.instance().publish(20001);

        assertEquals("[init no network, init null, ft act v, login t1]", got.toString());
    }

    @Test
    public void handleTellsWhetherASubscriberRan() {
        BaseReceiver receiver = new BaseReceiver() {
            @Subscribe(event = 5)
            private void onLogout() {
            }
        };
        // handle is called after detach, so its result depends only on whether the receiver
        // declares a method for the event.
        receiver.detach();

        assertTrue(receiver.handle(5));
        assertFalse(receiver.handle(6));
    }
}
