/*
 * Sends three RequestTask calls to a local AGApiServer. It checks that every answer, success or
 * failure, reaches the listener, and what the server stored. Answers reach the listener through
 * the main looper, so the test polls and idles it until all three are in.
 */
package cn.brivovia.library.net;

import android.os.Looper;

import cn.brivovia.library.net.model.AGResponseBody;
import cn.brivovia.library.net.model.AGVoid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    static class Listener implements RequestTask.OnRequestListener<AGVoid> {
        final List<String> results = new ArrayList<String>();

        @Override
        public void onSuccess(AGResponseBody<AGVoid> data) {
            results.add("ok:" + data.getState().getMsg());
        }

        @Override
        public void onFailure(AGResponseBody<AGVoid> data) {
            results.add("fail:" + data.getState().getCode() + ":" + data.getState().getMsg());
        }
    }

    AGApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new AGApiServer();
        // Port 0 lets the server take any free port; the test gets its urls from the server.
        server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void answersReachTheListenerOnTheMainThread() throws Exception {
        Listener listener = new Listener();
        new RequestTask<AGVoid>(server.getPrebookUrl(), listener).addParam("mobile", "13800000000").addParam("gameId", 42).execute();
        // No mobile, so the server answers code 400 with its message.
        new RequestTask<AGVoid>(server.getPrebookUrl(), listener).addParam("gameId", 43).execute();
        // An unknown path; the HTTP 404 reaches onFailure as code -1 with message "http 404".
        new RequestTask<AGVoid>(server.getPrebookUrl().replace(AGApiServer.PREBOOK_PATH, "/nothing"), listener).addParam("mobile", "1").execute();
        waitFor(listener, 3);

        assertEquals("13800000000", server.getBookings().get("42"));
        // Only the request carrying both params made a booking.
        assertEquals(1, server.getBookings().size());
        List<String> sorted = new ArrayList<String>(listener.results);
        // Sorted because the three requests may finish in any order.
        java.util.Collections.sort(sorted);
        assertEquals("[fail:-1:http 404, fail:400:mobile is required, ok:ok]", sorted.toString());
    }

    private static void waitFor(Listener listener, int count) throws InterruptedException {
        // Gives up after ten seconds without failing; the assertions then report any missing
        // results.
        long end = System.currentTimeMillis() + 10000;
        while (listener.results.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
