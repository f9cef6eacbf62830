/*
 * Checks HttpSecurity's message format by taking it apart with the lower-level ciphers. A request
 * is JSON holding the AES key "k" and IV "i" wrapped by KeyWrapSecurity under KeyProvider's key
 * and IV, the key version "v", and the AES-encrypted body "d", each passed through CodecUtil. A
 * response must carry a code "c" next to "d". A missing code, text that is not JSON, or a null key
 * spec raises SecurityException.
 */
package cn.uc.gamesdk.network.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.uc.gamesdk.network.security.spec.AesKeySpec;
import cn.uc.gamesdk.network.security.spec.KeyIvSpec;
import cn.uc.gamesdk.util.CodecUtil;

import org.json.JSONObject;
import org.junit.Test;

public class HttpSecurityTest {

    final HttpSecurity security = HttpSecurity.getInstance();
    final AesKeySpec spec = security.getKeySpec();
    /**
     * Built from the same KeyProvider key and IV that HttpSecurity wraps "k" and "i" with, so
     * keyWrap can recover them.
     */
    final KeyIvSpec wrap = new KeyIvSpec(KeyProvider.getInstance().getKey(), KeyProvider.getInstance().getIv());

    @Test
    public void requestEnvelopeCarriesTheWrappedKeyAndTheEncryptedBody() throws Exception {
        byte[] body = "{\"sid\":\"s1\",\"amount\":\"6.5\"}".getBytes("UTF-8");
        JSONObject envelope = new JSONObject(new String(security.encrypt(body, spec)));

        KeyWrapSecurity keyWrap = new KeyWrapSecurity();
        byte[] key = keyWrap.decrypt(CodecUtil.decode(envelope.getString("k")), wrap);
        byte[] iv = keyWrap.decrypt(CodecUtil.decode(envelope.getString("i")), wrap);
        assertArrayEquals(spec.getKey(), key);
        assertArrayEquals(spec.getIv(), iv);
        assertEquals(wrap.getVersion(), envelope.getInt("v"));
        byte[] plain = new AesSecurity().decrypt(CodecUtil.decode(envelope.getString("d")),
                new AesKeySpec(key, iv));
        assertArrayEquals(body, plain);
    }

    @Test
    public void responseBodyIsDecryptedAndAResponseWithoutCodeRefused() throws Exception {
        byte[] body = "{\"state\":{\"code\":1}}".getBytes("UTF-8");
        String d = CodecUtil.encode(new AesSecurity().encrypt(body, spec));
        byte[] response = new JSONObject().put("c", 1).put("d", d).toString().getBytes();
        assertArrayEquals(body, security.decrypt(response, spec));

        // Only "c" is removed, so the refusal comes from the missing code and not from the body.
        byte[] noCode = new JSONObject().put("d", d).toString().getBytes();
        for (byte[] bad : new byte[][] {noCode, "not json".getBytes()}) {
            try {
                security.decrypt(bad, spec);
                fail();
            } catch (SecurityException expected) {
            }
        }
        try {
            security.encrypt(body, null);
            fail();
        } catch (SecurityException expected) {
        }
    }
}
