/*
 * Stand-in for the download server (the CDN that serves game packages): not part of the app.
 * Serves one file on 127.0.0.1 with Range support, notes the ranges asked for, and offers a redirect to it and a hijacked copy
 * answered as an HTML page. It can hold the file's answers back until the test lets them go.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

public class DownloadServer {
    private final HttpServer server;
    private final byte[] file;
    /** The Range header of each request for the file, "" when there was none. */
    public final java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** Open (at 0) unless the answers for the file are held. */
    private volatile CountDownLatch held = new CountDownLatch(0);

    public DownloadServer(byte[] file) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", this::serveFile);
        server.createContext("/redirect", exchange -> {
            exchange.getResponseHeaders().set("Location", "/file");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/hijack", exchange -> {
            byte[] page = "<html>ad</html>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Holds the answers for the file back (a download can't end) until release. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    public void stop() {
        release();
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        try {
            held.await();
        } catch (InterruptedException e) {
            throw new java.io.InterruptedIOException();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int start = 0;
        int end = file.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(bounds[1]));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
            exchange.sendResponseHeaders(206, end - start + 1);
        } else {
            exchange.sendResponseHeaders(200, file.length);
        }
        OutputStream body = exchange.getResponseBody();
        body.write(file, start, end - start + 1);
        exchange.close();
    }
}
