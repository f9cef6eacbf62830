// Stand-in for the Security Guard SDK (com.alibaba.wireless.security, a native AAR served by no
// registry): a device id kept in the app's preferences, app keys and secrets by index, and request
// signing (type 9: HMAC-SHA1 of the INPUT parameter with the app key's secret, in lower-case hex).
// The real SDK reads its keys from an encrypted file of its own; here the host hands them in with
// putStaticData.
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    public static final int ERROR_NO_DATA = 601;
    public static final int ERROR_NO_UMID = 602;
    public static final int ERROR_UNSUPPORTED_TYPE = 611;
    public static final int ERROR_SIGN = 612;

    private static final Map<Integer, String[]> staticData = new ConcurrentHashMap<Integer, String[]>();

    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", ERROR_NO_DATA);
        }
        // Each call builds a new manager, so only the static key table is shared between managers.
        return new SecurityGuardManager(context.getApplicationContext());
    }

    /**
     * Stores the app key and its secret under an index, as the SDK's data file would hold them.
     */
    public static void putStaticData(int index, String appKey, String appSecret) {
        staticData.put(index, new String[]{appKey, appSecret});
    }

    public IUMIDComponent getUMIDComp() {
        return new IUMIDComponent() {
            private SharedPreferences preferences() {
                return context.getSharedPreferences("security_guard_umid", Context.MODE_PRIVATE);
            }

            @Override
            public int initUMIDSync(int env) {
                // The id is made once per env and written to the preferences, so later calls
                // return the same value until those preferences are cleared.
                if (!preferences().contains("umid" + env)) {
                    preferences().edit().putString("umid" + env, UUID.randomUUID().toString().replace("-", "")).commit();
                }
                return 200;
            }

            @Override
            public String getSecurityToken(int env) throws SecException {
                String umid = preferences().getString("umid" + env, null);
                if (umid == null) {
                    throw new SecException("umid not initialised", ERROR_NO_UMID);
                }
                return umid;
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index, String authCode) throws SecException {
                String[] data = staticData.get(index);
                if (data == null) {
                    throw new SecException("no app key at index " + index, ERROR_NO_DATA);
                }
                return data[0];
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext paramContext, String authCode) throws SecException {
                if (paramContext.requestType != 9) {
                    throw new SecException("request type " + paramContext.requestType, ERROR_UNSUPPORTED_TYPE);
                }
                String secret = null;
                // The secret is found by scanning every stored pair for the app key. When two
                // indexes hold the same key, whichever pair the map iterates last wins.
                for (String[] data : staticData.values()) {
                    if (data[0].equals(paramContext.appKey)) {
                        secret = data[1];
                    }
                }
                if (secret == null) {
                    throw new SecException("no secret for app key " + paramContext.appKey, ERROR_NO_DATA);
                }
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : mac.doFinal(paramContext.paramMap.get("INPUT").getBytes("UTF-8"))) {
                        hex.append(String.format("%02x", b));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    throw new SecException(e.toString(), ERROR_SIGN);
                }
            }
        };
    }
}
