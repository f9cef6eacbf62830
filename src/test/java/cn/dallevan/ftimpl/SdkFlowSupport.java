/*
 * Shared fixture for the SDK flow tests. setUp starts a GameServer with port 0 and the key id and
 * key taken from the key image. It points RemoteManager at that server through a system property,
 * pre-initializes the SDK, and builds an activity and an FTAdapter on the EventPublisher
 * singleton. Recorder and ChannelInitStandIn are BaseReceivers, so the recorder keeps every bus
 * event and await can poll it while driving the Robolectric main looper. setUp must run before any
 * other method, and tearDown undoes it by detaching receivers, stopping the server and clearing
 * the property.
 */
package cn.dallevan.ftimpl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.ftimpl.preinit.PreInitializer;
import cn.dallevan.standin.GameServer;
import cn.dallevan.standin.KeyImage;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the SDK flow tests share: the stand-in game server built with the key the key image
 * carries, the pre-initialized SDK, a recorder of every bus event and, in place of the official
 * channel's shell SDK, a receiver that answers the FT init (10001) with channel init success (20001).
 */
class SdkFlowSupport {

    /**
     * One recorded bus event: the code, and the params array exactly as handle received it, kept
     * by reference.
     */
    static class Event {
        final int code;
        final Object[] params;

        Event(int code, Object[] params) {
            this.code = code;
            this.params = params;
        }
    }

    static class Recorder extends BaseReceiver {
        /**
         * A CopyOnWriteArrayList, so find and codes can iterate over a snapshot on the test thread
         * while handle keeps adding without a ConcurrentModificationException.
         */
        final List<Event> events = new CopyOnWriteArrayList<>();

        @Override
        protected boolean handle(int code, Object... params) {
            events.add(new Event(code, params));
            return false;
        }

        /**
         * Returns the earliest recorded event with the code, or null if none has arrived yet. A
         * later event with the same code is never returned while an earlier one is kept.
         */
        Event find(int code) {
            for (Event e : events) {
                if (e.code == code) {
                    return e;
                }
            }
            return null;
        }
    }

    static class ChannelInitStandIn extends BaseReceiver {
        @Override
        protected boolean handle(int code, Object... params) {
            // Answers from inside the handler, on whatever thread delivered 10001, with no delay
            // in between.
            if (code == 10001) {
                EventPublisher.instance().publish(20001);
            }
            return false;
        }
    }

    GameServer server;
    Recorder recorder;
    ChannelInitStandIn channel;
    FTAdapter adapter;
    Activity activity;

    void setUp() throws Exception {
        String key = KeyImage.shippedKey(new File("src/main/assets/flysdk/key.png"));
        // The server has to be running before its URL is put into the RemoteManager property,
        // which the pre-init below and later FT calls read.
        server = new GameServer(0, KeyImage.keyId(key), KeyImage.key(key)).start();
        System.setProperty(RemoteManager.SERVER_URL_KEY, server.getUrl());
        // Pre-init runs only after the property is set, and it must return true, so a failure
        // shows up here rather than as a later await timeout.
        assertTrue(new PreInitializer().init(RuntimeEnvironment.getApplication()));
        recorder = new Recorder();
        channel = new ChannelInitStandIn();
        // setup() takes the activity through create, start and resume before it is handed to
        // FTAdapter.init.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new FTAdapter(EventPublisher.instance());
    }

    void tearDown() {
        // Detaches the adapter's receivers, as before a re-init.
        EventPublisher.instance().publish(20015);
        recorder.detach();
        channel.detach();
        server.stop();
        // Cleared last, so no later test inherits the URL of a server that has stopped.
        System.clearProperty(RemoteManager.SERVER_URL_KEY);
    }

    /** Runs the main looper until an event with the code was published. */
    Event await(int code) throws InterruptedException {
        // Polls for up to 15 seconds of wall-clock time. Each round idles the main looper so
        // posted main-thread work runs, and the 10 ms sleep gives background threads time to
        // publish.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Event e = recorder.find(code);
            if (e != null) {
                return e;
            }
            Thread.sleep(10);
        }
        // The failure message lists every code seen so far, for example "no event 1 in 10001 20001
        // ".
        throw new AssertionError("no event " + code + " in " + codes());
    }

    /**
     * Unlike await, this does not stop at a match: it keeps idling the main looper for the whole
     * span.
     */
    void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(10);
        }
    }

    /**
     * Recorded codes in arrival order, each followed by a space, so 10001 then 20001 gives "10001
     * 20001 ".
     */
    String codes() {
        StringBuilder sb = new StringBuilder();
        for (Event e : recorder.events) {
            sb.append(e.code).append(' ');
        }
        return sb.toString();
    }

    /**
     * The command name of every request GameServer received, in the order getReceived yields them.
     */
    List<String> commands() {
        List<String> cmds = new CopyOnWriteArrayList<>();
        for (GameServer.Received r : server.getReceived()) {
            cmds.add(r.cmd);
        }
        return cmds;
    }

    /**
     * Inits through the adapter with empty params and waits for an event with code 1. setUp must
     * have run, so that ChannelInitStandIn exists to answer 10001 with 20001.
     */
    void initOk() throws InterruptedException {
        adapter.init(activity, new SDKParams());
        await(1);
        Looper.getMainLooper();
    }
}
