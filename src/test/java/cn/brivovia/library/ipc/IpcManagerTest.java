/*
 * Checks that IpcManager.connect binds IpcService once and calls the connect listener once the
 * binding completes.
 */
package cn.brivovia.library.ipc;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IpcManagerTest {

    @Test
    public void connectBindsTheCoreServiceAndTellsTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName core = new ComponentName(app, IpcService.class);
        // Robolectric answers a bind to IpcService with this Binder, so the connection succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(core, new Binder());
        // A one-slot array lets the anonymous listener count its calls.
        final int[] connected = {0};
        IpcManager.getInstance().setConnectListener(new IConnectListener() {
            @Override
            public void onConnected() {
                connected[0]++;
            }
        });

        IpcManager.getInstance().connect(app);
        // Runs the queued connection callback so the listener fires before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(1, connected[0]);
    }
}
