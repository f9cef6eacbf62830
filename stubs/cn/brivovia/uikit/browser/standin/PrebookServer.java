// Stand-in for the pre-booking server behind R.string.prebook_upload_url (setBookGameInfo): a
// local HTTP server on 127.0.0.1 that books a game for a mobile number and answers
// {"state":{"code":..,"msg":".."},"data":null}. It reads "mobile" and "gameId" from a JSON body
// (top level or under "data"), a form body or the query.
package cn.brivovia.uikit.browser.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrebookServer {
    public static final int CODE_OK = 200;
    public static final int CODE_BAD_PARAMS = 400;

    private HttpServer server;
    /** "gameId:mobile" of each booking taken */
    private final List<String> bookings = Collections.synchronizedList(new ArrayList<String>());

    /**
     * @param port 0 for a free port
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/prebook", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
                params.putAll(parseBody(body.trim()));
                String mobile = params.get("mobile");
                int gameId = 0;
                try {
                    gameId = Integer.parseInt(params.get("gameId"));
                } catch (NumberFormatException e) {
                    // no game
                }
                JSONObject answer;
                if (mobile != null && mobile.matches("\\d{11}") && gameId > 0) {
                    bookings.add(gameId + ":" + mobile);
                    answer = answer(CODE_OK, "预约成功");
                } else {
                    answer = answer(CODE_BAD_PARAMS, "手机号或游戏有误");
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

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/prebook";
    }

    public List<String> getBookings() {
        return new ArrayList<>(bookings);
    }

    private static JSONObject answer(int code, String msg) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject state = new JSONObject();
            state.put("code", code);
            state.put("msg", msg);
            answer.put("state", state);
            answer.put("data", JSONObject.NULL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static Map<String, String> parseBody(String body) {
        if (!body.startsWith("{")) {
            return parseForm(body);
        }
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            JSONObject source = data != null ? data : json;
            for (String key : new String[]{"mobile", "gameId"}) {
                if (source.has(key)) {
                    params.put(key, source.get(key).toString());
                }
            }
        } catch (JSONException e) {
            // not a booking
        }
        return params;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                // skipped
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
