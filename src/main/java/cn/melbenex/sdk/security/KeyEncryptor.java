/*
 * Installs keys: a "version|key" payload is parsed and handed to KeyManager, and loadKeys also
 * passes two raw keys to CipherKeys.
 */
package cn.melbenex.sdk.security;

import android.util.Base64;
import android.util.Pair;

import cn.melbenex.sdk.crypto.CipherKeys;
import cn.melbenex.sdk.crypto.KeyManager;

public class KeyEncryptor {
    public void applyKeyPayload(String keyPayload) throws Exception {
        Pair<Integer, byte[]> payload = parsePayload(keyPayload);
        KeyManager.getInstance().setKey(payload.first, payload.second);
    }

    public void loadKeys(String keyPayload, byte[] reqKey, byte[] headKey) throws Exception {
        applyKeyPayload(keyPayload);
        CipherKeys.getInstance().setKeys(reqKey, headKey);
    }

    // payload format: "<version>|<base64 key>"
    public Pair<Integer, byte[]> parsePayload(String keyPayload) throws Exception {
        // The pipe is escaped because split takes a regex; parts after the second are ignored.
        String[] split = keyPayload.split("\\|");
        // A payload with no pipe, a non-numeric version or bad Base64 throws here, and loadKeys
        // then stops before CipherKeys is set.
        return Pair.create(Integer.parseInt(split[0]), Base64.decode(split[1], Base64.DEFAULT));
    }
}
