/*
 * Feeds fake connectivity changes through Robolectric. It checks that NetworkStateManager tells
 * registered observers of each connect, with the state's name, and of each disconnect, and stops
 * after unregister.
 */
package cn.brivovia.library.netstate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.library.util.APNUtil;
import cn.brivovia.library.util.APNUtil.NetworkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateManagerTest {

    Context context;
    ConnectivityManager cm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // AppEnvironment gets the application context before the manager is used.
        AppEnvironment.getInstance().setContext(context);
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void observersHearConnectAndDisconnect() {
        final List<String> heard = new ArrayList<String>();
        NetStateChangeObserver observer = new NetStateChangeObserver() {
            @Override
            public boolean onConnect(NetworkState networkState) {
                heard.add(networkState.getName());
                return true;
            }

            @Override
            public void disConnect() {
                heard.add("disconnect");
            }
        };
        NetworkStateManager.getInstance().register(observer);

        // LTE on mobile is reported as NET_4G, whose name is "4g".
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals(NetworkState.NET_4G, NetworkStateManager.getInstance().getNetworkState());
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        // A disconnected active network triggers disConnect and makes isNetworkAvailable false.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, false);
        assertFalse(APNUtil.isNetworkAvailable(context));
        NetworkStateManager.getInstance().unregister(observer);
        // After unregister this reconnect is not heard, so the list ends with "disconnect".
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);

        assertEquals("[4g, wifi, disconnect]", heard.toString());
    }

    private void setNetwork(int type, int subType, boolean connected) {
        // The detailed state and the state both follow the connected flag, and the true argument
        // marks the network available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, subType, true, connected
                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The broadcast stands in for the system's connectivity change, and idling the main looper
        // lets the receiver run before this method returns.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
