// Stands in for the operator's RSS news feeds: /rss/<feed>.xml, as information_config names them.
package stubs.server.news;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.StubServer;

/**
 * Each feed is an RSS 2.0 document of the items of stubs/data/news.txt that belong to it and are
 * already published at the server's clock; the links point at the operator's news pages in the
 * query form the app rewrites. An unknown feed is answered 404, another method 405.
 */
public final class NewsEndpoints {

    private static final String PREFIX = "/rss/";
    private static final DateTimeFormatter RFC_822 =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    private final List<String[]> items = new ArrayList<>();
    private int port;

    public static void register(StubServer server) {
        NewsEndpoints endpoints = new NewsEndpoints();
        try {
            for (String line : Files.readAllLines(
                    Paths.get(System.getProperty("stubs.data", "stubs/data"), "news.txt"), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|", 5);
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = fields[i].trim();
                }
                endpoints.items.add(fields);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        endpoints.port = server.port();
        server.route(PREFIX, endpoints::feed);
    }

    private void feed(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.reply(exchange, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String feed = path.endsWith(".xml") ? path.substring(0, path.length() - 4) : "";
        Instant now = Instant.now();
        StringBuilder xml = new StringBuilder();
        boolean known = false;
        for (String[] item : items) {
            if (!item[0].equals(feed)) {
                continue;
            }
            known = true;
            long hoursAgo = Long.parseLong(item[2]);
            if (hoursAgo < 0) {
                continue;
            }
            xml.append("<item><title>").append(escape(item[3])).append("</title>")
                    .append("<link>http://127.0.0.1:").append(port)
                    .append("/index.php?content=hirek&amp;id=").append(item[1]).append("</link>")
                    .append("<pubDate>").append(RFC_822.format(now.minusSeconds(hoursAgo * 3600))).append("</pubDate>");
            if (!"-".equals(item[4])) {
                xml.append("<description>").append(escape(item[4])).append("</description>");
            }
            xml.append("</item>\n");
        }
        if (!known) {
            StubServer.reply(exchange, 404, "text/plain", ("no feed " + feed).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>"
                + escape(feed) + "</title>\n" + xml + "</channel></rss>\n";
        StubServer.reply(exchange, 200, "application/rss+xml; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
