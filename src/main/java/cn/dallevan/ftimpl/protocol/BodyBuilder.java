/*
 * Turns a request payload into an encrypted JSON body for OkHttp. build wraps the payload together
 * with ClientInfo, gzips the UTF-8 JSON and encrypts it through CryptoHelper. It then records the
 * resulting EncryptSpec, which getEncryptSpec returns afterwards, so setSource must be called
 * before build. Any failure along the way is logged and yields null instead of an exception.
 */
package cn.dallevan.ftimpl.protocol;

import android.util.Base64;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.security.EncryptMode;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.security.SecurityKey;
import cn.dallevan.base.security.SecurityKeyStore;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.ZipUtil;
import cn.dallevan.ftimpl.crypto.CryptoHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds a request body: {"client": ClientInfo, "data": source} as JSON, gzipped, encrypted with
 * a fresh session key, sent as {"k": wrapped key, "i": wrapped IV, "d": Base64 ciphertext,
 * "v": id of the installed key that wrapped them}.
 */
class BodyBuilder {

    private static final String TAG = "BodyBuilder";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private Object source;
    private EncryptSpec encryptSpec;

    BodyBuilder setSource(Object source) {
        this.source = source;
        return this;
    }

    /**
     * Null when the body cannot be encrypted (e.g. no key installed yet).
     */
    RequestBody build(CryptoHelper crypto) {
        try {
            Gson gson = GsonUtil.gson();
            JsonObject plain = new JsonObject();
            plain.add("client", gson.toJsonTree(ClientInfo.getInstance()));
            if (source != null) {
                plain.add("data", gson.toJsonTree(source));
            }
            // The key id is read once, before encrypting, so the EncryptSpec and the "v" field
            // carry the same id.
            int keyId = SecurityKeyStore.instance().getKeyId();
            Pair<SecurityKey, byte[]> encrypted = crypto.encrypt(ZipUtil.gzip(plain.toString().getBytes("UTF-8")));
            // encryptSpec is assigned only when encryption succeeds. After a failed build it still
            // holds the value from any earlier build on this instance, or null if there was none.
            encryptSpec = new EncryptSpec(encrypted.first, EncryptMode.GZ_RA, keyId);

            JsonObject envelope = new JsonObject();
            envelope.addProperty("k", encryptSpec.getEncryptedKey());
            envelope.addProperty("i", encryptSpec.getEncryptedIv());
            envelope.addProperty("d", Base64.encodeToString(encrypted.second, Base64.NO_WRAP));
            envelope.addProperty("v", keyId);
            return RequestBody.create(JSON, envelope.toString());
        } catch (Exception e) {
            LogHelper.w(TAG, "cannot build request body: " + e);
            return null;
        }
    }

    EncryptSpec getEncryptSpec() {
        return encryptSpec;
    }
}
