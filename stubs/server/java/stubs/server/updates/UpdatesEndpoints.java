package stubs.server.updates;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import stubs.server.StubServer;

/**
 * The app backend's content updates (servers.md §5-6): POST v3/updates/ answers the package index
 * computed from the files served, and GET files/&lt;path&gt;?mode=0|1|4 sends a file raw, gzipped or
 * xz-compressed, the three transfer modes ContentManager.downloadUpdate reads. The packages served
 * are databases/main.db, the sample database (system property {@code stubs.database}, default
 * target/databases/main.db), and the optional offline map: maps/main.map and maps/render.xml, built
 * from the sample timetable by stubs/data/build_map.py (system properties {@code stubs.map} and
 * {@code stubs.maptheme}, default target/maps/main.map and target/maps/render.xml).
 */
public final class UpdatesEndpoints {

    static final String MAIN_DB = "databases/main.db";
    static final String MAP = "maps/main.map";
    static final String MAP_THEME = "maps/render.xml";

    private UpdatesEndpoints() {
    }

    public static void register(StubServer server) {
        server.route("/v3/updates/", UpdatesEndpoints::updates);
        server.route("/files/", UpdatesEndpoints::file);
    }

    static File served(String path) {
        if (MAP.equals(path))
            return new File(System.getProperty("stubs.map", "target/maps/main.map"));
        if (MAP_THEME.equals(path))
            return new File(System.getProperty("stubs.maptheme", "target/maps/render.xml"));
        return MAIN_DB.equals(path) ? new File(System.getProperty("stubs.database", "target/databases/main.db")) : null;
    }

    /** The transfer modes listed for each download, in order; the client takes the last one it reads. */
    static int[] modes() {
        String[] parts = System.getProperty("stubs.updates.modes", "0,1,4").split(",");
        int[] modes = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            modes[i] = Integer.parseInt(parts[i].trim());
        return modes;
    }

    static void updates(HttpExchange exchange) throws IOException {
        JsonObject request;
        try {
            request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        } catch (RuntimeException e) {
            request = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || request == null || !request.has("device_id")
                || !request.has("packages")) {
            StubServer.replyJson(exchange, 400, "{}");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        JsonArray updates = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("packages")) {
            JsonObject pkg = element.getAsJsonObject();
            String path = pkg.get("path").getAsString();
            JsonObject update = new JsonObject();
            update.addProperty("path", path);
            File file = served(path);
            JsonObject info = file != null && file.isFile() ? info(path, Files.readAllBytes(file.toPath())) : null;
            // no update when nothing is served or the installed version is the served one
            if (info == null || pkg.get("version").getAsInt() >= info.get("content_version").getAsInt()) {
                update.add("info", null);
                updates.add(update);
                continue;
            }
            update.add("info", info);
            byte[] data = Files.readAllBytes(file.toPath());
            int[] modes = modes();
            JsonArray alternatives = new JsonArray();
            for (int i = 0; i < modes.length; i++) {
                JsonObject download = i == 0 ? update : new JsonObject();
                download.addProperty("url", base + path + "?mode=" + modes[i]);
                download.addProperty("download_size", encode(data, modes[i]).length);
                download.addProperty("transfer_mode", modes[i]);
                if (i > 0)
                    alternatives.add(download);
            }
            update.add("alt_downloads", alternatives);
            updates.add(update);
        }
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("latest_app_version", request.has("app_version") ? request.get("app_version").getAsInt() : 0);
        appInfo.addProperty("required_app_version_for_updates", 0);
        JsonObject response = new JsonObject();
        response.add("app_info", appInfo);
        response.add("updates", updates);
        StubServer.replyJson(exchange, 200, response.toString());
    }

    /**
     * A package's FileInfo: the database's from its header (below); the map file's content version is
     * the day of its creation date (the header's long after the magic, header size, version and file
     * size), the render theme's is 1.
     */
    static JsonObject info(String path, byte[] data) {
        if (MAIN_DB.equals(path))
            return info(data);
        boolean map = MAP.equals(path);
        if (map && (data.length < 44 || !new String(data, 0, 20, java.nio.charset.StandardCharsets.US_ASCII).equals("mapsforge binary OSM")))
            return null;
        JsonObject info = new JsonObject();
        info.addProperty("content_version", map ? (int) (ByteBuffer.wrap(data, 36, 8).getLong() / 86400000L) : 1);
        info.addProperty("size", data.length);
        return info;
    }

    /**
     * The database's TransitFileInfo from its 36-byte little-endian header, as the client maps it
     * (DatabaseInfoReader, TransitFileInfo), with the size of the file itself.
     */
    static JsonObject info(byte[] data) {
        if (data.length < 36)
            return null;
        ByteBuffer header = ByteBuffer.wrap(data, 0, 36).order(ByteOrder.LITTLE_ENDIAN);
        if (header.getInt(0) != 1145198163)
            return null;
        JsonObject info = new JsonObject();
        info.addProperty("content_version", header.get(4) & 0xFF);
        info.addProperty("size", data.length);
        info.addProperty("gen_version", header.getShort(6) & 0xFFFF);
        info.addProperty("min_version", header.get(5) & 0xFF);
        info.addProperty("generated_on", header.getInt(24));
        info.addProperty("valid_from", header.getInt(28));
        info.addProperty("valid_until", header.getInt(32));
        return info;
    }

    static byte[] encode(byte[] data, int mode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out;
        switch (mode) {
            case 0:
                return data;
            case 1:
                out = new GZIPOutputStream(bytes);
                break;
            case 4:
                out = new XZOutputStream(bytes, new LZMA2Options());
                break;
            default:
                return null;
        }
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    static void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        String query = exchange.getRequestURI().getQuery();
        File file = served(path);
        if (file == null || !file.isFile()) {
            StubServer.replyJson(exchange, 404, "{}");
            return;
        }
        byte[] body;
        try {
            body = encode(Files.readAllBytes(file.toPath()),
                    Integer.parseInt(query != null && query.startsWith("mode=") ? query.substring(5) : "0"));
        } catch (NumberFormatException e) {
            body = null;
        }
        if (body == null) {
            StubServer.replyJson(exchange, 400, "{}");
            return;
        }
        StubServer.reply(exchange, 200, "application/octet-stream", body);
    }
}
