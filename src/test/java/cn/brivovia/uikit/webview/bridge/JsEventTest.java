/*
 * Covers event delivery between native code and pages. A page registers an event type with an id
 * through the registerEvent prompt. Events posted on EventCenter, or triggered by another page
 * through triggerEvent, then arrive as a javascript: URL that calls JSBridge.onEvent with the
 * type, the data and that id. Delivery is queued on the main looper, so lastScript idles it before
 * reading the view's last loaded URL. A registration ends on unregisterEvent, on navigation to a
 * new page, or when the view is finished.
 */
package cn.brivovia.uikit.webview.bridge;

import android.os.Looper;

import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.library.eventbus.EventCenter;
import cn.brivovia.uikit.webview.AGWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsEventTest {

    @Before
    public void setUp() {
        AppEnvironment.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the keyboard event whose data the page sees as status open or close.
     */
    private static JsEvent keyboard(boolean open) {
        JsEvent event = new JsEvent();
        event.name = "keyboardEvent";
        event.data = open ? "{\"status\":\"open\"}" : "{\"status\":\"close\"}";
        return event;
    }

    private static String lastScript(AGWebView view) {
        // The script load waits on the main looper and is not done at post time, so the looper is
        // idled first. The last loaded URL is then either the delivered script or, when nothing
        // came, whatever the view loaded before.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void nativeEventReachesPagesThatRegisteredIt() {
        AGWebView page = new AGWebView(RuntimeEnvironment.getApplication());
        AGWebView other = new AGWebView(RuntimeEnvironment.getApplication());
        page.loadUrl("http://h5.test/home");
        other.loadUrl("http://h5.test/other");
        JsBridgeTest.prompt(page, "jsbridge://GameAssistantClient/registerEvent?{\"type\":\"keyboardEvent\",\"id\":\"3\"}");

        // buildNotification turns the event into what EventCenter carries. Only the view that
        // registered keyboardEvent gets the script, carrying its id 3.
        EventCenter.getInstance().post(keyboard(true).buildNotification());

        assertEquals("javascript:if(window.JSBridge && JSBridge.onEvent)  JSBridge.onEvent('keyboardEvent', '{\"status\":\"open\"}', '3');",
                lastScript(page));
        // This view never registered, so its last load is still its own page.
        assertEquals("http://h5.test/other", lastScript(other));
    }

    @Test
    public void pageTriggeredEventReachesOtherPagesUntilUnregisteredOrNavigated() {
        AGWebView sender = new AGWebView(RuntimeEnvironment.getApplication());
        AGWebView receiver = new AGWebView(RuntimeEnvironment.getApplication());
        JsBridgeTest.prompt(receiver, "jsbridge://GameAssistantClient/registerEvent?{\"type\":\"gift\",\"id\":\"9\"}");

        JsBridgeTest.prompt(sender, "jsbridge://GameAssistantClient/triggerEvent?{\"type\":\"gift\",\"data\":\"42\"}");
        assertEquals("javascript:if(window.JSBridge && JSBridge.onEvent)  JSBridge.onEvent('gift', '42', '9');", lastScript(receiver));

        JsBridgeTest.prompt(receiver, "jsbridge://GameAssistantClient/unregisterEvent?{\"type\":\"gift\"}");
        // Loads a marker URL so that any later delivery would replace it. It stays the last URL,
        // which shows the trigger with 43 was dropped.
        receiver.loadUrl("javascript:void(0)");
        JsBridgeTest.prompt(sender, "jsbridge://GameAssistantClient/triggerEvent?{\"type\":\"gift\",\"data\":\"43\"}");
        assertEquals("javascript:void(0)", lastScript(receiver));

        // a new page drops the old page's registrations
        JsBridgeTest.prompt(receiver, "jsbridge://GameAssistantClient/registerEvent?{\"type\":\"gift\",\"id\":\"9\"}");
        // Loading a real URL clears the registration made just before it, so the trigger with 44
        // is not delivered.
        receiver.loadUrl("http://h5.test/next");
        JsBridgeTest.prompt(sender, "jsbridge://GameAssistantClient/triggerEvent?{\"type\":\"gift\",\"data\":\"44\"}");
        assertEquals("http://h5.test/next", lastScript(receiver));
    }

    @Test
    public void eventDataStaysInItsStringAndAnUnregisteredEventsScriptIsDropped() {
        AGWebView page = new AGWebView(RuntimeEnvironment.getApplication());
        JsBridgeTest.prompt(page, "jsbridge://GameAssistantClient/registerEvent?{\"type\":\"gift\",\"id\":\"9\"}");
        // The quote is escaped with a backslash and the percent sign is encoded as %25. That keeps
        // the data inside its single-quoted string and stops the URL from reading it as a percent
        // escape.
        JsBridgeTest.prompt(page, "jsbridge://GameAssistantClient/triggerEvent?{\"type\":\"gift\",\"data\":\"it's 50%\"}");
        assertEquals("javascript:if(window.JSBridge && JSBridge.onEvent)  JSBridge.onEvent('gift', 'it\\'s 50%25', '9');", lastScript(page));

        // the script is still queued when the page unregisters the event
        JsBridgeTest.prompt(page, "jsbridge://GameAssistantClient/triggerEvent?{\"type\":\"gift\",\"data\":\"43\"}");
        JsBridgeTest.prompt(page, "jsbridge://GameAssistantClient/unregisterEvent?{\"type\":\"gift\"}");
        assertEquals("javascript:if(window.JSBridge && JSBridge.onEvent)  JSBridge.onEvent('gift', 'it\\'s 50%25', '9');", lastScript(page));
    }

    @Test
    public void finishedViewNoLongerListens() {
        AGWebView page = new AGWebView(RuntimeEnvironment.getApplication());
        JsBridgeTest.prompt(page, "jsbridge://GameAssistantClient/registerEvent?{\"type\":\"keyboardEvent\",\"id\":\"1\"}");
        // Finishing the view unhooks it: nothing is loaded for the later post, and its EventCenter
        // filter no longer holds the event type.
        page.finish();
        EventCenter.getInstance().post(keyboard(false).buildNotification());
        assertNull(lastScript(page));
        assertFalse(page.getEventCenter().isInFilter("keyboardEvent"));
    }
}
