/*
 * Tracks which mobile access point the device uses and whether HTTP traffic must go through a
 * proxy, keeping apnName, useProxy, proxyHost and proxyPort as shared state that later calls
 * overwrite. register subscribes to connectivity broadcasts and takes a first reading. Each
 * broadcast then runs updateNetworkState, which handles wifi directly and passes mobile networks
 * to updateFromNetworkInfo. When the network info has no APN name, or names an unknown one,
 * loadPreferredApn reads the preferred APN row from the telephony provider, but only on platform
 * versions below JELLY_BEAN_MR1. Callers read the result through the three proxy getters.
 */
package com.youku.auth.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class NetReceiver extends BroadcastReceiver {
    private static final String tag = NetReceiver.class.getSimpleName();


    /**
     * Content URI of the preferred APN row; loadPreferredApn queries it only on older platform
     * versions.
     */
    private static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Starts as a direct, non-proxied APN name, so the getters report no proxy until a network
     * reading says otherwise.
     */
    private String apnName = "cmnet";
    private boolean useProxy = false;
    private String proxyHost = null;
    private int proxyPort = -1;


    /**
     * Returns defPort for a null, empty or non-numeric value, so "8080" gives 8080 while "abc" or
     * "" gives the default.
     */
    private int parsePort(String port, int defPort) {
        int ret = defPort;
        if (!TextUtils.isEmpty(port)) {
            try {
                ret = Integer.parseInt(port);
            } catch (NumberFormatException e) {
            }
        }

        return ret;
    }

    /**
     * Does nothing at all from JELLY_BEAN_MR1 up, which leaves the fields as they were. Below
     * that, a proxy column matching one of the two known wap hosts turns the proxy on. Without a
     * proxy column, the APN name's prefix decides instead. An empty APN with no proxy falls back
     * to a direct cmnet connection.
     */
    private void loadPreferredApn(final Context context, int version) {
        if (version < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        preferApnUri,
                        new String[]{"_id", "apn", "proxy", "port"},
                        null, null, null);
                if (cursor != null) {
                    // An empty cursor leaves the position after the last row, so the isAfterLast
                    // check skips parsing when no preferred APN is stored.
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        final int apnIndex = cursor.getColumnIndex("apn");
                        final int proxyIndex = cursor.getColumnIndex("proxy");
                        final int portIndex = cursor.getColumnIndex("port");

                        String apn = cursor.getString(apnIndex);
                        if (!TextUtils.isEmpty(apn)) {
                            apn = apn.trim();
                        }

                        String proxy = cursor.getString(proxyIndex);
                        if (!TextUtils.isEmpty(proxy)) {
                            proxy = proxy.trim();
                        }

                        String port = cursor.getString(portIndex);
                        if (!TextUtils.isEmpty(port)) {
                            port = port.trim();
                        }

                        // A non-empty proxy column takes precedence. The lowercased APN name is
                        // used as the type when present; otherwise the type is inferred from which
                        // known host the proxy is.
                        if (!TextUtils.isEmpty(proxy)) {
                            String type;
                            if (!TextUtils.isEmpty(apn)) {
                                type = apn.toLowerCase(Locale.getDefault());
                            } else {
                                if ("10.0.0.172".equals(proxy)) {
                                    type = "cmwap";
                                } else if ("10.0.0.200".equals(proxy)) {
                                    type = "ctwap";
                                } else {
                                    type = "cmnet";
                                }
                            }

                            // Only the two known wap hosts enable the proxy, with a default port
                            // of 80. Any other proxy value is treated as a direct connection,
                            // although its APN type is still recorded.
                            if ("10.0.0.172".equals(proxy) || "10.0.0.200".equals(proxy)) {
                                apnName = type;
                                useProxy = true;
                                proxyHost = proxy;
                                proxyPort = parsePort(port, 80);
                            } else {
                                apnName = type;
                                useProxy = false;
                                proxyHost = null;
                                proxyPort = -1;
                            }
                        } else {
                            if (!TextUtils.isEmpty(apn)) {
                                String type = apn.toLowerCase(Locale.getDefault());
                                // These prefixes mark wap-style APNs that need a proxy. The port
                                // falls back to 80 when the column is empty or unparseable.
                                if (type.startsWith("cmwap")
                                        || type.startsWith("uniwap")
                                        || type.startsWith("3gwap")
                                        || type.startsWith("ctwap")) {
                                    apnName = type;
                                    useProxy = true;
                                    proxyHost = proxy;
                                    proxyPort = parsePort(port, 80);
                                } else {
                                    apnName = type;
                                    useProxy = false;
                                    proxyHost = null;
                                    proxyPort = -1;
                                }
                            } else {
                                apnName = "cmnet";
                                useProxy = false;
                                proxyHost = null;
                                proxyPort = -1;
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Exceptions are swallowed, so a failed lookup (for example a missing service) keeps the
     * previous state rather than resetting it.
     */
    public void updateNetworkState(final Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                String typeName = info.getTypeName();
                // Any non-wifi type is treated as mobile and resolved from its APN; the type name
                // is compared case-insensitively.
                if (!"wifi".equals(typeName.toLowerCase(Locale.getDefault()))) {
                    updateFromNetworkInfo(context, info);
                } else {
                    apnName = "wifi";
                    useProxy = false;
                    proxyHost = null;
                    proxyPort = -1;
                }
            } else {
                // With no active network, the stored preferred APN is the only source left, and it
                // is read only on older platforms.
                loadPreferredApn(context, Build.VERSION.SDK_INT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves a mobile network's APN name from its extra info. Example: extra info "CMWAP"
     * lowercases to "cmwap" and matches the wap prefixes, so the system default proxy is used,
     * falling back to the cmwap host and port 80 when the system reports none.
     */
    public void updateFromNetworkInfo(final Context context, final NetworkInfo info) {
        final String apn = info.getExtraInfo();
        // Without an APN name in the network info, the provider lookup is the only source.
        if (TextUtils.isEmpty(apn)) {
            loadPreferredApn(context, Build.VERSION.SDK_INT);
        } else {
            final String type = apn.toLowerCase(Locale.getDefault());
            if (type.startsWith("cmwap")
                    || type.startsWith("uniwap")
                    || type.startsWith("3gwap")
                    || type.startsWith("ctwap")) {
                apnName = type;
                useProxy = true;
                // Prefer the system-wide proxy settings, which may be null or -1 when none are
                // configured.
                proxyHost = Proxy.getDefaultHost();
                proxyPort = Proxy.getDefaultPort();
                // The fallback host depends on the prefix: ctwap APNs get the ctwap host, and
                // every other wap prefix gets the cmwap host.
                if (proxyHost == null) {
                    proxyHost = type.startsWith("ctwap")
                            ? "10.0.0.200" : "10.0.0.172";
                }
                // -1 means the system has no proxy port configured, so 80 is assumed.
                if (proxyPort == -1) {
                    proxyPort = 80;
                }
            } else if (type.startsWith("cmnet")
                    || type.startsWith("uninet")
                    || type.startsWith("ctnet")
                    || type.startsWith("3gnet")) {
                apnName = type;
                useProxy = false;
                proxyHost = null;
                proxyPort = -1;
            } else {
                // For an unrecognised APN name, the system proxy host decides the mode. The
                // provider lookup that follows may then overwrite all four fields on older
                // platforms.
                proxyHost = Proxy.getDefaultHost();
                proxyPort = Proxy.getDefaultPort();
                if ("10.0.0.172".equals(proxyHost)) {
                    apnName = "cmwap";
                    useProxy = true;
                } else if ("10.0.0.200".equals(proxyHost)) {
                    apnName = "ctwap";
                    useProxy = true;
                } else {
                    apnName = "cmnet";
                    useProxy = false;
                }

                // 也需要尝试去加载
                loadPreferredApn(context, Build.VERSION.SDK_INT);
            }
        }
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * Needs NetManager to already hold a context, otherwise it throws. Registration failures after
     * that point are only logged, so the state may never be filled in.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Context context = NetManager.getInstance().getContext();
        if (context == null) {
            throw new RuntimeException("net manager context is null, line 116");
        }

        try {
            context.registerReceiver(this, filter);
            // The initial reading is taken right after registering, so the getters are valid
            // before the first broadcast arrives.
            updateNetworkState(context);
        } catch (Exception e) {
            Log.w(tag, "start Exception", e);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Only connectivity changes refresh the state; other actions delivered to this receiver
        // are ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            updateNetworkState(context);
        }
    }

}
