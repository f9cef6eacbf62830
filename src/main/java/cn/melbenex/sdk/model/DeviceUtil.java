/*
 * Static helpers read device facts through the application context held by AppContextUtil. Each
 * lookup through a system service is wrapped so that a failure yields a fallback string instead of
 * an exception. An instance is a JSONObject holding one record's network part. The constructor
 * fills it with the live network type and blank location and address fields, and the setters
 * overwrite single keys. AppContextUtil.init must run first, or the context-based lookups fail.
 */
package cn.melbenex.sdk.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.melbenex.sdk.utils.AppContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Device lookups, and per instance the network part of a record (devInfo). Ids the platform
 * refuses come back as "".
 */
public class DeviceUtil extends JSONObject {
    public static final String KEY_NETWORK = "net";
    public static final String KEY_IP_ADDR = "ipAddr";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_SI = "si";

    /**
     * The network type is read once, here; later changes reach the record only through
     * setNetworkType.
     */
    public DeviceUtil() {
        set(KEY_NETWORK, getNetworkType());
        set(KEY_IP_ADDR, "");
        set(KEY_LATITUDE, "");
        set(KEY_LONGITUDE, "");
        set(KEY_SI, "");
    }

    /**
     * JSONObject.put throws only for a null key or a non-finite number, and every key passed here
     * is one of the constants above.
     */
    private void set(String key, String value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            //never happen
        }
    }

    /**
     * Each setter replaces the key's previous value; a null value removes the key, since
     * JSONObject.put drops a null value.
     */
    public void setSi(String si) {
        set(KEY_SI, si);
    }

    public void setNetworkType(String net) {
        set(KEY_NETWORK, net);
    }

    public void setIpAddr(String ipAddr) {
        set(KEY_IP_ADDR, ipAddr);
    }

    public void setLatitude(String latitude) {
        set(KEY_LATITUDE, latitude);
    }

    public void setLongitude(String longitude) {
        set(KEY_LONGITUDE, longitude);
    }

    private static Context context() {
        return AppContextUtil.getContext();
    }

    public static String getOs() {
        return "android";
    }

    public static String getCountry() {
        // Locale.getCountry returns "" when the default locale names no country.
        return Locale.getDefault().getCountry();
    }

    public static String getImei() {
        try {
            // A missing permission (SecurityException) or an uninitialised context lands in the
            // catch and gives "".
            String imei = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            // Same fallback as getImei: a null id or any failure yields "".
            String imsi = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            // This also covers a null context before AppContextUtil.init, so the constructor does
            // not throw on it.
            return "none";
        }
    }

    public static String getScreenWidth() {
        // Unlike the lookups above, this has no catch, so it throws before AppContextUtil.init;
        // the width follows the current rotation.
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return String.valueOf(dm.widthPixels);
    }

    public static String getScreenHeight() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return String.valueOf(dm.heightPixels);
    }

    public static String getMacAddress() {
        try {
            // The service is taken from the application context, and a null address becomes "".
            String mac = ((WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
