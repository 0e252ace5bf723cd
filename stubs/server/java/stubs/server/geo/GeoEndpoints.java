package stubs.server.geo;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer;

/**
 * Stands in for the backend geocoder API (servers.md §4b): POST v1/geocode/forward and
 * v1/geocode/reverse, answered from the made-up places in stubs/data/places.txt (or the file in
 * the system property {@code stubs.places}).
 */
public final class GeoEndpoints {

    /** Forward search answers at most this many places. */
    static final int MAX_RESULTS = 10;
    /** Reverse geocoding names a place only within this distance (metres) of the point. */
    static final double MAX_REVERSE_METRES = 500;

    static final class Place {
        final String name;
        final String description;
        final double lat;
        final double lon;
        final String key;

        Place(String name, String description, double lat, double lon) {
            this.name = name;
            this.description = description;
            this.lat = lat;
            this.lon = lon;
            this.key = fold(name + " " + description);
        }
    }

    private GeoEndpoints() {
    }

    public static void register(StubServer server) {
        server.route("/v1/geocode/forward", GeoEndpoints::forward);
        server.route("/v1/geocode/reverse", GeoEndpoints::reverse);
    }

    static List<Place> places() throws IOException {
        File file = new File(System.getProperty("stubs.places", "stubs/data/places.txt"));
        List<Place> places = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            String[] coord = f[2].trim().split("\\s+");
            places.add(new Place(f[0].trim(), f[1].trim(),
                    Double.parseDouble(coord[0]), Double.parseDouble(coord[1])));
        }
        return places;
    }

    /** Lower case without accents, so "Széchenyi" matches "szechenyi". */
    static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT);
    }

    static void forward(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        if (!checkRequest(exchange, body)) return;
        String address = string(body, "address");
        if (address == null || address.isBlank()) {
            error(exchange, 400, "bad_request", "address is required");
            return;
        }
        // The focus is the middle of the bounds the client sends ("minLat,minLon,maxLat,maxLon")
        double[] focus = null;
        String bounds = string(body, "bounds");
        if (bounds != null) {
            String[] b = bounds.split(",");
            try {
                focus = new double[]{(Double.parseDouble(b[0]) + Double.parseDouble(b[2])) / 2,
                        (Double.parseDouble(b[1]) + Double.parseDouble(b[3])) / 2};
            } catch (RuntimeException e) {
                error(exchange, 400, "bad_request", "bounds must be minLat,minLon,maxLat,maxLon");
                return;
            }
        }
        String[] words = fold(address).trim().split("[\\s,.]+");
        List<Place> hits = new ArrayList<>();
        for (Place place : places()) {
            boolean all = true;
            for (String word : words) all &= place.key.contains(word);
            if (all) hits.add(place);
        }
        String query = fold(address).trim();
        double[] f = focus;
        hits.sort(Comparator.<Place>comparingInt(p -> rank(p, query))
                .thenComparingDouble(p -> f == null ? 0 : metres(f[0], f[1], p.lat, p.lon)));
        StringBuilder json = new StringBuilder("{\"places\":[");
        for (int i = 0; i < hits.size() && i < MAX_RESULTS; i++) {
            Place p = hits.get(i);
            json.append(i == 0 ? "" : ",").append(place(p.name, p.description, p.lat, p.lon, false));
        }
        json.append("],").append(ATTRIBUTION);
        if (hits.isEmpty()) json.append(",\"notice\":{\"code\":\"no_results\",\"text\":\"No places found\"}");
        StubServer.replyJson(exchange, 200, json.append('}').toString());
    }

    /** 0: the name starts with the query, 1: the name holds it, 2: only the words match. */
    static int rank(Place place, String query) {
        String name = fold(place.name);
        return name.startsWith(query) ? 0 : name.contains(query) ? 1 : 2;
    }

    static void reverse(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        if (!checkRequest(exchange, body)) return;
        Double lat = number(body, "lat");
        Double lon = number(body, "lon");
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            error(exchange, 400, "bad_request", "lat and lon are required coordinates");
            return;
        }
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : places()) {
            double d = metres(lat, lon, place.lat, place.lon);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        String json;
        if (nearest == null || best > MAX_REVERSE_METRES) {
            json = "{\"place\":" + place(String.format(Locale.ENGLISH, "[%.6f, %.6f]", lat, lon), null, lat, lon, true)
                    + "," + ATTRIBUTION + ",\"notice\":{\"code\":\"no_results\",\"text\":\"No place nearby\"}}";
        } else {
            json = "{\"place\":" + place(nearest.name, nearest.description + " (" + Math.round(best) + " m)",
                    nearest.lat, nearest.lon, false) + "," + ATTRIBUTION + "}";
        }
        StubServer.replyJson(exchange, 200, json);
    }

    static final String ATTRIBUTION = "\"attribution\":{\"text\":\"Stand-in places\"}";

    /** POST with a key and a locale, else an error answer; false when it answered. */
    static boolean checkRequest(HttpExchange exchange, String body) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.reply(exchange, 405, "text/plain", new byte[0]);
            return false;
        }
        String key = string(body, "key");
        if (key == null || key.isEmpty()) {
            error(exchange, 401, "unauthorized", "key is required");
            return false;
        }
        if (string(body, "locale") == null) {
            error(exchange, 400, "bad_request", "locale is required");
            return false;
        }
        return true;
    }

    static void error(HttpExchange exchange, int status, String error, String message) throws IOException {
        StubServer.replyJson(exchange, status, "{\"status_code\":" + status + ",\"error\":\"" + error
                + "\",\"message\":\"" + message + "\"}");
    }

    static String place(String name, String description, double lat, double lon, boolean generated) {
        return String.format(Locale.ENGLISH, "{\"lat\":%.6f,\"lon\":%.6f,\"name\":%s,\"description\":%s,\"generated\":%b}",
                lat, lon, quote(name), description == null ? "null" : quote(description), generated);
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A top-level string field of the request (the client's JSON has no nested strings named alike). */
    static String string(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    static Double number(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?[0-9.eE+-]+)").matcher(body);
        try {
            return m.find() ? Double.valueOf(m.group(1)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
