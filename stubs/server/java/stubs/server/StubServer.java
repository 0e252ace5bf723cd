package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the servers the app talks to (the app backend, the transit APIs, the geocoder...):
 * one small local HTTP server on this machine, on 127.0.0.1 only. Its port is a setting: the
 * system property {@code stubs.port}, default {@value #DEFAULT_PORT}, the port that the bundled
 * configs (src/main/res/raw) name. Each endpoint registers itself with {@link #route} and computes
 * its answer from the sample data in stubs/.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;

    public StubServer(int port) throws IOException {
        // A port just released by a stopped stand-in may take a moment to become free again.
        HttpServer created = null;
        for (int attempt = 0; created == null; attempt++) {
            try {
                created = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (port == 0 || attempt >= 40) throw e;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        server = created;
    }

    public static int configuredPort() {
        return Integer.getInteger("stubs.port", DEFAULT_PORT);
    }

    /** Serves requests whose path starts with {@code pathPrefix}. */
    public StubServer route(String pathPrefix, HttpHandler handler) {
        server.createContext(pathPrefix, handler);
        return this;
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A stand-in on the port with every area's endpoints. */
    public static StubServer withAllEndpoints(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stubs.server.alerts.AlertsEndpoints.register(stub);
        stubs.server.backend.BackendEndpoints.register(stub);
        stubs.server.geo.GeoEndpoints.register(stub);
        stubs.server.maps.MapsEndpoints.register(stub);
        stubs.server.news.NewsEndpoints.register(stub);
        stubs.server.transit.TransitEndpoints.register(stub);
        stubs.server.updates.UpdatesEndpoints.register(stub);
        stubs.server.walkbike.WalkBikeEndpoints.register(stub);
        return stub;
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StubServer stub = withAllEndpoints(configuredPort()).start();
        System.out.println("stand-in server on http://127.0.0.1:" + stub.port() + "/");
    }
}
