// Stands in for the walk/bike "simple trip plans" API (summary.json and details.json).
package stubs.server.walkbike;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.StubServer;

/**
 * Plans a walk or a ride between the request's two coordinates: the route runs along the from
 * point's parallel, then along the to point's meridian; its length is the great-circle distance
 * times the profile's detour factor and its duration that length over the profile's speed
 * (profiles in stubs/data/walkbike.txt).
 */
public final class WalkBikeEndpoints {

    static final String PREFIX = "/simple-trip-plans/";
    private static final double EARTH_RADIUS = 6371008.8;
    /** Distance between interpolated polyline points, in metres. */
    private static final double POINT_SPACING = 50;

    /** mode + "|" + preset → {speed m/s, detour factor}. */
    private final Map<String, double[]> profiles = new HashMap<>();

    WalkBikeEndpoints(Path dataFile) {
        try {
            for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|");
                profiles.put(f[0].trim() + "|" + f[1].trim(),
                        new double[]{Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim())});
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void register(StubServer server) {
        WalkBikeEndpoints endpoints = new WalkBikeEndpoints(
                Paths.get(System.getProperty("stubs.data", "stubs/data"), "walkbike.txt"));
        server.route(PREFIX, endpoints::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!endpoint.equals("summary.json") && !endpoint.equals("details.json")) {
            StubServer.replyJson(exchange, 404, envelope(false, "Unknown endpoint: " + endpoint));
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.replyJson(exchange, 405, envelope(false, "Method not allowed"));
            return;
        }
        String key = query.get("key");
        // Any non-empty key is accepted here, since the stub checks it against no list of keys,
        // whereas a keyed service would turn away a key it did not issue.
        if (key == null || key.isEmpty()) {
            StubServer.replyJson(exchange, 401, envelope(false, "Missing API key"));
            return;
        }
        double[] from = parsePlace(query.get("fromPlace"));
        double[] to = parsePlace(query.get("toPlace"));
        String error = placeError(from, to);
        long now = System.currentTimeMillis();
        StringBuilder out = new StringBuilder(head(error == null, error == null ? "OK" : "Invalid coordinates", now));
        if (endpoint.equals("summary.json")) {
            out.append(",\"results\":[");
            String[] modes = query.getOrDefault("modes", "WALK|BICYCLE").split("\\|");
            for (int i = 0; i < modes.length; i++) {
                if (i > 0) out.append(',');
                String mode = modes[i].trim();
                String preset = mode.equals("BICYCLE") ? query.get("bikeOptimization") : query.get("walkOptimization");
                out.append("{\"mode\":\"").append(mode).append('"');
                Route route = error == null ? plan(mode, preset, from, to) : null;
                if (route == null) {
                    out.append(",\"error\":").append(error != null ? error : plannerError(404, "PATH_NOT_FOUND",
                            "No route for mode " + mode, null));
                } else {
                    out.append(",\"distance\":").append(Math.round(route.distance))
                            .append(",\"duration\":").append(route.duration)
                            .append(",\"departureTime\":").append(now)
                            .append(",\"arrivalTime\":").append(now + route.duration * 1000L);
                    if (Boolean.parseBoolean(query.get("showGeometry"))) out.append(",\"geometry\":").append(route.geometry());
                }
                out.append('}');
            }
            out.append("]}");
        } else {
            String mode = query.getOrDefault("mode", "");
            Route route = error == null ? plan(mode, query.get("optimizationPreset"), from, to) : null;
            if (error == null && route == null) {
                error = plannerError(404, "PATH_NOT_FOUND", "No route for mode " + mode, null);
                out.setLength(0);
                out.append(head(false, "No itinerary", now));
            }
            if (error != null) {
                out.append(",\"result\":{\"error\":").append(error).append("}}");
            } else {
                boolean bike = mode.equals("BICYCLE");
                out.append(",\"result\":{\"itinerary\":{\"departureTime\":").append(now)
                        .append(",\"arrivalTime\":").append(now + route.duration * 1000L)
                        .append(",\"duration\":").append(route.duration)
                        .append(",\"distance\":").append(route.distance)
                        .append(",\"distanceWalked\":").append(bike ? 0 : route.distance)
                        .append(",\"distanceBiked\":").append(bike ? route.distance : 0)
                        .append(",\"legs\":[{\"startTime\":").append(now)
                        .append(",\"endTime\":").append(now + route.duration * 1000L)
                        .append(",\"distance\":").append(route.distance)
                        .append(",\"mode\":\"").append(mode).append('"')
                        .append(",\"geometry\":").append(route.geometry())
                        .append(",\"steps\":").append(route.steps(bike)).append("}]}}}");
            }
        }
        StubServer.replyJson(exchange, 200, out.toString());
    }

    private static String envelope(boolean success, String message) {
        return "{\"version\":1,\"success\":" + success + ",\"message\":\"" + message + "\"}";
    }

    /** The envelope's fields with the server clock, left open for the result. */
    private static String head(boolean success, String message, long now) {
        String envelope = envelope(success, message);
        return envelope.substring(0, envelope.length() - 1) + ",\"currentTime\":" + now;
    }

    private static String plannerError(int id, String msg, String message, List<String> missing) {
        StringBuilder out = new StringBuilder("{\"id\":").append(id).append(",\"msg\":\"").append(msg)
                .append("\",\"message\":\"").append(message).append('"');
        if (missing != null) out.append(",\"missing\":[\"").append(String.join("\",\"", missing)).append("\"]");
        return out.append('}').toString();
    }

    /** The planner error for unusable end points (the codes a trip planner uses), or null. */
    private static String placeError(double[] from, double[] to) {
        if (from == null && to == null)
            return plannerError(460, "GEOCODE_FROM_TO_NOT_FOUND", "Origin and destination are invalid", List.of("from", "to"));
        if (from == null) return plannerError(440, "GEOCODE_FROM_NOT_FOUND", "Origin is invalid", List.of("from"));
        if (to == null) return plannerError(450, "GEOCODE_TO_NOT_FOUND", "Destination is invalid", List.of("to"));
        return null;
    }

    /** Reads "lat,lon", also the coordinate part of "name::lat,lon"; null when absent or invalid. */
    static double[] parsePlace(String place) {
        if (place == null) return null;
        int names = place.lastIndexOf("::");
        String[] parts = place.substring(names < 0 ? 0 : names + 2).split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180 || Double.isNaN(lat) || Double.isNaN(lon)) return null;
            return new double[]{lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Route plan(String mode, String preset, double[] from, double[] to) {
        double[] profile = profiles.get(mode + "|" + (preset == null ? "-" : preset));
        if (profile == null) profile = profiles.get(mode + "|" + (mode.equals("BICYCLE") ? "balanced" : "-"));
        if (profile == null) return null;
        double distance = Math.round(greatCircle(from, to) * profile[1] * 10) / 10.0;
        return new Route(from, to, distance, (int) Math.round(distance / profile[0]));
    }

    static double greatCircle(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.putIfAbsent(name, value);
        }
        return query;
    }

    /** A route along the from point's parallel to the corner, then along the to point's meridian. */
    private static final class Route {
        final double[] from, to, corner;
        final double distance;
        final int duration;
        /** Lengths of the two stretches, scaled so that they add up to the route's distance. */
        final double first, second;

        Route(double[] from, double[] to, double distance, int duration) {
            this.from = from;
            this.to = to;
            this.corner = new double[]{from[0], to[1]};
            this.distance = distance;
            this.duration = duration;
            double a = greatCircle(from, corner), b = greatCircle(corner, to);
            double scale = a + b > 0 ? distance / (a + b) : 0;
            first = Math.round(a * scale * 10) / 10.0;
            second = Math.round((distance - first) * 10) / 10.0;
        }

        String geometry() {
            List<double[]> points = new ArrayList<>();
            points.add(from);
            interpolate(points, from, corner);
            interpolate(points, corner, to);
            return "{\"points\":\"" + stubs.server.transit.Polyline.encode(points).replace("\\", "\\\\") + "\",\"precision\":100000,\"length\":"
                    + points.size() + "}";
        }

        private static void interpolate(List<double[]> points, double[] a, double[] b) {
            int n = (int) Math.min(40, Math.ceil(greatCircle(a, b) / POINT_SPACING));
            for (int i = 1; i <= n; i++) {
                points.add(new double[]{a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n});
            }
        }

        String steps(boolean bike) {
            String verb = bike ? "Ride" : "Walk";
            List<String> steps = new ArrayList<>();
            boolean eastWest = first > 0, northSouth = second > 0;
            String across = to[1] >= from[1] ? "east" : "west", along = to[0] >= from[0] ? "north" : "south";
            steps.add(step(from, eastWest || northSouth ? first > 0 ? first : second : 0, "DEPART",
                    verb + " " + (eastWest ? across : along)));
            if (eastWest && northSouth) {
                // Turning from east to north, or from west to south, is a left turn.
                boolean left = across.equals("east") == along.equals("north");
                steps.add(step(corner, second, left ? "LEFT" : "RIGHT",
                        "Turn " + (left ? "left" : "right") + " and " + verb.toLowerCase(Locale.ROOT) + " " + along));
            }
            steps.add(step(to, 0, "ARRIVE", "Arrive at your destination"));
            return "[" + String.join(",", steps) + "]";
        }

        private static String step(double[] at, double upcoming, String icon, String text) {
            return "{\"latitude\":" + at[0] + ",\"longitude\":" + at[1] + ",\"upcomingDistance\":" + upcoming
                    + ",\"instructionIcon\":\"" + icon + "\",\"instructionText\":\"" + text + "\"}";
        }

    }
}
