// Stand-in for the game SDK's server (the commands of cn.dallevan.ftimpl.protocol.RemoteObjName),
// on com.sun.net.httpserver at 127.0.0.1. Point the setting "cn.dallevan.serverUrl" at getUrl().
// It unwraps each request's session key with its own key table, answers the command from what
// was sent, and encrypts the answer with the same session key.
package cn.dallevan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {

    public static final int SUCCESS = 2000000;

    /** What one request carried, after decryption. */
    public static class Received {
        public final String cmd;
        public final JsonObject client;
        public final JsonObject data;

        Received(String cmd, JsonObject client, JsonObject data) {
            this.cmd = cmd;
            this.client = client;
            this.data = data;
        }
    }

    private final Map<Integer, byte[]> keys = new ConcurrentHashMap<>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private volatile JsonObject clientConfig = new JsonObject();
    private volatile int latestVersionCode;
    private volatile String latestVersionName = "";
    private volatile String updateUrl = "";
    private volatile int updateType = 1;
    private volatile int loginState = SUCCESS;
    private volatile JsonObject loginExtra = new JsonObject();

    /**
     * Port 0 takes a free port. keyId/key is the key the SDK ships with (its key image).
     */
    public GameServer(int port, int keyId, byte[] key) throws IOException {
        keys.put(keyId, key);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = answer(exchange.getRequestURI(), readAll(exchange.getRequestBody()));
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The clientConfig sent by system.config.check. */
    public void setClientConfig(JsonObject config) {
        clientConfig = config;
    }

    /** The version res.game.check compares the game's with. */
    public void setLatestVersion(int versionCode, String versionName, String url) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        updateUrl = url;
    }

    /** updateType of res.game.check: 0 is a forced (full) update, 1 (the default) an optional one. */
    public void setUpdateType(int type) {
        updateType = type;
    }

    /**
     * How account.login answers a channel token: the state code (4001100 intercepts) and fields
     * put over the ticket (rejectType, rejectMsg, rejectPage, successPageInfo, timeout...); a null
     * extra answers with no data, so with no ticket.
     */
    public void setLoginAnswer(int state, JsonObject extra) {
        loginState = state;
        loginExtra = extra;
    }

    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private byte[] answer(URI uri, byte[] body) {
        String cmd = uri.getPath().replaceAll("^/+", "");
        boolean gzip = "GZ_RA".equals(queryParameter(uri, "df"));
        JsonObject envelope = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] wrapKey = keys.get(request.get("v").getAsInt());
            if (wrapKey == null) {
                throw new IllegalArgumentException("unknown key id");
            }
            byte[] sessionKey = unwrap(wrapKey, request.get("k").getAsString());
            byte[] iv = unwrap(wrapKey, request.get("i").getAsString());
            byte[] plain = aes(Cipher.DECRYPT_MODE, sessionKey, iv, Base64.getMimeDecoder().decode(request.get("d").getAsString()));
            if (gzip) {
                plain = gunzip(plain);
            }
            JsonObject content = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject client = content.has("client") ? content.getAsJsonObject("client") : new JsonObject();
            JsonObject data = content.has("data") && content.get("data").isJsonObject() ? content.getAsJsonObject("data") : new JsonObject();
            received.add(new Received(cmd, client, data));

            byte[] reply = command(cmd, client, data).toString().getBytes(StandardCharsets.UTF_8);
            if (gzip) {
                reply = gzip(reply);
            }
            envelope.addProperty("c", 1);
            envelope.addProperty("d", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, sessionKey, iv, reply)));
        } catch (Exception e) {
            // The body could not be opened with any key of the table.
            envelope.addProperty("c", 0);
        }
        return envelope.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject command(String cmd, JsonObject client, JsonObject data) throws Exception {
        JsonObject out = new JsonObject();
        switch (cmd) {
            case "system.getSecurityKey": {
                byte[] key = new byte[16];
                random.nextBytes(key);
                int keyId = Collections.max(keys.keySet()) + 1;
                keys.put(keyId, key);
                out.addProperty("securityKey", keyId + "|" + Base64.getEncoder().encodeToString(key));
                return state(SUCCESS, "ok", out);
            }
            case "system.config.check": {
                String si = string(client, "si");
                out.addProperty("si", si.isEmpty() ? hex(randomBytes(16)) : si);
                JsonObject common = new JsonObject();
                common.addProperty("payType", 0);
                out.add("commonConfig", common);
                out.addProperty("configCheckTime", System.currentTimeMillis() / 1000);
                out.add("clientConfig", clientConfig);
                return state(SUCCESS, "ok", out);
            }
            case "res.game.check": {
                boolean newer = latestVersionCode > (data.has("versionCode") ? data.get("versionCode").getAsInt() : 0);
                out.addProperty("isNeedUpdate", newer ? 1 : 0);
                out.addProperty("updateType", updateType);
                out.addProperty("updateUrl", newer ? updateUrl : "");
                out.addProperty("httpsUpdateUrl", newer ? updateUrl : "");
                out.addProperty("msg", newer ? latestVersionName : "");
                out.addProperty("urlOpenType", "0");
                return state(SUCCESS, "ok", out);
            }
            case "account.login": {
                String channelToken = findString(data, "mChannelToken");
                if (channelToken.isEmpty()) {
                    return state(4001001, "channel token is empty", out);
                }
                if (loginExtra == null) {
                    JsonObject noTicket = state(loginState, "ok", out);
                    noTicket.remove("data");
                    return noTicket;
                }
                String userId = hex(MessageDigest.getInstance("MD5").digest(channelToken.getBytes(StandardCharsets.UTF_8))).substring(0, 16);
                out.addProperty("token", hex(randomBytes(16)));
                out.addProperty("userId", userId);
                out.addProperty("cpUserId", userId);
                out.addProperty("timeout", 7200);
                for (Map.Entry<String, JsonElement> entry : loginExtra.entrySet()) {
                    out.add(entry.getKey(), entry.getValue());
                }
                return state(loginState, loginState == SUCCESS ? "ok" : "login intercepted", out);
            }
            case "token.exchange": {
                out.addProperty("token", hex(randomBytes(16)));
                out.addProperty("timeout", 7200);
                return state(SUCCESS, "ok", out);
            }
            case "pay.order.create": {
                // The order keeps what the game asked for, with the server's order id.
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    out.add(entry.getKey(), entry.getValue());
                }
                out.addProperty("dsOrderId", "DS" + System.currentTimeMillis() + hex(randomBytes(2)));
                return state(SUCCESS, "ok", out);
            }
            case "pay.notify.pay":
            case "log.collect.sdklog":
                return state(SUCCESS, "ok", out);
            case "dynamic.request": {
                out.addProperty("service", string(data, "service"));
                out.add("request", data);
                return state(SUCCESS, "ok", out);
            }
            default:
                return state(4040000, "unknown command " + cmd, out);
        }
    }

    private static JsonObject state(int code, String msg, JsonObject data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject reply = new JsonObject();
        reply.add("state", state);
        reply.add("data", data);
        return reply;
    }

    /** A string field anywhere in the JSON, also inside JSON text held in a string. */
    private static String findString(JsonElement element, String name) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getKey().equals(name) && entry.getValue().isJsonPrimitive()) {
                    return entry.getValue().getAsString();
                }
                String found = findString(entry.getValue(), name);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString().trim();
            if (text.startsWith("{")) {
                try {
                    return findString(JsonParser.parseString(text), name);
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String queryParameter(URI uri, String name) {
        String query = uri.getQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                return kv.length > 1 ? kv[1] : "";
            }
        }
        return null;
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] unwrap(byte[] wrapKey, String wrappedB64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wrapKey, "AES"));
        return cipher.doFinal(Base64.getMimeDecoder().decode(wrappedB64));
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(data);
        zip.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Runs the stand-in for the app: args are the port (default 18321, the app's
     * cn.dallevan.serverUrl) and the SDK's shipped key as "keyId|Base64key" (default: the key in
     * the app's key image asset, read from the project folder).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18321;
        String[] key = (args.length > 1 ? args[1]
                : KeyImage.shippedKey(new java.io.File("src/main/assets/flysdk/key.png"))).split("\\|");
        GameServer server = new GameServer(port, Integer.parseInt(key[0]), Base64.getMimeDecoder().decode(key[1])).start();
        System.out.println("game server stand-in on " + server.getUrl());
    }
}
