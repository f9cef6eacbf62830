/*
 * Turns a "<keyId>|<Base64 key>" string into an ID and raw key bytes and stores both in
 * SecurityKeyStore. installKeys also initializes SecurityCipher with the given algo and hash
 * bytes.
 */
package cn.dallevan.ftimpl.init.security;

import android.util.Base64;
import android.util.Pair;

import cn.dallevan.base.security.SecurityCipher;
import cn.dallevan.base.security.SecurityKeyStore;

public class SecureKeyInstaller {
    public void installKey(String key) throws Exception {
        Pair<Integer, byte[]> secureKey = parsePayload(key);
        SecurityKeyStore.instance().setKey(secureKey.first, secureKey.second);
    }

    public void installKeys(String key, byte[] algo, byte[] hash) throws Exception {
        Pair<Integer, byte[]> secureKey = parsePayload(key);
        SecurityKeyStore.instance().setKey(secureKey.first, secureKey.second);
        SecurityCipher.instance().init(algo, hash);
    }

    // 格式: "<keyId>|<Base64密钥>"
    public Pair<Integer, byte[]> parsePayload(String payload) throws Exception {
        // Example: "3|AAEC" splits into "3" and "AAEC", giving key ID 3 and bytes 00 01 02.
        // Without a '|' reading arr[1] throws, and a non-numeric ID throws NumberFormatException;
        // both reach the caller.
        String[] arr = payload.split("\\|");
        int keyId = Integer.parseInt(arr[0]);
        byte[] key = Base64.decode(arr[1], 0);
        return Pair.create(keyId, key);
    }
}
