// Stand-in for the WA analytics collection server: a local HTTP server on 127.0.0.1 that keeps the
// query lines WaEntry uploads. The app's setting wa_server_url points at it (port given here).
package com.wa.base.wa.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInWaServer {
    private HttpServer server;
    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    /**
     * @param port 0 for a free port
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/collect", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // The whole body is read before splitting, so lines are only recorded once the
                // upload's stream ends.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // String.split already drops the empty piece after the final newline that WaEntry
                // appends; isEmpty skips blank lines inside the body.
                for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
                // Length -1 sends the 200 with no body, the status WaEntry.a requires.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    public List<String> getLines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
