/*
 * Exercises FrameworkManager through the Environment that initFramework returns. Controllers are
 * registered under the messages named in their @RegisterMessages annotation. A controller without
 * it gets no messages. Asynchronous messages are answered later on the main looper, and
 * synchronous ones are answered directly. A controller is created once, when its first message is
 * handled. Notifications reach every receiver registered for their id, in registration order,
 * until a receiver is unregistered.
 */
package com.selberix.framework.basic;

import android.os.Bundle;
import android.os.Looper;

import com.selberix.framework.tools.BundleBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.selberix.framework.FrameworkTestSupport.initFramework;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameworkManagerTest {

    /**
     * Both messages are routed to this one controller.
     */
    @RegisterMessages({"test_msg_echo", "test_msg_other"})
    public static class EchoController extends BaseController {

        // Static, so it counts instances across the framework's lookups; setUp resets it because
        // static state outlives each test.
        static int created;

        public EchoController() {
            created++;
        }

        @Override
        public void handleMessage(String message, Bundle data, IResultListener listener) {
            // Echoes the message name and the "value" entry, and reports whether it ran on the
            // main looper.
            listener.onResult(new BundleBuilder()
                .putString("message", message)
                .putString("echo", data.getString("value"))
                .putBoolean("mainThread", Looper.myLooper() == Looper.getMainLooper())
                .getBundle());
        }

        @Override
        public Bundle handleMessageSync(String message, Bundle data) {
            // The synchronous answer is the value, "|" and the package of the controller's
            // context, for example "sync|" plus the package name.
            return new BundleBuilder().putString("sync", data.getString("value") + "|" + getContext().getPackageName()).getBundle();
        }
    }

    /** Not annotated: registers no message. */
    public static class SilentController extends BaseController {
        @Override
        public void handleMessage(String message, Bundle data, IResultListener listener) {
            listener.onResult(Bundle.EMPTY);
        }
    }

    /**
     * Collects every asynchronous answer, in the order it was delivered.
     */
    private final List<Bundle> results = new ArrayList<Bundle>();

    private final IResultListener listener = new IResultListener() {
        @Override
        public void onResult(Bundle result) {
            results.add(result);
        }
    };

    private Environment environment;

    @Before
    public void setUp() {
        EchoController.created = 0;
        environment = initFramework(new Class<?>[]{EchoController.class, SilentController.class});
    }

    @Test
    public void initRegistersControllersUnderTheirAnnotatedMessages() {
        environment.sendMessage("test_msg_other", new BundleBuilder().putString("value", "a").getBundle(), listener);
        // No controller handles this message, so the listener is never called for it; that is why
        // only one result arrives below.
        environment.sendMessage("test_msg_unknown", Bundle.EMPTY, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("test_msg_other", results.get(0).getString("message"));
        // A synchronous message that nobody handles gives null.
        assertNull(environment.sendMessageSync("test_msg_unknown", Bundle.EMPTY));
    }

    @Test
    public void messagesReachOneLazilyCreatedControllerAndAnswer() {
        environment.sendMessage("test_msg_echo", new BundleBuilder().putString("value", "async").getBundle(), listener);
        // Right after sendMessage the controller does not exist yet; it is only created when the
        // message is handled.
        assertEquals("created before the message is handled", 0, EchoController.created);
        assertTrue("delivered later, on the main thread", results.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        // Sent after the asynchronous message was handled, so it reuses the same instance and the
        // count stays at 1.
        Bundle sync = environment.sendMessageSync("test_msg_echo", new BundleBuilder().putString("value", "sync").getBundle());

        assertEquals("async", results.get(0).getString("echo"));
        assertTrue(results.get(0).getBoolean("mainThread"));
        assertEquals("sync|" + environment.getApplicationContext().getPackageName(), sync.getString("sync"));
        assertEquals(1, EchoController.created);
    }

    @Test
    public void notificationReachesEveryReceiverOfItsIdUntilUnregistered() {
        final List<String> received = new ArrayList<String>();
        INotify first = new INotify() {
            @Override
            public void onNotify(Notification notification) {
                received.add("first:" + notification.name + ":" + notification.bundleData.getString("k"));
            }
        };
        INotify second = new INotify() {
            @Override
            public void onNotify(Notification notification) {
                received.add("second:" + notification.id);
            }
        };
        environment.registerNotification("note_a", first);
        environment.registerNotification("note_a", second);
        // second is also registered for note_b, but only note_a is sent, so it is called once per
        // send.
        environment.registerNotification("note_b", second);

        // Delivery follows registration order: first, then second.
        environment.sendNotification(new Notification("note_a", new BundleBuilder().putString("k", "v").getBundle()));
        shadowOf(Looper.getMainLooper()).idle();
        // After this call only second hears note_a, which is why the expected list ends with two
        // "second" entries.
        environment.unregisterNotification("note_a", first);
        environment.sendNotification(new Notification("note_a", Bundle.EMPTY));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<String>();
        expected.add("first:note_a:v");
        expected.add("second:note_a");
        expected.add("second:note_a");
        assertEquals(expected, received);
    }
}
