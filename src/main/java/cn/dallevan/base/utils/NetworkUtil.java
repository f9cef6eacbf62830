/*
 * Sorts the current connection into a NetworkType. It asks ConnectivityManager for the active
 * network, separates Wi-Fi from mobile, and for mobile maps the telephony subtype to a generation.
 * Each type carries a lowercase label, read through getName, for reporting.
 */
package cn.dallevan.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Type of the active network connection.
 */
public class NetworkUtil {

    public enum NetworkType {
        NONE("none"),
        WIFI("wifi"),
        MOBILE_2G("2g"),
        MOBILE_3G("3g"),
        MOBILE_4G("4g"),
        MOBILE_5G("5g"),
        UNKNOWN("unknown");

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static NetworkType getNetworkType() {
        Context context = AppContextHelper.appContext();
        // Without an app context nothing can be queried, so the answer is UNKNOWN rather than
        // NONE.
        if (context == null) {
            return NetworkType.UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both lead to NONE below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, reports UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.MOBILE_5G;
            // Every subtype not listed falls here, including NETWORK_TYPE_UNKNOWN. For example
            // NETWORK_TYPE_UMTS or NETWORK_TYPE_HSPA gives MOBILE_3G.
            default:
                return NetworkType.MOBILE_3G;
        }
    }
}
