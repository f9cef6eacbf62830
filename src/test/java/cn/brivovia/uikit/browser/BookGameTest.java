/*
 * Runs the setBookGameInfo bridge call end to end. A jsbridge URL is fed to an AGWebView as a
 * prompt, and the booking is uploaded to a local AGApiServer that records bookings by game id. The
 * answer comes back as JavaScript evaluated in the view. The server listens on the port of the
 * prebook_upload_url string resource, so that the upload reaches it.
 */
package cn.brivovia.uikit.browser;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.library.net.AGApiServer;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.bridge.JsBridgeTest;

import com.alibaba.game.assistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookGameTest {

    private AGApiServer server;
    private AGWebView view;

    @Before
    public void setUp() throws Exception {
        AppEnvironment.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new AGApiServer();
        // Only the port is taken from the configured upload URL, and the server is started before
        // the view exists.
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.prebook_upload_url)).getPort());
        view = new AGWebView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port for the next test's setUp.
        server.stop();
    }

    /**
     * Each round runs pending main-looper work and checks for evaluated script. 500 rounds of 10
     * ms cap the wait at roughly five seconds, after which null is returned.
     */
    private String answer() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf((WebView) view).getLastEvaluatedJavascript();
            if (script != null) {
                return script;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void bookingIsUploadedAndAnswered() throws Exception {
        // The 4 after the colon is the callback id that the onCallback answer must echo.
        JsBridgeTest.prompt(view, "jsbridge://GameAssistantClient:4/setBookGameInfo?"
                + "{\"gameId\":12,\"gameName\":\"问道\",\"phoneNumber\":\"13800000000\"}");
        String script = answer();
        assertTrue(script, script.contains("onCallback('4', '{\"success\":true"));
        // The server keeps the phone number under the game id as a string key.
        assertEquals("13800000000", server.getBookings().get("12"));
    }

    @Test
    public void refusedBookingAnswersFailureWithTheReason() throws Exception {
        // Without a phone number the booking is refused: the answer reports failure with a reason
        // mentioning mobile, and nothing is stored for game 12.
        JsBridgeTest.prompt(view, "jsbridge://GameAssistantClient:5/setBookGameInfo?{\"gameId\":12}");
        String script = answer();
        assertTrue(script, script.contains("onCallback('5', '{\"success\":false") && script.contains("mobile"));
        assertNull(server.getBookings().get("12"));
    }
}
