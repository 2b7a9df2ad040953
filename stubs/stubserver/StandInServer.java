// Stand-in for the app's two servers, the data file's host and the abuse report receiver: a small
// HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). A GET of any path answers with the
// data file (data.json beside this file, read from the project's folder) and the status set; a
// POST is recorded as a report. useForApp() points the app's settings at it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
    public volatile int status = 200;
    public volatile String body;
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StandInServer() throws IOException {
        body = new String(Files.readAllBytes(Paths.get("stubs/stubserver/data.json")), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            code = status;
            answer = body.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Sets "linkgroup.data_url" and "linkgroup.report_url" to this server.
     */
    public void useForApp() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("linkgroup.data_url", base + "/data.json?t=");
        System.setProperty("linkgroup.report_url", base + "/report");
    }

    public void stop() {
        server.stop(0);
    }
}
