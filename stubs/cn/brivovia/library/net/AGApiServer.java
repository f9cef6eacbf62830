// Stand-in for the assistant's API server (the pre-booking upload behind R.string.prebook_upload_url),
// on 127.0.0.1 at the port given (0: a free one; main takes the setting's 8089). It takes what
// RequestTask sends, POST {"data":{"mobile":..,"gameId":..}}, keeps each booking, and answers an
// AGResponseBody: {"state":{"code":200,"msg":"ok"},"data":null}, or code 400 with the reason when a
// field is missing.
package cn.brivovia.library.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AGApiServer implements HttpHandler {

    public static final String PREBOOK_PATH = "/api/prebook/upload";

    private HttpServer server;
    /** gameId -> mobile of every booking received */
    private final Map<String, String> bookings = new ConcurrentHashMap<String, String>();

    public static void main(String[] args) throws Exception {
        AGApiServer server = new AGApiServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API server stand-in on " + server.getPrebookUrl());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREBOOK_PATH, this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getPrebookUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREBOOK_PATH;
    }

    public Map<String, String> getBookings() {
        return bookings;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, null);
            return;
        }
        JSONObject state = new JSONObject();
        try {
            JSONObject data = JSON.parseObject(read(exchange.getRequestBody())).getJSONObject("data");
            String mobile = data == null ? null : data.getString("mobile");
            String gameId = data == null ? null : data.getString("gameId");
            if (mobile == null || mobile.isEmpty()) {
                state.put("code", 400);
                state.put("msg", "mobile is required");
            } else if (gameId == null || gameId.isEmpty()) {
                state.put("code", 400);
                state.put("msg", "gameId is required");
            } else {
                bookings.put(gameId, mobile);
                state.put("code", 200);
                state.put("msg", "ok");
            }
        } catch (RuntimeException e) {
            state.put("code", 400);
            state.put("msg", "bad request");
        }
        JSONObject body = new JSONObject();
        body.put("state", state);
        body.put("data", null);
        answer(exchange, 200, JSON.toJSONString(body, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue));
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
