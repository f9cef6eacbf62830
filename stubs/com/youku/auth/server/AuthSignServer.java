// Stand-in for the passport server's auth-sign API, on com.sun.net.httpserver at 127.0.0.1 with a
// free port; Domain.DOMAIN_ONLINE is pointed at getUrl() through its system property. It checks the
// request's Security Guard sign (HMAC-SHA1 with the app's secret over the MD5 of
// "appKey&nonce&time"), its time and its nonce, and answers an auth sign for the app and device.
package com.youku.auth.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthSignServer {
    public static final String PATH = "/passport/auth/sign";
    public static final int SIGN_ERROR = 714;
    public static final int SIGN_EXPIRED = 715;
    public static final int REPLAYED = 712;
    private static final long MAX_CLOCK_SKEW = 5 * 60 * 1000;

    private final HttpServer server;
    private final Map<String, String> secrets = new ConcurrentHashMap<String, String>();
    private final Set<String> nonces = ConcurrentHashMap.<String>newKeySet();
    private volatile boolean issueSigns = true;

    private AuthSignServer(HttpServer server) {
        this.server = server;
    }

    public static AuthSignServer start() throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final AuthSignServer signServer = new AuthSignServer(httpServer);
        httpServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                signServer.handle(exchange);
            }
        });
        httpServer.start();
        return signServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void register(String appKey, String appSecret) {
        secrets.put(appKey, appSecret);
    }

    /**
     * With false, a valid request is answered with success and an empty sign.
     */
    public void setIssueSigns(boolean issueSigns) {
        this.issueSigns = issueSigns;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) > 0) {
            body.write(buf, 0, len);
        }
        JSONObject root = JSON.parseObject(body.toString("UTF-8"));
        // an mtop request comes under "data", and so goes its answer
        boolean wrapped = root.containsKey("data");
        JSONObject answer = answer(wrapped ? root.getJSONObject("data") : root);
        if (wrapped) {
            JSONObject wrapper = new JSONObject();
            wrapper.put("data", answer);
            answer = wrapper;
        }
        byte[] out = answer.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject answer(JSONObject request) {
        String appKey = request.getString("appKey");
        String nonce = request.getString("nonce");
        long time = request.getLongValue("time");
        String secret = appKey == null ? null : secrets.get(appKey);
        // The sign is checked first, so a null or unregistered app key or a wrong sign gets 714
        // before time or nonce are looked at, and that nonce is not recorded.
        if (secret == null || !hmac(secret, md5(appKey + "&" + nonce + "&" + time)).equals(request.getString("sign"))) {
            return result(SIGN_ERROR, "sign error", null);
        }
        // MAX_CLOCK_SKEW is 300000 ms, so a request whose time is more than 5 minutes ahead of or
        // behind the server clock gets 715, and its nonce is not recorded either.
        if (Math.abs(System.currentTimeMillis() - time) > MAX_CLOCK_SKEW) {
            return result(SIGN_EXPIRED, "sign expired", null);
        }
        // Set.add returns false for a nonce already stored, so only the first valid request with a
        // given nonce gets a sign; any later one gets 712.
        if (!nonces.add(nonce)) {
            return result(REPLAYED, "request replayed", null);
        }
        JSONObject content = new JSONObject();
        content.put("authSign", issueSigns ? hmac(secret, appKey + "&" + request.getString("umid") + "&" + nonce) : "");
        return result(0, "success", content);
    }

    private static JSONObject result(int code, String msg, JSONObject content) {
        JSONObject result = new JSONObject();
        result.put("resultCode", code);
        result.put("resultMsg", msg);
        result.put("content", content);
        return result;
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            return hex(mac.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
