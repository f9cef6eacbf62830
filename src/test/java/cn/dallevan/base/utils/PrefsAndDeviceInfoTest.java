/*
 * Checks the SDK's preference stores and the client info sent with requests, then how utilities
 * behave before AppContextHelper is set and across AsyncHandler restarts. Prefs.OF_VER and
 * Prefs.RESERVERD are separate stores, so clearing one leaves the other intact. ClientInfo is a
 * singleton, so the test clears its static instance by reflection, builds a fresh one and
 * serializes it with Gson to check the os, utdid and packageName fields. The session id is
 * expected to be read when getSessionId is called, not when the instance was built.
 */
package cn.dallevan.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.protocol.ClientInfo;
import cn.dallevan.ut.device.UTDevice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's preference files as pre-init and the config check use them, and the device info
 * every request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsAndDeviceInfoTest {

    @Test
    public void prefsKeepTheirFilesApartAndTheRequestCarriesTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);

        // a new SDK version drops what the old one stored in its version file only
        Prefs.OF_VER.put("cn.dallevan.pref.account_id", "acc-1");
        // RESERVERD's entry must survive OF_VER.clear(), and its stored value comes back instead
        // of the default.
        Prefs.RESERVERD.put("cn.dallevan.pref.si", "");
        Prefs.OF_VER.clear();
        assertFalse(Prefs.OF_VER.contains("cn.dallevan.pref.account_id"));
        assertEquals("", Prefs.RESERVERD.get("cn.dallevan.pref.si", "none"));
        // Long values keep their type, so get with a 0L default returns 3600L.
        Prefs.OF_VER.put("cn.dallevan.pref.config_check_time", 3600L);
        assertEquals(3600L, Prefs.OF_VER.get("cn.dallevan.pref.config_check_time", 0L));
        Prefs.put("prefs_key_is_from_mock_channel", true);
        assertEquals(Boolean.TRUE, Prefs.get("prefs_key_is_from_mock_channel", false));

        // Clearing the cached singleton makes getInstance build a new instance with the current
        // context.
        ReflectionHelpers.setStaticField(ClientInfo.class, "instance", null);
        JsonObject client = GsonUtil.gson().toJsonTree(ClientInfo.getInstance()).getAsJsonObject();
        assertEquals("android", client.get("os").getAsString());
        // Device details sit in the nested "ex" object, not at the top level.
        JsonObject device = client.getAsJsonObject("ex");
        assertEquals(UTDevice.getUtdid(app), device.get("utdid").getAsString());
        assertEquals(app.getPackageName(), device.get("packageName").getAsString());
        assertEquals(DeviceUtil.getUUID(), DeviceUtil.getUUID());
        // the session id comes with the config check, after the first request was built
        Prefs.RESERVERD.put("cn.dallevan.pref.si", "si-1");
        assertEquals("si-1", ClientInfo.getInstance().getSessionId());
    }

    @Test
    public void utilitiesKeepTheirContractBeforeInitAndAfterDestroy() throws Exception {
        // r throws whether checks are enabled or not
        assertThrows(AssertionError.class, () -> Check.r(false, (Object) "release check"));

        // With no context, the device getters are expected to return "" instead of throwing.
        ReflectionHelpers.setStaticField(AppContextHelper.class, "sAppContext", null);
        assertEquals("", DeviceUtil.getInstallId());
        assertEquals("", DeviceUtil.getAndroidId());
        // The context is restored so the code that follows has one again.
        AppContextHelper.init(RuntimeEnvironment.getApplication());

        AsyncHandler.init();
        // After destroy and a second init the handler must still work: a posted task has to run
        // within 5 seconds.
        AsyncHandler.destroy();
        AsyncHandler.init();
        final CountDownLatch ran = new CountDownLatch(1);
        // The latch reaches zero only if the posted Runnable ran.
        AsyncHandler.post(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
