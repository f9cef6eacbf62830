/*
 * Calls the host side of the plugin interface directly. Dispatcher.createInstance gives an
 * IDispatcher that maps function names to calls and returns null for unknown names.
 * S1Helper.checkLoad places the native library under ucgamesdk/lib. Each NativeHelper instance,
 * picked by name, is set up by init with a method name, parameter types and arguments, and then
 * run by doAction.
 */
package cn.uc.gamesdk.preloader.in;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.game.assistant.R;

import cn.uc.gamesdk.loader.Dispatcher;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.in.abs.AbsCommander;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;
import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.natives.S1Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The host API that the plugin calls: its dispatcher base, commanders and native helpers. */
@RunWith(RobolectricTestRunner.class)
public class HostApiTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LogHelper.init(app);
    }

    @Test
    public void dispatcherRoutesFunctionNamesToItsCalls() {
        IDispatcher dispatcher = Dispatcher.createInstance(app, "");
        // "load" answers a Bundle whose STR_CODE is 1.
        Bundle load = dispatcher.invoke("load", null, app, null);
        assertEquals(1, load.getInt(AbsCommander.STR_CODE));
        assertNull(dispatcher.invoke("no_such_function", null, app, null));

        final String[] answer = new String[1];
        SDKParams params = new SDKParams();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkParams", params);
        // The callback has run by the time invoke returns, since answer[0] is checked right after;
        // empty params give code -1 and the invalid-gameId message.
        dispatcher.invoke("sdk_init", bundle, app, new UCCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                answer[0] = code + " " + msg;
            }
        });
        assertEquals("-1 初始化失败: gameId无效", answer[0]);
        // by string id, through the dispatchers that answer the function
        Bundle sid = ((Dispatcher) dispatcher).invoke(R.string.gamesdk_func_get_current_sid, null, app, null);
        assertTrue(sid.containsKey("sid"));
    }

    @Test
    public void nativeHelpersWorkOnceTheLibraryIsLoaded() throws Exception {
        assertTrue(new S1Helper().checkLoad(app));
        assertTrue(new File(app.getFilesDir().getParent() + "/ucgamesdk/lib/lib_ucsdk_xcrypt.so").isFile());

        byte[] data = "role:r1;zone:z1".getBytes("UTF-8");
        NativeHelper crypt = NativeHelper.instance("crypt");
        // For crypt, mode 0 encodes and 1 decodes; for aes, 1 encrypts and 2 decrypts. Each round
        // trip must give back the original bytes.
        crypt.init("s2", new Class<?>[] {int.class, byte[].class}, 0, data);
        byte[] encoded = (byte[]) crypt.doAction();
        crypt.init("s2", new Class<?>[] {int.class, byte[].class}, 1, encoded);
        assertArrayEquals(data, (byte[]) crypt.doAction());

        NativeHelper aes = NativeHelper.instance("aes");
        aes.init("s1", new Class<?>[] {int.class, byte[].class}, 1, data);
        byte[] encrypted = (byte[]) aes.doAction();
        // ISO-8859-1 maps each byte to one char, so the check looks for "role" in the raw bytes of
        // the result.
        assertFalse(new String(encrypted, "ISO-8859-1").contains("role"));
        aes.init("s1", new Class<?>[] {int.class, byte[].class}, 2, encrypted);
        assertArrayEquals(data, (byte[]) aes.doAction());

        // An unknown helper name gives null. An unknown method name makes doAction return null
        // rather than throw.
        assertNull(NativeHelper.instance("unknown"));
        crypt.init("noSuchMethod", new Class<?>[0]);
        assertNull(crypt.doAction());
    }
}
