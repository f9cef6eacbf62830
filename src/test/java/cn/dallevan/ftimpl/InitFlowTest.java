/*
 * Checks init against the test server. It covers the manifest values pre-init keeps in Persist and
 * the three commands a good init sends in order. It also covers the failures when the server is
 * unreachable or answers with a page. Event 1 marks a finished init and event 2 a failed one, with
 * 10001 or 10002 recorded beside it.
 */
package cn.dallevan.ftimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.ftimpl.init.settings.NotOpenConfig;

import java.util.Arrays;

import standin.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {

    private final SdkFlowSupport sdk = new SdkFlowSupport();

    @Before
    public void setUp() throws Exception {
        sdk.setUp();
    }

    @After
    public void tearDown() {
        sdk.tearDown();
    }

    @Test
    public void preInitReadsTheManifestMetaData() {
        // Pre-init has already run when the test starts. The game id is kept as an Integer and the
        // channel values as strings.
        assertEquals(Integer.valueOf(1001), Persist.get("ft_game_id"));
        assertEquals("100001", Persist.get("ft_channel_id"));
        assertEquals("1.0", Persist.get("ft_channel_ver"));
        assertEquals(Boolean.TRUE, Persist.get("ft_pre_inited"));
    }

    @Test
    public void initRunsTheChainAgainstTheServerAndEndsInEventOne() throws Exception {
        sdk.adapter.init(sdk.activity, new SDKParams());

        sdk.await(1);
        // The command list must match exactly and in this order.
        assertEquals(Arrays.asList("system.getSecurityKey", "system.config.check", "res.game.check"), sdk.commands());
        SdkFlowSupport.Event ok = sdk.recorder.find(10001);
        assertNotNull(ok);
        // The config reaches the channel without its route, with the asset defaults in it.
        String ex = ((SDKParams) ok.params[1]).get("ex", "");
        assertTrue(ex, ex.contains("exitConfig"));
        assertFalse(sdk.recorder.events.toString(), sdk.recorder.find(2) != null);
    }

    @Test
    public void initFailsWithAReasonWhenTheServerIsDown() throws Exception {
        sdk.server.stop();
        // Nothing listens on port 1 of loopback, so every request of this init fails.
        System.setProperty(RemoteManager.SERVER_URL_KEY, "http://127.0.0.1:1/");

        sdk.adapter.init(sdk.activity, new SDKParams());

        SdkFlowSupport.Event failed = sdk.await(2);
        assertNotNull(failed.params[0]);
        assertNotNull(sdk.recorder.find(10002));
        // The failure reason is the first param of event 2, and event 1 must not follow it.
        assertFalse(sdk.codes(), sdk.recorder.find(1) != null);
    }

    @Test
    public void initFailsWhenTheServerAnswersWithAPage() throws Exception {
        DownloadServer pages = new DownloadServer(new byte[0]);
        // The server URL points at the download server's /hijack/ path, which answers with a page
        // rather than the protocol, and init must fail on it.
        System.setProperty(RemoteManager.SERVER_URL_KEY, pages.url("/hijack/"));

        sdk.adapter.init(sdk.activity, new SDKParams());

        assertNotNull(sdk.await(2).params[0]);
        pages.stop();
    }

    @Test
    public void notOpenSettingIsRead() {
        NotOpenConfig config = GsonUtil.gson().fromJson("{\"notOpen\":1}", NotOpenConfig.class);
        // Reading and writing back gives the same JSON, so the notOpen field survives Gson both
        // ways.
        assertEquals("{\"notOpen\":1}", GsonUtil.gson().toJson(config));
    }
}
