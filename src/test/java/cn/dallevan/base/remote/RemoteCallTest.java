/*
 * Sends an FtRequest through RemoteManager to a local GameServer and checks the state each
 * FtResponse carries back. setUp stores a game id, registers key 7 in SecurityKeyStore, starts the
 * server with the same id and key, and points RemoteManager at the server through a system
 * property before init. call runs one command and returns the response handed to done, so it
 * relies on the callback having run by the time get returns. The failure test covers an unknown
 * command, a client key that differs from the server's, and a stopped server.
 */
package cn.dallevan.base.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dallevan.base.security.SecurityKeyStore;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.ftimpl.init.security.SecurityKeyResponse;
import cn.dallevan.ftimpl.protocol.FtRequest;
import cn.dallevan.standin.GameServer;

import java.util.List;

/**
 * FtRequest through RemoteManager to the stand-in game server and FtResponse back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCallTest {

    /** Command names as the SDK's RemoteObjName declares them. */
    public static class Names {
        /**
         * Names is passed to the Config through setRemoteObjName; each field's value is a command,
         * and the annotation ties that command to FtRequest.
         */
        @RemoteRequestKey(clasz = FtRequest.class)
        public static final String SECURITY_KEY = "system.getSecurityKey";
        @RemoteRequestKey(clasz = FtRequest.class)
        public static final String UNKNOWN = "system.unknown";
    }

    private static final byte[] SHIPPED_KEY = "0123456789abcdef".getBytes();

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        Persist.put("ft_game_id", 1001);
        // Client and server start with key id 7 and the same bytes; the failure test later changes
        // the client's bytes only.
        SecurityKeyStore.instance().setKey(7, SHIPPED_KEY);
        // The URL is read from the started server rather than built from a fixed port.
        server = new GameServer(0, 7, SHIPPED_KEY).start();
        // Set before RemoteManager.init and cleared in tearDown, so other tests do not pick up
        // this address.
        System.setProperty(RemoteManager.SERVER_URL_KEY, server.getUrl());
        RemoteManager.getInstance().init(new RemoteManager.Config.Builder(app).setRemoteObjName(Names.class).build());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RemoteManager.SERVER_URL_KEY);
    }

    private SecurityKeyResponse call(String cmd) {
        // The one-element array lets the anonymous callback store its result in an effectively
        // final local.
        final SecurityKeyResponse[] out = new SecurityKeyResponse[1];
        RemoteObject.create(cmd, SecurityKeyResponse.class, null).get(new RemoteObject.GetCallback<SecurityKeyResponse>() {
            @Override
            public void done(SecurityKeyResponse resp) {
                out[0] = resp;
            }
        });
        // This is null if done did not run before get returned.
        return out[0];
    }

    @Test
    public void encryptedCallIsAnsweredUnderTheSameSessionKey() {
        SecurityKeyResponse response = call("system.getSecurityKey");

        assertTrue(response.composeMsg(), response.success());
        assertTrue(response.getSecurityKey().startsWith("8|"));
        List<GameServer.Received> received = server.getReceived();
        assertEquals("system.getSecurityKey", received.get(0).cmd);
        // The server records the client block of each request, and the game id stored in setUp
        // arrives as the string "1001".
        assertEquals("1001", received.get(0).client.get("gameId").getAsString());
    }

    @Test
    public void wrongKeyBadStateAndNoServerEndAsFailures() {
        SecurityKeyResponse badState = call("system.unknown");
        assertFalse(badState.success());
        assertEquals(4040000, badState.stateCode());

        // Only the client's key changes and the server still holds SHIPPED_KEY, so the call ends
        // with state 400902.
        SecurityKeyStore.instance().setKey(7, "fedcba9876543210".getBytes());
        SecurityKeyResponse wrongKey = call("system.getSecurityKey");
        assertFalse(wrongKey.success());
        assertEquals(400902, wrongKey.stateCode());

        // The key is restored first, so this last case fails only because the server is stopped,
        // with state -1.
        server.stop();
        SecurityKeyStore.instance().setKey(7, SHIPPED_KEY);
        SecurityKeyResponse noServer = call("system.getSecurityKey");
        assertEquals(-1, noServer.stateCode());
    }
}
