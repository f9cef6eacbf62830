/*
 * Exercises the request path under Robolectric. Most tests build a request with NetRequestBuilder,
 * send it to a local AuthSignServer, and block on a latch-backed callback until the
 * AuthSignAdapter reports success or failure. Other tests feed canned JSON straight into adapters,
 * hold NetManager's engines so that requests must queue, or replay connectivity broadcasts to
 * check NetReceiver's proxy settings. setUp gives the server and SecurityGuardManager the same key
 * and secret before AuthManager.init, and tearDown stops the server after each test.
 */
package com.youku.auth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.youku.auth.AuthManager;
import com.youku.auth.adapter.AuthSignAdapter;
import com.youku.auth.adapter.RequestAdapter;
import com.youku.auth.callback.ICallback;
import com.youku.auth.data.AuthSign;
import com.youku.auth.param.AuthSignParam;
import com.youku.auth.result.Result;
import com.youku.auth.result.TResult;
import com.youku.auth.server.AuthSignServer;
import com.youku.auth.utils.SPHelper;
import com.youku.auth.utils.SysUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
    /**
     * An empty, immutable header map for answers fed straight to an adapter, so those answers
     * carry no Date header.
     */
    private static final Map<String, List<String>> NO_HEADERS = Collections.emptyMap();

    private Application app;
    private AuthSignServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh server is started for every test, and its getUrl() is the base of every request
        // URL below.
        server = AuthSignServer.start();
        // The same key and secret go to the server and to SecurityGuardManager at
        // SysUtil.APP_KEY_INDEX, so the client signs with the pair the server checks.
        server.register("app-key-1", "app-secret-1");
        SecurityGuardManager.putStaticData(SysUtil.APP_KEY_INDEX, "app-key-1", "app-secret-1");
        AuthManager.getInstance().init(app, "auth-app-1", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records the result of whichever callback runs and whether it was onSuccess. The latch counts
     * one, so await returns after the first callback. A later callback would overwrite result but
     * not block again.
     */
    private static class Captured implements ICallback<TResult<AuthSign>> {
        final CountDownLatch done = new CountDownLatch(1);
        TResult<AuthSign> result;
        boolean success;

        @Override
        public void onSuccess(TResult<AuthSign> result) {
            this.result = result;
            success = true;
            done.countDown();
        }

        @Override
        public void onFailure(TResult<AuthSign> result) {
            this.result = result;
            done.countDown();
        }

        Captured await() throws InterruptedException {
            // If no callback arrives within 10 seconds, the test fails with an assertion error
            // instead of hanging.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Returns as soon as the request is sent, before any answer. Callers must call await() before
     * reading result or success.
     */
    private Captured send(String url) {
        Captured callback = new Captured();
        new NetRequestBuilder(app).setParam(new AuthSignParam()).setAdapter(new AuthSignAdapter(callback))
                .setUrl(url).build().send();
        return callback;
    }

    @Test
    public void signRequest_isSignedPostedAndItsAnswerParsed() throws Exception {
        Captured callback = send(server.getUrl() + AuthSignServer.PATH).await();

        assertTrue(callback.success);
        assertEquals(Result.SUCCESS, callback.result.getResultCode());
        assertEquals("success", callback.result.getResultMsg());
        // Checks only that the server's sign came back exactly 40 characters long.
        assertEquals(40, callback.result.data.authSign.length());
        // the answer's Date header set the server clock the next request's time is taken from
        assertTrue(SPHelper.getInstance(app).getServerTime() > 0);
    }

    @Test
    public void moreRequestsThanEngines_waitAndAllGetAnswers() throws Exception {
        // All five requests are sent before the first await, so the ones beyond the engine count
        // must wait for a released engine. Each must still succeed within its own 10 second wait.
        Captured[] callbacks = new Captured[5];
        for (int i = 0; i < callbacks.length; i++) {
            callbacks[i] = send(server.getUrl() + AuthSignServer.PATH);
        }
        for (Captured callback : callbacks) {
            assertTrue(callback.await().success);
        }
    }

    @Test
    public void transportFailures_passTheirCodeOn() throws Exception {
        // An unknown path makes the server answer 404, and that HTTP status becomes the result
        // code as it stands.
        assertEquals(404, send(server.getUrl() + "/no/such/api").await().result.getResultCode());

        // With the server stopped, the same URL cannot be reached. The expected result is
        // ERROR_NO_NETWORK with its message, not an HTTP status.
        server.stop();
        Captured unreachable = send(server.getUrl() + AuthSignServer.PATH).await();
        assertFalse(unreachable.success);
        assertEquals(Result.ERROR_NO_NETWORK, unreachable.result.getResultCode());
        assertEquals(Result.MSG_NO_NETWORK, unreachable.result.getResultMsg());
    }

    @Test
    public void answers_areUnwrappedAndParsedIntoResults() throws Exception {
        Captured refused = new Captured();
        AuthSignAdapter adapter = new AuthSignAdapter(refused);
        adapter.setDataWrapped(true);
        // Wrapped adapter: resultCode 309 and resultMsg are read from inside "data". 309 is not
        // success, so onFailure runs with that code and message.
        adapter.onResponse(NO_HEADERS, "{\"data\":{\"resultCode\":309,\"resultMsg\":\"captcha\"}}".getBytes());
        assertFalse(refused.await().success);
        assertEquals(309, refused.result.getResultCode());
        assertEquals("captcha", refused.result.getResultMsg());

        // "code" and "msg" stand for "resultCode" and "resultMsg"
        Captured shortNames = new Captured();
        adapter = new AuthSignAdapter(shortNames);
        adapter.onResponse(NO_HEADERS, "{\"code\":309,\"msg\":\"captcha\"}".getBytes());
        assertFalse(shortNames.await().success);
        assertEquals(309, shortNames.result.getResultCode());
        assertEquals("captcha", shortNames.result.getResultMsg());

        // "data" stands for "content" too
        Captured signed = new Captured();
        adapter = new AuthSignAdapter(signed);
        // resultCode 0 leads to onSuccess, and the sign is read from "data" as it would be from
        // "content".
        adapter.onResponse(NO_HEADERS, "{\"resultCode\":0,\"data\":{\"authSign\":\"s1\"}}".getBytes());
        assertTrue(signed.await().success);
        assertEquals("s1", signed.result.data.authSign);

        // a wrapped adapter given an unwrapped answer cannot read it
        Captured unreadable = new Captured();
        adapter = new AuthSignAdapter(unreadable);
        adapter.setDataWrapped(true);
        // The answer's content sits outside "data", so the wrapped adapter finds nothing to read
        // and reports ERROR_UNKNOWN.
        adapter.onResponse(NO_HEADERS, "{\"resultCode\":0,\"content\":{\"authSign\":\"s1\"}}".getBytes());
        assertFalse(unreadable.await().success);
        assertEquals(Result.ERROR_UNKNOWN, unreadable.result.getResultCode());
        assertEquals(Result.MSG_ERROR_UNKNOWN, unreadable.result.getResultMsg());
    }

    @Test
    public void genericAdapter_deliversSuccess() throws Exception {
        Captured captured = new Captured();
        RequestAdapter<AuthSign> adapter = new RequestAdapter<AuthSign>();
        // The adapter is built with the no-argument constructor, so the callback is put into its
        // field named "callback" by reflection.
        ReflectionHelpers.setField(adapter, "callback", captured);
        // The answer has no data part. resultCode 0 alone is expected to reach onSuccess with the
        // message "success".
        adapter.onResponse(NO_HEADERS, "{\"resultCode\":0,\"resultMsg\":\"success\"}".getBytes());
        assertTrue(captured.await().success);
        assertEquals("success", captured.result.getResultMsg());
    }

    @Test
    public void cancelledTask_isCancelledAndItsTurnGoesToTheNext() throws Exception {
        // The task gets a Net but is never executed, then is cancelled; only the cancelled flag is
        // checked here.
        NetTask task = new NetTask();
        task.setNet(new Net(new AuthSignAdapter(new Captured()), Net.PRIORITY_NORMAL));
        task.cancel();
        assertTrue(task.isCancelled());

        // with both engines held, a cancelled task and the next one wait for an engine
        NetManager manager = NetManager.getInstance();
        // Busy-waits without sleeping until obtainEngine has returned non-null twice. The loop
        // ends only once two engines have been handed out to this test.
        for (int held = 0; held < 2; ) {
            held += manager.obtainEngine() != null ? 1 : 0;
        }
        task = new NetTask();
        // The task is executed while no engine is free, then cancelled while it waits.
        new Net(new AuthSignAdapter(new Captured()), Net.PRIORITY_NORMAL).execute(task);
        task.cancel();
        Captured next = send(server.getUrl() + AuthSignServer.PATH);
        // Both held engines are released only after the next request has been queued. That request
        // must then get an engine and succeed, so the cancelled task ahead of it does not keep the
        // turn.
        manager.releaseEngine();
        manager.releaseEngine();
        assertTrue(next.await().success);
    }

    /**
     * Builds a connected NetworkInfo of the given type, with the APN as extra info and the type
     * name written into mTypeName by reflection. It makes that the active network, broadcasts
     * CONNECTIVITY_ACTION and returns NetManager's receiver.
     */
    private NetReceiver broadcast(int type, String typeName, String apn) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers broadcasts on the main looper, so idling it runs the receiver
        // before the caller reads its state.
        shadowOf(Looper.getMainLooper()).idle();
        return NetManager.getInstance().getReceiver();
    }

    @Test
    public void receiver_tracksApnProxyFromConnectivityBroadcasts() {
        NetReceiver receiver = broadcast(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmwap");
        assertTrue(receiver.isUseProxy());
        assertEquals("10.0.0.172", receiver.getProxyHost());
        assertEquals(80, receiver.getProxyPort());

        // The receiver returned by the first call is checked again, so later broadcasts must
        // update that same instance.
        broadcast(ConnectivityManager.TYPE_MOBILE, "MOBILE", "ctwap");
        assertEquals("10.0.0.200", receiver.getProxyHost());

        // A non-wap APN such as 3gnet turns the proxy off and leaves the host null.
        broadcast(ConnectivityManager.TYPE_MOBILE, "MOBILE", "3gnet");
        assertFalse(receiver.isUseProxy());
        assertNull(receiver.getProxyHost());

        broadcast(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmwap");
        // A Wi-Fi network right after cmwap must clear the proxy even though the last mobile APN
        // was a wap one.
        broadcast(ConnectivityManager.TYPE_WIFI, "WIFI", null);
        assertFalse(receiver.isUseProxy());
    }
}
