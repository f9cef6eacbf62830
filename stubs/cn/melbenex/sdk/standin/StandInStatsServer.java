// Stand-in for the XData stats server (http://stats.example/client/): a local HTTP server on
// 127.0.0.1 that takes log.collect.agasdklog uploads and answers system.config.check. Point the SDK
// at it with the system property cn.melbenex.sdk.serverUrl = getBaseUrl().
package cn.melbenex.sdk.standin;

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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class StandInStatsServer {
    public static final int CODE_SUCCESS = 2000000;
    public static final int CODE_ERROR = 5000000;
    private HttpServer server;
    private final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> apiCalls = Collections.synchronizedList(new ArrayList<String>());
    private volatile JsonObject config = new JsonObject();
    private volatile int failUploads = 0;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/client/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String api = path.substring(path.lastIndexOf('/') + 1);
                apiCalls.add(api);
                byte[] body = readAll(exchange.getRequestBody());
                JsonObject answer;
                if ("log.collect.agasdklog".equals(api)) {
                    answer = upload(new String(body, StandardCharsets.UTF_8));
                } else if ("system.config.check".equals(api)) {
                    answer = answer(CODE_SUCCESS, "ok", config);
                } else {
                    answer = answer(CODE_ERROR, "unknown api " + api, new JsonObject());
                }
                byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/client/";
    }

    /**
     * The data of the next config check answers.
     */
    public void setConfig(JsonObject config) {
        this.config = config;
    }

    /**
     * The next count uploads are refused with an error state.
     */
    public void failNextUploads(int count) {
        this.failUploads = count;
    }

    /**
     * Records received so far, each the JSON text of one record.
     */
    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public List<String> getApiCalls() {
        synchronized (apiCalls) {
            return new ArrayList<>(apiCalls);
        }
    }

    private JsonObject upload(String body) throws IOException {
        if (failUploads > 0) {
            failUploads--;
            return answer(CODE_ERROR, "refused", new JsonObject());
        }
        JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("dataStructure");
        byte[] zipped = Base64.getMimeDecoder().decode(data.get("data").getAsString());
        String text = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(zipped))), StandardCharsets.UTF_8);
        String[] parts = text.split("`");
        if (parts.length != data.get("count").getAsInt()) {
            return answer(CODE_ERROR, "count mismatch", new JsonObject());
        }
        Collections.addAll(records, parts);
        return answer(CODE_SUCCESS, "ok", new JsonObject());
    }

    private static JsonObject answer(int code, String msg, JsonObject data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("state", state);
        answer.add("data", data);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
